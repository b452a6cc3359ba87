/*
 * Static helpers called by screens: login gating, AskDialog prompts for confirmation, payment and
 * permissions, daily quota checks against remote limits, BigDecimal arithmetic, price-tier and
 * weighted-value parsing, date conversion, device id lookup, and file, image, directory and
 * silent-pause audio work. Permission requests flow from showPermissionRequest to
 * requestPermissions, which opens the all-files access page, asks for runtime permissions with
 * request code 1, or falls back to the app settings page. Apart from the singleton, the shared
 * static state is the last click time, the OCR flag and the delay-generation guard.
 */
package com.my.peiyin.audio.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.audio.ffmpeg.FfmpgeCMD;
import com.my.peiyin.audio.ffmpeg.SilenceGenerator;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.RealInfoDao;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.net.request.RemoteConfigManager;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.permission.PermissionHelper;
import com.my.peiyin.ui.usercenter.ContactActivity;
import com.my.peiyin.ui.usercenter.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import app.utils.common.SpCache;

/**
 * 应用通用工具：登录跳转、权限申请、确认与支付提示对话框、每日次数限制、数字与日期格式化、
 * 资源与文件读取、图片保存、目录创建、停顿静音文件生成等。
 */
public class AppUtils {

    /** 停顿静音文件目录（签名目录下），文件名为十分之一秒数，如 2.5 秒为 25.mp3 */
    private static final String DELAY_DIR = ".delay/";

    /** 权限申请的请求码，页面在 onRequestPermissionsResult 中按 1 处理 */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Whole-string match of 11 digits where the first is 1 and the second is 3 to 9, so a number
     * starting 12, or one with 10 digits, fails.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * One ASCII digit or letter, or a CJK ideograph in U+4E00 to U+9FA5; hasValidChars needs just
     * one such character anywhere in the text.
     */
    private static final Pattern VALID_CHAR_PATTERN = Pattern.compile("[0-9a-zA-Z\\u4e00-\\u9fa5]");

    private static AppUtils instance;

    /**
     * Single timestamp shared by every caller of isRapidRepeat, so a click on one button can make
     * a click on another count as a repeat.
     */
    private static long lastClickTime;
    private static boolean ocrReady;
    /**
     * Set while a chain of silence files is being generated; generateDelayAudio returns at once
     * while it is true, and it is cleared only when the chain finds no file left to make.
     */
    private static boolean delayGenerating;

    private AppUtils() {
    }

    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    // ---------------------------------------------------------------- 登录与协议

    /**
     * 打开登录页
     */
    public static void goLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 已登录返回 true；未登录时打开登录页并返回 false
     */
    public static boolean checkLoginBeforeAction(Activity activity) {
        if (UserProfile.getInstance().isLoggedIn()) {
            return true;
        }
        goLogin(activity);
        return false;
    }

