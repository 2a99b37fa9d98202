/*
 * Prints transformer warnings, errors and fatal errors to standard output. Each message is the
 * prefix given at construction, then " : ", then the message text from its first colon onward.
 * None of the three methods rethrows the exception.
 */
package us.sollevo.idsbatch;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

class IDSBatchErrorListener implements ErrorListener {
	/**
	 * String to prefix all error messages with. 
	 */
	String msgPrefix;

	IDSBatchErrorListener(String msgPrefix) {
		this.msgPrefix = msgPrefix;
	}

	public void warning(TransformerException exception)
			throws TransformerException {
		String localMsg = exception.getLocalizedMessage();
		// The substring keeps the colon itself: with prefix "X", "file.xsl: bad tag" prints "X : :
		// bad tag", and a message with no colon is printed whole.
		int startIndex = localMsg.indexOf(":");
		if (startIndex == -1) {
			startIndex = 0;
		}
		String message = localMsg.substring(startIndex, localMsg.length());

		String formattedMsg = msgPrefix + " : ";
		formattedMsg = formattedMsg.concat(message);
		System.out.println(formattedMsg);
	}

	public void error(TransformerException exception)
			throws TransformerException {
		String localMsg = exception.getLocalizedMessage();
		int startIndex = localMsg.indexOf(":");
		if (startIndex == -1) {
			startIndex = 0;
		}
		String message = localMsg.substring(startIndex, localMsg.length());

		String formattedMsg = msgPrefix + " : ";
		formattedMsg = formattedMsg.concat(message);
		System.out.println(formattedMsg);
	}

	public void fatalError(TransformerException exception)
			throws TransformerException {
		String localMsg = exception.getLocalizedMessage();
		int startIndex = localMsg.indexOf(":");
		if (startIndex == -1) {
			startIndex = 0;
		}
		String message = localMsg.substring(startIndex, localMsg.length());

		String formattedMsg = msgPrefix + " : ";
		formattedMsg = formattedMsg.concat(message);
		System.out.println(formattedMsg);
		
	}
}
