package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * AES/CBC over AesCipher, with the cipher text (IV first) kept as hex text.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String encryptToString(byte[] input, int inputLen, byte[] key, int keyLen)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        return HexUtils.bytesToHex(AesCipher.encrypt(input, inputLen, key, keyLen));
    }

    public static byte[] decryptFromString(String hex, byte[] key, int keyLen)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        return AesCipher.decrypt(HexUtils.hexToBytes(hex), 0, key, keyLen);
    }
}
