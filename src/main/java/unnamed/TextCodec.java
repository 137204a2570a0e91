/*
 * Turns strings into encoded text and back with a key built from four helper parts and a random
 * key file read from the app's files directory. encode and decode build the identical key, reading
 * the key file again on every call, while decodeLegacy reads older text with a separate key whose
 * last part goes through unshift. createKeyFile writes the key file into the directory it is given
 * and never replaces an existing one. Every listed failure is logged and turned into an empty
 * string.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.FileUtils;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.SecureRandomUtil;

public final class TextCodec {
  /**
   * Reads at most 1024 bytes in a single read call and trims them, which drops the line break that
   * createKeyFile's Base64 output ends with; a missing file, no data or an I/O error gives "".
   */
  private static String readKeyFile() {
    FileInputStream inputStream = null;
    try {
      File keyFile = FileUtils.getFile(AppContext.getInstance().getContext().getFilesDir(), "cbc_pk");
      if (keyFile != null) {
        inputStream = FileUtils.openInputStream(keyFile);
        byte[] buffer = new byte[1024];
        int read = inputStream.read(buffer);
        if (read != -1) {
          return new String(buffer, 0, read, StandardCharsets.ISO_8859_1).trim();
        }
      }
      return "";
    }
    catch (FileNotFoundException e) {
      Logger2.warn("TAG1", "");
      return "";
    } catch (IOException e) {
      Logger2.warn("TAG1", "");
      return "";
    } finally {
      // Closing runs on every path, and a failed close is only logged so the read result still
      // returns.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          Logger2.warn("TAG1", "");
        }
      }
    }
  }

  /**
   * Decodes text stored in the older ECB form. The key joins four parts in this fixed order, so
   * changing the order or any part changes the key. Returns "" when the cipher yields null or
   * throws a listed exception.
   */
  public static String decodeLegacy(String str) {
    String str1 = "";
    StringBuffer keyBuffer = new StringBuffer();
    keyBuffer = keyBuffer.append(DeviceInfo3.getKeyPart());
    keyBuffer = keyBuffer.append(CommonUtils.getSessionKey());
    keyBuffer = keyBuffer.append(NetworkUtils2.getKeyPart());
    // Only this fourth part passes through unshift before the join.
    keyBuffer = keyBuffer.append(unshift(ContactIndexUtils.getShiftedKeyPart()));
    String str2 = keyBuffer.toString();
    try
    {
      // The joined key text goes in as UTF-8 bytes; a null result from the cipher leaves str as
      // "".
      byte[] plainBytes = CipherUtils.cipher(str, toUtf8Bytes(str2), 0);
      str = str1;
      if (plainBytes != null)
      {
        str = new String(plainBytes, StandardCharsets.UTF_8);
        // Zeroes the decoded bytes once the String holds its own copy, so they do not linger in
        // the array.
        Arrays.fill(plainBytes, (byte)0);
      }
      return str;
    }
    catch (InvalidKeyException e)
    {
      Logger2.error("TAG1", "");
      return "";
    }
    catch (BadPaddingException e)
    {
      Logger2.error("TAG1", "");
      return "";
    }
    catch (IllegalBlockSizeException e)
    {
      Logger2.error("TAG1", "");
      return "";
    }
    catch (NoSuchAlgorithmException e)
    {
      Logger2.error("TAG1", "");
      return "";
    }
    catch (NoSuchPaddingException e)
    {
      Logger2.error("TAG1", "");
    }
    // Reached only after NoSuchPaddingException, whose handler has no return of its own.
    return "";
  }

  // Shifts every character down by two code units.
  private static String unshift(String str)
  {
    if (TextUtils.isEmpty(str)) {
      return "";
    }
    char[] chars = str.toCharArray();
    char[] shifted = new char[chars.length];
    int length = chars.length;
    int dst = 0;
    int src = 0;
    while (src < length)
    {
      shifted[dst] = ((char)(chars[src] - 2));
      src += 1;
      dst += 1;
    }
    return new String(shifted);
  }

  /**
   * The key is the decoded key-file text followed by the decoded join of four parts, in the same
   * order decode uses. The input goes through CryptoUtils.encryptToString, and any listed failure
   * returns "".
   */
  public static String encode(String str)
  {
    String result = "";
    StringBuffer keyBuffer = new StringBuffer();
    keyBuffer = keyBuffer.append(DeviceInfo3.getEncodedKeyPart());
    keyBuffer = keyBuffer.append(CommonUtils.getSessionSecret());
    keyBuffer = keyBuffer.append(UibcSink.getTag());
    keyBuffer = keyBuffer.append(ContactIndexUtils.getEncodedKeyPart());
    String encodedKey = keyBuffer.toString();
    try
    {
      // Base64 flag 0 is the default decoding; malformed input raises IllegalArgumentException,
      // which no catch here handles, so it reaches the caller.
      byte[] keyBytes = Base64.decode(encodedKey, 0);
      byte[] fileKeyBytes = Base64.decode(readKeyFile(), 0);
      String keyText = new String(keyBytes, StandardCharsets.ISO_8859_1);
      String fileKeyText = new String(fileKeyBytes, StandardCharsets.ISO_8859_1);
      // ISO-8859-1 turns each decoded byte into one char and back unchanged, so joining the
      // strings equals joining the two byte arrays, key-file bytes first.
      byte[] key = (fileKeyText + keyText).getBytes(StandardCharsets.ISO_8859_1);
      byte[] inputBytes = toUtf8Bytes(str);
      result = CryptoUtils.encryptToString(inputBytes, 0, key, 0);
    }
    catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | NoSuchPaddingException e)
    {
      Logger2.warn("TAG1", "");
    }
    return result;
  }

  private static byte[] toUtf8Bytes(String str)
  {
    // TextUtils.isEmpty is true for null as well as "", so both return null.
    if (!TextUtils.isEmpty(str))
    {
      try
      {
        return str.getBytes("UTF-8");
      }
      catch (Exception e)
      {
        Logger2.error("TAG1", "getBytes error");
      }
    }
    return null;
  }

  /**
   * Builds the same key as encode, and the input goes through
   * CryptoUtils.decryptFromString. Any listed failure or an empty output gives "".
   */
  public static String decode(String str)
  {
    String result = "";
    StringBuffer keyBuffer = new StringBuffer();
    keyBuffer = keyBuffer.append(DeviceInfo3.getEncodedKeyPart());
    keyBuffer = keyBuffer.append(CommonUtils.getSessionSecret());
    keyBuffer = keyBuffer.append(UibcSink.getTag());
    keyBuffer = keyBuffer.append(ContactIndexUtils.getEncodedKeyPart());
    String encodedKey = keyBuffer.toString();
    try
    {
      byte[] keyBytes = Base64.decode(encodedKey, 0);
      byte[] fileKeyBytes = Base64.decode(readKeyFile(), 0);
      String keyText = new String(keyBytes, StandardCharsets.ISO_8859_1);
      // Same byte layout as encode, key-file bytes then the four parts; it must match encode byte
      // for byte for the text to decode.
      byte[] key = (new String(fileKeyBytes, StandardCharsets.ISO_8859_1) + keyText).getBytes(StandardCharsets.ISO_8859_1);
      byte[] plainBytes = CryptoUtils.decryptFromString(str, key, 0);
      // An empty result is treated like a failure and leaves result as "".
      if (plainBytes.length != 0)
      {
        result = new String(plainBytes, StandardCharsets.UTF_8);
        Arrays.fill(plainBytes, (byte)0);
      }
    }
    catch (NoSuchAlgorithmException e)
    {
      // Every failure keeps result at ""; only the log level differs between the cases.
      Logger2.warn("TAG1", "");
    }
    catch (NoSuchPaddingException e)
    {
      Logger2.info("TAG1", "");
    }
    catch (InvalidKeyException e)
    {
      Logger2.info("TAG1", "");
    }
    catch (BadPaddingException e)
    {
      Logger2.warn("TAG1", "");
    }
    catch (IllegalBlockSizeException e)
    {
      Logger2.warn("TAG1", "");
    }
    return result;
  }

  /**
   * encodeText and encryptCbc are aliases of encode, decodeText and decryptCbc of decode, and
   * decryptLegacy of decodeLegacy.
   */
  public static String encodeText(String str) {
    return encode(str);
  }

  public static String decodeText(String str) {
    return decode(str);
  }

  public static String encryptCbc(String str) {
    return encode(str);
  }

  public static String decryptCbc(String str) {
    return decode(str);
  }

  public static String decryptLegacy(String str) {
    return decodeLegacy(str);
  }

  /** Deletes the key file, so that createKeyFile makes a new one. */
  public static void deleteLocalFiles(File directory) {
    FileUtils.deleteQuietly(FileUtils.getFile(directory, "cbc_pk"));
  }

  public static void createKeyFile(File directory)
  {
    File keyFile = FileUtils.getFile(directory, "cbc_pk");
    // An existing file is never overwritten, so repeated calls keep the same key; a null from
    // getFile also ends here.
    if ((keyFile == null) || (keyFile.exists())) {
      return;
    }
    FileOutputStream outputStream = null;
    try
    {
      outputStream = FileUtils.openOutputStream(keyFile);
      SecureRandom secureRandom = SecureRandomUtil.getSecureRandom();
      // Four random bytes Base64-encode with default flags to eight characters plus a trailing
      // newline, which readKeyFile trims.
      byte[] randomBytes = new byte[4];
      secureRandom.nextBytes(randomBytes);
      outputStream.write(Base64.encode(randomBytes, 0));
      outputStream.flush();
    }
    catch (FileNotFoundException e)
    {
      Logger2.warn("TAG1", "");
    }
    catch (IOException e)
    {
      LogUtils.e("TAG1", "");
    }
    finally
    {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
          Logger2.warn("TAG1", "");
        }
      }
    }
  }
}
