/*
 * Turns a page's /Rotate value into a rotator that moves a point within the page's width and
 * height and supplies a six-entry de-rotation matrix. The 0 and 180 degree instances are shared,
 * while ±90 gets a new instance on each call. The base setTheta refuses changes by returning
 * false; VariableRotator overrides it to accept any angle.
 */
package com.jallavan.pdf;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;

public abstract class Rotator{
	private static final Log LOG = LoggingRegistry.getLog(Rotator.class);
	/**
	 * Read once when the class loads, so later changes to the log level do not affect it.
	 */
	private static final boolean DEBUG_ENABLED = LOG.isDebugEnabled();
	private static final Rotator NO_ROTATION = new ROTATE_ZERO();
	private static final Rotator HALF_TURN = new ROTATE_180();
	private final String description;
	
	protected Rotator(String description){
		this.description = description;
	}
	public abstract void rotate(Point p, int pW, int pH);
	
	public abstract Integer[] getDeRotationMatrix();
	
	/**
	 * Returning false tells the caller the angle was not applied.
	 */
	public boolean setTheta(float theta){
		if (DEBUG_ENABLED){
			LOG.debug("setTheta(float) called on an immutable Rotator instance.");
		}
		return false;
	}
	public abstract int getTheta();
	public String toString(){
		return super.toString() + " [ " + description + " ]";
	}
	
	public static final Rotator getRotator(PDFObj page, PDFTextStream doc) throws IOException{
		Object rot = page.getInheritedDictEntry("/Rotate");
		if (rot==null) return NO_ROTATION;
		// The entry is resolved before its type is checked.
		rot = doc.resolveObject(rot);
		if (rot instanceof Number){
			int deg = ((Number)rot).intValue();
			if (DEBUG_ENABLED){
				LOG.debug("Page rooted at [" + page.getKeyedString() + "] being rotated by [" + deg + "] degrees. (" + doc.getName() + ')');
			}
			return getRotator(deg);
		}else{
			// A non-numeric value is logged and treated as no rotation.
			LOG.warn("Invalid page rotation value [" + rot + "], text output may be compromised (" + doc.getName() + ')');
			return NO_ROTATION;
		}
	}
	
	/**
	 * Only the listed values rotate; 45 or 360 falls to the default and returns no rotation.
	 */
	public static final Rotator getRotator(int deg){
		switch (deg){
		case 0:
			return NO_ROTATION;			
		case 90: case -270:
			return new ROTATE_90();
		case 180: case -180:
			return HALF_TURN;
		case 270: case -90:
			return new ROTATE_NEG_90();
		default:
			if (DEBUG_ENABLED){
				LOG.debug("Degrees provided to getRotator(int) not multiple of 90: " + deg);
			}
			return NO_ROTATION;
		}
	}
	
	private static class ROTATE_NEG_90 extends Rotator{
		/**
		 * The first four entries form the 2x2 linear part and the last two are a zero offset.
		 */
		private static final Integer[] deRotationMatrix = 
			new Integer[]{
				new Integer(0), new Integer(-1),
				new Integer(1), new Integer(0),
				new Integer(0), new Integer(0)
		};
		public ROTATE_NEG_90(){
			super("-90/270 deg.");
		}
		public int getTheta(){ return -90; }
		public void rotate(Point p, int pW, int pH){
			// With pH 792, the point (100, 50) becomes (742, 100).
			p.set(pH - p.ypos(), p.xpos());
		}		
		
		public Integer[] getDeRotationMatrix(){
			return deRotationMatrix;
		}
		
	}
	
	private static class ROTATE_90 extends Rotator{
		private static final Integer[] deRotationMatrix =
			new Integer[]{
				new Integer(0), new Integer(1),
				new Integer(-1), new Integer(0),
				new Integer(0), new Integer(0)
		};
		public ROTATE_90(){
			super("90/-270 deg.");
		}
		public int getTheta(){ return 90; }
		public void rotate(Point p, int pW, int pH){
			// With pW 612, the point (100, 50) becomes (50, 512).
			p.set(p.ypos(), pW - p.xpos());
		}
		
		public Integer[] getDeRotationMatrix(){
			return deRotationMatrix;
		}		
	}
	
	private static class ROTATE_180 extends Rotator{
		private static final Integer[] deRotationMatrix =
			new Integer[]{
				new Integer(-1), new Integer(0),
				new Integer(0), new Integer(-1),
				new Integer(0), new Integer(0)
		};
		public ROTATE_180(){
			super("180 deg.");
		}
		public int getTheta(){ return 180; }
		public void rotate(Point p, int pW, int pH){
			// With pW 612 and pH 792, the point (100, 50) becomes (512, 742).
			p.set(pW - p.xpos(), pH - p.ypos());
		}
		public Integer[] getDeRotationMatrix(){
			return deRotationMatrix;
		}		
	}
	
	private static class ROTATE_ZERO extends Rotator{
		private static final Integer[] deRotationMatrix =
			new Integer[]{
				new Integer(1), new Integer(0),
				new Integer(0), new Integer(1),
				new Integer(0), new Integer(0)
		};
		public ROTATE_ZERO(){
			super("No-op (0 deg.)");
		}
		public int getTheta(){ return 0; }
		/**
		 * The point and the page size are ignored.
		 */
		public void rotate(Point p, int pW, int pH){
			//no-op
		}
		public Integer[] getDeRotationMatrix(){
			return deRotationMatrix;
		}
	}
}
