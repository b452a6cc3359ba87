/*
 * Converts between JSON text and objects, lists and maps through one shared Gson instance, and
 * reads and writes UTF-8 text files. That instance is built once in the static block; it writes
 * null fields and uses a fixed date pattern. The parse and serialize methods catch only
 * JsonSyntaxException, log it, and return null or a possibly partial list instead of throwing;
 * other runtime exceptions propagate. The file helpers log I/O failures and still return whatever
 * they built, so callers cannot tell a failure from an empty result.
 */
package com.my.peiyin.account;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JsonUtils class
 */
public class JsonUtils {
    /**
     * TAG
     */
    private static final String TAG = "\u68de\u4f79\u63b0\u6a85\u5b1a\u630b\u6238\u6f80\u666f\u946f\u743f";

    /**
     * PATTERN
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * gson
     */
    private static Gson gson = null;

    static {
        // The field is still null when this block runs, so createGson is called exactly once per
        // class load.
        if (gson == null) {
            gson = createGson();
        }
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private JsonUtils() {
    }

    /**
     * <dd>@decription 描述：解析json数组</dd>
     *
     * @param json string
     * @param cls  T
     * @param <T>  T
     * @return T
     */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        // The text is parsed into a tree, and each element is then converted separately with cls,
        // so "[{..},{..}]" yields two beans in order. Malformed text gives an empty list. If one
        // element fails to convert, the list keeps the beans added before it. Non-array input
        // makes getAsJsonArray throw IllegalStateException, which is not caught.
        List<T> list = new ArrayList<>();
        try {
            if (gson != null) {
                JsonArray jsonArray = JsonParser.parseString(json).getAsJsonArray();
                int index = 0;
                while (index < jsonArray.size()) {
                    JsonElement element = jsonArray.get(index);
                    T bean = gson.fromJson(element, cls);
                    list.add(bean);
                    ++index;
                }
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Json cast List Json format exception:" + e);
        }
        return list;
    }

    /**
     * <dd>@decription 描述：对象转json字符串</dd>
     *
     * @param object object
     * @return json
     */
    public static String toJson(Object object) {
        // Gson turns a null object into the text "null" rather than returning null.
        String json = null;
        try {
            if (gson != null) {
                json = gson.toJson(object);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Bean cast Json format exception:" + e);
        }
        return json;
    }

    /**
     * <dd>@decription 描述：从文件获取json字符串</dd>
     *
     * @param str name
     * @return string
     */
    public static String readFile(String str) {
        // A null or empty path returns "" without touching the file system.
        StringBuffer builder = new StringBuffer();
        if (TextUtils.isEmpty(str)) {
            return builder.toString();
        }
        try {
            // The reader is closed even when reading fails, and lines read before an IOException
            // are still returned. readLine strips line terminators, so a file holding "a\nb" comes
            // back as "ab".
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(str), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "readStrFromFile FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG, "readStrFromFile IOException");
        }
        return builder.toString();
    }

    /**
     * <dd>@decription 描述：解析json字符串</dd>
     *
     * @param json string
     * @param cls  T
     * @param <T>  T
     * @return T
     */
    public static <T> T parseBean(String json, Class<T> cls) {
        // Returns null for malformed JSON and also for null or empty input, since Gson returns
        // null for both.
        T bean = null;
        try {
            if (gson != null) {
                bean = gson.fromJson(json, cls);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Json cast Bean Json format exception:" + e);
        }
        return bean;
    }

    /**
     * <dd>@decription 描述：解析json字符串</dd>
     *
     * @param json string
     * @param <T>  T
     * @return T
     */
    public static <T> List<Map<String, T>> parseListOfMaps(String json) {
        List<Map<String, T>> list = null;
        try {
            if (gson != null) {
                // T is erased at runtime, so this type resolves to values of type Object and Gson
                // picks each value's type from the JSON itself. Numbers become Double and nested
                // objects become maps.
                list = gson.fromJson(json, new TypeToken<List<Map<String, T>>>() {
                }.getType());
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Json cast List Json format exception:" + e);
        }
        return list;
    }

    /**
     * <dd>@decription 描述：null输出,日期格式化</dd>
     *
     * @return gson
     */
    public static Gson createGson() {
        // serializeNulls writes null fields as "name": null instead of leaving them out. The
        // pattern applies to Date fields when both writing and reading.
        return new GsonBuilder().serializeNulls().setDateFormat(DATE_PATTERN).create();
    }

    /**
     * <dd>@decription 描述：json字符串写入到文件</dd>
     *
     * @param fileName  name
     * @param jsonInput json
     * @return file
     */
    public static File saveStringToFile(String jsonInput, String fileName) {
        // The File object is returned on every path, even when nothing was written, so callers
        // must check the file itself to know whether the write succeeded.
        File jsonFile = new File(fileName);
        // mandatory parameter check
        if (TextUtils.isEmpty(jsonInput) || TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "saveStrToFile param invalid");
            return jsonFile;
        }

        // An existing file is deleted before writing. If the delete fails, the method returns with
        // the old content untouched.
        if (jsonFile.exists() && !jsonFile.delete()) {
            Log.e(TAG, "file exist but delete fail");
            return jsonFile;
        }

        try (FileChannel mFileChannel = new FileOutputStream(fileName).getChannel()) {
            ByteBuffer buffer = ByteBuffer.wrap(
                    jsonInput.getBytes(StandardCharsets.UTF_8));
            mFileChannel.write(buffer);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveStrToFile FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG, "saveStrToFile IOException");
        }
        return jsonFile;
    }

    /**
     * <dd>@decription 描述：解析json字符串</dd>
     *
     * @param json string
     * @param <T>  T
     * @return map
     */
    public static <T> Map<String, T> parseMap(String json) {
        Map<String, T> map = null;
        try {
            if (gson != null) {
                // Same erasure as parseListOfMaps: '{"a":1}' yields key "a" mapped to 1.0, and
                // null or empty input gives null.
                map = gson.fromJson(json, new TypeToken<Map<String, T>>() {
                }.getType());
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Json cast Map Json format exception:" + e);
        }
        return map;
    }
}
