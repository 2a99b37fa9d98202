/*
 * Reports whether a feature name appears in a list of strings, ignoring case, and returns false
 * for a null list.
 */
package us.sollevo.idsbatch;

import java.util.Iterator;
import java.util.List;

public class AvailableFeatureCheck {
	public static boolean featureCheck(List list, String featurename){
        boolean active = false;
        String entry;
        if (list == null){
            return active;
        }
        
        for (Iterator itr=list.iterator(); itr.hasNext();){
            // Each element is cast to String, so a non-string element throws ClassCastException.
            entry = (String)itr.next();
            if (entry.equalsIgnoreCase(featurename)){
                active = true;
                break;
            }
        }   
        return active;
    }

}
