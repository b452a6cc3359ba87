/*
 * Builds the app's modal dialogs on top of AlertDialog and the app's own BottomDialog and
 * ClearCacheDialog: progress spinners, one-time tips, a three-choice picker, and title and
 * description forms for saving or exporting a TTSData record. Most AlertDialog methods follow the
 * same order: create with an empty title and message, inflate and set a layout, show, size the
 * window to 90% of screen width, then set the same layout as window content and look up views
 * through the window. Results go back through the small listener interfaces declared near the end,
 * or are written into the passed TTSData and saved through TtsDataManager. Tip dialogs read and
 * write show-tip flags on UserManager, so the checkbox decides whether later calls show anything.
 */
package com.my.peiyin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.my.peiyin.ActivityStack;
import com.my.peiyin.R;
import com.my.peiyin.bl.bgmusic.Song;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.db.TtsDataManager;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.ui.exportshare.ExportActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.ClearEditText;

import app.utils.common.DisplayUtils;
import app.utils.common.TimeTextUtils;
import app.utils.common.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Holds only static helpers plus one static field, so nothing needs an instance. Callers that pass
 * a Context get it cast to Activity in most methods, so a non-Activity context would fail the cast
 * in those paths.
 */
public class DialogHelper2 {
    /**
     * The tip that showLongTextTip last showed. Each tip gets a new builder with the calling
     * activity; the two buttons clear it.
     */
    static BottomDialog.Builder<BottomDialog.Builder<?>> dialogBuilder;

    /**
     * Opens the export form with the source tag "tools", which showExportNoteDialog hands on to
     * ExportActivity.
     */
    public static void showNoteDialog(Activity activity, TTSData data) {
        showExportNoteDialog(activity, data, "tools");
    }

