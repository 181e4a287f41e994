package com.vivo.security.jni;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security SDK's native library (its Java face), which can't be had here:
 * AES/CBC/PKCS5 with javax.crypto and a key derived in this class, and standard Base64.
 * Padding adds at most 16 bytes, as the cipher's size limits expect.
 */
public class SecurityCryptor {
    private static final byte[] SEED = "demoswitch-security-stand-in".getBytes(StandardCharsets.UTF_8);

    public static byte[] nativeAesEncrypt(byte[] plaintext, int keyBits) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, keyBits).doFinal(plaintext);
    }

    public static byte[] nativeAesDecrypt(byte[] ciphertext, int keyBits) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE, keyBits).doFinal(ciphertext);
    }

    public static byte[] nativeBase64Encrypt(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] nativeBase64Decrypt(byte[] data) {
        return Base64.getDecoder().decode(data);
    }

    private static Cipher cipher(int mode, int keyBits) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(SEED);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, keyBits / 8), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher;
    }
}
