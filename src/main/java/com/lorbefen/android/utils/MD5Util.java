/*
 * Computes the MD5 of a UTF-8 string or of a file's contents and formats the 16-byte digest
 * through toHex. Both entry points return "" instead of null or an exception when the input is
 * null or empty, the file is missing or not a regular file, or reading fails.
 */
package com.lorbefen.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要, 结果为 32 位小写十六进制
 */
public class MD5Util {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String toMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e("MD5Util", "toMD5 failed", e);
            return "";
        }
    }

    /**
     * 文件的 MD5, 文件不存在或读取失败返回 ""
     */
    public static String getFileMD5(String path) {
        if (FP.empty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            // The file is read in 8 KB blocks and fed to the digest, so large files are hashed
            // without loading them fully into memory.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            LogUtil.e("MD5Util", "getFileMD5 failed:" + path, e);
            return "";
        } finally {
            FP.close(in);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0f removes the sign bits kept by the shift: byte 0xA7 (-89) gives
            // high nibble 0xa and low nibble 0x7, written "a7". Each byte becomes exactly two
            // characters, so an MD5 digest yields 32.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
