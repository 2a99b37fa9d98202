/*
 * Holds what EncryptionHandler learns from an encryption dictionary: the document name, the filter
 * names, /V, the key bit length and the crypt filters for strings and streams. Most setters are
 * package-private, so only com.jallavan.pdf code fills them, but the two filter setters are
 * public.
 */
package com.jallavan.pdf;

public class EncryptionInfo {

  private CryptFilter stringFilter;
  private CryptFilter streamFilter;
  private String filterName;
  private String subfilterName;
  private int v;
  /**
   * Set only by the MD5 derivation; version 5 keys leave it at 0.
   */
  private int bitLength;
  private String pdfName;
  public String getPdfName() {
    return pdfName;
  }
  void setPdfName(String pdfName) {
    this.pdfName = pdfName;
  }
  public String getFilterName() {
    return filterName;
  }
  void setFilterName(String filterName) {
    this.filterName = filterName;
  }
  public String getSubfilterName() {
    return subfilterName;
  }
  void setSubfilterName(String subfilterName) {
    this.subfilterName = subfilterName;
  }
  public int getV() {
    return v;
  }
  void setV(int v) {
    this.v = v;
  }
  public int getBitLength() {
    return bitLength;
  }
  void setBitLength(int bitLength) {
    this.bitLength = bitLength;
  }
  public CryptFilter getStringFilter() {
    return stringFilter;
  }
  public void setStringFilter(CryptFilter stringFilter) {
    this.stringFilter = stringFilter;
  }
  public CryptFilter getStreamFilter() {
    return streamFilter;
  }
  public void setStreamFilter(CryptFilter streamFilter) {
    this.streamFilter = streamFilter;
  }


  
}
