/*
 * One register field: its name, its bit width (kept as text in offset, as YamlParser and
 * LocationOptimizer use it), its register type and its description.
 */
package com.sollevo.matlabparameter.model;

public class Parameters {
private String field;
private String offset;
private String type;
private String desc;

public Parameters() {
}
public Parameters(String field, String offset, String type, String desc) {
	this.field = field;
	this.offset = offset;
	this.type = type;
	this.desc = desc;
}
public String getField() {
	return field;
}
public void setField(String field) {
	this.field = field;
}
public String getOffset() {
	return offset;
}
public void setOffset(String offset) {
	this.offset = offset;
}
public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}
public String getDesc() {
	return desc;
}
public void setDesc(String desc) {
	this.desc = desc;
}
}
