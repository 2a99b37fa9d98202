/*
 * Adapts a Commons Logging Log to the project Log interface by forwarding every level check and
 * logging call unchanged to the wrapped delegate, so level filtering and output follow the Commons
 * configuration.
 */
package com.jallavan.util.logging;

public class DefaultLogImpl implements Log
{

	/**
	 * Set once in the constructor; a null delegate makes each later call throw
	 * NullPointerException.
	 */
	private final org.apache.commons.logging.Log delegate;

	public DefaultLogImpl(org.apache.commons.logging.Log log) {
		super();
		delegate = log;
	}

	public boolean isDebugEnabled() {
		return delegate.isDebugEnabled();
	}

	public boolean isErrorEnabled() {
		return delegate.isErrorEnabled();
	}

	public boolean isFatalEnabled() {
		return delegate.isFatalEnabled();
	}

	public boolean isInfoEnabled() {
		return delegate.isInfoEnabled();
	}

	public boolean isTraceEnabled() {
		return delegate.isTraceEnabled();
	}

	public boolean isWarnEnabled() {
		return delegate.isWarnEnabled();
	}

	public void trace(Object message) {
		delegate.trace(message);
	}

	/**
	 * Calls that take a Throwable hand it to the delegate together with the message.
	 */
	public void trace(Object message, Throwable t) {
		delegate.trace(message, t);
	}
	
	public void debug(Object message) {
		delegate.debug(message);
	}

	public void debug(Object message, Throwable t) {
		delegate.debug(message, t);
	}

	public void info(Object message) {
		delegate.info(message);
	}

	public void info(Object message, Throwable t) {
		delegate.info(message, t);
	}

	public void warn(Object message) {
		delegate.warn(message);
	}

	public void warn(Object message, Throwable t) {
		delegate.warn(message, t);
	}

	public void error(Object message) {
		delegate.error(message);
	}

	public void error(Object message, Throwable t) {
		delegate.error(message, t);
	}

	public void fatal(Object message) {
		delegate.fatal(message);
	}

	public void fatal(Object message, Throwable t) {
		delegate.fatal(message, t);
	}

}
