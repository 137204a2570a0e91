/*
 * Decodes a hex key string to bytes and passes it, with the data and a Cipher mode, to
 * AesEcbUtil.encryptAes. The second argument is fixed at 0. The mode decides whether the call
 * encrypts or decrypts, so one method serves both directions.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CipherUtils {

    /**
     * get encrypt data
     *
     * @param key  key
     * @param dataArray data
     * @param mode Cipher.ENCRYPT_MODE;Cipher.DECRYPT_MODE
     * @return byte[]
     */
    public static byte[] cipher(String key, byte[] dataArray, int mode)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return AesEcbUtil.encryptAes(HexUtils.hexToBytes(key), 0, dataArray, mode);
    }
}
