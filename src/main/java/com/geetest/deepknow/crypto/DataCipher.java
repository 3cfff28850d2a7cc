/*
 * Turns a string into a Base64 token made of AES-CBC cipher text with its IV in front, using a key
 * string the caller gives. Each call builds its own cipher and IV, so calls share no state.
 */
package com.geetest.deepknow.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密上传的数据
 *
 * AES with the key the caller gives (DPAPI.ggdRandomutil for the page upload).
 */
public class DataCipher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * Encrypts text with AES/CBC/PKCS5Padding. The key is the UTF-8 bytes of key, which must be
     * 16, 24 or 32 bytes long. A fresh random IV is put in front of the cipher text, and the whole
     * is returned as Base64 (no line breaks).
     *
     * @throws IllegalArgumentException for a null text or a null key, or a key of another length
     * @throws GeneralSecurityException when the cipher fails
     */
    public static String encrypt(String text, String key) throws GeneralSecurityException {
        if (text == null) {
            throw new IllegalArgumentException("text is null");
        }
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        // Key length is counted in UTF-8 bytes, not characters: "0123456789abcdef" gives 16 bytes
        // and AES-128, while 16 characters that include non-ASCII ones give more bytes and are
        // rejected.
        byte[] keyBytes = key.getBytes(UTF_8);
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            throw new IllegalArgumentException("AES key must be 16, 24 or 32 bytes, not " + keyBytes.length);
        }
        // A new random IV on every call means the same text and key give different output each
        // time, so the receiver must take the first 16 decoded bytes as the IV.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));

        // The layout is IV, then cipher text. For the text "abc", padding gives 16 cipher bytes,
        // so the token is 32 bytes in all and 44 Base64 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
