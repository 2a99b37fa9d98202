/*
 * Checked exception with an optional message, extended by IDSNullArgumentException and
 * IDSArgumentHasNoEffectException.
 */
package us.sollevo.ids.tcl.exceptions;

public class IDSIlleagalArgumentException extends Exception 
{
    public IDSIlleagalArgumentException()
    {
        super();
    }

    public IDSIlleagalArgumentException(String message)
    {
        super(message);
    }
}
