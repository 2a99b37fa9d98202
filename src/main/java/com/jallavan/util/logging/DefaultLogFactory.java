/*
 * Creates project Log objects backed by Commons Logging: the Commons factory is fetched once per
 * instance, and each getLog call wraps a fresh Commons Log in DefaultLogImpl.
 */
package com.jallavan.util.logging;

public class DefaultLogFactory implements LogFactory
{

	private final org.apache.commons.logging.LogFactory factory =
		org.apache.commons.logging.LogFactory.getFactory();

	public DefaultLogFactory() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.jallavan.util.logging.LogFactory#getLog(java.lang.Class)
	 */
	public Log getLog(Class clazz) {
		return new DefaultLogImpl(factory.getInstance(clazz));
	}

	/* (non-Javadoc)
	 * @see com.jallavan.util.logging.LogFactory#getLog(java.lang.String)
	 */
	public Log getLog(String name) {
		return new DefaultLogImpl(factory.getInstance(name));
	}

}
