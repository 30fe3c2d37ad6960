/*
 * Encrypts and decrypts short strings with AES, using a 128-bit key derived from a tag string and
 * carrying ciphertext as upper-case hex. encrypt and decrypt each turn the tag's bytes into a key
 * with generateKey, then run aesEncrypt or aesDecrypt, with bytesToHex and hexToBytes converting
 * at the edges, so a value only decrypts under the tag it was encrypted with. Nothing is kept
 * between calls, and both public methods return their input unchanged when a step fails.
 */
package com.a.b.a.crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.a.b.a.e.ApiException;
import com.app.sdk.core.util.RequestUtils;

/**
 * AES对称加密的工具类。
 */
public class CryptoUtil {

    /**
     * AES 对称加密
     * 
     * @param tag
     *            加密标志（如 "USER_NAME" 和 "PASSWORD"）
     * @param text
     *            原文
     * @return HEX格式的密文，加密失败时返回原文
     */
    public static String encrypt(String tag, String text) {
        // Only ApiException is caught here, so a null tag or text throws instead of returning the
        // text; strings become bytes in the platform default charset, which the new String in
        // decrypt reverses.
        try {
            // 生成密钥
            byte[] keybytes = generateKey(tag.getBytes());

            // 加密
            byte[] encrypted = aesEncrypt(keybytes, text.getBytes());

            // 所有明文/密文组装成hex格式
            return bytesToHex(encrypted);
        } catch (ApiException e) {
            return text;
        }
    }

    /**
     * 字节数组转为HEX格式
     * 
     * @param bytes
     * @return HEX格式字符串
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Each byte becomes exactly two characters, so the buffer is sized at twice the byte
        // count.
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }
        return sb.toString();
    }

    private static void appendHexByte(StringBuffer sb, byte b) {
        // Masking after the shift undoes sign extension: byte -1 (0xFF) shifts to -1, masks to 15,
        // and both digits come out as 'F'.
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0xf))
                .append("0123456789ABCDEF".charAt(b & 0xf));
    }

    /**
     * 将16进制字符串转换为byte数组
     * 
     * @param hexStr
     */
    private static byte[] hexToBytes(String hexStr) {
        // Two characters make one byte and a trailing odd character is dropped: "0AFF" gives 10
        // and 255, which byteValue stores as -1. A non-hex pair throws NumberFormatException,
        // which decrypt catches.
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            String subStr = hexStr.substring(i * 2, i * 2 + 2);
            bytes[i] = Integer.valueOf(subStr, 16).byteValue();
        }
        return bytes;
    }

    /**
     * 密钥生成
     * 
     * @param seed
     *            种子
     * @return 密钥，byte序列
     * @throws ApiException
     */
    private static byte[] generateKey(byte[] seed) throws ApiException {
        try {
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            SecureRandom random;
            // From an SDK version of 17 up, SHA1PRNG is asked of the provider named Crypto; where
            // that provider is missing, the NoSuchProviderException branch derives the key with
            // PBKDF2 instead.
            if (RequestUtils.getSdkVersion() >= 17) {
                random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            } else {
                random = SecureRandom.getInstance("SHA1PRNG");
            }

            // The seed goes in before init draws the 128-bit (16-byte) key from this generator, so
            // the key depends on the tag, and decrypt can reverse encrypt only when both get the
            // same key for a tag.
            random.setSeed(seed);
            keygen.init(128, random);
            SecretKey aesKey = keygen.generateKey();

            return aesKey.getEncoded();

        } catch (NoSuchAlgorithmException e) {
            throw new ApiException(e.getMessage(), 5950);
        } catch (NoSuchProviderException e) {
            // 新版系统已移除"Crypto"提供者，改由PBKDF2从种子导出同样长度的密钥
            try {
                // The seed is both the password, decoded with the default charset, and the salt,
                // with 1000 iterations and 128 output bits.
                return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                        new PBEKeySpec(new String(seed).toCharArray(), seed, 1000, 128)).getEncoded();
            } catch (GeneralSecurityException ex) {
                throw new ApiException(ex.getMessage(), 5981);
            }
        }
    }

    /**
     * 对称加密
     * 
     * @param key
     *            密钥，byte序列
     * @param text
     *            原文，byte序列
     * @return 使用key加密text之后的byte序列
     * @throws ApiException
     */
    private static byte[] aesEncrypt(byte[] key, byte[] text)
            throws ApiException {
        SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
        byte[] encrypted;
        try {
            // Plain "AES" leaves mode and padding to the provider default; aesDecrypt asks for the
            // same string so the two sides agree.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keyspec);
            encrypted = cipher.doFinal(text);
        } catch (NoSuchPaddingException e) {
            throw new ApiException(e.getMessage(), 5940);
        } catch (NoSuchAlgorithmException e) {
            throw new ApiException(e.getMessage(), 5941);
        } catch (InvalidKeyException e) {
            throw new ApiException(e.getMessage(), 5942);
        } catch (IllegalBlockSizeException e) {
            throw new ApiException(e.getMessage(), 5943);
        } catch (BadPaddingException e) {
            throw new ApiException(e.getMessage(), 5944);
        }
        return encrypted;
    }

    /**
     * AES 对称解密
     * 
     * @param tag
     *            加密标志（如 "USER_NAME" 和 "PASSWORD"）
     * @param text
     *            密文，HEX格式
     * @return 解密的明文，无法解密时，返回原文
     */
    public static String decrypt(String tag, String text) {
        // Text under 16 characters, or null, is returned as it is with no attempt to decrypt; past
        // this point any exception, bad hex or bad padding included, also returns the text.
        if (text == null || text.length() < 16) {
            return text;
        }
        try {
            // 生成密钥
            byte[] keybytes = generateKey(tag.getBytes());

            // 解密
            byte[] decrypted = aesDecrypt(keybytes, hexToBytes(text));
            return new String(decrypted);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * 解密
     * 
     * @throws ApiException
     */
    private static byte[] aesDecrypt(byte[] key, byte[] text)
            throws ApiException {
        SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
        byte[] decrypted;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keyspec);
            decrypted = cipher.doFinal(text);
        } catch (NoSuchAlgorithmException e) {
            throw new ApiException(e.getMessage(), 5946);
        } catch (NoSuchPaddingException e) {
            throw new ApiException(e.getMessage(), 5945);
        } catch (InvalidKeyException e) {
            throw new ApiException(e.getMessage(), 5947);
        } catch (IllegalBlockSizeException e) {
            throw new ApiException(e.getMessage(), 5948);
        } catch (BadPaddingException e) {
            throw new ApiException(e.getMessage(), 5949);
        }
        return decrypted;
    }
}