    /**
     * Returns true only when a tip was actually shown. It returns false for a logged-in user, or
     * when the text has 500 characters or fewer. For example, 500 characters gives false and 501
     * gives true for a guest. Callers can use the result to stop their own flow while the tip is
     * up.
     */
    public static boolean showLongTextTip(String content, Activity activity) {
        UserProfile profile = UserProfile.getInstance();
        if (profile.isLoggedIn()) {
            return false;
        }
        // Strict greater-than, so exactly 500 characters passes without a tip.
        if (content.length() > 500) {
            // Each tip overwrites the shared builder, so a second tip opened before the first is
            // closed makes the buttons act on the newer one.
            dialogBuilder = new BottomDialog.Builder<>(activity);
            dialogBuilder.setContentView(R.layout.dialog_login_tip)
                    .setGravity(Gravity.CENTER)
                    .setAnimStyle(R.style.ScaleAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setOnClickListener(R.id.cancel_tv, (dialog, v) -> {
                        // Both buttons null-check because either one may already have cleared the
                        // shared field.
                        if (dialogBuilder != null) {
                            dialogBuilder.dismiss();
                            dialogBuilder = null;
                        }
                    })
                    .setOnClickListener(R.id.ok_tv, (dialog, v) -> {
                        // Starts the login flow before dismissing, so the tip closes after the
                        // navigation is requested.
                        AppUtils.goLogin(activity);
                        if (dialogBuilder != null) {
                            dialogBuilder.dismiss();
                            dialogBuilder = null;
                        }
                    });
            dialogBuilder.show();
            return true;
        }
        return false;
    }

    /**
     * Reports the tapped button to the listener as index 0, 1 or 2, in the order of the three
     * label arguments, and then dismisses. The context must be an Activity; a destroyed or
     * finishing one makes the call do nothing.
     */
    public static void showThreeButtonDialog(Context context, String title, String firstBtn, String secondBtn, String thirdBtn, OptionListener listener) {
        if (context == null || ((Activity) context).isDestroyed()
                || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        AlertDialog dialog = builder.setTitle("").setMessage("").create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_three_btn_dialog, null);
        dialog.setView(view);
        dialog.show();
        // Despite the variable name, this holds the screen width, and the window becomes 90% of
        // it; for example, a 1080 px wide screen gives a 972 px dialog.
        int heightPixels = DisplayUtils.getScreenWidth(context);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout((int) (heightPixels * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
        // Replaces the dialog's content with the layout again after show, so the views must be
        // looked up through the window afterwards, as the following lines do.
        dialogWindow.setContentView(R.layout.dialog_three_btn_dialog);
        TextView titleTv = (TextView) dialogWindow.findViewById(R.id.dialog_three_title);
        titleTv.setText(title);
        Button first = dialogWindow.findViewById(R.id.dialog_three_firstBtn);
        first.setText(firstBtn);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog as open.
                listener.onSelect(0);
                dialog.dismiss();
            }
        });
        Button second = dialogWindow.findViewById(R.id.dialog_three_secondBtn);
        second.setText(secondBtn);
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(1);
                dialog.dismiss();
            }
        });
        Button third = dialogWindow.findViewById(R.id.dialog_three_thirdBtn);
        third.setText(thirdBtn);
        third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(2);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the next-step tip only while UserManager's show-next flag is set; showCompileDialog
     * reads and writes the same flag, so opting out here also hides that dialog.
     */
    public static void showCheckNextDialog(Context context) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        // When the flag is already off, nothing is shown and nothing else happens.
        if (UserManager.getInstance().isShowNextTip()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            AlertDialog dialog = builder.setTitle("").setMessage("").show();
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(R.layout.dialog_check_next);
            CheckBox tipCb = dialog.getWindow().findViewById(R.id.checkBoxId);
            tipCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checked means "don't show again", so the flag is stored as the inverse of
                    // the checkbox state; unchecking again before closing restores it.
                    if (b) {
                        UserManager.getInstance().setShowNextTip(false);
                    } else {
                        UserManager.getInstance().setShowNextTip(true);
                    }
                }
            });
            LinearLayout nextLl = dialog.getWindow().findViewById(R.id.checknextbtn);
            nextLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Returns the shown spinner dialog so the caller can dismiss it later, or null when the
     * Activity is destroyed or finishing. Callers must null-check the result in that case.
     */
    public static AlertDialog showProgressDialog(Context context, String msg) {
        if (context == null || ((Activity) context).isDestroyed()
                || ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        AlertDialog dialog = builder.setTitle("").setMessage("").show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_progressbar);
        // 在这里获取Dialog的组件，要在window.setContentView后面
        ProgressBar pb =
                (ProgressBar) dialog.findViewById(R.id.dialog_progress_round);
        TextView tv = (TextView) dialog.findViewById(R.id.dialog_progress_tips);
        // An empty or null message keeps the layout's own tip text.
        if (!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
        }

        // Consuming every key, including Back, means the user cannot close this dialog; only the
        // caller's dismiss on the returned dialog ends it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截键盘
                return true;
            }
        });
        return dialog;
    }

    /**
     * Asks for a title and description before saving a TTSData record and copying its MP3 into the
     * works folder. The default title is made unique against saved titles, and on confirm the file
     * name is made unique against saved MP3 names. The listener gets onNo when the form is closed,
     * or onYes then onSave(title) after a successful save.
     */
    public static void showSaveDialog(final Context context, final TTSData data, final SaveListener listener) {
        if (context == null || ((Activity) context).isDestroyed()
                || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        final AlertDialog dialog = builder.setTitle("").setMessage("").create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_note, null);
        dialog.setView(view);
        dialog.show();
        // Outside taps are ignored so a half-typed title is not lost; only the close icon or
        // confirm ends the dialog.
        dialog.setCanceledOnTouchOutside(false);
        int heightPixels = DisplayUtils.getScreenWidth(context);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout((int) (heightPixels * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setContentView(R.layout.dialog_note);
        final ClearEditText name = dialogWindow.findViewById(R.id.titleId);

        // Focus and the soft keyboard are requested from a message posted 100 ms after show, once
        // the window content has been set.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        name.setFocusable(true);
                        name.setFocusableInTouchMode(true);
                        name.requestFocus();
                        // Puts the cursor after the prefilled title so typing appends to it.
                        name.setSelection(name.getText().length());
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(name, 0);
                        break;
                    default:
                        break;
                }
            }
        };
        TextView titleTv = (TextView) dialogWindow.findViewById(R.id.title);
        titleTv.setText(R.string.text_input_title);
        handler.sendEmptyMessageDelayed(1, 100);

        // A stored title is used as is; only when it is null or empty is a default built from the
        // text.
        String content = data.title;
        if (content == null || content.isEmpty()) {
            content = data.text;
            // Texts over 100 characters are cut to their first 98 before cleanup; a text of
            // exactly 100 is kept whole.
            if (content != null && content.length() > 100) {
                content = content.substring(0, 98);
            }
            Matcher matcher = TimeTextUtils.matchBracketSeconds(content);
            // Each match removes one bracketed seconds marker of the form "[N秒]" from the title,
            // one replaceFirst per match, so pause markers don't appear in the name.
            while (matcher.find()) {
                String matchString = matcher.group(1);
                content = content.replaceFirst("\\[" + matchString + "秒\\]", "");
            }
            content = AppUtils.cleanText(content);
            // The cleaned default is limited to 29 characters; for example, a 30-character result
            // becomes its first 29.
            if (content.length() >= 30) {
                content = content.substring(0, 29);
            }
        }
        /* 防止相同的标题 */
        String finalContent = content;
        ArrayList<TTSData> all = TtsDataManager.getInstance(context).loadAll();
        int count = 0;
        // Setting the index to -1 on a clash makes the loop's increment restart the scan at 0, so
        // each new candidate is checked against every record. For example, with "abc" and "abc_1"
        // saved, "abc" clashes and becomes "abc_1", which clashes and becomes "abc_2", which
        // passes.
        for (int i = 0; i < all.size(); i++) {
            TTSData ttsData = all.get(i);
            String item = ttsData.title;
            if (i < 0) {
                i = 0;
            }
            // Records with the same ID are skipped, so re-saving a record never clashes with its
            // own stored title.
            if (item != null && item.equals(content) && ttsData.ID != data.ID) {
                i = -1;
                count++;
                content = String.format("%s_%s", finalContent, count);
            }
        }
        // Spaces are removed only from the text shown in the field; data.title keeps the
        // unsuffixed-space version until confirm overwrites it.
        name.setText(content.replaceAll(" ", ""));
        data.title = content;

        ClearEditText desc = dialogWindow.findViewById(R.id.descId);
        // An empty or missing description gets a default built from the app name.
        if (data.desc == null || data.desc.isEmpty()) {
            desc.setText(context.getString(R.string.app_name) + "-专业配音软件");
        } else {
            desc.setText(data.desc);
        }
        ImageView closeIv = dialogWindow.findViewById(R.id.m_close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then calls onNo; nothing is saved on this path.
                dialog.dismiss();
                listener.onNo();
            }
        });
        TextView sureTv = (TextView) dialogWindow.findViewById(R.id.m_sure_tv);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is cleaned, then newlines, carriage returns and spaces are removed
                // before it is stored on the record.
                String worksName = AppUtils.cleanText(name.getText().toString());
                data.title = worksName.replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
                // The emptiness check runs on the cleaned text, so a blank or whitespace-only name
                // shows a toast and keeps the dialog open.
                if (StringUtil.isEmpty(worksName)) {
                    ToastUtil.show(context, "请添加名称!");
                    return;
                }
                /* 保存作品材料 */
                ArrayList<TTSData> all = TtsDataManager.getInstance(context).loadAll();
                int count = 0;
                String finalContent = worksName;
                // The same restart-on-clash scan as above, but against stored MP3 names with
                // ".mp3" appended; for example, with "song.mp3" saved, "song" becomes "song_1".
                for (int i = 0; i < all.size(); i++) {
                    TTSData ttsData = all.get(i);
                    String item = ttsData.mp3worksName;
                    if (i < 0) {
                        i = 0;
                    }
                    if (item != null && item.equals(finalContent + ".mp3")) {
                        i = -1;
                        count++;
                        finalContent = String.format("%s_%s", worksName, count);
                    }
                }
                // The file copy is skipped when the record has no MP3 path, but the record is
                // still saved with the new names.
                if (data.getMp3worksPath() != null) {
                    File path = new File(DownloadDirs.getExternalPeiyinDir());
                    // Creates the external app folder first so the copy into the works folder has
                    // a parent to write into.
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    MediaUtils.copyFile(data.getMp3worksPath(), DownloadDirs.getWorksDir() + finalContent + ".mp3");
                }
                String descString = desc.getText().toString();
                data.desc = descString;
                // The stored name uses the de-duplicated base, which can differ from data.title by
                // a "_N" suffix.
                data.mp3worksName = String.format("%s.mp3", finalContent);

                TtsDataManager.getInstance(context).saveTtsData(data);
                dialog.dismiss();
                listener.onYes();
                // onSave receives the cleaned title, not the numbered file name.
                listener.onSave(data.title);
            }
        });
    }

    /**
     * Same pattern as showCheckNextDialog, but reads and writes the separate music-tip flag, so
     * the two tips are turned off independently.
     */
    public static void showMusicHitDialog(Context context) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Gated by the music-hit flag that the checkbox writes. Checked turns it off.
        if (UserManager.getInstance().isShowMusicTip()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            AlertDialog dialog = builder.setTitle("").setMessage("").show();
            Window window = dialog.getWindow();
            int heightPixels = DisplayUtils.getScreenWidth(context);
            // Uses 90% of screen width, unlike showCheckNextDialog, which spans the full width.
            window.setLayout((int) (heightPixels * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
            window.setContentView(R.layout.dialog_music_hit);
            CheckBox tipCb = dialog.getWindow().findViewById(R.id.checkBoxId);
            tipCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        UserManager.getInstance().setShowMusicTip(false);
                    } else {
                        UserManager.getInstance().setShowMusicTip(true);
                    }
                }
            });
            LinearLayout nextLl = dialog.getWindow().findViewById(R.id.checknextbtn);
            nextLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Prefills the field with the song name and, on confirm, hands the possibly edited name to the
     * callback interface. The Activity must be alive or the call does nothing.
     */
    public static void showImportAudioDialog(Context context, Song song, InviteDialog iDialog) {
        if (context == null || ((Activity) context).isDestroyed()
                || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        AlertDialog dialog = builder.setTitle("").setMessage("").create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_import_load_auido, null);
        dialog.setView(view);
        dialog.show();
        int heightPixels = DisplayUtils.getScreenWidth(context);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout((int) (heightPixels * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setContentView(R.layout.dialog_import_load_auido);
        EditText titleEditText = dialogWindow.findViewById(R.id.titleId);
        // append adds the name after any text the layout already puts in the field.
        titleEditText.append(song.name);
        LinearLayout cancelBtn = dialogWindow.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout okBtn = dialogWindow.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String songName = titleEditText.getText().toString();
                // With a non-empty name but a null callback, the dialog stays open and nothing
                // happens.
                if (StringUtil.isNotEmpty(songName)) {
                    if (iDialog != null) {
                        iDialog.bindInviter(songName);
                        dialog.dismiss();
                    }
                } else {
                    // An empty name keeps the dialog open and shows a long toast.
                    Toast.makeText(context, "请输入音乐名称", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Callbacks for showSaveDialog: onNo on close, then onYes and onSave in that order after the
     * record is saved.
     */
    public interface SaveListener {
        void onNo();
        void onYes();
        void onSave(String name);
    }

    /**
     * Receives the confirmed text from showImportAudioDialog; there it carries a song name.
     */
    public interface InviteDialog {
        void bindInviter(String inviteCode);
    }

    /**
     * Receives the 0-based index of the tapped button from showThreeButtonDialog.
     */
    public interface OptionListener {
        void onSelect(int index);
    }

    /**
     * An OptionListener written in the onOptionSelected form (the work screen's music dialog).
     */
    public interface OnOptionSelectedListener extends OptionListener {
        void onOptionSelected(int option);

        @Override
        default void onSelect(int index) {
            onOptionSelected(index);
        }
    }

    public interface TextListener {
        void onText(String content);
    }


    public static void showClearDialog(Context context, ClearCacheDialog.DialogCallback callback, String content) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityStack.getInstance().getTopActivity();
        }
        ClearCacheDialog dialog = new ClearCacheDialog(activity, callback);
        dialog.setCancelable(true);
        dialog.showMessage(content, activity.getString(R.string.dialog_common_i_know));
    }

    /* 编辑标题、内容 */
    public static void showEditNoteDialog(Context context, TTSData data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        AlertDialog dialog = builder.setTitle("").setMessage("").create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_note, null);
        dialog.setView(view);
        dialog.show();
        int heightPixels = DisplayUtils.getScreenWidth(context);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout((int) (heightPixels * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setContentView(R.layout.dialog_note);
        EditText titleEt = dialogWindow.findViewById(R.id.titleId);
        EditText descEt = dialogWindow.findViewById(R.id.descId);
        // The fields are prefilled with the stored values as they are, so no default description
        // is added here.
        titleEt.setText(data.title);
        descEt.setText(data.desc);
        View cancelBtn = dialogWindow.findViewById(R.id.m_close_iv);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View okBtn = dialogWindow.findViewById(R.id.m_sure_tv);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.title = titleEt.getText().toString();
                data.desc = descEt.getText().toString();

                // Save happens only on confirm; closing leaves the record unchanged.
                TtsDataManager.getInstance(context).saveTtsData(data);
                dialog.dismiss();
            }
        });
    }

    /**
     * Like showClearDialog, but with an explicit title, and ClearCacheDialog is built without an
     * Activity. It does nothing when the context's Activity is destroyed or finishing.
     */
    public static void showCallbackDialog(Context context, ClearCacheDialog.DialogCallback callback, String title, String content) {
        if (context == null || ((Activity) context).isDestroyed()
                    || ((Activity) context).isFinishing()) {
            return;
        }
        ClearCacheDialog dialog = new ClearCacheDialog(callback);
        dialog.setCancelable(true);
        dialog.setTitle(title);
        dialog.showMessage(content, context.getString(R.string.dialog_common_i_know));
    }

    /**
     * Full-screen spinner with an optional cancel path. Unlike showProgressDialog, there is no
     * Activity state check and the result is never null.
     */
    public static AlertDialog showCancelableProgress(Context context, String msg, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        AlertDialog dialog = builder.setTitle("").setMessage("").show();
        Window window = dialog.getWindow();
        // Both dimensions match the parent, so the spinner covers the whole window, unlike the
        // width-only match in showProgressDialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.dialog_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        // 在这里获取Dialog的组件，要在window.setContentView后面
        ProgressBar pb =
                (ProgressBar) dialog.findViewById(R.id.dialog_progress_round);
        TextView tv = (TextView) dialog.findViewById(R.id.dialog_progress_tips);
        if (!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
        }

        // 没有取消监听时拦截所有按键，否则交给取消监听处理
        if (cancelListener == null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 拦截键盘
                    return true;
                }
            });
        } else {
            // With a listener set, keys are not intercepted, so a Back press that cancels the
            // dialog reaches the caller here.
            dialog.setOnCancelListener(cancelListener);
        }

        return dialog;
    }

    /**
     * Asks for the export title, sets the export file name on the record, and opens ExportActivity
     * with it. from is passed through unchanged. Nothing is saved to the database here.
     */
    public static void showExportNoteDialog(Activity activity, TTSData data, String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
        final AlertDialog dialog = builder.setTitle("").setMessage("").create();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_note, null);
        dialog.setView(view);
        dialog.show();
        int heightPixels = DisplayUtils.getScreenWidth(activity);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout((int) (heightPixels * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setContentView(R.layout.dialog_note);
        final ClearEditText name = dialogWindow.findViewById(R.id.titleId);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        name.setFocusable(true);
                        name.setFocusableInTouchMode(true);
                        name.requestFocus();
                        name.setSelection(name.getText().length());
                        // The callback runs 100 ms later, so the captured Activity is checked
                        // again before the keyboard service is asked.
                        if (activity != null) {
                            InputMethodManager imm =
                                    (InputMethodManager) activity
                                            .getSystemService
                                                    (Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(name, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        TextView titleTv = (TextView) dialogWindow.findViewById(R.id.title);
        titleTv.setText(R.string.text_input_title);
        handler.sendEmptyMessageDelayed(1, 100);

        String content = "";
        // A null or empty title leaves the field empty, with no default built from the text as in
        // showSaveDialog.
        if (!StringUtil.isEmpty(data.title)) {
            content = data.title;
            // Titles over 30 characters are cut to their first 29; a title of exactly 30 stays
            // whole.
            if (content.length() > 30) {
                content = content.substring(0, 29);
            }
        }
        name.setText(content);
        // The shortened title is written back at once, so the record changes even if the dialog is
        // closed without confirming.
        data.title = content;

        ClearEditText desc = dialogWindow.findViewById(R.id.descId);
        if (data.desc == null || data.desc.isEmpty()) {
            desc.setText(activity.getString(R.string.app_name) + "-专业配音服务软件");
        } else {
            desc.setText(data.desc);
        }
        ImageView closeIv = dialogWindow.findViewById(R.id.m_close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sureTv = (TextView) dialogWindow.findViewById(R.id.m_sure_tv);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = AppUtils.cleanText(name.getText().toString());
                data.title = s.replaceAll(" ", "");

                // For this source marker, the extension comes from lrcFileName instead of being
                // fixed to mp3; for example, the title "a" with lrcFileName "wav" gives "a.wav".
                if (data.rawPcmFileName.equals("格式转化")) {
                    data.mp3worksName = data.title+"."+data.lrcFileName;
                } else {
                    data.mp3worksName=data.title + ".mp3";
                }

                // Navigation starts before dismiss, so the dialog closes after the export screen
                // is requested.
                ExportActivity.startWithTtsData(activity, from, data);

                dialog.dismiss();
            }
        });
    }

    /**
     * Same show-next tip as showCheckNextDialog, with the given text put into the layout's content
     * view; it shares that method's flag, so either checkbox hides both.
     */
    public static void showCompileDialog(Context context, String text) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (UserManager.getInstance().isShowNextTip()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            AlertDialog dialog = builder.setTitle("").setMessage("").show();
            Window window = dialog.getWindow();
            int heightPixels = DisplayUtils.getScreenWidth(context);
            window.setLayout((int) (heightPixels * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
            window.setContentView(R.layout.dialog_check_next);
            TextView compileContent = dialog.getWindow().findViewById(R.id.compileContent);
            compileContent.setText(text);
            CheckBox tipCb = dialog.getWindow().findViewById(R.id.checkBoxId);
            tipCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        UserManager.getInstance().setShowNextTip(false);
                    } else {
                        UserManager.getInstance().setShowNextTip(true);
                    }
                }
            });
            LinearLayout nextLl = dialog.getWindow().findViewById(R.id.checknextbtn);
            nextLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * When tips is empty, the title is shown as the message body without a separate title;
     * otherwise title and tips fill their own places. The button labels are passed to
     * showWithButtons with callbackScrBtn first and scrBtnStr second.
     */
    public static void showButtonsDialog(Activity activity, String title, String tips, String scrBtnStr, String callbackScrBtn, ClearCacheDialog.DialogCallback callback){
        ClearCacheDialog callbackDialog = new ClearCacheDialog(activity, callback);
        callbackDialog.setCancelable(true);
        if(StringUtil.isEmpty(tips)){
            callbackDialog.showWithButtons(title, callbackScrBtn, scrBtnStr);
        } else {
            callbackDialog.setTitle(title);
            callbackDialog.showWithButtons(tips, callbackScrBtn, scrBtnStr);
        }
    }


    /* 展示一个对话框 */
    public static void showIKnowDialog(Context context, String strTips) {
        if (context == null || ((Activity) context).isDestroyed()
                || ((Activity) context).isFinishing()) {
            return;
        }
        ClearCacheDialog dialog = new ClearCacheDialog(new ClearCacheDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                //暂时不需要处理任何
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setCancelable(true);
        dialog.showMessage(strTips, context.getString(R.string.dialog_common_i_know));
    }


}
