/*
 * Holds a register's name, type and field list. getFields returns the stored list itself, so
 * LocationOptimizer's add and remove calls change the register directly.
 */
package com.sollevo.matlabparameter.model;

import java.util.ArrayList;

public class Registers {
private String regname;
private String regType;
private ArrayList<Parameters> fields;


public String getRegType() {
	return regType;
}
public void setRegType(String regType) {
	this.regType = regType;
}
public String getRegname() {
	return regname;
}
public void setRegname(String regname) {
	this.regname = regname;
}
public ArrayList<Parameters> getFields() {
	return fields;
}
public void setFields(ArrayList<Parameters> fields) {
	this.fields = fields;
}
}
