/*
 * Handles permission-request events raised by the Unicorn customer-service SDK. Each event's scene
 * code is mapped to the Android permissions it needs and one explanation string per permission. If
 * every listed permission is already granted, the SDK callback is told the request succeeded.
 * Otherwise a permission activity is launched with the explanations. Scene 10 only shows a toast,
 * and unknown scenes or a finishing activity produce no action and no callback.
 */
package com.my.peiyin.audio.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.Toast;

import com.my.peiyin.permission.PermissionHelper;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PermissionRequestHandler implements UnicornEventBase<RequestPermissionEventEntry> {

    /**
     * Used only for the scene 10 toast; permission checks and the activity launch use the event's
     * own context instead.
     */
    private Context appContext;
    /**
     * Maps permission names to user-facing labels; several permissions share a label, for example
     * both storage permissions map to "存储".
     */
    private Map<String, String> permissionLabels = new HashMap<>();

    public PermissionRequestHandler(Context context) {
        appContext = context;
        permissionLabels.put("android.permission.RECORD_AUDIO", "麦克风");
        permissionLabels.put("android.permission.CAMERA", "相机");
        permissionLabels.put("android.permission.READ_EXTERNAL_STORAGE", "存储");
        permissionLabels.put("android.permission.WRITE_EXTERNAL_STORAGE", "存储");
        permissionLabels.put("android.permission.READ_MEDIA_AUDIO", "多媒体文件");
        permissionLabels.put("android.permission.READ_MEDIA_IMAGES", "多媒体文件");
        permissionLabels.put("android.permission.READ_MEDIA_VIDEO", "多媒体文件");
        permissionLabels.put("android.permission.POST_NOTIFICATIONS", "通知栏权限");
    }

    /**
     * Returns "" for a null or empty list, or when no permission has a label. Labels go into a
     * HashSet so shared labels appear once, in no fixed order. For example, READ_EXTERNAL_STORAGE,
     * WRITE_EXTERNAL_STORAGE and CAMERA give "存储、相机" or "相机、存储".
     */
    private String joinPermissionLabels(List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return "";
        }
        HashSet<String> labels = new HashSet<>();
        for (int i = 0; i < permissions.size(); i++) {
            if (!TextUtils.isEmpty(permissionLabels.get(permissions.get(i)))) {
                labels.add(permissionLabels.get(permissions.get(i)));
            }
        }
        if (labels.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String label : labels) {
            builder.append(label);
            builder.append("、");
        }
        // 去掉末尾的分隔符
        if (builder.length() > 0) {
            // Removes the trailing "、", which is a single char.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * A finishing activity is skipped first, then the scene code picks the permissions, then the
     * grant state decides between callback success and launching the permission activity.
     */
    @Override
    public void onEvent(RequestPermissionEventEntry requestPermissionEventEntry, Context context,
                        EventCallback<RequestPermissionEventEntry> eventCallback) {
        // Activity 正在结束时不处理
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        } else if (context instanceof ContextWrapper
            && ((ContextWrapper) context).getBaseContext() instanceof Activity
            && ((Activity) ((ContextWrapper) context).getBaseContext()).isFinishing()) {
            // Unwraps only one level of ContextWrapper to find a finishing activity.
            return;
        }
        int scenesType = requestPermissionEventEntry.getScenesType();
        // Android13 通知权限：只给出提示
        if (scenesType == 10) {
            Toast.makeText(appContext, "适配Android13,没有通知栏权限,需要给通知栏权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // The tip and permission lists are passed together to startPermissionActivity. Only scenes
        // 1–8 fill them; any other code leaves both empty, so the method ends with no callback.
        ArrayList<String> permissionTipList = new ArrayList<>();
        ArrayList<String> permissionList = new ArrayList<>();
        switch (scenesType) {
            // The only scene that asks for two permissions, so it is the only one reaching the
            // multi-permission branch below.
            case 1:
                permissionList.add(Manifest.permission.RECORD_AUDIO);
                permissionList.add(Manifest.permission.CAMERA);
                permissionTipList.add("录音权限用于使用拍摄视频时记录声音");
                permissionTipList.add("相机权限用于使用拍摄视频时打开摄像头，拍摄视频");
                break;
            case 2:
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionTipList.add("读写权限用于获取图片及存储临时照片等");
                break;
            case 3:
                permissionTipList.add("读写权限用于获取本地视频及存储临时视频等");
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 4:
                permissionTipList.add("读写权限用于获取本地视频及存储临时视频等");
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 5:
                permissionTipList.add("读写权限用于获取本地图片,音视频等");
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 6:
                permissionTipList.add("读写权限用于获取图片及存储临时照片等");
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 7:
                permissionTipList.add("相机权限用于使用手机摄像头进行拍照，以便上传图片给客服");
                permissionList.add(Manifest.permission.CAMERA);
                break;
            case 8:
                permissionTipList.add("录音权限用于使用麦克风记录声音,发送语音给客服");
                permissionList.add(Manifest.permission.RECORD_AUDIO);
                break;
        }

        // More than one permission is checked with hasAllPermissions on an array copy; exactly one
        // goes through hasPermission.
        if (permissionList.size() > 1) {
            String[] permissionArray = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                permissionArray[i] = permissionList.get(i);
            }
            // 检测权限状态
            if (!PermissionHelper.hasAllPermissions(context, permissionArray)) {
                // The callback is not called on this path, only the permission activity is
                // started.
                AppUtils.startPermissionActivity(context, permissionTipList, permissionList);
            } else {
                eventCallback.onProcessEventSuccess(requestPermissionEventEntry);
            }
        } else if (!permissionList.isEmpty()) {
            if (!PermissionHelper.hasPermission(context, permissionList.get(0))) {
                AppUtils.startPermissionActivity(context, permissionTipList, permissionList);
            } else {
                eventCallback.onProcessEventSuccess(requestPermissionEventEntry);
            }
        }
    }

    @Override
    public boolean onDenyEvent(Context context, RequestPermissionEventEntry requestPermissionEventEntry) {
        // Returns true for every context and entry without inspecting them.
        return true;
    }
}
