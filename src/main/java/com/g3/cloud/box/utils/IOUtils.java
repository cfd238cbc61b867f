/*
 * Reads text streams fully into memory as UTF-8; getStringFromAssert opens an asset and passes it
 * to readString, which also closes it.
 */
package com.g3.cloud.box.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * 读取 assets 下的文本文件（UTF-8）；读取失败返回 null
     */
    public static String getStringFromAssert(Context context, String fileName) {
        try {
            // readString closes the asset stream, including when the read fails.
            return readString(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读完输入流并关闭，按 UTF-8 转成文本
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies up to 4096 bytes per read until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes only after all bytes are collected, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
