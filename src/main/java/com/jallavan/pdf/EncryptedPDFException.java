package com.jallavan.pdf;

import java.io.IOException;

/**
 * <p>This Exception indicates that a PDF document was encountered that was either encrypted 
 * with an unsupported encryption scheme, or could not be successfully decrypted.</p>
 * 
 */
public class EncryptedPDFException extends IOException {

  /**
   * Possible errorType values, each appended by toString after the message.
   */
  public static final Object ERROR_UNSPECIFIED = "UNSPECIFIED";
  public static final Object ERROR_BAD_PASSWORD = "BAD_PASSWORD";
  public static final Object ERROR_SECURITY_API_FAILURE = "SECURITY_API_FAILURE";
  public static final Object ERROR_UNSUPPORTED = "UNSUPPORTED";
  public static final Object ERROR_SYNTAX = "SYNTAX";

  private final Object errorType;
  
  /**
   * Package-private, so only classes in com.jallavan.pdf can raise it.
   */
  EncryptedPDFException(String msg, Object errorType){
    super(msg);
    this.errorType = errorType;
  }

  public Object getErrorType(){
    return errorType;
  }
  
  @Override
  public String toString() {
    return super.toString() + ", error type [" + errorType + ']';
  }
}
