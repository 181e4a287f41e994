package com.vivo.security.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Starts empty entries and reads rendered ones back (layout in CryptoEntry).
 */
public class CryptoEntryFactory {
    /**
     * An empty entry of that version. Bodies are never compressed here, so compressed must be
     * false.
     */
    public static CryptoEntry getEntry(int version, boolean compressed) {
        CryptoHeader header = new CryptoHeader();
        header.entryVersion = version;
        return new CryptoEntry(header, null);
    }

    /**
     * Reads an entry: its header is null when the bytes hold no valid header, its body null when
     * they hold none.
     */
    public static CryptoEntry getEntry(byte[] bytes, boolean compressed) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        CryptoHeader header = new CryptoHeader();
        try {
            byte[] magic = new byte[CryptoEntry.MAGIC.length];
            buffer.get(magic);
            if (!Arrays.equals(magic, CryptoEntry.MAGIC)) {
                return new CryptoEntry(null, null);
            }
            header.entryVersion = buffer.get();
            header.encryptType = buffer.get();
            header.keyVersion = buffer.getShort();
            byte[] token = new byte[buffer.getShort()];
            buffer.get(token);
            header.keyToken = new String(token, StandardCharsets.UTF_8);
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            return new CryptoEntry(null, null);
        }
        if (buffer.remaining() < 4) {
            return new CryptoEntry(header, null);
        }
        int length = buffer.getInt();
        if (length <= 0 || length > buffer.remaining()) {
            return new CryptoEntry(header, null);
        }
        byte[] body = new byte[length];
        buffer.get(body);
        return new CryptoEntry(header, body);
    }
}
