/*
 * Encrypts a byte array with AES in ECB mode with PKCS5 padding. The public entry point fixes the
 * cipher mode, and the private helper adds the transformation name before passing everything to
 * AesCipher.process.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class AesEcbUtil {
    public static byte[] encryptAes(byte[] key, int keyOff, byte[] source, int sourceOff) throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        return encryptAesWithMode(key, keyOff, source, sourceOff, Cipher.ENCRYPT_MODE);
    }

    /**
     * Any mode constant accepted by Cipher could be passed here, but only encryptAes calls it, and
     * it always passes encryption.
     */
    private static byte[] encryptAesWithMode(byte[] key, int keyOff, byte[] source, int sourceOff, int mode) throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        return AesCipher.process(key, keyOff, source, sourceOff, mode, "AES/ECB/PKCS5Padding");
    }
}
