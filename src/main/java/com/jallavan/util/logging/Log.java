/*
 * Logging interface with six levels, from trace to fatal. Each level has a check for whether it is
 * enabled and two message methods, the second of which also takes a Throwable.
 */
package com.jallavan.util.logging;

/**
 * The library's log, handed out by {@link LoggingRegistry}; {@link DefaultLogImpl} forwards it
 * to commons-logging.
 */
public interface Log
{

	/**
	 * Checking a level first lets a caller skip building a message that would not be logged.
	 */
	public boolean isTraceEnabled();

	public boolean isDebugEnabled();

	public boolean isInfoEnabled();

	public boolean isWarnEnabled();

	public boolean isErrorEnabled();

	public boolean isFatalEnabled();

	public void trace(Object message);

	public void trace(Object message, Throwable t);

	public void debug(Object message);

	public void debug(Object message, Throwable t);

	public void info(Object message);

	public void info(Object message, Throwable t);

	public void warn(Object message);

	public void warn(Object message, Throwable t);

	public void error(Object message);

	public void error(Object message, Throwable t);

	public void fatal(Object message);

	public void fatal(Object message, Throwable t);

}
