/*
 * Growable byte array that collects response chunks and decodes them as UTF-8. It starts at 8 KiB
 * and returns null, not an empty string, when nothing was appended.
 */
package com.huawei.agconnect.crash.symbol.lib.utils;

import java.nio.charset.Charset;

public final class ResponseBuffer {
    private int size = 0;
    private int capacity = 8 * 1024;
    private byte[] buffer = null;

    public ResponseBuffer() {
        buffer = new byte[capacity];
    }

    public final String toUtf8String() {
        String s = null;
        if (size > 0) {
            s = new String(buffer, 0, size, Charset.forName("UTF-8"));
        }
        return s;
    }

    public final void append(byte[] b, int len) {
        if (len <= 0) {
            return;
        }
        // A chunk that fits in the free space is copied in place.
        if (buffer.length - size >= len) {
            System.arraycopy(b, 0, buffer, size, len);
        } else {
            // Otherwise the new length is twice (current length + len), so the old bytes and the
            // chunk both fit: with length 8192, size 8000 and len 1024, the new length is 18432.
            byte[] temp = new byte[((buffer.length + len) << 1)];
            System.arraycopy(buffer, 0, temp, 0, size);
            System.arraycopy(b, 0, temp, size, len);
            buffer = temp;
        }
        size += len;
    }
}
