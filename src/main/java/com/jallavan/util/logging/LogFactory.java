/*
 * Source of Log instances, looked up either by class or by name.
 */
package com.jallavan.util.logging;

public interface LogFactory
{

	public abstract Log getLog(Class clazz);

	public abstract Log getLog(String name);

}
