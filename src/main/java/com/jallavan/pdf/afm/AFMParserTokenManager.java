/*
 * Turns characters from a SimpleCharStream into Token objects, one per getNextToken call, using
 * five lexical states. DEFAULT looks for the StartCharMetrics, StartKernData and StartComposites
 * header lines and otherwise reads words. CHARMETRICS reads short metric keys, numbers and
 * semicolons until an EndCharMetrics line. COMPOSITES and KERNING drop text until their End line,
 * and VALUE reads text runs, brackets, null, true and false. In each state a keyword matcher (the
 * start…/scan… methods) walks fixed literals and falls back into that state's moveNfa automaton,
 * which records the longest match in matchedKind and matchedPosition. getNextToken then backs up
 * unused look-ahead, builds the token and changes state through jjnewLexState.
 */
package com.jallavan.pdf.afm;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.io.PrintStream;

/**
 * All scanning state lives in instance fields shared across calls, so one instance tokenizes one
 * stream at a time.
 */
public class AFMParserTokenManager implements AFMParserConstants {

	private static final Log logger = LoggingRegistry.getLog(AFMParserTokenManager.class);
	/**
	 * Read once when the class loads, so later changes to the log level do not affect it.
	 */
	private static final boolean debugEnabled = logger.isDebugEnabled();

	public PrintStream debugStream = System.out;

	public void setDebugStream(PrintStream ds) {
		debugStream = ds;
	}

