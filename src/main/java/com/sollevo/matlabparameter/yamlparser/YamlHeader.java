/*
 * The YAML document YamlParser reads: a "fields" list of field maps (Type, Name, Size, Desc).
 */
package com.sollevo.matlabparameter.yamlparser;

import java.util.List;
import java.util.Map;

public class YamlHeader {
    private List<Map<String, ?>> fields;

    public List<Map<String, ?>> getFields() {
        return fields;
    }
}
