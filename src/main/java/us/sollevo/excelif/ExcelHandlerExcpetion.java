/*
 * Unchecked base exception for this package whose four constructors hand the message and cause to
 * RuntimeException.
 */
package us.sollevo.excelif;

public class ExcelHandlerExcpetion extends RuntimeException {

	public ExcelHandlerExcpetion(Throwable cause) {
		super(cause);
	}

	public ExcelHandlerExcpetion(String message, Throwable cause) {
		super(message, cause);
	}

	public ExcelHandlerExcpetion(String message) {
		super(message);
	}

	public ExcelHandlerExcpetion() {
		super();
	}

}
