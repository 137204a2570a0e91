package com.huawei.secure.android.common.encrypt.hash;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the secure library's hashing: SHA-256 of the UTF-8 text as lower-case hex; empty
 * for empty or null text.
 */
public final class SHA {
    private SHA() {
    }

    public static String sha256Encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
