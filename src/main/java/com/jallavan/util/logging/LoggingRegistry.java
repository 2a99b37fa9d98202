package com.jallavan.util.logging;

public class LoggingRegistry {

	private static LogFactory factory;
	
	static {
		try {
			// Optional system property naming a LogFactory class, created through its no-argument
			// constructor.
			String prop = System.getProperty("pdfts.logfactory");
			if (prop != null) {
				try {
					Object o = Class.forName(prop).newInstance();
					// An object that does not implement LogFactory is dropped and the default is
					// used.
					if (o instanceof LogFactory) {
						factory = (LogFactory)o;
					} else {
						// the provided class does not implement LogFactory; mark that fact
						System.out.println("Class specified by pdfts.logfactory system variable does not implement "
								+ "the LogFactory interface; cannot install custom LogFactory.");
					}
				} catch (ClassNotFoundException e) {
					System.out.println("No class named [" + prop + "] found; cannot install custom LogFactory. ");
					e.printStackTrace();
				} catch (InstantiationException e) {
					System.out.println("Could not create instance of [" + prop + "]; cannot install custom LogFactory. ");
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					System.out.println("Could not create instance of [" + prop + "]; cannot install custom LogFactory. ");
					e.printStackTrace();
				}
			}
		} finally {
			// Runs on every path, so a factory is always set; an unchecked exception from the
			// custom constructor still escapes the initializer.
			if (factory == null) {
				factory = new DefaultLogFactory();
			}
		}
	}
	
	private LoggingRegistry() {
		super();
	}
	
	/**
	 * Replaces the factory for later getLog calls; logs already handed out keep their
	 * implementation. A null argument leaves the current factory in place.
	 */
	public static void registerFactory(LogFactory factoryRef) {
		if (factoryRef == null) {
			System.out.println("\nNull LogFactory reference provided to com.jallavan.util.logging.LoggingRegistry; "
					+ "default LogFactory implementation remains in force.\n");
		} else {
			factory = factoryRef;
		}
	}
	
	/**
	 * Get a log for the named class.
	 * 
	 * @param clazz The target class.
	 * @return The log for the given class.
	 */
	public static Log getLog(Class clazz) {
		// Asks whichever factory is current at call time.
		return factory.getLog(clazz);
	}

	/**
	 * Get a log for the given name.
	 * 
	 * @param name The named logger.
	 * @return The desired log.
	 */
	public static Log getLog(String name) {
		return factory.getLog(name);
	}
}