	/**
	 * Fallback for the DEFAULT keyword matcher. pos is the index of the last character that still
	 * matched a keyword, and activeTab holds the keyword kinds still possible (0xc is bits 2 and
	 * 3). If any is live, the prefix also counts as a kind-4 word ending at pos. The return value
	 * is the automaton state that continues the same text, e.g. pos 4 ("Start") gives state 13,
	 * which expects 'C'. Case 0 leaves matchedPosition at the 0 that getNextToken set, and -1
	 * means nothing continues.
	 */
	private final int stopAtStringLiteral(int pos, long activeTab) {
		switch (pos) {
		case 0:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				return 17;
			}
			return -1;
		case 1:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 1;
				return 16;
			}
			return -1;
		case 2:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 2;
				return 15;
			}
			return -1;
		case 3:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 3;
				return 14;
			}
			return -1;
		case 4:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 4;
				return 13;
			}
			return -1;
		case 5:
			// From index 5 the keywords differ. Bit 2 (after 'K') has no automaton path of its
			// own, so it goes to the general word state 19. Bit 3 (after 'C') goes to state 12,
			// which expects the 'h' of StartCharMetrics.
			if ((activeTab & 4L) != 0L) {
				matchedKind = 4;
				matchedPosition = 5;
				return 19;
			}
			if ((activeTab & 8L) != 0L) {
				matchedKind = 4;
				matchedPosition = 5;
				return 12;
			}
			return -1;
		case 6:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 6;
				return 19;
			}
			return -1;
		case 7:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 7;
				return 19;
			}
			return -1;
		case 8:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 8;
				return 19;
			}
			return -1;
		case 9:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 9;
				return 19;
			}
			return -1;
		case 10:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 10;
				return 19;
			}
			return -1;
		case 11:
			if ((activeTab & 0xc) != 0L) {
				matchedKind = 4;
				matchedPosition = 11;
				return 19;
			}
			return -1;
		case 12:
			if ((activeTab & 8L) != 0L) {
				matchedKind = 4;
				matchedPosition = 12;
				return 19;
			}
			if ((activeTab & 4L) != 0L) {
				return 19;
			}
			return -1;
		case 13:
			if ((activeTab & 8L) != 0L) {
				matchedKind = 4;
				matchedPosition = 13;
				return 19;
			}
			return -1;
		default :
			return -1;
		}
	}

	/**
	 * Hands a failed keyword match to the automaton. The table above picks the start state and
	 * possibly a kind-4 match, and moveNfa0 resumes at index state + 1 with the current character,
	 * which no state has consumed yet.
	 */
	private final int stopAndContinue(int state, long activeTab) {
		return moveNfa0(stopAtStringLiteral(state, activeTab), state + 1);
	}

	/**
	 * Records a key of the given kind ending at pos without reading further, so pos + 1 characters
	 * count as read. It is used where no longer literal in jjstrLiteralImages begins with the
	 * text, e.g. ';' or WY.
	 */
	private final int stopAt(int pos, int kind) {
		matchedKind = kind;
		matchedPosition = pos;
		return pos + 1;
	}

	/**
	 * Records a complete keyword ending at pos, then reads one more character and lets the
	 * automaton try to extend the text from newStartState; a longer match found there replaces
	 * this one. At end of input the keyword stands and pos + 1 characters count as read.
	 */
	private final int stopAtAndRead(int pos, int kind, int newStartState) {
		matchedKind = kind;
		matchedPosition = pos;
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			return pos + 1;
		}
		return moveNfa0(newStartState, pos + 1);
	}

	/**
	 * Entry for DEFAULT. 'S' (83) may begin StartKernData or StartComposites, so both kind bits
	 * (12L) stay live; any other character goes straight to automaton state 18.
	 */
	private final int startStringLiteral() {
		switch (curChar) {
		case 83:
			return scanStringLiteral1(12L);
		default :
			return moveNfa0(18, 0);
		}
	}

	/**
	 * Each scanStringLiteral step reads the next character, narrows the live keyword bits, and
	 * either advances or falls back through stopAndContinue with the index of the last matched
	 * character. At end of input it records any partial-word match and returns the count of
	 * characters read, here 1.
	 */
	private final int scanStringLiteral1(long activeTab) {
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(0, activeTab);
			return 1;
		}
		switch (curChar) {
		case 116:
			return scanStringLiteral2(activeTab, 12L);
		default :
			return stopAndContinue(0, activeTab);
		}
	}

	private final int scanStringLiteral2(long old, long activeTab) {
		// Intersects the bits the caller wants with those still live. When none survive, the
		// fallback uses old, the set from before this step, and the previous index.
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(0, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(1, active);
			return 2;
		}
		switch (curChar) {
		case 97:
			return scanStringLiteral3(active, 12L);
		default :
			return stopAndContinue(1, active);
		}
	}

	private final int scanStringLiteral3(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(1, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(2, active);
			return 3;
		}
		switch (curChar) {
		case 114:
			return scanStringLiteral4(active, 12L);
		default :
			return stopAndContinue(2, active);
		}
	}

	private final int scanStringLiteral4(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(2, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(3, active);
			return 4;
		}
		switch (curChar) {
		case 116:
			return scanStringLiteral5(active, 12L);
		default :
			return stopAndContinue(3, active);
		}
	}

	private final int scanStringLiteral5(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(3, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(4, active);
			return 5;
		}
		// The sixth character splits the keywords: 'C' keeps only bit 3 (StartComposites) and 'K'
		// only bit 2 (StartKernData). From here each case tests one letter per keyword.
		switch (curChar) {
		case 67:
			return scanStringLiteral6(active, 8L);
		case 75:
			return scanStringLiteral6(active, 4L);
		default :
			return stopAndContinue(4, active);
		}
	}

	private final int scanStringLiteral6(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(4, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(5, active);
			return 6;
		}
		switch (curChar) {
		case 101:
			return scanStringLiteral7(active, 4L);
		case 111:
			return scanStringLiteral7(active, 8L);
		default :
			return stopAndContinue(5, active);
		}
	}

	private final int scanStringLiteral7(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(5, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(6, active);
			return 7;
		}
		switch (curChar) {
		case 109:
			return scanStringLiteral8(active, 8L);
		case 114:
			return scanStringLiteral8(active, 4L);
		default :
			return stopAndContinue(6, active);
		}
	}

	private final int scanStringLiteral8(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(6, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(7, active);
			return 8;
		}
		switch (curChar) {
		case 110:
			return scanStringLiteral9(active, 4L);
		case 112:
			return scanStringLiteral9(active, 8L);
		default :
			return stopAndContinue(7, active);
		}
	}

	private final int scanStringLiteral9(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(7, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(8, active);
			return 9;
		}
		switch (curChar) {
		case 68:
			return scanStringLiteral10(active, 4L);
		case 111:
			return scanStringLiteral10(active, 8L);
		default :
			return stopAndContinue(8, active);
		}
	}

	private final int scanStringLiteral10(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(8, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(9, active);
			return 10;
		}
		switch (curChar) {
		case 97:
			return scanStringLiteral11(active, 4L);
		case 115:
			return scanStringLiteral11(active, 8L);
		default :
			return stopAndContinue(9, active);
		}
	}

	private final int scanStringLiteral11(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(9, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(10, active);
			return 11;
		}
		switch (curChar) {
		case 105:
			return scanStringLiteral12(active, 8L);
		case 116:
			return scanStringLiteral12(active, 4L);
		default :
			return stopAndContinue(10, active);
		}
	}

	private final int scanStringLiteral12(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(10, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(11, active);
			return 12;
		}
		switch (curChar) {
		case 116:
			return scanStringLiteral13(active, 8L);
		case 97:
			// The final 'a' at index 12 completes kind 2. The automaton then goes on from state
			// 19, so a longer word such as StartKernDataX becomes kind 4 at index 13.
			if ((active & 4L) != 0L) return stopAtAndRead(12, 2, 19);
			break;
		default :
			break;
		}
		return stopAndContinue(11, active);
	}

	private final int scanStringLiteral13(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(11, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(12, active);
			return 13;
		}
		switch (curChar) {
		case 101:
			return scanStringLiteral14(active, 8L);
		default :
			return stopAndContinue(12, active);
		}
	}

	private final int scanStringLiteral14(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue(12, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral(13, active);
			return 14;
		}
		switch (curChar) {
		case 115:
			// 's' at index 14 completes StartComposites (kind 3), with the same longer-word check
			// from state 19.
			if ((active & 8L) != 0L) return stopAtAndRead(14, 3, 19);
			break;
		default :
			break;
		}
		return stopAndContinue(13, active);
	}

	/**
	 * Indexed by bits 6 and 7 of a character's low byte. Only entries 2 and 3 are all ones, so a
	 * character above 127 counts as word text only when its low byte is 128-255. E.g. 0xE9 gives
	 * index 3 and passes, while 0x0100 gives index 0 and fails.
	 */
	static final long[] nonAsciiMasks = {
										0L,
										0L,
										(-1L),
										(-1L), };

	/**
	 * Queues a state for the next character unless it was already queued this round. stateRounds
	 * stamps each state with the round number, so nothing needs clearing between characters.
	 */
	private final void addState(int state) {
		if (stateRounds[state] != roundCounter) {
			stateSet[stateSetSize++] = state;
			stateRounds[state] = roundCounter;
		}
	}

	/**
	 * Appends stateSequence[start..end] inclusive without stamping stateRounds, unlike
	 * addStateSequenceOnce.
	 */
	private final void addStateSequence(int start, int end) {
		do {
			stateSet[stateSetSize++] = stateSequence[start];
		} while (start++ != end);
	}

	private final void addStatePair(int a, int b) {
		addState(a);
		addState(b);
	}

	private final void addStateSequenceOnce(int start, int end) {
		do {
			addState(stateSequence[start]);
		} while (start++ != end);
	}

	/**
	 * Runs the DEFAULT automaton from state start on curChar, whose index in the token is
	 * nextChar1. Each round tests the current states against one character, queues successors and,
	 * if any accepted, records the lowest accepted kind at that index. It stops when no state
	 * survives or input ends, returning one past the last index examined. States 18 down to 0
	 * spell StartCharMetrics; optional tabs or spaces, digits and a line break then give kind 1.
	 * State 19 is word text (kind 4) and 20 a digit run (kind 5).
	 */
	private final int moveNfa0(int start, int nextChar1) {
		int startsAt = 0;
		// stateSet is split into two halves of 21 slots. Current states are read from one half
		// while successors are written to the other, and the halves swap after each character.
		stateSetSize = 21;
		int i = 1;
		stateSet[0] = start;
		int minKind = 0x7fffffff;
		while (true) {
			// A new round number invalidates all earlier stamps. Before the counter would reach
			// Integer.MAX_VALUE every stamp is reset, so the comparison in addState stays correct.
			if (++roundCounter == 0x7fffffff) resetRounds();
			// Codes below 64 are tested with the one-bit mask 1L << curChar. E.g.
			// 0x3ff000000000000L has bits 48-57 set (the digits), and 0x2400L has bits 10 and 13
			// (line feed and carriage return).
			if (curChar < 64) {
				long l = 1L << curChar;
				do {
					switch (stateSet[--i]) {
					case 1:
						// 0x100000200L selects tab (9) and space (32). After the final 's', blanks
						// lead back to the blank, digit and line-end states.
						if ((0x100000200L & l) != 0L) addStateSequenceOnce(0, 2);
						break;
					case 2:
						if ((0x3ff000000000000L & l) != 0L) addStatePair(2, 3);
						break;
					case 3:
						// A line break ends the header line as kind 1. Direct assignment is
						// enough, because 1 is below every other kind this automaton yields.
						if ((0x2400L & l) == 0L) break;
						minKind = 1;
						addState(3);
						break;
					case 12:
						// States 12-17 are inside the keyword but also count as word text. Any
						// character except tab, line feed, carriage return and space (the bits of
						// 0x100002600L) keeps a kind-4 word going in state 19.
						if ((~0x100002600L & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 13:
						if ((~0x100002600L & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 14:
						if ((~0x100002600L & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 15:
						if ((~0x100002600L & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 16:
						if ((~0x100002600L & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 17:
						if ((~0x100002600L & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 18:
						if ((~0x100002600L & l) != 0L) {
							if (minKind > 4) minKind = 4;
							addState(19);
						}
						// A digit passes both tests; since 4 is lower than 5, the round records
						// kind 4.
						if ((0x3ff000000000000L & l) != 0L) {
							if (minKind > 5) minKind = 5;
							addState(20);
						}
						break;
					case 19:
						if ((~0x100002600L & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 20:
						if ((0x3ff000000000000L & l) == 0L) break;
						if (minKind > 5) minKind = 5;
						addState(20);
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else if (curChar < 128) {
				// For codes 64-127 the mask uses the low six bits; the keyword states compare
				// curChar directly instead.
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					case 0:
						if (curChar == 's') addStateSequence(0, 2);
						break;
					case 4:
						if (curChar == 'c') stateSet[stateSetSize++] = 0;
						break;
					case 5:
						if (curChar == 'i') stateSet[stateSetSize++] = 4;
						break;
					case 6:
						if (curChar == 'r') stateSet[stateSetSize++] = 5;
						break;
					case 7:
						if (curChar == 't') stateSet[stateSetSize++] = 6;
						break;
					case 8:
						if (curChar == 'e') stateSet[stateSetSize++] = 7;
						break;
					case 9:
						if (curChar == 'M') stateSet[stateSetSize++] = 8;
						break;
					case 10:
						if (curChar == 'r') stateSet[stateSetSize++] = 9;
						break;
					case 11:
						if (curChar == 'a') stateSet[stateSetSize++] = 10;
						break;
					// Word text runs in state 19 alongside the keyword. E.g. StartCh followed by a
					// space records kind 4 at index 6, the space ends the scan at 8, and one
					// character is backed up.
					case 12:
						if (minKind > 4) minKind = 4;
						addState(19);
						if (curChar == 'h') stateSet[stateSetSize++] = 11;
						break;
					case 13:
						if (minKind > 4) minKind = 4;
						addState(19);
						if (curChar == 'C') stateSet[stateSetSize++] = 12;
						break;
					case 14:
						if (minKind > 4) minKind = 4;
						addState(19);
						if (curChar == 't') stateSet[stateSetSize++] = 13;
						break;
					case 15:
						if (minKind > 4) minKind = 4;
						addState(19);
						if (curChar == 'r') stateSet[stateSetSize++] = 14;
						break;
					case 16:
						if (minKind > 4) minKind = 4;
						addState(19);
						if (curChar == 'a') stateSet[stateSetSize++] = 15;
						break;
					case 17:
						if (minKind > 4) minKind = 4;
						addState(19);
						if (curChar == 't') stateSet[stateSetSize++] = 16;
						break;
					case 18:
						if (minKind > 4) minKind = 4;
						addState(19);
						if (curChar == 'S') stateSet[stateSetSize++] = 17;
						break;
					case 19:
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else {
				// Above 127 only the word-text states react, through nonAsciiMasks.
				int hiByte = (curChar & 0xff) >> 6;
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					case 12:
						if ((nonAsciiMasks[hiByte] & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 13:
						if ((nonAsciiMasks[hiByte] & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 14:
						if ((nonAsciiMasks[hiByte] & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 15:
						if ((nonAsciiMasks[hiByte] & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 16:
						if ((nonAsciiMasks[hiByte] & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 17:
						if ((nonAsciiMasks[hiByte] & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 18:
						if ((nonAsciiMasks[hiByte] & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					case 19:
						if ((nonAsciiMasks[hiByte] & l) == 0L) break;
						if (minKind > 4) minKind = 4;
						addState(19);
						break;
					default :
						break;
					}
				} while (i != startsAt);
			}
			// Keeps the longest match: any accepting round overwrites matchedKind and
			// matchedPosition with its later index.
			if (minKind != 0x7fffffff) {
				matchedKind = minKind;
				matchedPosition = nextChar1;
				minKind = 0x7fffffff;
			}
			++nextChar1;
			// Swaps the halves. i becomes the end of the successors just written, stateSetSize the
			// start of the now-free half, and startsAt the start of the successors. If i equals
			// startsAt, no state survived and the scan ends without reading further.
			if ((i = stateSetSize) == (startsAt = 21 - (stateSetSize = startsAt))) return nextChar1;
			try {
				// Another character is read only while some state can still use it; getNextToken
				// backs up whatever was read past the match.
				curChar = input_stream.readChar();
			} catch (IOException strEx) {
				return nextChar1;
			}
		}
	}

	/**
	 * Entry for KERNING: state 12 is the first letter of an EndKernData line.
	 */
	private final int startNfaState1() {
		return moveNfa1(12, 0);
	}

	/**
	 * Uses the same round and buffer scheme as moveNfa0, with 13-slot halves. States 12 down to 0
	 * spell EndKernData, and optional tabs or spaces followed by a line break then give kind 9. No
	 * state accepts characters above 127.
	 */
	private final int moveNfa1(int start, int nextChar1) {
		int startsAt = 0;
		stateSetSize = 13;
		int i = 1;
		stateSet[0] = start;
		int minKind = 0x7fffffff;
		while (true) {
			if (++roundCounter == 0x7fffffff) resetRounds();
			if (curChar < 64) {
				long l = 1L << curChar;
				do {
					switch (stateSet[--i]) {
					case 1:
						if ((0x100000200L & l) != 0L) addStatePair(1, 2);
						break;
					case 2:
						if ((0x2400L & l) == 0L) break;
						minKind = 9;
						addState(2);
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else if (curChar < 128) {
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					case 0:
						// The final 'a' queues stateSequence[3..4], states 1 and 2: blanks stay in
						// 1 and 2, and a line break in state 2 accepts.
						if (curChar == 'a') addStateSequence(3, 4);
						break;
					case 3:
						if (curChar == 't') stateSet[stateSetSize++] = 0;
						break;
					case 4:
						if (curChar == 'a') stateSet[stateSetSize++] = 3;
						break;
					case 5:
						if (curChar == 'D') stateSet[stateSetSize++] = 4;
						break;
					case 6:
						if (curChar == 'n') stateSet[stateSetSize++] = 5;
						break;
					case 7:
						if (curChar == 'r') stateSet[stateSetSize++] = 6;
						break;
					case 8:
						if (curChar == 'e') stateSet[stateSetSize++] = 7;
						break;
					case 9:
						if (curChar == 'K') stateSet[stateSetSize++] = 8;
						break;
					case 10:
						if (curChar == 'd') stateSet[stateSetSize++] = 9;
						break;
					case 11:
						if (curChar == 'n') stateSet[stateSetSize++] = 10;
						break;
					case 12:
						if (curChar == 'E') stateSet[stateSetSize++] = 11;
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else {
				int hiByte = (curChar & 0xff) >> 6;
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					default :
						break;
					}
				} while (i != startsAt);
			}
			if (minKind != 0x7fffffff) {
				matchedKind = minKind;
				matchedPosition = nextChar1;
				minKind = 0x7fffffff;
			}
			++nextChar1;
			if ((i = stateSetSize) == (startsAt = 13 - (stateSetSize = startsAt))) return nextChar1;
			try {
				curChar = input_stream.readChar();
			} catch (IOException strEx) {
				return nextChar1;
			}
		}
	}

	/**
	 * Fallback table for the VALUE literals. Bits for kinds 32 and 33 only select state 10. A
	 * partial null (bit 30) is recorded as kind-36 text up to pos and also goes on in state 10.
	 */
	private final int stopAtStringLiteral2(int pos, long activeTab) {
		switch (pos) {
		case 0:
			if ((activeTab & 0x300000000L) != 0L) return 10;
			if ((activeTab & 0x40000000L) != 0L) {
				matchedKind = 36;
				return 10;
			}
			return -1;
		case 1:
			if ((activeTab & 0x40000000L) != 0L) {
				matchedKind = 36;
				matchedPosition = 1;
				return 10;
			}
			return -1;
		case 2:
			if ((activeTab & 0x40000000L) != 0L) {
				matchedKind = 36;
				matchedPosition = 2;
				return 10;
			}
			return -1;
		default :
			return -1;
		}
	}

	/**
	 * Gives a failed null match to moveNfa2, resuming at index state + 1 with the unconsumed
	 * current character.
	 */
	private final int stopAndContinue2(int state, long activeTab) {
		return moveNfa2(stopAtStringLiteral2(state, activeTab), state + 1);
	}

	/**
	 * Records a literal of the given kind ending at pos, then reads ahead and lets moveNfa2 extend
	 * it from newStartState. E.g. '[' followed by 'x' becomes a two-character kind-36 token,
	 * because state 10 accepts 'x'.
	 */
	private final int stopAtAndRead2(int pos, int kind, int newStartState) {
		matchedKind = kind;
		matchedPosition = pos;
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			return pos + 1;
		}
		return moveNfa2(newStartState, pos + 1);
	}

	/**
	 * Entry for VALUE. '[' (91) and ']' (93) are the single-character kinds 32 and 33, 'n' (110)
	 * may start null (bit 30), and anything else starts the automaton at state 1.
	 */
	private final int startBracketOrNull() {
		switch (curChar) {
		case 91:
			return stopAtAndRead2(0, 32, 10);
		case 93:
			return stopAtAndRead2(0, 33, 10);
		case 110:
			return scanNullPrefix(1073741824L);
		default :
			return moveNfa2(1, 0);
		}
	}

	/**
	 * Second character of null: 'u' (117) advances; otherwise the lone 'n' falls back as kind-36
	 * text.
	 */
	private final int scanNullPrefix(long activeTab) {
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral2(0, activeTab);
			return 1;
		}
		switch (curChar) {
		case 117:
			return scanNull1(activeTab, 1073741824L);
		default :
			return stopAndContinue2(0, activeTab);
		}
	}

	private final int scanNull1(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue2(0, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral2(1, active);
			return 2;
		}
		switch (curChar) {
		case 108:
			return scanNull2(active, 1073741824L);
		default :
			return stopAndContinue2(1, active);
		}
	}

	private final int scanNull2(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndContinue2(1, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopAtStringLiteral2(2, active);
			return 3;
		}
		switch (curChar) {
		case 108:
			// The second 'l' (108) completes null as kind 30 at index 3. Reading on from state 10
			// means any following character other than tab, line feed, form feed or carriage
			// return, a space included, turns it into longer kind-36 text.
			if ((active & 1073741824L) != 0L) return stopAtAndRead2(3, 30, 10);
			break;
		default :
			break;
		}
		return stopAndContinue2(2, active);
	}

	/**
	 * VALUE automaton with 11-slot halves, starting from state 1. Line breaks loop in state 0 as
	 * kind 31, which sends getNextToken back to DEFAULT. States 4-2 and 8-6 spell the tails of
	 * true and false, ending in kind 35. State 10 accepts runs of anything except tab, line feed,
	 * form feed and carriage return as kind 36.
	 */
	private final int moveNfa2(int start, int nextChar1) {
		int startsAt = 0;
		stateSetSize = 11;
		int i = 1;
		stateSet[0] = start;
		int minKind = 0x7fffffff;
		while (true) {
			if (++roundCounter == 0x7fffffff) resetRounds();
			if (curChar < 64) {
				long l = 1L << curChar;
				do {
					switch (stateSet[--i]) {
					case 0:
						if ((0x2400L & l) == 0L) break;
						minKind = 31;
						addState(0);
						break;
					case 1:
						// 0x3600L covers tab, line feed, form feed and carriage return. Space is
						// outside it, so a space starts kind-36 text.
						if ((~0x3600L & l) != 0L) {
							if (minKind > 36) minKind = 36;
							addState(10);
						} else if ((0x2400L & l) != 0L) {
							if (minKind > 31) minKind = 31;
							addState(0);
						}
						// Space, tab or form feed (0x100001200L) is also kind 34, and 34 beats 36
						// in the same round. After a space, state 10 stays queued, so a longer run
						// replaces it; after a tab or form feed nothing is queued, so the token is
						// that single character.
						if ((0x100001200L & l) != 0L && minKind > 34) minKind = 34;
						break;
					case 10:
						if ((~0x3600L & l) == 0L) break;
						if (minKind > 36) minKind = 36;
						addState(10);
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else if (curChar < 128) {
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					case 1:
						if (minKind > 36) minKind = 36;
						addState(10);
						// 't' and 'f' enter the true and false chains while state 10 runs in
						// parallel.
						if (curChar == 'f') stateSet[stateSetSize++] = 8;
						else if (curChar == 't') stateSet[stateSetSize++] = 4;
						break;
					case 2:
						// The final 'e' accepts kind 35 while state 10 accepts 36 on the same
						// character, and the lower 35 wins. So true is kind 35, but trues, one
						// character longer, is kind 36.
						if (curChar == 'e') if (minKind > 35) minKind = 35;
						break;
					case 3:
						if (curChar == 'u') addState(2);
						break;
					case 4:
						if (curChar == 'r') stateSet[stateSetSize++] = 3;
						break;
					case 5:
						if (curChar == 't') stateSet[stateSetSize++] = 4;
						break;
					case 6:
						if (curChar == 's') addState(2);
						break;
					case 7:
						if (curChar == 'l') stateSet[stateSetSize++] = 6;
						break;
					case 8:
						if (curChar == 'a') stateSet[stateSetSize++] = 7;
						break;
					case 9:
						if (curChar == 'f') stateSet[stateSetSize++] = 8;
						break;
					case 10:
						if (minKind > 36) minKind = 36;
						addState(10);
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else {
				// Only states 1 and 10 accept characters above 127, through nonAsciiMasks.
				int hiByte = (curChar & 0xff) >> 6;
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					case 1:
					case 10:
						if ((nonAsciiMasks[hiByte] & l) == 0L) break;
						if (minKind > 36) minKind = 36;
						addState(10);
						break;
					default :
						break;
					}
				} while (i != startsAt);
			}
			if (minKind != 0x7fffffff) {
				matchedKind = minKind;
				matchedPosition = nextChar1;
				minKind = 0x7fffffff;
			}
			++nextChar1;
			if ((i = stateSetSize) == (startsAt = 11 - (stateSetSize = startsAt))) return nextChar1;
			try {
				curChar = input_stream.readChar();
			} catch (IOException strEx) {
				return nextChar1;
			}
		}
	}

	/**
	 * Every fallback in the CHARMETRICS matcher yields -1, which makes moveNfa3 end after one
	 * round with no match.
	 */
	private final int stopNoMatch(int pos, long activeTab) {
		switch (pos) {
		default :
			return -1;
		}
	}

	/**
	 * Returns state + 2, one past the unconsumed current character. E.g. for "W0 " with state 1 it
	 * returns 3, and since matchedPosition is 1, getNextToken backs up one character and the token
	 * is W0.
	 */
	private final int stopAndMoveNfa(int state, long activeTab) {
		return moveNfa3(stopNoMatch(state, activeTab), state + 1);
	}

	/**
	 * Entry for CHARMETRICS. ';' (59), 'B', 'L' and 'N' end at once. 'C', 'V' and 'W' may start
	 * longer keys, so the bits of those kinds stay live; for 'C' and 'W' the one-letter kind is
	 * recorded first as the fallback, while 'V' records nothing until a second 'V'. Anything else
	 * goes to automaton state 16.
	 */
	private final int startSymbol() {
		switch (curChar) {
		case 59:
			return stopAt(0, 25);
		case 66:
			return stopAt(0, 19);
		case 67:
			matchedKind = 21;
			return scanNumberPrefix(4194304L);
		case 76:
			return stopAt(0, 20);
		case 78:
			return stopAt(0, 24);
		case 86:
			return scanNumberPrefix(262144L);
		case 87:
			matchedKind = 15;
			// 8616960L has the bits of kinds 10-14, 16, 17 and 23: every literal longer than one
			// letter that begins with W.
			return scanNumberPrefix(8616960L);
		default :
			return moveNfa3(16, 0);
		}
	}

	/**
	 * Second character of a key. '0' or '1' record W0 (16) or W1 (17) and may go on to X or Y.
	 * 'H', 'V', 'X' and 'Y' complete CH, VV, WX and WY. Each case first checks that its kind bit
	 * is still live, so e.g. 'H' after 'W' falls back.
	 */
	private final int scanNumberPrefix(long activeTab) {
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopNoMatch(0, activeTab);
			return 1;
		}
		switch (curChar) {
		case 48:
			if ((activeTab & 0x10000L) != 0L) {
				matchedKind = 16;
				matchedPosition = 1;
			}
			// 9216L keeps W0X (bit 10) and W0Y (bit 13) live.
			return scanNumberSecond(activeTab, 9216L);
		case 49:
			if ((activeTab & 0x20000L) != 0L) {
				matchedKind = 17;
				matchedPosition = 1;
			}
			// 18432L keeps W1X (bit 11) and W1Y (bit 14) live.
			return scanNumberSecond(activeTab, 18432L);
		case 72:
			if ((activeTab & 0x400000L) != 0L) return stopAt(1, 22);
			break;
		case 86:
			if ((activeTab & 0x40000L) != 0L) return stopAt(1, 18);
			break;
		case 88:
			if ((activeTab & 0x800000L) != 0L) return stopAt(1, 23);
			break;
		case 89:
			if ((activeTab & 0x1000L) != 0L) return stopAt(1, 12);
			break;
		default :
			break;
		}
		return stopAndMoveNfa(0, activeTab);
	}

	/**
	 * Third character: 'X' or 'Y' finish the three-letter key chosen by the surviving bit;
	 * otherwise the W0 or W1 match recorded earlier stands.
	 */
	private final int scanNumberSecond(long old, long activeTab) {
		long active = activeTab &= old;
		if (active == 0L) return stopAndMoveNfa(0, old);
		try {
			curChar = input_stream.readChar();
		} catch (IOException strEx) {
			stopNoMatch(1, active);
			return 2;
		}
		switch (curChar) {
		case 88:
			if ((active & 1024L) != 0L) return stopAt(2, 10);
			if ((active & 2048L) != 0L) return stopAt(2, 11);
			break;
		case 89:
			if ((active & 8192L) != 0L) return stopAt(2, 13);
			if ((active & 16384L) != 0L) return stopAt(2, 14);
			break;
		default :
			break;
		}
		return stopAndMoveNfa(1, active);
	}

	/**
	 * CHARMETRICS automaton with 28-slot halves, starting from state 16. Line breaks give kind 26
	 * and single blanks kind 28, which getNextToken drops. An EndCharMetrics line (states 16 down
	 * to 1, then blanks and a line break in states 2 and 3) gives kind 27, which returns to
	 * DEFAULT. Digits, '.' and '-' enter the number states, all of kind 29.
	 */
	private final int moveNfa3(int start, int nextChar1) {
		int startsAt = 0;
		stateSetSize = 28;
		int i = 1;
		stateSet[0] = start;
		int minKind = 0x7fffffff;
		while (true) {
			if (++roundCounter == 0x7fffffff) resetRounds();
			if (curChar < 64) {
				long l = 1L << curChar;
				do {
					switch (stateSet[--i]) {
					case 0:
						if ((0x2400L & l) == 0L) break;
						if (minKind > 26) minKind = 26;
						addState(0);
						break;
					case 2:
						if ((0x100000200L & l) != 0L) addStatePair(2, 3);
						break;
					case 3:
						if ((0x2400L & l) == 0L) break;
						if (minKind > 27) minKind = 27;
						addState(3);
						break;
					// A leading digit queues states 22-26 at once: 22 for an integer, 23-24 for
					// digits ending in '.', and 25-27 for digits, '.', digits. A lone '.' goes to
					// 20 for a fraction, and '-' goes to 19 and 21. E.g. -1.5: '-' gives 19 and
					// 21, '1' in 21 gives 22-26, '.' in 26 gives 27, and '5' accepts kind 29 at
					// index 3.
					case 16:
						if ((0x3ff000000000000L & l) != 0L) {
							if (minKind > 29) minKind = 29;
							addStateSequenceOnce(5, 9);
						} else if ((0x100001200L & l) != 0L) {
							if (minKind > 28) minKind = 28;
						} else if ((0x2400L & l) != 0L) {
							if (minKind > 26) minKind = 26;
							addState(0);
						} else if (curChar == 46) addState(20);
						else if (curChar == 45) addStateSequence(10, 11);
						break;
					case 17:
						if ((0x100001200L & l) != 0L) if (minKind > 28) minKind = 28;
						break;
					case 18:
						if (curChar == 45) addStateSequence(10, 11);
						break;
					case 19:
						if (curChar == 46) addState(20);
						break;
					case 20:
						if ((0x3ff000000000000L & l) == 0L) break;
						if (minKind > 29) minKind = 29;
						addState(20);
						break;
					case 21:
						if ((0x3ff000000000000L & l) == 0L) break;
						if (minKind > 29) minKind = 29;
						addStateSequenceOnce(5, 9);
						break;
					case 22:
						if ((0x3ff000000000000L & l) == 0L) break;
						if (minKind > 29) minKind = 29;
						addState(22);
						break;
					case 23:
						if ((0x3ff000000000000L & l) != 0L) addStatePair(23, 24);
						break;
					case 24:
						if (curChar == 46) if (minKind > 29) minKind = 29;
						break;
					case 25:
						if ((0x3ff000000000000L & l) != 0L) addStatePair(25, 26);
						break;
					case 26:
						if (curChar == 46) addState(27);
						break;
					case 27:
						if ((0x3ff000000000000L & l) == 0L) break;
						if (minKind > 29) minKind = 29;
						addState(27);
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else if (curChar < 128) {
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					case 1:
						// The final 's' queues states 2 and 3 from stateSequence[12..13], for
						// optional blanks and then the line break.
						if (curChar == 's') addStateSequence(12, 13);
						break;
					case 4:
						if (curChar == 'c') stateSet[stateSetSize++] = 1;
						break;
					case 5:
						if (curChar == 'i') stateSet[stateSetSize++] = 4;
						break;
					case 6:
						if (curChar == 'r') stateSet[stateSetSize++] = 5;
						break;
					case 7:
						if (curChar == 't') stateSet[stateSetSize++] = 6;
						break;
					case 8:
						if (curChar == 'e') stateSet[stateSetSize++] = 7;
						break;
					case 9:
						if (curChar == 'M') stateSet[stateSetSize++] = 8;
						break;
					case 10:
						if (curChar == 'r') stateSet[stateSetSize++] = 9;
						break;
					case 11:
						if (curChar == 'a') stateSet[stateSetSize++] = 10;
						break;
					case 12:
						if (curChar == 'h') stateSet[stateSetSize++] = 11;
						break;
					case 13:
						if (curChar == 'C') stateSet[stateSetSize++] = 12;
						break;
					case 14:
						if (curChar == 'd') stateSet[stateSetSize++] = 13;
						break;
					case 15:
						if (curChar == 'n') stateSet[stateSetSize++] = 14;
						break;
					case 16:
						if (curChar == 'E') stateSet[stateSetSize++] = 15;
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else {
				int hiByte = (curChar & 0xff) >> 6;
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					default :
						break;
					}
				} while (i != startsAt);
			}
			if (minKind != 0x7fffffff) {
				matchedKind = minKind;
				matchedPosition = nextChar1;
				minKind = 0x7fffffff;
			}
			++nextChar1;
			if ((i = stateSetSize) == (startsAt = 28 - (stateSetSize = startsAt))) return nextChar1;
			try {
				curChar = input_stream.readChar();
			} catch (IOException strEx) {
				return nextChar1;
			}
		}
	}

	/**
	 * Entry for COMPOSITES: state 14 is the first letter of an EndComposites line.
	 */
	private final int startNfaState14() {
		return moveNfa4(14, 0);
	}

	/**
	 * Same scheme, with 15-slot halves. States 14 down to 0 spell EndComposites, and through
	 * states 1 and 2, optional tabs or spaces and a line break give kind 7, which returns
	 * getNextToken to DEFAULT.
	 */
	private final int moveNfa4(int start, int nextChar1) {
		int startsAt = 0;
		stateSetSize = 15;
		int i = 1;
		stateSet[0] = start;
		int minKind = 0x7fffffff;
		while (true) {
			if (++roundCounter == 0x7fffffff) resetRounds();
			if (curChar < 64) {
				long l = 1L << curChar;
				do {
					switch (stateSet[--i]) {
					case 1:
						if ((0x100000200L & l) != 0L) addStatePair(1, 2);
						break;
					case 2:
						if ((0x2400L & l) == 0L) break;
						minKind = 7;
						addState(2);
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else if (curChar < 128) {
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					case 0:
						if (curChar == 's') addStateSequence(3, 4);
						break;
					case 3:
						if (curChar == 'e') stateSet[stateSetSize++] = 0;
						break;
					case 4:
						if (curChar == 't') stateSet[stateSetSize++] = 3;
						break;
					case 5:
						if (curChar == 'i') stateSet[stateSetSize++] = 4;
						break;
					case 6:
						if (curChar == 's') stateSet[stateSetSize++] = 5;
						break;
					case 7:
						if (curChar == 'o') stateSet[stateSetSize++] = 6;
						break;
					case 8:
						if (curChar == 'p') stateSet[stateSetSize++] = 7;
						break;
					case 9:
						if (curChar == 'm') stateSet[stateSetSize++] = 8;
						break;
					case 10:
						if (curChar == 'o') stateSet[stateSetSize++] = 9;
						break;
					case 11:
						if (curChar == 'C') stateSet[stateSetSize++] = 10;
						break;
					case 12:
						if (curChar == 'd') stateSet[stateSetSize++] = 11;
						break;
					case 13:
						if (curChar == 'n') stateSet[stateSetSize++] = 12;
						break;
					case 14:
						if (curChar == 'E') stateSet[stateSetSize++] = 13;
						break;
					default :
						break;
					}
				} while (i != startsAt);
			} else {
				int hiByte = (curChar & 0xff) >> 6;
				long l = 1L << (curChar & 077);
				do {
					switch (stateSet[--i]) {
					default :
						break;
					}
				} while (i != startsAt);
			}
			if (minKind != 0x7fffffff) {
				matchedKind = minKind;
				matchedPosition = nextChar1;
				minKind = 0x7fffffff;
			}
			++nextChar1;
			if ((i = stateSetSize) == (startsAt = 15 - (stateSetSize = startsAt))) return nextChar1;
			try {
				curChar = input_stream.readChar();
			} catch (IOException strEx) {
				return nextChar1;
			}
		}
	}

	/**
	 * Shared successor lists addressed by index ranges. 0-2 hold 1, 2, 3 for moveNfa0; 3-4 hold 1,
	 * 2 for moveNfa1 and moveNfa4; 5-9, 10-11 and 12-13 serve moveNfa3.
	 */
	static final int[] stateSequence = {
									   1,
									   2,
									   3,
									   1,
									   2,
									   22,
									   23,
									   24,
									   25,
									   26,
									   19,
									   21,
									   2,
									   3, };

	/**
	 * Fixed image per token kind. Null means the text varies, and jjFillToken copies it from the
	 * stream instead.
	 */
	public static final String[] jjstrLiteralImages = {
													  "",
													  null,
													  "StartKernData",
													  "StartComposites",
													  null,
													  null,
													  null,
													  null,
													  null,
													  null,
													  "W0X",
													  "W1X",
													  "WY",
													  "W0Y",
													  "W1Y",
													  "W",
													  "W0",
													  "W1",
													  "VV",
													  "B",
													  "L",
													  "C",
													  "CH",
													  "WX",
													  "N",
													  ";",
													  null,
													  null,
													  null,
													  null,
													  "null",
													  null,
													  "[",
													  "]",
													  null,
													  null,
													  null, };

	public static final String[] lexStateNames = {"DEFAULT", "COMPOSITES", "KERNING", "CHARMETRICS", "VALUE",};

	/**
	 * Lexical state to enter after each kind, -1 for no change. Kind 1 goes to CHARMETRICS, 2 to
	 * KERNING, 3 to COMPOSITES, 4 to VALUE, and 7, 9, 27 and 31 back to DEFAULT.
	 */
	public static final int[] jjnewLexState = {-1, 3, 2, 1, 4, -1, -1, 0, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, -1, -1, -1, 0, -1, -1, -1, -1, -1,};

	/**
	 * Bit k set means kind k is returned as a token. The clear bits are 6, 8 and 28, whose matches
	 * getNextToken drops.
	 */
	static final long[] tokenKindMask = {137170517695L};

	/**
	 * Has exactly bits 6, 8 and 28 set, the kinds left out of tokenKindMask.
	 */
	static final long[] ignoredTokenMask = {268435776L};

	protected SimpleCharStream input_stream;

	/**
	 * Round stamp per automaton state; 28 covers the largest automaton, moveNfa3, whose states run
	 * 0-27.
	 */
	private final int[] stateRounds = new int[28];

	/**
	 * Holds two halves; each moveNfa method splits it at its own state count, e.g. 21 for
	 * moveNfa0.
	 */
	private final int[] stateSet = new int[2 * 28];

	/**
	 * The character under examination, shared by every scanning method; each reads the next
	 * character into it before testing.
	 */
	protected char curChar;

	public AFMParserTokenManager(SimpleCharStream stream) {
		input_stream = stream;
	}

	/**
	 * SwitchTo throws TokenMgrError for a state outside 0-4, so construction fails in that case.
	 */
	public AFMParserTokenManager(SimpleCharStream stream, int lexicalState) {
		this(stream);
		SwitchTo(lexicalState);
	}

	/**
	 * Prepares the instance for a new stream: back to defaultLexState with fresh round stamps, so
	 * stamps left from the old input cannot hide states.
	 */
	public void ReInit(SimpleCharStream stream) {
		stateSetSize = matchedPosition = 0;
		lexicalState = defaultLexState;
		input_stream = stream;
		resetRounds();
	}

	/**
	 * Sets the counter to Integer.MIN_VALUE + 1 and every stamp to Integer.MIN_VALUE, so no stamp
	 * equals any round number that follows.
	 */
	private final void resetRounds() {
		roundCounter = 0x80000001;
		for (int i = 28; i-- > 0; )
			stateRounds[i] = 0x80000000;
	}

	public void ReInit(SimpleCharStream stream,

	int lexicalState) {
		ReInit(stream);
		SwitchTo(lexicalState);
	}

	/**
	 * Throws for values outside 0-4, leaving lexicalState unchanged.
	 */
	public void SwitchTo(int lexState) {
		if (lexState >= 5 || lexState < 0) throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
		else
			lexicalState = lexState;
	}

	/**
	 * Builds a token for matchedKind covering the text the stream marked since BeginToken; literal
	 * kinds take the table image instead of that text.
	 */
	protected Token jjFillToken() {
		Token t = Token.newToken(matchedKind);
		t.kind = matchedKind;
		String im = jjstrLiteralImages[matchedKind];
		t.image = (im == null) ? input_stream.GetImage() : im;
		t.beginLine = input_stream.getBeginLine();
		t.beginColumn = input_stream.getBeginColumn();
		t.endLine = input_stream.getEndLine();
		t.endColumn = input_stream.getEndColumn();
		return t;
	}

	/**
	 * Selects which matcher getNextToken starts.
	 */
	int lexicalState = 0;

	/**
	 * The state ReInit returns to.
	 */
	int defaultLexState = 0;

	/**
	 * Write position in stateSet for the successors of the current round.
	 */
	int stateSetSize;

	/**
	 * Current round number, compared against stateRounds.
	 */
	int roundCounter;

	/**
	 * Index within the current token of the last character of the best match so far.
	 */
	int matchedPosition;

	/**
	 * Kind of the best match so far; 0x7fffffff means none.
	 */
	int matchedKind;

	/**
	 * Returns the next token, looping past kinds excluded by tokenKindMask. Each pass marks a
	 * token start, dispatches on lexicalState to that state's matcher, and backs the stream up to
	 * just after the best match. jjnewLexState is applied even to dropped kinds. End of input at a
	 * token start yields an EOF token; a start with no match throws TokenMgrError.
	 */
	public Token getNextToken() {
		Token specialToken = null;
		Token matchedToken;
		int curPos = 0;

		EOFLoop: for (;;) {
			try {
				curChar = input_stream.BeginToken();
			} catch (IOException e) {
				matchedKind = EOF;
				matchedToken = jjFillToken();
				return matchedToken;
			}

			switch (lexicalState) {
			case 0:
				matchedKind = 0x7fffffff;
				matchedPosition = 0;
				curPos = startStringLiteral();
				break;
			case 1:
				matchedKind = 0x7fffffff;
				matchedPosition = 0;
				curPos = startNfaState14();
				// COMPOSITES drops anything but an EndComposites line one character at a time as
				// kind 6. E.g. "Ends" reads four characters before failing, and three are backed
				// up.
				if (matchedPosition == 0 && matchedKind > 6) matchedKind = 6;
				break;
			case 2:
				matchedKind = 0x7fffffff;
				matchedPosition = 0;
				curPos = startNfaState1();
				// KERNING drops unmatched text the same way, as kind 8, until an EndKernData line.
				if (matchedPosition == 0 && matchedKind > 8) matchedKind = 8;
				break;
			case 3:
				matchedKind = 0x7fffffff;
				matchedPosition = 0;
				curPos = startSymbol();
				break;
			case 4:
				matchedKind = 0x7fffffff;
				matchedPosition = 0;
				curPos = startBracketOrNull();
				break;
			}
			if (matchedKind != 0x7fffffff) {
				// The matchers read past the match while any state survives; this returns those
				// characters so the next token starts right after the match. E.g. curPos 8 and
				// matchedPosition 6 back up one character.
				if (matchedPosition + 1 < curPos) input_stream.backup(curPos - matchedPosition - 1);
				// tokenKindMask is a single long, so matchedKind >> 6 is 0 for the kinds 0-36 used
				// here.
				if ((tokenKindMask[matchedKind >> 6] & 1L << (matchedKind & 077)) != 0L) {
					matchedToken = jjFillToken();

					if (jjnewLexState[matchedKind] != -1) lexicalState = jjnewLexState[matchedKind];
					return matchedToken;
				} else {
					if (jjnewLexState[matchedKind] != -1) lexicalState = jjnewLexState[matchedKind];
					continue EOFLoop;
				}
			}
			int error_line = input_stream.getEndLine();
			int error_column = input_stream.getEndColumn();
			String error_after = null;
			boolean EOFSeen = false;
			// Peeks one character to tell whether the failure happened at end of input.
			try {
				input_stream.readChar();
				input_stream.backup(1);
			} catch (IOException e1) {
				EOFSeen = true;
				// The failed text is reported only when more than the first character was read.
				error_after = curPos <= 1 ? "" : input_stream.GetImage();
				if (curChar == '\n' || curChar == '\r') {
					error_line++;
					error_column = 0;
				} else
					error_column++;
			}
			if (!EOFSeen) {
				input_stream.backup(1);
				error_after = curPos <= 1 ? "" : input_stream.GetImage();
			}
			// Carries the lexical state, the position, the text read and the offending character.
			throw new TokenMgrError(EOFSeen, lexicalState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
		}
	}

}
