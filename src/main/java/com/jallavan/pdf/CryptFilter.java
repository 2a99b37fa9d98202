/*
 * Builds decryption ciphers for a crypt filter from a key and a method name. The method "/V2"
 * gives RC4 keyed by the key alone; methods listed in EncryptionHandler.aesCryptMethods give AES
 * in CBC mode without padding, whose 16-byte IV is the start of the data. The decrypt methods
 * first get a cipher and then apply it, skipping or consuming those IV bytes so that only the
 * ciphertext after them is decrypted.
 */
package com.jallavan.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptFilter {

    private final byte[] key;
    private final String filterMethod;
    private final int keyLength;

    public CryptFilter(byte[] k, String m, int l) {
        this.key = k;
        this.filterMethod = m;
        this.keyLength = l;
    }

    public byte[] getKey() {
        return key;
    }

    public String getFilterMethod() {
        return filterMethod;
    }

    int getKeyLength() {
        return keyLength;
    }

    /**
     * For AES only bytes 0 to 15 of initBytes are read, so a shorter array makes IvParameterSpec
     * throw; for RC4 the argument is ignored and may be null. Checked JCE exceptions come back as
     * IllegalStateException.
     */
    public Cipher getCipher(byte[] initBytes) {
        try {
            if (filterMethod.equals("/V2")) {
                Cipher cipher = Cipher.getInstance("RC4");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "RC4"));
                return cipher;

            } else if (isSupportedMethod()) {

                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                        new IvParameterSpec(initBytes, 0, 16));
                return cipher;

            } else {
                throw new IllegalStateException("Unsupported crypt filter method encountered [" + filterMethod + "]");
            }

        } catch (NoSuchAlgorithmException nsae) {
            throw new IllegalStateException(nsae);
        } catch (NoSuchPaddingException nspae) {
            throw new IllegalStateException(nspae);
        } catch (InvalidKeyException ike) {
            throw new IllegalStateException(ike);
        } catch (InvalidAlgorithmParameterException iape) {
            throw new IllegalStateException(iape);
        }
    }

    private boolean isSupportedMethod() {
        return EncryptionHandler.aesCryptMethods.contains(filterMethod);
    }

    public Cipher getCipher(InputStream input) throws IOException {
        if (isSupportedMethod()) {
            byte[] initV = new byte[16];
            int n = 0;
            // read may return fewer bytes than asked, so this loops until 16 are in or the stream
            // ends; the bytes are consumed, leaving the stream at the ciphertext.
            while (n < initV.length) {
                int r = input.read(initV, n, initV.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return getCipher(initV);
        } else {
            return getCipher((byte[]) null);
        }
    }

    public byte[] decrypt(byte[] enc) {
        Cipher c = getCipher(enc);
        if (isSupportedMethod()) {
            // For a 48-byte AES array, bytes 0 to 15 served as the IV and the 32 bytes from offset
            // 16 are decrypted.
            return c.update(enc, 16, enc.length - 16);
        } else {
            return c.update(enc);
        }
    }

    public InputStream decrypt(InputStream stream) throws IOException {
        // getCipher reads the IV off the stream first, so the CipherInputStream wraps only what
        // follows it.
        Cipher c = getCipher(stream);
        return new CipherInputStream(stream, c);
    }

    public static class ObjectCryptFilter extends CryptFilter {

        public final int genNum;
        public final int id;

        ObjectCryptFilter(byte[] key, String method, int length, int id, int genNum) {
            super(key, method, length);
            this.id = id;
            this.genNum = genNum;
        }
    }
}
