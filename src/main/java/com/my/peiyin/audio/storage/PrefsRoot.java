/*
 * Encrypts and decrypts Strings and byte arrays with DES. The String methods build the key by
 * appending a fixed suffix to the caller's key and carry the ciphertext as Base64, so output from
 * encrypt or encryptQuiet is read back by decrypt or decryptLogged with the same key. All six
 * encrypt and decrypt methods catch any exception and return null. They differ in what they
 * report: encrypt and decryptLogged log and send analytics, the byte versions only log, and
 * encryptQuiet and the String decrypt report nothing.
 */
package com.my.peiyin.audio.storage;

import android.util.Base64;

import com.my.peiyin.MyApplication;
import com.my.peiyin.net.request.AnalyticsHelper;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import app.core.log.Logger;

public class PrefsRoot {
    private final static String EMPTY = "";
    private static byte[] ZERO_IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private final static String LOG_TAG = EMPTY;

    public static String encrypt(String str, String key) {
        String out = EMPTY;
        try {
            // DESKeySpec reads only the first 8 key bytes and throws when fewer exist. With the
            // 6-byte suffix, a key needs at least 2 bytes, and keys such as "abcdefgh1" and
            // "abcdefgh2" encrypt identically.
            String currentKey = key + "peiyin";

            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());

            DESKeySpec desKeySpec = new DESKeySpec(currentKey.getBytes());

            SecretKey sKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);

            // The bare "DES" name uses the provider's default mode and padding, and the decrypt
            // methods use the same name, so the two sides match.
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.ENCRYPT_MODE, sKey);

            // getBytes and the decrypt side's new String both use the default charset, so text
            // round-trips only when both run with the same default.
            byte[] bt = cipher.doFinal(str.getBytes());

            // NO_WRAP keeps the Base64 on one line; decoding with DEFAULT accepts it either
            // wrapped or unwrapped.
            String strs = new String(Base64.encode(bt, Base64.NO_WRAP));

            out = strs;
        } catch (Exception e) {
            // A null str also ends up here, because getBytes throws on it, and its length is
            // reported as 0.
            Logger.print(LOG_TAG, "Encrypt error: " + e.getMessage());
            // the plaintext is not reported, only its length
            AnalyticsHelper.logEventWithValue(MyApplication.getInstance(), "encryptError",
                    e.getMessage() + " text length: " + (str == null ? 0 : str.length()));
            return null;
        }
        return out;
    }

    private static byte[] hexToBytes(byte[] buf) {
        if (buf.length % 2 != 0) {
            throw new IllegalArgumentException();
        }

        byte[] ret = new byte[buf.length / 2];
        String hexPair;
        for (int i = 0; i < buf.length; i += 2) {
            hexPair = new String(buf, i, 2);
            ret[i / 2] = (byte) Integer.parseInt(hexPair, 16);
        }
        return ret;
    }

    /**
     * Reverses encrypt for the same key. A wrong key or corrupt input can fail the padding check
     * and return null, or decode to garbage; nothing is logged.
     */
    public static String decrypt(String str, String key) {
        try {
            String currentKey = key + "peiyin";
            DESKeySpec desKeySpec = new DESKeySpec(currentKey.getBytes());

            SecretKey sKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.DECRYPT_MODE, sKey);

            byte[] bt = Base64.decode(str, Base64.DEFAULT);

            String strs = new String(cipher.doFinal(bt));

            return strs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Produces the same Base64 as encrypt for the same inputs, but a failure returns null with no
     * log or analytics event.
     */
    public static String encryptQuiet(String str, String key) {
        String out = EMPTY;
        try {
            String currentKey = key + "peiyin";

            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());

            DESKeySpec desKeySpec = new DESKeySpec(currentKey.getBytes());

            SecretKey sKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.ENCRYPT_MODE, sKey);

            byte[] bt = cipher.doFinal(str.getBytes());

            String strs = new String(Base64.encode(bt, Base64.NO_WRAP));

            out = strs;
        } catch (Exception e) {
            return null;
        }
        return out;
    }

    /**
     * Returns the same result as decrypt. On failure it also logs the error and sends the whole
     * input string, not just its length, to analytics.
     */
    public static String decryptLogged(String str, String key) {
        try {
            String currentKey = key + "peiyin";
            DESKeySpec desKeySpec = new DESKeySpec(currentKey.getBytes());

            SecretKey sKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.DECRYPT_MODE, sKey);

            byte[] bt = Base64.decode(str, Base64.DEFAULT);

            String strs = new String(cipher.doFinal(bt));

            return strs;
        } catch (Exception e) {
            Logger.print(LOG_TAG, "Decrypt error: " + e.getMessage());
            AnalyticsHelper.logEventWithValue(MyApplication.getInstance(), "decryptError", e.getMessage() + " text: " + str);
            return null;
        }
    }

    /**
     * DES of raw bytes with the key's first 8 bytes, for the app's own data files; null on error.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            // No suffix is appended here, so a key shorter than 8 bytes makes DESKeySpec throw and
            // the method return null.
            SecretKey sKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, sKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.print(LOG_TAG, "Encrypt error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reverses the byte-array encrypt when given the same key; unlike the String decrypt, a
     * failure is logged.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            SecretKey sKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, sKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.print(LOG_TAG, "Decrypt error: " + e.getMessage());
            return null;
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                //补零
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }
}
