/*
 * Gzip-compresses bytes and Base64-encodes them without line breaks. Closing the GZIPOutputStream
 * before toByteArray is what writes the gzip trailer.
 */
package com.jd.amon.sdk.JdBaseReporter.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 上报数据编码：gzip 压缩后 Base64
 */
public class ByteEncoder {
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
