package com.jallavan.pdf;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PDFDateParser
{

    private static final Log log =
            LoggingRegistry.getLog(PDFDateParser.class);
    private static final boolean debugEnabled = log.isDebugEnabled();

    private PDFDateParser() {}

    /**
     * Parse a date in PDF format, "D:YYYYMMDDHHmmSSOHH'mm'" into a java.util.Date.
     * Strings not in that format are parsed on a best-effort basis.
     * @param dStr A date string in PDF format.
     * @return An otherwise identical java.util.Date
     * @throws ParseException if the date string cannot be parsed
     */
    public static final Date parseDateString(String dStr) throws ParseException {
    	String d = dStr;

        String fmt = "yyyyMMddHHmmss";
        /* If we're in PDF format, strip the prefix */
        if (d.startsWith("D:")) {
        	d = d.substring(2);
        }

        /* Find the GMT offset character */
        int iOff = d.indexOf('-');
        if (iOff < 0) {
        	iOff = d.indexOf('+');
        }
        /* 
         * No timezone.  Do the best effort attempt to parse
         * a date.
         */
        if (iOff < 0) {
        	/* Trim the fmt to the length of the date string.
        	 * This handles many short dates like "20080101".
        	 */
        	fmt = fmt.substring(0, Math.min(fmt.length(), d.length()));
        	
            /* A trailing "Z" marks GMT, so replace it with an
             * explicit timezone.
             */
            if (d.endsWith("Z")) {
            	d = d.substring(0, d.length() - 1) + " GMT";
            	fmt = fmt.substring(0, fmt.length() - 1) + " z";
            }
        }
        else {
        	/* Mark the offset as a GMT timezone and turn the
        	 * apostrophes into colons, so that dates like
        	 * "D:200611111920-0'00'" can be parsed.
        	 */
        	StringBuffer buf = new StringBuffer(d.length() * 2);
        	
        	final int len = d.length();
        	for (int i=0; i < len; i++) {
        		char c = d.charAt(i);
        		if (c == '-') {
        			buf.append(" GMT");
        			buf.append('-');
        		}
        		else if (c == '+') {
        			buf.append(" GMT");
        			buf.append('+');
        		}
        		else if (c == '\'') {
        			buf.append(':');
        		}
        		else {
        			buf.append(c);
        		}
        	}
        	
        	d = buf.toString();
        	
        	/* Adjust the format pattern according to how long
        	 * the date found was.
        	 */
        	fmt = (iOff >= fmt.length() ? fmt : fmt.substring(0, iOff)) + " z";
        }

        try {
        	Date o = null;
        	try {
        		o = new SimpleDateFormat(fmt).parse(d);
        	}
        	catch (ParseException e) {
            	/* Try and parse the raw string with a
            	 * human-readable date pattern instead.
            	 */
            	SimpleDateFormat sdf = new SimpleDateFormat("E, MMMM d, y hh:mm:ss a");
            	o = sdf.parse(dStr);
        	}
        	

        	/* Guard against a null result from the parser. */
        	if (o == null) {
        		throw new ParseException("PDF date not parseable: " + dStr, 0);
        	}
        	
        	return o;
        }
        catch (IllegalArgumentException ex) {
        	if (debugEnabled) log.debug("Probably invalid date format string: "
                + d);
            throw new ParseException("PDF date not parseable: " + dStr, 0);
        }
    }
}
