/*
 * Converts between bytes and text for the SDK's crypto needs: AES/CBC/PKCS5Padding encryption and
 * decryption of strings, an HMAC-SHA1 signature, SHA-256 digests as hex, and hex/byte conversion.
 * The three AES methods check the key length, keep a key longer than 16 units, then build a fresh
 * cipher through getAESCipher before running it over the text. Encryption returns either uppercase
 * hex (encrypt) or single-line Base64 (AESBaseEncrypt), and AESBaseDecrypt reverses the Base64
 * form. The digest methods differ only in letter case and in how they build the hex string. No
 * state is shared between calls apart from the log tag.
 */
package com.huawei.updatesdk.sdk.foundation.utils.algorithm;

import android.util.Base64;
import android.util.Log;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Arrays;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES工具类
 */
public abstract class AESUtil {

    /**
     * Charset used to encode plaintext before AES and digesting, and to decode bytes after
     * decryption.
     */
    public static final String CHARSET = "UTF-8";

    private static String tag = "AESUtil";

    private static final String HMAC_SHA1 = "HmacSHA1";

    /**
     * 字节数组转16进制字符串,大写
     *
     * @param b 要转换的byte数组
     * @return 转换后的String
     */
    public static String byte2hex(byte[] b) {
        // Each byte is masked with 0xFF so negative bytes give two digits, and a single digit gets
        // a leading zero. For example {0x0A, (byte)0xFF} gives "0a" then "ff", and the final
        // uppercasing makes "0AFF"; an empty array gives "".
        String result = "";
        String tmp;
        int intValue;
        for (int index = 0; index < b.length; index++) {
            intValue = b[index] & 0xFF;
            tmp = Integer.toHexString(intValue);
            if (tmp.length() == 1) {
                result = result + "0" + tmp;
            } else {
                result = result + tmp;
            }
        }
        // Locale.US keeps the case change of a–f independent of the device's default locale.
        return result.toUpperCase(Locale.US);
    }

    /**
     * 将一个byte数组转成小写16进制字符串
     *
     * @param b 要转换的byte数组
     * @return 转换后的String
     */
    public static String bytes2Hex(byte[] b) {

        // Same conversion as byte2hex, but the case is left as Integer.toHexString gives it, so
        // {0x0A, (byte)0xFF} gives "0aff".
        String result = "";
        String tmp;
        int intValue;
        for (int index = 0; index < b.length; index++) {
            intValue = b[index] & 0xFF;
            tmp = Integer.toHexString(intValue);
            if (tmp.length() == 1) {
                result += "0";
            }
            result += tmp;
        }
        return result;
    }


    /**
     * 解密Base64解码转换后的密文
     *
     * @param base64CipherText 密文（Base64编码，明文为CHARSET编码）
     * @param key              密钥
     * @param iv               偏移量
     * @return 解密后的字符串，失败返回null
     */
    public static String AESBaseDecrypt(String base64CipherText, byte[] key, byte[] iv) {
        // Stays null for a null key, a key shorter than 16 bytes, or any exception from Base64
        // decoding, decryption or charset decoding; such exceptions are logged here and not
        // rethrown.
        String result = null;

        if (key == null) {
            Log.e(tag, "key is null!");
        } else if (key.length < 16) {
            Log.e(tag, "key len is less than 16");
        } else {
            try {
                // A key longer than 16 bytes is replaced with the array returned by
                // Arrays.copyOf(key, 16) before the cipher is built.
                if (key.length > 16) {
                    Log.w(tag, "key len is more than 16, cut out");
                    byte[] newTemp = Arrays.copyOf(key, 16);
                    key = newTemp;
                }
                Cipher cipher = getAESCipher(Cipher.DECRYPT_MODE, key, iv);
                // Expects Base64 text of the kind AESBaseEncrypt produces, decrypted with the same
                // key and IV.
                byte[] byteResult = cipher.doFinal(Base64.decode(base64CipherText, Base64.DEFAULT));
                result = new String(byteResult, CHARSET);
            } catch (Exception e) {
                AppLog.e(tag, e.toString());
            }
        }
        return result;
    }

