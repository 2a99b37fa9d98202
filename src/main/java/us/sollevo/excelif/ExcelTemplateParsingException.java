/*
 * Unchecked exception for template parsing errors, built on ExcelHandlerExcpetion with the same
 * four message and cause constructors.
 */
package us.sollevo.excelif;

public class ExcelTemplateParsingException extends ExcelHandlerExcpetion {

    public ExcelTemplateParsingException() {
        super();
    }

    public ExcelTemplateParsingException(String message) {
        super(message);
    }

    public ExcelTemplateParsingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExcelTemplateParsingException(Throwable cause) {
        super(cause);
    }

}
