/*
 * Reads a PDF standard security handler's encryption dictionary, checks the supplied password
 * against it and stores the resulting string and stream crypt filters in an EncryptionInfo.
 * initialize must run before getEncryptionInfo holds any filters. It dispatches on /V: versions 1
 * and 2 get one RC4-style key, and versions 4 and 5 get one key per named crypt filter. Keys up to
 * version 4 come from an MD5 derivation checked against /U, while version 5 keys come from SHA-256
 * checks followed by AES decryption of /UE. createObjectFilter then turns a document-level filter
 * into a per-object one.
 */
package com.jallavan.pdf;

import com.jallavan.util.MiscUtilities;
import com.jallavan.util.logging.Log;
import com.jallavan.util.logging.LoggingRegistry;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class EncryptionHandler{
  
  private static final Log log = LoggingRegistry.getLog(EncryptionHandler.class);
  private static final boolean debugEnabled = log.isDebugEnabled();
  
  /**
   * Fixed 32-byte pad appended to short passwords and hashed in the /U checks; it must not be
   * modified, since padPassword can return this array itself.
   */
  private static final byte[] padding = new byte[] {
    (byte)0x28, (byte)0xbf, (byte)0x4e, (byte)0x5e, (byte)0x4e, (byte)0x75, (byte)0x8a, (byte)0x41,
    (byte)0x64, (byte)0x00, (byte)0x4e, (byte)0x56, (byte)0xff, (byte)0xfa, (byte)0x01, (byte)0x08,
    (byte)0x2e, (byte)0x2e, (byte)0x00, (byte)0xb6, (byte)0xd0, (byte)0x68, (byte)0x3e, (byte)0x80,
    (byte)0x2f, (byte)0x0c, (byte)0xa9, (byte)0xfe, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7a
  };
  /**
   * Crypt filter methods that createCryptFilter accepts; any other /CFM value throws.
   */
  static final Set supportedCryptMethods = new HashSet(){{
    add("/V2");
    add("/AESV2");
    add("/AESV3");
  }};
  /**
   * Methods whose per-object key mixes in the four salt bytes in createObjectFilter.
   */
  static final Set aesCryptMethods = new HashSet(){{
    add("/AESV2");
    add("/AESV3");
  }};
  
  
  /**
   * Filled by initialize; getEncryptionInfo returns this same instance.
   */
  private final EncryptionInfo info = new EncryptionInfo();
  
  public EncryptionHandler(String pdfName){
    info.setPdfName(pdfName);
  }
  
  public EncryptionInfo getEncryptionInfo(){
    return info;
  }
  

  /**
   * pwd may be null, which counts as an empty password. Throws EncryptedPDFException when the
   * handler or version is unsupported, the dictionary is malformed or the password does not
   * verify.
   */
  public final void initialize(PDFObj encDict, byte[] pwd, PDFTextStream doc) throws IOException {
    readEncryptionDict(encDict, pwd, doc, true);
 
  }
  
  /**
   * /Filter must resolve to /Standard. Any /V other than 1, 2, 4 or 5 ends in unsupportedVersion,
   * which throws.
   */
  private final void readEncryptionDict(PDFObj encDict, byte[] pwd, PDFTextStream doc, boolean decryptMetadata) throws IOException{
    Object o = doc.resolveObject(encDict.getDictEntry("/Filter"));
    if (o == null){
      throw new EncryptedPDFException("No security method defined, cannot decrypt document. (" + doc.getName() + ')', EncryptedPDFException.ERROR_UNSUPPORTED);
    }else if (!o.equals("/Standard")){
      throw new EncryptedPDFException("Custom security method specified [" + o + "], unsupported by PDFTextStream (" + doc.getName() + ')', EncryptedPDFException.ERROR_UNSUPPORTED);
    }
    info.setFilterName(String.valueOf(o));
    info.setSubfilterName((String) encDict.getDictEntry("/Filter"));
    Object v = doc.resolveObject(encDict.getDictEntry("/V"));
    if (v == null || !(v instanceof Number)){
      throw new EncryptedPDFException("Could not determine encryption version number (" + doc.resolveObject(encDict.getDictEntry("/V")) + ')', EncryptedPDFException.ERROR_SYNTAX);
    }
    info.setV(((Number)v).intValue());
    switch(info.getV()){
    case 1:
    case 2:
    {
      byte[] key = deriveRc4Key(encDict, pwd, doc, decryptMetadata, null, info);
      // One filter serves both streams and strings; its method is /V2 and it is given the /V
      // value.
      CryptFilter stdcf = new CryptFilter(key, "/V2", ((Number)v).intValue());
      info.setStreamFilter(stdcf);
      info.setStringFilter(stdcf);
    }
    break;
    case 4:
    case 5:
      configureCryptFilters(encDict, pwd, doc, decryptMetadata, info);
      break;
    default:
      unsupportedVersion(((Number)v).intValue(), doc.getName());
    }
  }
  
  /**
   * Version 5 path, with pwd cut to 127 bytes. SHA-256 of the password plus bytes 32-39 of /U must
   * equal the first 32 bytes of /U. SHA-256 of the password plus bytes 40-47 then keys an AES-CBC
   * decryption of /UE, with a zero IV and no padding, and the result is the file key. /U therefore
   * needs at least 48 bytes.
   */
  private static final byte[] deriveKeyAesV3(PDFObj encDict, byte[] pwd, PDFTextStream doc, boolean decryptMetadata, Object lenObj, EncryptionInfo encInfo) throws IOException{
    if (pwd == null){pwd = new byte[0];}
    byte[] uString = getUserKeyBytes((String) encDict.getDictEntry("/U"), doc);
    MessageDigest m = MiscUtilities.createSHA256Digester();
    m.update(pwd, 0, Math.min(127, pwd.length));
    m.update(uString, 32, 8);
    byte[] validation = m.digest();
    byte[] ustringhash = new byte[32];
    System.arraycopy(uString, 0, ustringhash, 0, 32);
    if (!bytesEqual(validation, ustringhash)){
      failVerification(doc);
    }

    // digest() reset the digester, so this starts a fresh hash.
    m.update(pwd, 0, Math.min(127, pwd.length));
    m.update(uString, 40, 8);
    byte[] b = m.digest();

    // Every cryptographic failure is logged and rethrown as a plain IOException carrying only the
    // message.
    try {
      Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
      c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(b, "AES"), new IvParameterSpec(new byte[16]));
      return c.doFinal(MiscUtilities.getStringBytes((String) encDict.getDictEntry("/UE")));

    }catch (IllegalBlockSizeException e) {
      log.error("Error handling AESv3", e);
      throw new IOException(e.getMessage());
    } catch (BadPaddingException e) {
      log.error("Error handling AESv3", e);
      throw new IOException(e.getMessage());
    } catch (InvalidKeyException e) {
      log.error("Error handling AESv3", e);
      throw new IOException(e.getMessage());
    } catch (InvalidAlgorithmParameterException e) {
      log.error("Error handling AESv3", e);
      throw new IOException(e.getMessage());
    } catch (NoSuchAlgorithmException e) {
      log.error("Error handling AESv3", e);
      throw new IOException(e.getMessage());
    } catch (NoSuchPaddingException e) {
      log.error("Error handling AESv3", e);
      throw new IOException(e.getMessage());
    }
  }
  /**
   * Always throws, with ERROR_BAD_PASSWORD.
   */
  private static byte[] failVerification(PDFTextStream doc) throws EncryptedPDFException{
    throw new EncryptedPDFException("Could not verify decryption key against /U entry (" + doc.getName() + ')', EncryptedPDFException.ERROR_BAD_PASSWORD);
  }

  /**
   * Hashes with MD5, in order: the padded password, /O, /P as four bytes with the low byte first,
   * the first file ID and, for revision 4 without metadata encryption, four 0xFF bytes. The bit
   * length comes from lenObj, else /Length. It defaults to 40, is raised to at least 40 and must
   * be a multiple of 8 no larger than the digest. Example: /Length 128 gives l = 16; revision 3 or
   * 4 rehashes the first 16 bytes 50 times and keeps 16, while revision 2 keeps 5 bytes whatever
   * the length.
   */
  private static final byte[] deriveRc4Key(PDFObj encDict, byte[] pwd, PDFTextStream doc, boolean decryptMetadata, Object lenObj, EncryptionInfo encInfo) throws IOException{
    byte[] allowev = padPassword(pwd);
    // The document's shared digester is reset first, so its earlier state does not matter.
    MessageDigest m = doc.getMd5Digest();
    m.reset();
    m.update(allowev);
    String oString = (String) doc.resolveObject(encDict.getDictEntry("/O"));
    if (oString == null){
      throw new EncryptedPDFException("No owner key, cannot generate decryption key (" + doc.getName() + ')', EncryptedPDFException.ERROR_SYNTAX);
    }
    m.update(MiscUtilities.getStringBytes(oString));
    Object pObj = doc.resolveObject(encDict.getDictEntry("/P"));
    if (pObj == null || !(pObj instanceof Number)){
      throw new EncryptedPDFException("Invalid permissions indicator found (" + pObj + "), cannot generate decryption key (" + doc.getName() + ')', EncryptedPDFException.ERROR_SYNTAX);
    }
    int p = ((Number) pObj).intValue();
    m.update((byte)p);
    m.update((byte)(p>>>8));
    m.update((byte)(p>>>16));
    m.update((byte)(p>>>24));
    String[] fid = doc.getFileIds();
    if (fid == null || fid.length == 0){
      throw new EncryptedPDFException("PDF file ID not found, could not generate decryption key  (" + doc.getName() + ')', EncryptedPDFException.ERROR_SYNTAX);
    }
    m.update(MiscUtilities.getStringBytes(fid[0]));
    Object revObj = doc.resolveObject(encDict.getDictEntry("/R"));
    if (revObj == null || !(revObj instanceof Number)){
      throw new EncryptedPDFException("Could not determine revision number of encryption method (" + doc.resolveObject(encDict.getDictEntry("/R")) + ") (" + doc.getName() + ')', EncryptedPDFException.ERROR_SYNTAX);
    }
    int revision = ((Number) revObj).intValue();
    if (revision == 4 && !decryptMetadata){
      // metadata is not encrypted: append 0xFFFFFFFF
      int magic = -1;
      m.update((byte)magic);
      m.update((byte)magic);
      m.update((byte)magic);
      m.update((byte)magic);
    }
    byte[] dkey = m.digest();
    if(lenObj == null){
      lenObj = doc.resolveObject((encDict.getDictEntry("/Length")));
    }
    int length = 40;
    if (lenObj == null){
      ;
    }else if (!(lenObj instanceof Number)){
      throw new EncryptedPDFException("Invalid key length (" + lenObj + "), cannot generate decryption key (" + doc.getName() + ')', EncryptedPDFException.ERROR_SYNTAX);
    }else{
      length = Math.max(40, ((Number) lenObj).intValue());
    }
    if (length % 8 != 0){
      throw new EncryptedPDFException("Could not determine key length to use, specified length not a multiple of 8 (" + length + ')', EncryptedPDFException.ERROR_SYNTAX);
    }
    // MD5 yields 16 bytes, so this rejects lengths above 128 bits.
    if ((length / 8) > dkey.length){
      throw new EncryptedPDFException("Cannot generate decrypt key, specified key length (" + (length/8) + ") is greater than generated key digest length (" + dkey.length + ") (" + doc.getName() + ')', EncryptedPDFException.ERROR_SYNTAX);
    }
    // Recorded even for revision 2, whose key is cut to 5 bytes below.
    encInfo.setBitLength(length);
    int l = length/8;
    if(revision == 3 || revision == 4){
      for (int r3Iteration = 0; r3Iteration < 50; ++r3Iteration){
        m.update(dkey, 0, l);
        dkey = m.digest();
      }
    }
    if(revision == 3 || revision == 4){
      byte[] p1 = new byte[length/8];
      System.arraycopy(dkey, 0, p1, 0, p1.length);
      dkey = p1;
    }else if (revision == 2){
      byte[] p1 = new byte[5];
      System.arraycopy(dkey, 0, p1, 0, 5);
      dkey = p1;
    }
    byte[] uString = getUserKeyBytes((String) doc.resolveObject(encDict.getDictEntry("/U")), doc);
    // MD5 of the pad and the first file ID is RC4-encrypted with the key, then 19 more times with
    // the key XORed by the pass number 1 to 19. The result must equal the first 16 bytes of /U.
    if (revision == 3 || revision == 4){
      m.reset();
      m.update(padding, 0, 32);
      m.update(MiscUtilities.getStringBytes(fid[0]));
      byte[] k8 = RC4Engine.crypt(dkey, m.digest());
      for (int r3Iteration = 1; r3Iteration < 20; ++r3Iteration){
        // Cloned so each pass XORs the original key, not the previous pass's key.
        byte[] xckey = (byte[]) dkey.clone();
        for (int i = 0; i < l; ++i){
          xckey[i] ^= r3Iteration;
        }
        k8 = RC4Engine.crypt(xckey, k8);
      }
      byte[] p1 = new byte[16];
      System.arraycopy(uString, 0, p1, 0, 16);
      if (bytesEqual(k8, p1)){
        return dkey;
      }else if(decryptMetadata){
        // retry assuming the metadata is not encrypted
        log.info("Regenerating rev. 3 decryption key; metadata appears to be unencrypted (" + doc.getName() + ')');
        // Recomputes with decryptMetadata false, which changes the hash only for revision 4. That
        // call cannot recurse again and throws if it also fails.
        return deriveRc4Key(encDict, pwd, doc, false, lenObj, encInfo);
      }else{
        failVerification(doc);
      }
    }else if(bytesEqual(RC4Engine.crypt(dkey, padding), uString)) {
      return dkey;
    }else{
      failVerification(doc);
    }
    // Not reached: failVerification always throws.
    return null;
  }

  
  /**
   * Without /U the key cannot be checked, so its absence is treated as a syntax error.
   */
  private static byte[] getUserKeyBytes(String uString, PDFTextStream doc) throws EncryptedPDFException {
    if (uString == null){
      throw new EncryptedPDFException("Cannot verify decryption key, no /U entry available (" + doc.getName() + ')', EncryptedPDFException.ERROR_SYNTAX);
    }
    return MiscUtilities.getStringBytes(uString);
  }

  @SuppressWarnings("unchecked")
  private static final void configureCryptFilters(PDFObj encDict, byte[] pwd, PDFTextStream doc, boolean decryptMetadata, EncryptionInfo encInfo) throws IOException{
    // A missing or non-map /CF is only logged, and no string or stream filter is set.
    Object cf = encDict.getDictEntry("/CF");
    if (cf == null || !(cf instanceof Map)){
      log.warn("Invalid crypt filters object [" + cf + "], cannot generate decryption keys; document may be unreadable (" + doc.getName() + ')');
      return;
    }
    Map<Object, Object> m = (Map<Object, Object>) cf;
    // Each value in the /CF map is replaced by its CryptFilter, iterating a copy while writing
    // into the original map; values that are not maps become null.
    for (Map.Entry<Object, Object> e : new HashMap<Object, Object>(m).entrySet()){
      m.put(e.getKey(), createCryptFilter(encDict, pwd, doc, decryptMetadata, e.getValue(), e.getKey(), encInfo));
    }
    // /StmF and /StrF name entries in the rewritten map; a name with no entry gives a null filter.
    encInfo.setStreamFilter((CryptFilter) m.get(encDict.getDictEntry("/StmF")));
    encInfo.setStringFilter((CryptFilter) m.get(encDict.getDictEntry("/StrF")));
  }
  
  /**
   * Returns null, after a warning, for a null or non-map value. /CFM is read through
   * String.valueOf, so a missing method becomes "null" and throws as unsupported. Each filter
   * derives and verifies its key separately, so the password is checked once per filter.
   */
  private static final CryptFilter createCryptFilter(PDFObj encDict, byte[] pwd, PDFTextStream doc, boolean decryptMetadata, Object val, Object filName, EncryptionInfo encInfo) throws IOException{
    CryptFilter rv = null;
    if(val == null){
      log.warn("No crypt filter available for filter name [" + filName + "], document may be unreadable (" + doc.getName() + ')');
    }else if(!(val instanceof Map)){
      log.warn("Invalid crypt filter object [" + val + "] for filter name [" + filName + "], document may be unreadable (" + doc.getName() + ')');
    }else{
      Map cfObj = (Map) val;
      String cfm = String.valueOf(cfObj.get("/CFM"));
      if(!supportedCryptMethods.contains(cfm)){
        throw new EncryptedPDFException("Unsupported crypt filter method encountered [" + cfm + "] (" + doc.getName() + ')', EncryptedPDFException.ERROR_UNSUPPORTED);
      }
      Object len = cfObj.get("/Length");
      // A /Length under 40 is dropped, so the RC4 derivation falls back to the dictionary's
      // /Length.
      if (len != null && (len instanceof Number) && ((Number)len).intValue() < 40){
        len = null;  // ignore invalid key lengths
      }
      byte[] key;
      // Version 5 takes the SHA-256 and AES path; version 4, including /AESV2, takes the MD5
      // derivation.
      if(encInfo.getV() == 5){
        key = deriveKeyAesV3(encDict, pwd, doc, decryptMetadata, len, encInfo);
      }else{
        key = deriveRc4Key(encDict, pwd, doc, decryptMetadata, len, encInfo);
      }
      rv = new CryptFilter(key, cfm, encInfo.getV());
    }
    return rv;
  }
  
  /**
   * Per-object key: a version 5 key is used unchanged (getKeyLength holds /V, not a length).
   * Otherwise MD5 over the base key, 3 low bytes of the object number, 2 of the generation and
   * "sAlT" for AES, cut to base length + 5 and at most 16 (8 gives 13, 16 stays 16).
   */
  public static final CryptFilter.ObjectCryptFilter createObjectFilter(CryptFilter stdcf, int objNo, int objGen, PDFTextStream doc) throws EncryptedPDFException{
    int klen = stdcf.getKeyLength();
    if (klen == 5){
      // no per-object key derivation: the base key is used as is
      return new CryptFilter.ObjectCryptFilter(stdcf.getKey(), stdcf.getFilterMethod(), stdcf.getKeyLength(), objNo, objGen);
    }else{
      byte[] rckey = stdcf.getKey();
      byte[] aesbuf = new byte[rckey.length + 5 + 4];   // 5 bytes for object number and generation; 4 for the salt appended for AES
      System.arraycopy(rckey, 0, aesbuf, 0, rckey.length);
      // The low three bytes of the object number and the low two of the generation, each with the
      // low byte first.
      aesbuf[rckey.length] = (byte)(objNo);
      aesbuf[rckey.length + 1] = (byte)(objNo>>>8);
      aesbuf[rckey.length + 2] = (byte)(objNo>>>16);
      aesbuf[rckey.length + 3] = (byte)(objGen);
      aesbuf[rckey.length + 4] = (byte)(objGen>>>8);
      boolean aes = false;
      if ((aes = aesCryptMethods.contains(stdcf.getFilterMethod()))){
        aesbuf[rckey.length + 5] = 's';
        aesbuf[rckey.length + 6] = 'A';
        aesbuf[rckey.length + 7] = 'l';
        aesbuf[rckey.length + 8] = 'T';
      }

      MessageDigest m = doc.getMd5Digest();
      m.reset();
      // The salt is hashed only for AES; otherwise the four spare buffer bytes are left out.
      // Example: a 5-byte key hashes 10 bytes, or 14 with AES, and the result is cut to 10.
      m.update(aesbuf, 0, rckey.length + 5 + (aes ? 4 : 0));
      byte[] dkey = m.digest();
      
      // key length is the base key length plus 5, at most 16 bytes
      int len = Math.min(rckey.length + 5, 16);  // don't add the magic 4 bytes

      // MD5 gives 16 bytes, so a base key of 11 or more bytes keeps the whole digest.
      if (dkey.length > len){
        byte[] dkey1 = new byte[len];
        System.arraycopy(dkey, 0, dkey1, 0, dkey1.length);
        dkey = dkey1;
      }
      return new CryptFilter.ObjectCryptFilter(dkey, stdcf.getFilterMethod(), stdcf.getKeyLength(), objNo, objGen);
    }
  }
  
  /**
   * Null or empty input returns the shared pad array itself, and input longer than 32 bytes keeps
   * its first 32. Example: a 6-byte password is followed by the first 26 pad bytes.
   */
  private static final byte[] padPassword(byte[] pwd) {
    int read = pwd == null ? 0 : pwd.length;
    if(read == 0){
      return padding;
    }
    byte[] allowev = new byte[32];
    if(read >= 32){
      System.arraycopy(pwd, 0, allowev, 0, 32);
    }else{
      System.arraycopy(pwd, 0, allowev, 0, read);
      System.arraycopy(padding, 0, allowev, read, 32-read);
    }
    return allowev;
  }
  
  /**
   * Both arrays must be non-null; unequal lengths compare false.
   */
  private static final boolean bytesEqual(byte[] b1, byte[] b2){
    if (b1.length != b2.length){
      return false;
    }
    for (int i = 0, il = b1.length; i < il; ++i){
      if (b1[i] != b2[i]){
        return false;
      }
    }
    return true;
  }

  /**
   * Always throws, with ERROR_UNSUPPORTED.
   */
  private static CryptFilter unsupportedVersion(int version, String docName) throws EncryptedPDFException {
    throw new EncryptedPDFException("Version " + version + " encryption in force, not supported by PDFTextStream [unpublished proprietary Adobe algorithm] (" + docName + ')', EncryptedPDFException.ERROR_UNSUPPORTED);
  }

  
}
