/*
 * Unchecked exception with an optional message, so methods can throw it without declaring it.
 */
package us.sollevo.ids.tcl.exceptions;

public class RALNoInterpreterSetException extends RuntimeException
{
    public RALNoInterpreterSetException()
    {
        super();
    }

    public RALNoInterpreterSetException(String message)
    {
        super(message);
    }
}
