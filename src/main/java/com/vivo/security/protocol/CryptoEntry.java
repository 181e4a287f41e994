package com.vivo.security.protocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A header and a body, laid out by render() as:
 * magic "JVQ", entry version (1 byte), encrypt type (1 byte), key version (2 bytes),
 * key token length (2 bytes), key token (UTF-8), body length (4 bytes), body.
 */
public class CryptoEntry {
    static final byte[] MAGIC = {'J', 'V', 'Q'};

    private CryptoHeader header;
    private byte[] body;
    private byte[] entryBytes;

    CryptoEntry(CryptoHeader header, byte[] body) {
        this.header = header;
        this.body = body;
    }

    public CryptoHeader getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }

    public void setKeyVersion(int keyVersion) {
        header.keyVersion = keyVersion;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setEncryptType(int encryptType) {
        header.encryptType = encryptType;
    }

    public void setKeyToken(String keyToken) {
        header.keyToken = keyToken;
    }

    public void render() {
        byte[] token = header.keyToken == null ? new byte[0] : header.keyToken.getBytes(StandardCharsets.UTF_8);
        byte[] content = body == null ? new byte[0] : body;
        ByteBuffer buffer = ByteBuffer.allocate(MAGIC.length + 6 + token.length + 4 + content.length);
        buffer.put(MAGIC).put((byte) header.entryVersion).put((byte) header.encryptType)
                .putShort((short) header.keyVersion).putShort((short) token.length).put(token)
                .putInt(content.length).put(content);
        entryBytes = buffer.array();
    }

    public byte[] getEntryBytes() {
        return entryBytes;
    }
}
