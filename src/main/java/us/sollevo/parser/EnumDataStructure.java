/*
 * Plain holder pairing an enum identifier with a map of named raw lists; it has no behavior.
 */
package us.sollevo.parser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnumDataStructure {

   String enumID;
   Map<String,List> enumMap = new HashMap<String, List>();
   
}
