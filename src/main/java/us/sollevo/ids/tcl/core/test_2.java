/*
 * Turns a slash-separated name path into an XPath of /node()[@name='...'] steps, printing each
 * segment to standard error.
 */
package us.sollevo.ids.tcl.core;

public class test_2 
{
    public static void main( String args[] )
    {
	String s = "/system_name/board_name/chip_name";

	String [] elems = s.split("/");
	
	String res = "";
	for (String e : elems) {
	    System.err.println("E is " + e);
	    // The leading slash makes the first split element empty, so it is skipped; "/a/b" becomes
	    // "/node()[@name='a']/node()[@name='b']".
	    if((e == null) || e.trim().equals("")) {
		continue;
	    }
	    String xpElem = "/node()[@name='" + e +"']"; 
	    res = res + xpElem;
	}
    }
}
