/*
 * Prints diagnostics with ERROR:S, WARN: or INFO: prefixes; errors and warnings go to standard
 * error with the expression appended, while info goes to standard output without it.
 */
package us.sollevo.issandips;

public class SymanticErrorHandler {

	public static void displayError(String errorMsg, String ToExpression) {
		errorMsg= "ERROR:S ".concat(errorMsg);
		System.err.println(errorMsg + " at Expression " + ToExpression);
	}
	
	public static void displayWarning(String warningMsg, String ToExpression	) {
		warningMsg= "WARN: ".concat(warningMsg);
		System.err.println(warningMsg + " at Expression " + ToExpression	);
	}
	
	public static void displayInfo( String infoMsg, String ToExpression) {
		infoMsg= "INFO: ".concat(infoMsg);
		System.out.println(infoMsg	);
	}


}
