/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, so no IV is needed, and returns
 * the plaintext as UTF-8. Any failure, from a bad key to bad Base64 or padding, yields null
 * instead of an exception.
 */
package com.rallato.clientapp.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * 将base 64code AES解密
     *
     * @param encryptStr 待解密的base 64code
     * @param decryptKey 解密密钥
     * @return 解密后的string
     */
    public static String decrypt(String encryptStr, String decryptKey) {
        if (decryptKey == null || "".equals(decryptKey)) {
            return null;
        }
        //判断Key是否正确
        if (decryptKey.length() != 16) {
            return null;
        }
        try {
            // getBytes uses the default charset, so a 16-character key with non-ASCII characters
            // becomes longer than 16 bytes, which changes the AES key size or makes init fail.
            byte[] raw = decryptKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encryptBytes = base64Decode(encryptStr);
            byte[] decryptBytes = cipher.doFinal(encryptBytes);
            return new String(decryptBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * base 64 decode
     */
    public static byte[] base64Decode(String base64Code) throws Exception {
        return Base64.decode(base64Code, Base64.DEFAULT);
    }
}