    /**
     * AES加密字符串，再转为大写16进制字符串，注：keyString大小写敏感
     *
     * @param plainText 明文
     * @param keyString 密钥，长度小于16或为null时返回null
     * @param iv        偏移量
     * @return 加密后的字符串
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(String plainText, String keyString, byte[]iv
    ) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        String result = null;

        // A null key returns null without logging anything.
        if (keyString == null) {
        } else if (keyString.length() < 16) {
            Log.e(tag, "key len is less than 16");
        } else {
            if (keyString.length() > 16) {
                Log.w(tag, "key len is more than 16, cut out");
                // Keeps the first 16 characters, and ASCII encoding then gives a 16-byte key for
                // ASCII text.
                keyString = keyString.substring(0, 16);
            }
            Cipher cipher = getAESCipher(Cipher.ENCRYPT_MODE, keyString.getBytes("ASCII"), iv);
            byte[] plainTextArray = plainText.getBytes(CHARSET);
            byte[]cipherTextArray = cipher.doFinal(plainTextArray);
            // The hex output is twice the ciphertext length; a 5-character plaintext pads to one
            // 16-byte block and becomes 32 hex characters. Unlike AESBaseDecrypt, cipher and
            // encoding exceptions reach the caller.
            result = byte2hex(cipherTextArray);
        }
        return result;
    }


    /**
     * AES 加密操作
     *
     * @param plainText 明文，按CHARSET编码
     * @param key       长度小于16，那么返回空；
     * @param iv        偏移量
     * @return 返回Base64转码后的加密数据
     */
    public static String AESBaseEncrypt(String plainText, byte[] key, byte[] iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Null is returned only for a null or short key; exceptions during encryption are thrown
        // to the caller.
        String result = null;

        if (key == null) {
            Log.e(tag, "key is null!");
        } else if (key.length < 16) {
            Log.e(tag, "key len is less than 16");
        } else {
            if (key.length > 16) {
                Log.w(tag, "key len is more than 16, cut out");
                byte[] newTemp = Arrays.copyOf(key, 16);
                key = newTemp;
            }
            Cipher cipher = getAESCipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] plainTextArray = plainText.getBytes(CHARSET);
            byte[] cipherTextArray = cipher.doFinal(plainTextArray);
            result = Base64.encodeToString(cipherTextArray, Base64.DEFAULT);
            // Base64.DEFAULT breaks its output into lines, so both line-break characters are
            // removed to yield one continuous string.
            result = result.replaceAll("\n", "");
            result = result.replaceAll("\r", "");
        }
        return result;
    }

    /**
     * A new Cipher is created and initialised on every call, so no cipher state is carried between
     * the three AES methods. AES/CBC requires a 16-byte IV; init rejects other lengths with
     * InvalidAlgorithmParameterException.
     */
    private static Cipher getAESCipher(int AESMode, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec secKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(AESMode, secKey, ivParameterSpec);
        return cipher;
    }

    /**
     * 获取消息认证码,使用HmacSHA1算法
     *
     * @param encryptText 加密文本
     * @param encryptKey  加密key
     * @return 消息认证码
     */
    public static byte[] getSignature(byte[] encryptText, byte[] encryptKey)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // The result is the 20-byte HmacSHA1 output; SecretKeySpec rejects a null or empty key
        // with IllegalArgumentException.
        SecretKeySpec signingKey = new SecretKeySpec(encryptKey, HMAC_SHA1);
        Mac mac = Mac.getInstance(HMAC_SHA1);
        mac.init(signingKey);
        return mac.doFinal(encryptText);
    }

    /**
     * hex2byte 16进制转换为byte数组
     *
     * @param hexStr 16进制字符串
     * @return byte数组，为null或长度为奇数时返回null
     */
    public static byte[] hex2byte(String hexStr) {
        // A null string or one with an odd number of characters returns null rather than throwing.
        byte[] bytes = null;
        if (hexStr == null) {
            return bytes;
        }

        int len = hexStr.length();
        if (len % 2 != 0) {
            return bytes;
        }

        bytes = new byte[len / 2];
        for (int i = 0; i != len / 2; i++) {
            String subStr = hexStr.substring(i * 2, i * 2 + 2);
            // Each pair is parsed in radix 16 and cast down, so "FF" parses to 255 and is stored
            // as -1; "0AFF" becomes {0x0A, (byte)0xFF}. Characters that are not hex throw an
            // uncaught NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }

    /**
     * sha256字符串摘要，转为大写16进制
     *
     * @param str 字符串
     * @return 返回摘要后的String字符串，失败返回null
     */
    public static String sha256EncryptStr(String str) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            digest.update(str.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();
            // "%02X" prints a negative byte as its unsigned value, so each of the 32 digest bytes
            // gives two uppercase digits and the result is 64 characters.
            for (byte digestByte : digest.digest()) {
                hexString.append(String.format("%02X", digestByte));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            AppLog.e(tag, e.toString());
        } catch (UnsupportedEncodingException e) {
            AppLog.e(tag, e.toString());
        } catch (IllegalFormatException e) {
            AppLog.e(tag, e.toString());
        } catch (Exception e) {
            // Also catches the NullPointerException from a null input, so every failure path logs
            // and returns null.
            AppLog.e(tag, e.toString());
        }
        return null;
    }

    /**
     * 字符串sha256摘要，转为小写16进制
     *
     * @param plainText 字符串
     * @return 摘要字符串，失败返回null
     */
    public static String encryptSHA256(String plainText) {
        String result = null;
        try {
            byte[] bytes = plainText.getBytes(CHARSET);
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(bytes);
            byte[] digestBytes = sha256.digest();
            // Produces the same 64-character digest as sha256EncryptStr, but in lowercase.
            result = bytes2Hex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            AppLog.e(tag, "NoSuchAlgorithm!");
        } catch (UnsupportedEncodingException e) {
            AppLog.e(tag, "UnsupportedEncoding!");
        } catch (IllegalArgumentException e) {
            AppLog.e(tag, "IllegalArgument!");
        } catch (Exception e) {
            // This catch also covers a null plainText, which fails at getBytes, so the method
            // returns null instead of throwing.
            AppLog.e(tag, "NullPointer!");
        }
        return result;
    }
}
