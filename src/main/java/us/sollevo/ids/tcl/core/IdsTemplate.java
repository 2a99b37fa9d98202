/*
 * Gives each object a string key made of "0x" plus a static counter that starts at 1, reserving
 * "0x0" for null objects made by the boolean constructor, and orders objects by that key.
 */
package us.sollevo.ids.tcl.core;

import java.util.Comparator;

public class IdsTemplate implements Comparator
{
   private static int ObjCount = 1;
   private String key = "0x";

   public IdsTemplate()
   {
       key = key.concat(String.valueOf(ObjCount));
       ObjCount++;
   }
   
   public IdsTemplate(boolean isNullObj)
   {
       key = "0x0";
   }
   
   public boolean isNull()
   {
       return key.equalsIgnoreCase("0x0");
   }
   
   /**
    * Keys compare as strings, so "0x10" sorts before "0x2"; any non-IdsTemplate argument yields
    * -1.
    */
   public int compare(Object o1, Object o2)
   {
       if((o1 instanceof IdsTemplate) && (o2 instanceof IdsTemplate)){
           IdsTemplate i1 = (IdsTemplate)o1;
           IdsTemplate i2 = (IdsTemplate)o2;
           return i1.key.compareTo(i2.key);
       }
       return -1;
   }
}
