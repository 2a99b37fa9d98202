/*
 * Subclass of IDSIlleagalArgumentException that declares no constructors, so it carries no
 * message.
 */
package us.sollevo.ids.tcl.exceptions;

public class IDSNullArgumentException extends IDSIlleagalArgumentException
{

}
