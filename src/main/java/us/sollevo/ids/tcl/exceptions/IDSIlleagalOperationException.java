/*
 * Checked exception with an optional message, so any method throwing it must declare it.
 */
package us.sollevo.ids.tcl.exceptions;

public class IDSIlleagalOperationException extends Exception 
{
    public IDSIlleagalOperationException()
    {
        super();
    }

    public IDSIlleagalOperationException(String message)
    {
        super(message);
    }
}
