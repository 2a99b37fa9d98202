/*
 * Groups key/value pairs by the float interval their key falls in: each interval added through
 * addRange gets its own HashMap, and keys outside every interval share a default map. Intervals
 * are scanned in the order added and bounds are inclusive, so with ranges [0,10] and [10,20] the
 * key 10 lands in the first; get returns that whole map rather than one value.
 */
package com.jallavan.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RangeMap {

//    ranges holds float[]{start, end} entries; valueMaps holds, at the same index,
//    the map of values whose keys fall within that range

    private ArrayList ranges = new ArrayList();
    private ArrayList valueMaps = new ArrayList();
    private HashMap defaultMap = new HashMap();

    /**
     * Values already put stay in the map they were stored in, even if the new range covers their
     * key.
     */
    public void addRange(float start, float end) {
        ranges.add(new float[]{start, end});
        valueMaps.add(new HashMap());
    }

    public void put(Float key, Object value) {
        mapFor(key.floatValue()).put(key, value);
    }

    public Map get(Float key) {
        return mapFor(key.floatValue());
    }

    public List getValues(Float key) {
        return null;
    }

    public void put(float key, Object value) {
        put(new Float(key), value);
    }

    public Map get(float key) {
        return get(new Float(key));
    }

    public List getRanges() {
        return ranges;
    }

    private HashMap mapFor(float key) {
        int inx = indexOf(key);
        return inx == -1 ? defaultMap : (HashMap) valueMaps.get(inx);
    }

    private int indexOf(float key) {
        float[] r;
        for (int i = 0, ii = ranges.size(); i < ii; i++) {
            r = (float[]) ranges.get(i);
            if (key >= r[0] && key <= r[1]) {
                return i;
            }
        }
        return -1;
    }
}