    /**
     * 用户协议与隐私政策确认框，同意后回调 listener.onReset()
     */
    public static void showAgreementDialog(Activity activity, final StateListener listener) {
        // The cancel handler is empty, so the listener hears only about consent, never about
        // refusal.
        AskDialog dialog = new AskDialog(activity, "服务协议及隐私政策",
                "请阅读并同意《用户服务协议》和《隐私政策》后继续", "同意", "不同意");
        dialog.setListener(new AskDialog.ActionListener() {
            @Override
            public void onClickOk() {
                listener.onReset();
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    /**
     * 测试账号：输入该手机号时不校验短信验证码。本版本不设测试账号，所有手机号都要校验。
     */
    public static String getTestAccount() {
        return "";
    }

    // ---------------------------------------------------------------- 对话框

    /**
     * 确认框：点确定回调 1，点取消回调 0；listener 可为 null
     */
    public static void showConfirmDialog(Activity activity, String msg, String cancel, String ok,
                                         final ProgressListener listener) {
        // AskDialog takes the OK text before the cancel text, the reverse of this method's own
        // parameter order.
        AskDialog dialog = new AskDialog(activity, "温馨提示", msg, ok, cancel);
        dialog.setListener(new AskDialog.ActionListener() {
            @Override
            public void onClickOk() {
                if (listener != null) {
                    listener.onProgress(1);
                }
            }

            @Override
            public void onClickCancel() {
                if (listener != null) {
                    listener.onProgress(0);
                }
            }
        });
        dialog.show();
    }

    /**
     * 支付前提示，type 1 为微信支付，其它为支付宝；确认支付回调 1，取消回调 0
     */
    public static void showPayTips(Activity activity, int type, ProgressListener listener) {
        // Any type other than 1, including 0, is shown as 支付宝.
        String payName = type == 1 ? "微信" : "支付宝";
        showConfirmDialog(activity, "虚拟商品一经购买不支持退款，确认使用" + payName + "支付吗？",
                "取消", "确认支付", listener);
    }

    // ---------------------------------------------------------------- 权限

    public static boolean hasPermission(Context context, String permission) {
        return PermissionHelper.hasPermission(context, permission);
    }

    /**
     * 说明权限用途（reasons 每条一行），同意后申请 permissions：所有文件访问权限在 Android 11 及以上
     * 打开系统授权页，其余权限按请求码 1 申请
     */
    public static void startPermissionActivity(Context context, ArrayList<String> reasons,
                                               ArrayList<String> permissions) {
        showPermissionRequest(context, joinLines(reasons), permissions, null);
    }

    /**
     * 申请存储权限：已授权时直接回调 listener.onReset()；用户拒绝时记下 refuse_sdcard，
     * 之后改为提示用户到设置中开启
     */
    public static void requestSavePermission(final Activity activity, StateListener listener) {
        // The all-files permission is asked for on every system version; requestPermissions maps
        // it to read and write storage on older ones.
        if (hasPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            listener.onReset();
            return;
        }
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Only the cancel button writes refuse_sdcard. Tapping 去授权 does not call the listener, so
        // callers learn about a grant only by checking again.
        showPermissionRequest(activity, "存储权限用于缓存合成音频数据，请同意授予权限!", permissions,
                new Runnable() {
                    @Override
                    public void run() {
                        SpCache.put(activity, "refuse_sdcard", true);
                    }
                });
    }

    /**
     * 权限已被拒绝时的说明，可转到本应用的系统设置页
     */
    public static void showPermissionDialog(final Activity activity, String permissionName) {
        AskDialog dialog = new AskDialog(activity, "权限提示",
                "您已禁用" + permissionName + "，该功能无法使用。请在系统设置中为"
                        + activity.getString(R.string.app_name) + "开启此权限。", "去设置", "取消");
        dialog.setListener(new AskDialog.ActionListener() {
            @Override
            public void onClickOk() {
                openAppSettings(activity);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    private static void showPermissionRequest(final Context context, String message,
                                              final ArrayList<String> permissions, final Runnable onRefuse) {
        AskDialog dialog = new AskDialog(context, "权限申请", message, "去授权", "取消");
        dialog.setListener(new AskDialog.ActionListener() {
            @Override
            public void onClickOk() {
                requestPermissions(context, permissions);
            }

            @Override
            public void onClickCancel() {
                if (onRefuse != null) {
                    onRefuse.run();
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the runtime list. For example, [MANAGE_EXTERNAL_STORAGE, CAMERA] gives [READ, WRITE,
     * CAMERA] below Android 11. On Android 11 and above it opens the all-files access page and
     * still requests CAMERA.
     */
    private static void requestPermissions(Context context, List<String> permissions) {
        ArrayList<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    startActivity(context, new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())));
                } else {
                    runtime.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                runtime.add(permission);
            }
        }
        // Nothing is left to request when the list held only the all-files permission on Android
        // 11 and above.
        if (runtime.isEmpty()) {
            return;
        }
        // ActivityCompat.requestPermissions needs an Activity to deliver the result; with any
        // other Context the user is sent to the app settings page instead.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, runtime.toArray(new String[0]),
                    PERMISSION_REQUEST_CODE);
        } else {
            openAppSettings(context);
        }
    }

    private static void openAppSettings(Context context) {
        startActivity(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- 点击与次数限制

    /**
     * 距上一次有效点击不足 ms 毫秒时返回 true（视为重复点击，不记为新的点击）
     */
    public static boolean isRapidRepeat(int ms) {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        // A zero or negative interval, such as after the clock moves back, counts as a new click.
        // With ms 500, clicks at t, t+300 and t+600 return false, true, false, because the repeat
        // at t+300 does not move lastClickTime.
        if (interval > 0 && interval < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 文案提取每日次数：当天已提取次数（CopyExtraction，成功后由页面加一，每天清零）达到远程配置的
     * 上限时提示并返回 true，调用方据此停止提取。caller 为发起提取的页面（Fragment 或 Activity）。
     */
    public static boolean checkCopyQuota(Activity activity, Object caller) {
        int used = (Integer) SpCache.get(activity, "CopyExtraction", 0);
        // A remote limit of 0 blocks at once, since 0 >= 0.
        if (used >= RemoteConfigManager.getInstance().getMaxExtractCopyRequestNum()) {
            showConfirmDialog(activity, "今日文案提取次数已用完，请明天再来!", "取消", "知道了", null);
            return true;
        }
        return false;
    }

    /**
     * 去水印每日次数：当天已用次数（RemoveWatermark，成功后由页面加一，每天清零）达到远程配置的
     * 上限时提示并返回 true。caller 为发起去水印的页面。
     */
    public static boolean checkWatermarkQuota(Activity activity, Object caller) {
        int used = (Integer) SpCache.get(activity, "RemoveWatermark", 0);
        if (used >= RemoteConfigManager.getInstance().getWaterMarkSVip()) {
            showConfirmDialog(activity, "已达到每日去水印最大次数!", "取消", "知道了", null);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- 数字与文本

    /**
     * 按 DecimalFormat 模式格式化数字字符串，四舍五入，如 ("#.##", "9.905") 得 "9.91"
     */
    public static String formatDecimal(String pattern, String value) {
        // Building the BigDecimal from the string keeps the exact decimal digits, so 9.905 rounds
        // up as written. A non-numeric value throws NumberFormatException.
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(new BigDecimal(value));
    }

    public static String multiplyScale(String v1, String v2, int scale) {
        // Rounds half away from zero after the full-precision product: ("1.25", "3", 1) gives 3.75
        // and then "3.8". toPlainString avoids exponent notation.
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String subtractScale(String v1, String v2, int scale) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static float roundToTwoDecimals(float value) {
        // Float.toString gives the shortest decimal form, so 0.125f becomes "0.125" and rounds to
        // 0.13 instead of working from the float's binary value.
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 真人配音价格：价格表 "字数,价格|字数,价格…" 按字数升序，取第一档字数不小于 length 的价格；
     * 超过最高档时按最高档的每字单价折算并向上取整
     */
    public static int calcPageCount(String priceTiers, String length) {
        // With "100,40|200,80", length 150 skips the 100 tier and returns 80. Length 201 passes
        // every tier, leaving chars 200 and price 80, so the result is ceil(201 × 80 / 200) =
        // ceil(80.4) = 81. Tiers out of order return the first tier that is large enough.
        int textLength = Integer.parseInt(length);
        String[] tiers = priceTiers.split("\\|");
        int chars = 0;
        int price = 0;
        for (String tier : tiers) {
            String[] pair = tier.split(",");
            chars = Integer.parseInt(pair[0].trim());
            price = Integer.parseInt(pair[1].trim());
            if (textLength <= chars) {
                return price;
            }
        }
        return (int) Math.ceil((double) textLength * price / chars);
    }

    /**
     * 价格表显示文本，如 "100,40|200,80" 显示为 "100字40元；200字80元"
     */
    public static String formatPriceTier(String priceTiers) {
        StringBuilder sb = new StringBuilder();
        for (String tier : priceTiers.split("\\|")) {
            String[] pair = tier.split(",");
            if (sb.length() > 0) {
                sb.append("；");
            }
            sb.append(pair[0].trim()).append("字").append(pair[1].trim()).append("元");
        }
        return sb.toString();
    }

    /**
     * 去掉标点和符号（保留文字、数字和空白）
     */
    public static String cleanText(String text) {
        // \p{P} is punctuation and \p{S} covers symbols such as currency and math signs, so
        // "你好，world!+1" becomes "你好world1".
        return text.replaceAll("[\\p{P}\\p{S}]", "");
    }

    public static String truncateTo15(String text) {
        // Length counts UTF-16 code units, so a character outside the Basic Multilingual Plane
        // counts as two.
        if (text.length() > 15) {
            return text.substring(0, 15);
        }
        return text;
    }

    /**
     * 是否含有数字、中文或字母
     */
    public static boolean hasValidChars(String text) {
        return VALID_CHAR_PATTERN.matcher(text).find();
    }

    public static boolean isPhoneNumber(String phone) {
        return PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 从 "值,权重|值,权重…" 中按权重随机取一个值，未写权重的项权重为 1
     */
    public static String pickWeightedRandom(String weightedValues) {
        // For "a,3|b|c,1" the weights are 3, 1 and 1, giving a total of 5. A pick of 0 to 2
        // returns a, 3 returns b, and 4 returns c. A total of 0 makes nextInt throw
        // IllegalArgumentException.
        String[] items = weightedValues.split("\\|");
        String[] values = new String[items.length];
        int[] weights = new int[items.length];
        int total = 0;
        for (int i = 0; i < items.length; i++) {
            String[] pair = items[i].split(",");
            values[i] = pair[0].trim();
            weights[i] = pair.length > 1 ? Integer.parseInt(pair[1].trim()) : 1;
            total += weights[i];
        }
        int pick = new Random().nextInt(total);
        for (int i = 0; i < items.length; i++) {
            pick -= weights[i];
            if (pick < 0) {
                return values[i];
            }
        }
        return values[values.length - 1];
    }

    /**
     * 合成进度模拟：进度最多走到的百分比，文本越长越低（之后由真实进度接管）
     */
    public static int getSpeedLevel(int textLength) {
        // Bounds are inclusive: 500 characters give 95 and 501 give 90.
        if (textLength <= 500) {
            return 95;
        } else if (textLength <= 2000) {
            return 90;
        }
        return 80;
    }

    /**
     * 合成进度模拟：按文本长度估计的秒数（进度的节拍数）
     */
    public static int getCountTier(int textLength) {
        // Bounds are inclusive: 500 gives 10, 501 gives 20, 5000 gives 40 and 5001 gives 60.
        if (textLength <= 500) {
            return 10;
        } else if (textLength <= 2000) {
            return 20;
        } else if (textLength <= 5000) {
            return 40;
        }
        return 60;
    }

    // ---------------------------------------------------------------- 日期

    /**
     * 秒级时间戳字符串按 pattern 格式化
     */
    public static String formatTimestamp(String seconds, String pattern) {
        // Seconds are scaled to milliseconds for Date, and formatting uses the device's default
        // time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /**
     * 按 pattern 解析日期，返回秒级时间戳字符串；无法解析时为 "0"
     */
    public static String dateToSecondsString(String date, String pattern) {
        try {
            // Integer division drops the milliseconds. SimpleDateFormat.parse ignores text after
            // the matched pattern, so trailing characters do not produce "0".
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000L + "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "0";
        }
    }

    // ---------------------------------------------------------------- 设备与应用信息

    /**
     * 设备标识：先取缓存，再取存储根目录下的随机设备 id 文件（卸载重装后仍在），都没有时生成一个新的
     * 并写回两处
     */
    public static String getDeviceId(Context context) {
        // The cached value wins, then the file, and only when both are empty is a UUID generated.
        // Any value not taken from the cache is then put into it, so later calls stop at the first
        // step.
        String deviceId = (String) SpCache.get(context, "device_id", "");
        if (!deviceId.isEmpty()) {
            return deviceId;
        }
        String file = DownloadDirs.getRandomDeviceIdFile();
        // trim drops any trailing newline left in the file.
        deviceId = readFileContent(file, "").trim();
        if (deviceId.isEmpty()) {
            deviceId = DownloadDirs.generateUuid();
            // A failed write is only logged, so the new id is still cached and returned.
            writeText(file, deviceId);
        }
        SpCache.put(context, "device_id", deviceId);
        return deviceId;
    }

    /**
     * 渠道名，取自清单 application 的 UMENG_CHANNEL 元数据，未配置时为空串
     */
    public static String getUmengChannel() {
        // Uses the application context, so it can be called without a screen at hand.
        Context context = MyApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString("UMENG_CHANNEL") != null) {
                return metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 请求体中的公共 base 字段
     */
    public static Map<String, Object> buildBaseInfo() {
        UserProfile profile = UserProfile.getInstance();
        Map<String, Object> base = new HashMap<>();
        // userid comes from a static field of UserProfile, while sid and deviceid come from the
        // current instance. A new map is built on each call, so callers may add fields to it.
        base.put("userid", UserProfile.userId);
        base.put("sid", profile.sid);
        base.put("deviceid", profile.deviceId);
        return base;
    }

    /**
     * 真人订单补上本地保存的字段（分享链接、标题、文件名）
     */
    public static RealInfo fillRealInfo(Activity activity, RealInfo realInfo) {
        RealInfo local = RealInfoDao.getInstance(activity).findById(realInfo.id);
        // A local row with ID 0 is treated as not saved and leaves realInfo unchanged. Otherwise
        // realInfo is modified in place and also returned.
        if (local.ID != 0) {
            realInfo.ID = local.ID;
            realInfo.shareUrl = local.shareUrl;
            realInfo.title = local.title;
            realInfo.mp3worksName = local.mp3worksName;
        }
        return realInfo;
    }

    /**
     * 作品 mp3 文件名：标题去掉标点和空白；为空时用应用名加时间
     */
    public static String generateWorkName(Context context, String title) {
        // "我的 作品！" loses the full-width exclamation mark and then its space, giving "我的作品.mp3". A
        // null or all-punctuation title falls back to the app name plus a yyyyMMddHHmmss
        // timestamp.
        String name = title == null ? "" : cleanText(title).replaceAll("\\s", "");
        if (name.isEmpty()) {
            name = context.getString(R.string.app_name)
                    + formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyyMMddHHmmss");
        }
        return name + ".mp3";
    }

    // ---------------------------------------------------------------- 文件与图片

    public static String readAssetText(Context context, String name) {
        try {
            // readAll closes the asset stream; a missing asset yields an empty string.
            return new String(readAll(context.getAssets().open(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取文本文件；desKey 非空时内容为 DES 密文，用该 key 解密。文件不可读时返回空串
     */
    public static String readFileContent(String path, String desKey) {
        File file = new File(path);
        // Missing paths and directories both return an empty string before any read is attempted.
        if (!file.isFile()) {
            return "";
        }
        String content;
        try {
            content = new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        if (desKey == null || desKey.isEmpty()) {
            return content;
        }
        return PrefsRoot.decrypt(content, desKey);
    }

    /**
     * 保存图片，.jpg/.jpeg 存为 JPEG，其它存为 PNG
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Parent directories are created first, so a path in a new folder can be written directly.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        String lower = path.toLowerCase(Locale.ROOT);
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters only for JPEG, since PNG is lossless and ignores it. The stream
            // is closed by try-with-resources.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载图片（需在子线程调用），失败返回 null
     */
    public static Bitmap downloadBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // An error status makes getInputStream throw, and undecodable data makes decodeStream
            // return null; both end in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, including failures.
                connection.disconnect();
            }
        }
    }

    /**
     * 把图片文件加入系统相册
     */
    public static void insertImagesToGallery(List<String> paths, Context context) {
        for (String path : paths) {
            try {
                // Each path is tried on its own, so one failing file does not stop the rest.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), path,
                        new File(path).getName(), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把 view 当前的内容画成图片（白底）
     */
    public static Bitmap captureScreen(Activity activity, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is drawn first so transparent parts of the view come out white, which matters once
        // the image is saved as JPEG, since JPEG has no alpha. A view of width or height 0 makes
        // createBitmap throw IllegalArgumentException.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存邀请卡图片到图片目录并加入相册，成功后回调 100，由调用方弹出分享
     */
    public static void saveAndShareInvite(Bitmap bitmap, Activity activity, ProgressListener listener) {
        // The fixed name means each save replaces the previous invite image, and the .jpg suffix
        // makes saveBitmapToFile write JPEG. On failure the listener is not called.
        String path = DownloadDirs.getImgDir() + "invite.jpg";
        if (saveBitmapToFile(bitmap, path)) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            insertImagesToGallery(paths, activity);
            listener.onProgress(100);
        }
    }

    // ---------------------------------------------------------------- 目录

    /**
     * 创建外部存储上的全部数据目录（需要存储权限）
     */
    public static void createAllDirs() {
        String[] dirs = {DownloadDirs.getRootDir(), DownloadDirs.getConfDir(), DownloadDirs.getMusicDir(),
                DownloadDirs.getTmpDir(), DownloadDirs.getTmpmDir(), DownloadDirs.getWorksDir(),
                DownloadDirs.getSamplesDir(), DownloadDirs.getVoiceDataDir(), DownloadDirs.getSignDir(),
                DownloadDirs.getImgDir(), DownloadDirs.getLogDir(), DownloadDirs.getDownloadDir(),
                DownloadDirs.getDataDir()};
        mkdirs(dirs);
    }

    /**
     * 创建应用内部存储的目录（不需要权限）
     */
    public static void createAppDirs() {
        mkdirs(new String[]{DownloadDirs.getFilesConfDir(), DownloadDirs.getFilesTmpDir(),
                DownloadDirs.getFilesSignDir()});
    }

    private static void mkdirs(String[] dirs) {
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    // ---------------------------------------------------------------- 停顿静音

    /**
     * 生成 0.1 秒到 seconds 秒、每 0.1 秒一个的静音 mp3，放在签名目录的 .delay 下，文件名为十分之一
     * 秒数（如 2.5 秒为 25.mp3）；已有的文件跳过。文件逐个生成，前一个完成后再生成下一个。
     */
    public static synchronized void generateDelayAudio(float seconds) {
        // The guard is checked and set under the class lock, so a second call during generation
        // returns without starting a second chain.
        if (delayGenerating) {
            return;
        }
        String dir = DownloadDirs.getSignDir() + DELAY_DIR;
        new File(dir).mkdirs();
        delayGenerating = true;
        // Seconds become tenths by rounding: 2.5 gives 25 and 2.54 gives 25. Below 0.05 the target
        // is 0, and the chain ends at once and clears the guard.
        generateDelayFrom(dir, 1, Math.round(seconds * 10));
    }

    private static void generateDelayFrom(final String dir, int tenths, final int lastTenths) {
        int current = tenths;
        // Existing files are skipped, so with 1.mp3 to 10.mp3 present and a target of 25,
        // generation starts at 11.
        while (current <= lastTenths && new File(dir + current + ".mp3").exists()) {
            current++;
        }
        if (current > lastTenths) {
            // Cleared under the same lock as the guard check, because this may run from a
            // generator callback outside the synchronized method.
            synchronized (AppUtils.class) {
                delayGenerating = false;
            }
            return;
        }
        // onOutput moves on to the next tenth whatever the result code, so one failed file does
        // not stop the chain.
        final int next = current + 1;
        // Duration text is built from tenths: 25 gives "2.5", 7 gives "0.7" and 100 gives "10.0".
        new SilenceGenerator(current / 10 + "." + current % 10, dir + current + ".mp3",
                new FfmpgeCMD.ProgressCallback() {
                    @Override
                    public void onOutput(int resultCodeInt, String resultCode) {
                        generateDelayFrom(dir, next, lastTenths);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    // ---------------------------------------------------------------- 第三方功能初始化

    /**
     * 文字识别不需要额外的 SDK 授权，初始化后即可使用
     */
    public static void initOcr() {
        // Only sets the flag read by isOcrReady.
        ocrReady = true;
    }

    public static boolean isOcrReady() {
        return ocrReady;
    }

    /**
     * 下拉刷新的全局默认样式。本应用没有使用下拉刷新控件的页面，无需注册。
     */
    public static void initSmartRefresh() {
    }

    /**
     * 打开客服会话：本版本没有在线客服 SDK，进入"联系我们"页
     */
    public static void initUnicornSession(int type, Activity activity) {
        activity.startActivity(new Intent(activity, ContactActivity.class));
    }

    // ---------------------------------------------------------------- 内部

    private static String joinLines(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(line);
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Both the given stream and the buffer are closed by try-with-resources. The whole content
        // is held in memory and read 4 KB at a time.
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    private static void writeText(String path, String text) {
        // Creates or truncates the file. The parent directory must already exist, and errors are
        // only logged.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
