/*
 * Per-thread mutable rotator for any angle; the ThreadLocal gives each thread its own instance.
 * Multiples of 90 are handed to the fixed rotators from getRotator, which use the page size. Any
 * other angle rotates about the origin by -theta using cached sine and cosine, ignoring the page
 * size.
 */
package com.jallavan.pdf;

public class VariableRotator extends Rotator{
	private static final ThreadLocal THREAD_LOCAL = new ThreadLocal(){
		protected synchronized Object initialValue(){
			return new VariableRotator();
		}
	};
	public static final VariableRotator getThreadLocalInstance(){
		return (VariableRotator)THREAD_LOCAL.get();
	}
	
	/**
	 * A cosine of 1 with a sine of 0 makes rotatePoint the identity until a nonzero angle is set.
	 */
	private float theta, sinTheta, cosTheta = 1;
	private Rotator delegate;
	
	public VariableRotator(){
		super("VariableRotator instance");
	}
	
	public void rotate(Point p, int pW, int pH){
		if (delegate==null){
			rotatePoint(p);
		}else{
			delegate.rotate(p, pW, pH);
		}
	}
	private void rotatePoint(Point p){
		// At theta 45, the point (1, 0) becomes (0.707, -0.707), a clockwise turn.
		float x = cosTheta * p.xpos() + -sinTheta * p.ypos();
		float y = sinTheta * p.xpos() + cosTheta * p.ypos();
		p.set(x, y);
	}
	public int getTheta(){
		// Truncates, so 45.7 gives 45.
		return (int)theta;
	}
	public float getThetaF(){
		return theta;
	}
	public boolean setTheta(float theta){
		if (this.theta != theta){
			updateTheta(theta);
		}
		// Always reports success, unlike the base class.
		return true;
	}
	private void updateTheta(float theta){
		this.theta = theta;
		// 360 passes this test and gets no rotation from getRotator, while 45 takes the
		// trigonometric path.
		if (this.theta % 90 == 0){
			this.delegate = getRotator((int)this.theta); 
		}else{
			this.delegate = null;
			double rad = Math.toRadians(-theta);
			this.sinTheta = (float)Math.sin(rad);
			this.cosTheta = (float)Math.cos(rad);
		}
	}
	
	public Integer[] getDeRotationMatrix(){
		throw new UnsupportedOperationException();
	}
}
