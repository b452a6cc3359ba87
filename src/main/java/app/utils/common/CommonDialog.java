/*
 * Computes a file's MD5 digest by streaming the file through MessageDigest in 8 KB blocks, then
 * writes each digest byte as two hex digits.
 */
package app.utils.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件校验 工具类
 */
public class CommonDialog {

    /**
     * 文件内容的 MD5（32 位小写十六进制）；文件读不了时返回 null
     */
    public static String getMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking turns the signed byte into 0..255 so each byte gives exactly two digits,
                // e.g. byte -1 gives ff and 10 gives 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
