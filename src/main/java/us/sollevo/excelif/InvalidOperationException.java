/*
 * Package-private unchecked exception that carries only a message.
 */
package us.sollevo.excelif;

class InvalidOperationException extends ExcelHandlerExcpetion {

	public InvalidOperationException(String message) {
		super(message);
	}

}
