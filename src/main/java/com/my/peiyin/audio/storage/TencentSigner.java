/*
 * Builds an authorization value for a JSON request to a fixed TTS host using the TC3-HMAC-SHA256
 * form. The header lines, the signed header list and the body's SHA-256 make a canonical request.
 * Its hash is signed with a key derived by chained HMAC-SHA256 steps, starting from the UTC date
 * and ending with the tc3_request label. The lowercase hex signature is then joined with the
 * credential scope and the signed header list, and sha256Hex and toHex supply every hex digest.
 */
package com.my.peiyin.audio.storage;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TencentSigner {
    private static final String EMPTY_SECRET = "";
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private final static String EMPTY = "";

    /**
     * hmac sha256 of content with the given key.
     */
    public static byte[] hmacSha256(byte[] secretKey, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey, mac.getAlgorithm()));
        return mac.doFinal(content.getBytes(UTF8));
    }

    /**
     * time is a Unix timestamp in seconds given as a decimal string, and appending "000" turns it
     * into milliseconds. A non-numeric time throws NumberFormatException here, outside the try.
     */
    public static String buildAuthorization(String time, String jsonParam) {
        //格式化时间为UTC日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting in UTC keeps the date from shifting with the device's time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formatedDate = sdf.format(new Date(Long.valueOf(time + "000")));

        String canonicalRequest = EMPTY;
        String contentType = "application/json";   //固定为application/json
        // Header names are lowercase and each line ends in \n. The blank line added next closes
        // the header block, and signedHeaders must list these same headers in the same order.
        canonicalRequest += "content-type" + ":" + contentType + "\n";  //header内容
        canonicalRequest += "host" + ":" + "tts.tencentcloudapi.com" + "\n"; //host内容
        String signedHeaders = "content-type;host"; //固定参数
        try {
            canonicalRequest += "\n";
            canonicalRequest += signedHeaders + "\n";
            //将请求中的json数据进行sha256运算
            canonicalRequest += sha256Hex(jsonParam);

            //字符串拼接
            String credentialScope = formatedDate + EMPTY;
            // The string to sign holds the algorithm name, the timestamp, the scope and the
            // canonical request's hex hash, each on its own line.
            String stringToSign = "TC3-HMAC-SHA256\n" + time + "\n" + credentialScope + "\n" + sha256Hex(canonicalRequest);

            //逐级派生签名密钥
            byte[] secretDate = hmacSha256((EMPTY + EMPTY_SECRET).getBytes(UTF8), formatedDate);
            byte[] secretService = hmacSha256(secretDate, "");
            byte[] secretSigning = hmacSha256(secretService, "tc3_request");
            // toHex already emits lowercase digits, so toLowerCase leaves the value unchanged.
            String signature = toHex(hmacSha256(secretSigning, stringToSign)).toLowerCase();
            System.out.println(signature);

            //签名结果字符串
            return EMPTY + credentialScope + ", " + "SignedHeaders=" + signedHeaders + ", " + "Signature=" + signature;
        } catch (Exception e) {
            // Any failure, such as SHA-256 or HmacSHA256 being unavailable, is printed, and the
            // method then returns EMPTY.
            e.printStackTrace();
        }
        return EMPTY;
    }

    /**
     * sha 256 hex digest.
     */
    public static String sha256Hex(String content) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(content.getBytes(UTF8));
        // The 32-byte digest becomes 64 lowercase hex characters.
        return toHex(digest).toLowerCase();
    }

    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte to 0–255, so at most two digits appear, and
            // one-digit values get a leading 0. For example, byte 10 gives "a", which becomes
            // "0a".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }

        return sb.toString();
    }
}
