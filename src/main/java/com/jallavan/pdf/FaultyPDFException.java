package com.jallavan.pdf;

import java.io.IOException;

/**
 * <p>This Exception indicates that an invalid PDF was encountered.</p>
 * 
 */
public class FaultyPDFException extends IOException {

  /**
   * The no-message form, for which getMessage returns null.
   */
  public FaultyPDFException() {
    super();
  }

  public FaultyPDFException(String message) {
    super(message);
  }
  
}
