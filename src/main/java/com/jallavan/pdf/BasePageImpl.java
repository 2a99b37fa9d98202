package com.jallavan.pdf;

import com.jallavan.pdf.layout.HorizontalLine;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

public abstract class BasePageImpl extends AbstractPage {
	private static final Log log = LoggingRegistry.getLog(BasePageImpl.class);
	private static final boolean debugEnabled = log.isDebugEnabled();

	/**
	 * Relative tolerance scaled by the smaller value. Example: 100 and 104 with delta 0.05 gives
	 * 105 >= 104, so equal.
	 */
	public static final boolean isEqual(float one, float two, float delta) {
		if (one == two)
			return true;
		if (one < two) {
			return one + one * delta >= two;
		}
		return two + two * delta >= one;
	}
	
	public static final boolean isApproxEqual(float one, float two, float delta) {
		// Absolute tolerance, exclusive: a difference exactly equal to delta is not equal.
		return Math.abs(one - two) < delta;
	}

	public float getMarginSpaceCnt(float left, HorizontalLine line) {
		return 0;
	}

	public static float findVerticalDistance(HorizontalLine from, HorizontalLine to) {
		return HorizontalLine.findVerticalDistance(from, to);
	}

	/**
	 * Writes as many spaces as fit into the given distance to the consumer.
	 * 
	 * @return the number of spaces written
	 */
	public static int writeWhitespace(float distance, float cutoff, float charWidth, int max, OutputHandler consumer) {
		// A zero or negative distance writes nothing.
		if (distance > 0) {
			int cnt = getWhitespaceCnt(distance, cutoff, charWidth, max);
			if (cnt > 0) {
				consumer.spaces(cnt);
			}

			return cnt;
		}

		return 0;
	}

	/**
	 * Returns the number of spaces that fit into the given distance, between 1 and max, or 0 if the distance is below
	 * the cutoff.
	 */
	public static int getWhitespaceCnt(float distance, float cutoff, float charWidth, int max) {
		// A character slot is taken as 85% of charWidth. Example: distance 17, charWidth 5 gives
		// 17 / 4.25 = 4 spaces. The result is at least 1 once the cutoff is met, even if max is 0.
		if (distance >= cutoff && cutoff > 0 && charWidth > 0)
			return Math.max(1, Math.min((int) Math.floor((distance / (charWidth * 0.85f))), max));

		return 0;
	}
}
