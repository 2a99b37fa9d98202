/*
 * Holds string defaults for count, offset and external at each level of the hierarchy. The
 * attribute lookups return these in place of a null XPath result, so a missing offset reads as "1"
 * and a missing external reads as "false".
 */
package us.sollevo.ids.tcl.core;

public class IDSConstants 
{
     // regGroup constants
    public static final String REGGROUP_COUNT = "1";
    public static final String REGGROUP_OFFSET = "1";
    public static final String REGGROUP_EXTERNAL = "false";

    // Chip constants
    public static final String CHIP_COUNT = "1";
    public static final String CHIP_OFFSET = "1";
    public static final String CHIP_EXTERNAL = "false";

    // block constants
    public static final String BLOCK_OFFSET = "1"; 
    public static final String BLOCK_EXTERNAL = "false";

     // reg constants
    public static final String REG_OFFSET = "1";
    public static final String REG_EXTERNAL = "false";
    
}
