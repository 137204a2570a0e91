/*
 * Encrypts and decrypts byte arrays with AES, using a key cut or padded to 16 bytes. encrypt and
 * decrypt fix the transformation to AES/CBC/PKCS5Padding and go through process, which clamps the
 * lengths and builds the key before doCipher runs the cipher. In CBC mode, encryption puts a fresh
 * random 16-byte IV in front of the ciphertext, and decryption reads the IV back from the first 16
 * input bytes. The output of encrypt is therefore what decrypt expects with the same key.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jivesoftware.smack.util.SecureRandomUtil;

public final class AesCipher {

    public static byte[] encrypt(byte[] input, int sizeInput, byte[] key, int sizeKey)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        return crypt(input, sizeInput, key, sizeKey, 0);
    }

    public static byte[] decrypt(byte[] input, int sizeInput, byte[] key, int sizeKey)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        return crypt(input, sizeInput, key, sizeKey, 1);
    }

    // model 0 encrypts, any other value decrypts
    private static byte[] crypt(byte[] input, int sizeInput, byte[] key, int sizeKey, int model)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        return process(input, sizeInput, key, sizeKey, model, "AES/CBC/PKCS5Padding");
    }

    /**
     * Fills the whole array with random bytes; the CBC IV is its only use.
     */
    private static void fillRandom(byte[] vector) {
        getSecureRandom().nextBytes(vector);
    }

    private static SecureRandom getSecureRandom() {
        SecureRandom secureRandom = SecureRandomUtil.getSecureRandom();
        secureRandom.nextInt();
        return secureRandom;
    }

    /**
     * Returns an empty array when msg or key is null. A length that is zero, negative or longer
     * than its array is replaced by the full array length. For example, a 20-byte key with keyLen
     * 0 becomes 20 and then 16, while a 10-byte key fills the first 10 key bytes.
     */
    public static byte[] process(byte[] msg, int msgLen, byte[] key, int keyLen, int cipherModel, String algorithm)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        byte[] tmpAesKey;
        int i;
        byte[] l_abyret = new byte[0];
        if (msg == null || key == null) {
            return l_abyret;
        } else {
            if ((msgLen <= 0) || (msgLen > msg.length)) {
                msgLen = msg.length;
            }
            if ((keyLen <= 0) || (keyLen > key.length)) {
                keyLen = key.length;
            }
            // AES-128 key: at most 16 bytes, zero-padded
            if (keyLen > 16) {
                keyLen = 16;
            }
            tmpAesKey = new byte[16];
            for (i = 0; i < 16; i++) {
                tmpAesKey[i] = (byte) 0;
            }
            for (i = 0; i < keyLen; i++) {
                tmpAesKey[i] = key[i];
            }
            // A new Cipher instance is obtained on every call, so no cipher state carries over
            // between calls.
            return doCipher(algorithm, cipherModel, Cipher.getInstance(algorithm), tmpAesKey, msg, msgLen);
        }
    }

    /**
     * Only a transformation ending in AES/ECB/PKCS5Padding takes the branch without an IV. Every
     * other transformation string, including the CBC default, takes the IV branch.
     */
    private static byte[] doCipher(String algorithm, int model, Cipher _desCipher, byte[] tmpAesKey, byte[] msg, int msgLen)
            throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] vector;
        byte[] ret = new byte[0];
        if (algorithm.endsWith("AES/ECB/PKCS5Padding")) {
            SecretKeySpec keySpec = new SecretKeySpec(tmpAesKey, 0, 16, "AES");
            _desCipher.init(model == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec);
            ret = _desCipher.doFinal(msg, 0, msgLen);
        } else {
            vector = new byte[16];
            int cipherMode;
            int offset;
            if (model == 0) {
                // Encrypting: random IV, prepended to the output
                fillRandom(vector);
                cipherMode = Cipher.ENCRYPT_MODE;
                offset = 0;
            } else {
                // Decrypting: IV is the first 16 bytes of the input
                for (int i = 0; i < 16 && i < msg.length; i++) {
                    vector[i] = msg[i];
                }
                cipherMode = Cipher.DECRYPT_MODE;
                // Offset 16 skips the IV so that only the ciphertext after it is decrypted. With
                // fewer than 16 input bytes the length passed to doFinal becomes negative, which
                // the IllegalArgumentException handler turns into an empty result.
                offset = 16;
            }
            IvParameterSpec paramIv = new IvParameterSpec(vector);
            try {
                _desCipher.init(cipherMode, new SecretKeySpec(tmpAesKey, 0, 16, "AES"), paramIv);
            } catch (InvalidAlgorithmParameterException e) {
                Logger2.error("AES128_CBC", "InvalidAlgorithmParameter Exception");
            }

            try {
                ret = _desCipher.doFinal(msg, offset, msgLen - offset);
                if (model == 0) {

                    // The result is laid out as the IV followed by the ciphertext. For a 20-byte
                    // message, PKCS5 padding gives 32 ciphertext bytes, so the result is 48 bytes.
                    byte[] dest = Arrays.copyOf(vector, vector.length + ret.length);
                    System.arraycopy(ret, 0, dest, vector.length, ret.length);
                    ret = dest;
                }
            } catch (IllegalArgumentException e) {
                ret = new byte[0];
                Logger2.error("AES128_CBC", "doFinal Exception");
            }
            Logger2.error("AES128_CBC", "l_iModel_iMode=" + cipherMode);
        }
        return ret;
    }
}
