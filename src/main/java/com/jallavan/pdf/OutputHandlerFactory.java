/*
 * Creates OutputHandler instances by reflection from a class that must declare public constructors
 * taking an Appendable and a Writer; both are looked up once, and each forBuffer or forWriter call
 * builds a new handler, logging and returning null on failure.
 */
package com.jallavan.pdf;

import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.Writer;
import java.lang.reflect.Constructor;

public class OutputHandlerFactory {
	
	private static final Log log = LoggingRegistry.getLog(OutputHandlerFactory.class);
	
	private final Class factoryClass;
	private final Constructor bufferConstructor;
	private final Constructor writerConstructor;
	
	/**
	 * Throws if either public constructor is missing.
	 */
	public OutputHandlerFactory(Class clazz) throws Exception {
		factoryClass = clazz;
		bufferConstructor = factoryClass.getConstructor(Appendable.class);
		writerConstructor = factoryClass.getConstructor(Writer.class);
	}

	public Class getFactoryClass() { return factoryClass; }
	
	public OutputHandler forBuffer(Appendable a) {
		try {
			// A class that is not an OutputHandler fails this cast, which also yields null.
			return (OutputHandler)bufferConstructor.newInstance(a);
		} catch (Exception e) {
			log.error("Could not create OutputHandler for buffer because: ", e);
			return null;
		}
	}
	
	public OutputHandler forWriter(Writer w) {
		try {
			return (OutputHandler)writerConstructor.newInstance(w);
		} catch (Exception e) {
			log.error("Could not create OutputHandler for writer because: ", e);
			return null;
		}
	}
	
}
