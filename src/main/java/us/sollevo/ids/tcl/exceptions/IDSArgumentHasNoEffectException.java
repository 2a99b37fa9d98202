/*
 * Subclass of IDSIlleagalArgumentException that declares no constructors, so it is created without
 * a message.
 */
package us.sollevo.ids.tcl.exceptions;

public class IDSArgumentHasNoEffectException extends IDSIlleagalArgumentException
{

}
