/*
 * Static helpers for the response encryption scheme: a first-character Base64 test, AES/CBC
 * encryption and decryption with no cipher padding, and Base64 decoding. encryptAes zero-fills the
 * plaintext up to the block size itself. Both AES methods wrap any failure in a RuntimeException.
 */
package com.evmeria.android.common.http;

import com.evmeria.android.common.util.Base64;
import com.evmeria.android.utils.StringUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto 加密/解密操作
 */
public class CryptoUtil {

    /**
     * 根据第一个字符是否在base64码表中来进行初步判断
     *
     * @return true 空或者非base64编码
     */
    public static boolean isNotBase64(String test) {
        // Null, empty or whitespace-only input counts as non-Base64. Only the first character is
        // checked, so "{...}" gives true and " abc", starting with a space, also gives true.
        if (test == null || test.trim().length() == 0) {
            return true;
        }
        char ch = test.charAt(0);
        // 非空后第一个需是字母或数字或+ /
        boolean isBase64 = (ch >= 'A' && ch <= 'Z')
                || (ch >= 'a' && ch <= 'z')
                || (ch >= '0' && ch <= '9')
                || (ch == '+')
                || (ch == '/');
        return !isBase64;

    }

    /**
     * Encrypt by AES
     */
    public static byte[] encryptAes(byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher
                    .getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] plaintext = data;
            int plaintextLength = plaintext.length;
            // Rounds the length up to a multiple of the block size, which is 16 for AES: 20 bytes
            // become 32 and 32 stay 32. The extra bytes of the new array are zero, and empty data
            // stays at length 0.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintextPad = new byte[plaintextLength];
            System.arraycopy(plaintext, 0, plaintextPad, 0, plaintext.length);

            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            return cipher.doFinal(plaintextPad);
        } catch (Exception e) {
            throw new RuntimeException("encrypt error", e);
        }
    }

    /**
     * Decrypt by AES
     */
    public static byte[] decryptAes(byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher
                    .getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // With NoPadding, data must be a multiple of 16 bytes, or doFinal throws and the error
            // is wrapped. Any zero fill added by encryptAes remains in the output.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("decrypt error", e);
        }
    }

    /**
     * base64 1次解码
     */
    public static String decodeBase64(String str) {
        // Uses the platform default charset both to get the bytes and to build the string.
        return new String(Base64.decodeOnce(str.getBytes(), 0));
    }

    public static String decryptIfNeeded(String content) {
        if (needsDecrypt(content)) {
            return new String(Base64.decode(content.getBytes(), 0));
        }
        return content;
    }

    public static boolean needsDecrypt(String content) {
        return !StringUtils.isEmpty(content) && !content.contains("http://");
    }
}
