/*
 * Holds a char array plus a count of how many leading chars are valid; the array is stored, not
 * copied, so later changes to it show through.
 */
package com.jallavan.pdf;

public class CharacterSeq {

    public final char[] sequence;
    public final int seqLength;

    public CharacterSeq(char[] seq) {
        this.sequence = seq;
        this.seqLength = seq.length;
    }

    public CharacterSeq(char[] seq, int len) {
        this.sequence = seq;
        this.seqLength = len;
    }

    @Override
    public String toString() {

        if (seqLength == 0)
            return "{}";

        StringBuffer sb = new StringBuffer("{");
        for (int i = 0; i < seqLength; i++) {
            sb.append(sequence[i]).append('(').append((int) sequence[i]).append(')').append(',');
        }
        // Drops the trailing comma, so a one-char sequence "A" prints as {A(65)}.
        sb.deleteCharAt(sb.length() - 1).append('}');
        return sb.toString();
    }

}
