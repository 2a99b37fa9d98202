/*
 * Mutable Point holding two float coordinates, starting at (0, 0) with the no-argument
 * constructor; set lets a rotator overwrite both at once.
 */
package com.jallavan.pdf;

public class SimplePointImpl implements Point{
	private float xCoord;
	private float yCoord;
	public SimplePointImpl(){}
	public SimplePointImpl(float x, float y){
		xCoord = x;
		yCoord = y;
	}
	public void set(float x, float y){
		xCoord = x;
		yCoord = y;
	}
	public void setxpos(float x){
		xCoord = x;
	}
	public void setypos(float y){
		yCoord = y;
	}
	public float xpos(){ return xCoord; }
	public float ypos(){ return yCoord; }
}
