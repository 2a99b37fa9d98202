package com.jallavan.pdf;

/**
 * Represents an object that is stored in an object stream.
 */
class CompressedObjectRef extends PDFObjRef {

	private final int objectIndex;

	/**
	 * The generation is always 0; objectIdx is the position within the object stream.
	 */
	public CompressedObjectRef(final int objectNumber, final int objectIdx) {
		super(objectNumber, 0);
		objectIndex = objectIdx;
	}

	public int getObjectIndex() {
		return objectIndex;
	}

	@Override
	public String toString() {
		return super.toString() + " @" + objectIndex;
	}
}
