/*
 * Static helpers for AES in CBC mode without padding, a first-character Base64 guess used before
 * decrypting responses, and Base64 decoding of URLs. Encryption pads the input with zero bytes to
 * whole blocks itself, while decryption expects input that is already block-aligned.
 */
package com.evmeria.android.utils;

import android.annotation.SuppressLint;

import com.evmeria.android.common.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi")
public class CryptoUtils {

    /**
     * Only the first character of the untrimmed input is tested. Null or blank input counts as not
     * Base64, while a first char in A-Z, a-z, 0-9, '+' or '/' counts as Base64. So JSON starting
     * with '{' or '[' returns true.
     */
    public static boolean isNotBase64(String input) {
        boolean isNotBase64 = false;
        if (input == null || input.trim().length() == 0) {
            isNotBase64 = true;
        } else {
            char first = input.charAt(0);
            if (first >= 'A' && first <= 'Z') {
                isNotBase64 = false;
            } else if (first >= 'a' && first <= 'z') {
                isNotBase64 = false;
            } else if (first >= '0' && first <= '9') {
                isNotBase64 = false;
            } else if (first == '+' || first == '/') {
                isNotBase64 = false;
            } else {
                isNotBase64 = true;
            }
        }
        return isNotBase64;
    }

    /**
     * Zero-pads the content up to a whole number of blocks before encrypting. For example, 20
     * bytes with a 16-byte block become 32. Any cipher failure is rethrown as RuntimeException.
     */
    public static byte[] encryptAes(byte[] key, byte[] iv, byte[] content) {
        byte[] result;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();

            int plaintextLength = content.length;
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + blockSize - plaintextLength % blockSize;
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(content, 0, plaintext, 0, content.length);

            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            result = cipher.doFinal(plaintext);
        } catch (Exception e) {
            throw new RuntimeException("encrypt error", e);
        }
        return result;
    }

    /**
     * The input length must be a multiple of the block size, and padding bytes added before
     * encryption stay in the output. Failures, including a bad key or IV length, are rethrown as
     * RuntimeException.
     */
    public static byte[] decryptAes(byte[] key, byte[] iv, byte[] encrypted) {
        byte[] result;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            result = cipher.doFinal(encrypted);
        } catch (Exception e) {
            throw new RuntimeException("decrypt error", e);
        }
        return result;
    }

    /**
     * base 解密
     */
    public static String base64Decode(String url) {
        return new String(Base64.decode(url.getBytes(), 0));
    }

    /**
     * Decodes with the URL-safe Base64 variant only when isEncoded says so, and otherwise returns
     * the input unchanged.
     */
    public static String decodeIfEncoded(String url) {
        if (isEncoded(url)) {
            return new String(Base64.decodeUrl(url.getBytes(), 0));
        }
        return url;
    }

    public static boolean isEncoded(String src) {
        return !src.contains("http://");
    }
}
