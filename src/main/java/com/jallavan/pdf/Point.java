package com.jallavan.pdf;

/**
 * A mutable point in page or text space.
 */
public interface Point {
	public float xpos();

	public float ypos();

	public void set(float x, float y);

	public void setxpos(float x);

	public void setypos(float y);
}
