package com.jallavan.pdf;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 over a whole byte array, as the standard security handler's key checks need it.
 */
final class RC4Engine {

    private RC4Engine() { }

    static byte[] crypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC4"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException gse) {
            throw new IllegalStateException(gse);
        }
    }
}
