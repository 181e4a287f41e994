package com.vivo.security.protocol;

/**
 * Header of a crypto entry: which key and which cipher the body was made with.
 */
public class CryptoHeader {
    int entryVersion;
    int keyVersion;
    int encryptType;
    String keyToken;

    public String getKeyToken() {
        return keyToken;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public int getEncryptType() {
        return encryptType;
    }
}
