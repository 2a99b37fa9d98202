/*
 * Unchecked exception with an optional message, so it can be thrown without being declared.
 */
package us.sollevo.ids.tcl.exceptions;

public class IDSNoInterpreterSetException extends RuntimeException
{
    public IDSNoInterpreterSetException()
    {
        super();
    }

    public IDSNoInterpreterSetException(String message)
    {
        super(message);
    }
}
