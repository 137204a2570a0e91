/*
 * Provides hashing and HMAC helpers. It computes a message digest by algorithm name and HMAC-SHA1
 * or HMAC-SHA256 over bytes, returning raw bytes, Base64 text or lowercase hex. The String
 * variants encode their inputs as UTF-8, call the byte-array HMAC methods, then Base64-encode the
 * result. Failures are logged and surface as null return values.
 */
package com.huawei.updatesdk.support.common;

import android.util.Base64;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtil
{
  private static final String HMAC_SHA1 = "HmacSHA1";
  private static final String HMAC_SHA256 = "HmacSHA256";
  private static final String TAG = "SecretUtil";

  public static byte[] base64(byte[] data)
  {
    // Flag 0 is Base64.DEFAULT, which wraps lines and adds a trailing newline. A 32-byte
    // HMAC-SHA256 becomes 44 characters plus that newline.
    return Base64.encode(data, 0);
  }

  private static String bytes2Hex(byte[] data)
  {
    String hex = "";
    for (int i = 0; i < data.length; i++)
    {
      // Masking with 0xFF maps a negative byte into 0–255, so -1 becomes ff. Values below 16 get a
      // leading zero so each byte yields exactly two characters.
      String digits = Integer.toHexString(0xFF & data[i]);
      if (digits.length() == 1)
        hex = hex + '0';
      hex = hex + digits;
    }
    return hex;
  }

  /**
   * Computes a one-way digest, not encryption. SHA-256, for example, returns 32 bytes. An unknown
   * algorithm name is caught, logged and returns null.
   */
  public static byte[] encrypt(String algorithm, byte[] data)
  {
    try
    {
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
      if (messageDigest != null)
      {
        byte[] digest = messageDigest.digest(data);
        return digest;
      }
    }
    catch (Exception e)
    {
      AppLog.e("SecretUtil", "encrypt error", e);
    }
    return null;
  }

  public static byte[] hmacSha1(byte[] data, byte[] key)
  {
    byte[] result = null;
    // Null data or a null key returns null without logging. An empty key makes SecretKeySpec
    // throw, which is caught and logged.
    if ((data != null) && (key != null))
    {
      try
      {
        SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(keySpec);
        result = mac.doFinal(data);
      }
      catch (Exception e)
      {
        AppLog.e("SecretUtil", "hmacSha1 error", e);
      }
    }
    return result;
  }

  /**
   * A null data or key string throws NullPointerException on getBytes. That exception is caught,
   * so the method returns null, the same as when the HMAC itself fails.
   */
  public static String hmacSha1Base64(String data, String key)
  {
    try
    {
      byte[] dataBytes = data.getBytes("UTF-8");
      byte[] keyBytes = key.getBytes("UTF-8");
      byte[] hmac = hmacSha1(dataBytes, keyBytes);
      if (hmac != null)
      {
        byte[] encoded = base64(hmac);
        String str = new String(encoded, "UTF-8");
        return str;
      }
    }
    catch (Exception e)
    {
      AppLog.e("SecretUtil", "hmacSha1 error", e);
      return null;
    }
    return null;
  }

  public static byte[] hmacSha256(byte[] data, byte[] key)
  {
    byte[] result = null;
    if ((data != null) && (key != null))
    {
      try
      {
        SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(keySpec);
        result = mac.doFinal(data);
      }
      catch (Exception e)
      {
        AppLog.e("SecretUtil", "HmacSHA256 error", e);
      }
    }
    return result;
  }

  public static String hmacSha256Base64(String data, String key)
  {
    try
    {
      byte[] dataBytes = data.getBytes("UTF-8");
      byte[] keyBytes = key.getBytes("UTF-8");
      byte[] hmac = hmacSha256(dataBytes, keyBytes);
      if (hmac != null)
      {
        byte[] encoded = base64(hmac);
        String str = new String(encoded, "UTF-8");
        return str;
      }
    }
    catch (Exception e)
    {
      AppLog.e("SecretUtil", "hmacSha256Base64 error", e);
      return null;
    }
    return null;
  }

  /**
   * Turns the 32-byte HMAC into 64 lowercase hex characters, or returns null when hmacSha256
   * fails.
   */
  public static String hmacSha256Sign(byte[] data, byte[] key)
  {
    byte[] hmac = hmacSha256(data, key);
    if (hmac != null)
      return bytes2Hex(hmac);
    return null;
  }
}
