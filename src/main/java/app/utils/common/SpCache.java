/*
 * Keeps simple key/value data in one private SharedPreferences file, "pyzl_cache". put chooses the
 * typed setter from the runtime type of the value. get chooses the typed getter from the runtime
 * type of the default value, so a key must be read with a default of the same type it was written
 * with. Every write goes through UserInfoLoader.apply, which calls Editor.apply through reflection
 * and falls back to commit.
 */
package app.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SpCache {

    public static final String      CACHE_NAME = "pyzl_cache";


    /**
     * 放入缓存
     * @param context 上下文， 不能为空
     * @param key 键值， 不能为空
     * @param object 值， 不能为空
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Types other than the five listed are stored as their toString() text. For example,
        // put(ctx, "k", 2.5d) stores the String "2.5", which can only be read back with a String
        // default. A null object matches no branch and throws NullPointerException at toString().
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object));
        } else {
            editor.putString(key, object.toString());
        }
        UserInfoLoader.apply(editor);
    }

    /**
     * 获取关键字的对应的数值
     *
     * @param c 上下文
     * @param key 键值， 不能为空
     * @param defaultObject 最后返回的默认值，不能是null
     * @return 获取到的一个对象
     */
    public static Object get(Context c, String key, Object defaultObject) {
        SharedPreferences sp = c.getSharedPreferences(CACHE_NAME,
                Context.MODE_PRIVATE);
        // A null default, or one of any other type, returns null without reading. A default whose
        // type differs from the stored value's type makes the SharedPreferences getter throw
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * 删除关键字，即相对的值
     *
     * @param context 上下文
     * @param key 键值， 不能为空
     */
    public static void remove(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(CACHE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        UserInfoLoader.apply(editor);
    }

    /**
     * 判断是否包含该键
     * @param context
     * @param key
     * @return
     */
    public static boolean contains2(Context context, String key) {
        // The literal is the same as CACHE_NAME, so this checks the same file that put writes to.
        SharedPreferences preferences = context.getSharedPreferences("pyzl_cache", Context.MODE_PRIVATE);
       return preferences.contains(key);
    }

    /**
     * 清空Map
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        UserInfoLoader.apply(editor);
    }

    /**
     * 获得一个Map
     * @param context
     * @return
     */
    public static Map<String, ?> getAll2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pyzl_cache", Context.MODE_PRIVATE);
        // Returns every stored entry, with each value in the type it was written with.
        Map<String, ?> map = preferences.getAll();
        return map;
    }

    /**
     * Looks up Editor.apply once, when the class is initialised, and reuses the result for every
     * write.
     */
    private static class UserInfoLoader {

        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                // If the method is absent, NoSuchMethodException is swallowed and null is
                // returned, which makes apply always use commit.
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        /**
         * Editor.apply writes to disk asynchronously. If the method is missing or reflective
         * invocation fails, control falls through to commit, which writes synchronously.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }

}
