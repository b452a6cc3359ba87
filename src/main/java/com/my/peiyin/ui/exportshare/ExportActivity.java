/*
 * Shows an export and share screen for one voice item and runs the export the user picks. The
 * caller passes either TTS data or a RealInfo record in the intent, plus a "from" string that
 * picks the path. initView reads the extras and hands TTS data to the shared ShareExportManage,
 * and also to PermissionChecker when the item is not VIP. For other origins it completes realInfo
 * through AppUtils instead. Each export button passes a debounce and the exporting flag, then
 * calls exportReal or exportTts with an ExportType. The callbacks clear the flag and can return
 * the updated TTSData with result code 2000. The activity is registered on RxBus from initView
 * until onDestroy.
 */
package com.my.peiyin.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.TTSData;
import com.my.peiyin.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyin.bl.exportshare.ShareExportManage;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.dialog.DialogHelper2;
import com.my.peiyin.ui.main.BaseActivity;

import java.io.File;

public class ExportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by the two start methods and initView; a caller has to use these
     * same keys for initView to find its data.
     */
    private static final String KEY_TTS_DATA = "key_tts_data";
    private static final String KEY_REAL_DATA = "real_data";
    private static final String KEY_FROM = "from";
    @Override
    protected int setLayout() {
        return R.layout.activity_export1;
    }

    LinearLayout phoneLayout;
    LinearLayout videoLayout;
    LinearLayout albumLayout;

    TextView mp3Tab;
    TextView mp4Tab;

    LinearLayout mp3Layout;

    /**
     * Busy flag: each export click sets it before calling an export method. The export callbacks,
     * the missing-file early return and onPause clear it, and while it is true further export
     * clicks are ignored.
     */
    private boolean exporting = false;
    /**
     * Origin of the caller. initView treats "tts", "tools" and "tools_video" as the ttsData path
     * and anything else as the realInfo path; the click routing below uses its own lists per
     * button.
     */
    String from;
    /**
     * 0 is the audio tab and 1 the video tab picked through the mp4 tab. 2 is set for
     * "tools_video" or can come from the "index" extra; exportTts only runs the file check when it
     * is 0.
     */
    int tabIndex = 0;
    TextView payHelpText;

    private TTSData ttsData;
    RealInfo realInfo;

    /**
     * Gives the chosen tab the filled background and white text and the other tab no background
     * and theme-coloured text. With index 2 neither check matches, so both tabs show as
     * unselected.
     */
    private void switchTab(int index) {
        this.tabIndex = index;
        //mp3
        mp3Tab.setBackgroundResource(index == 0 ? R.drawable.rect_theme_15 : 0);
        mp3Tab.setTextColor(ContextCompat.getColor(this, index == 0 ? R.color.white : R.color.theme_color));
        //mp4
        mp4Tab.setBackgroundResource(index == 1 ? R.drawable.rect_theme_15 : 0);
        mp4Tab.setTextColor(ContextCompat.getColor(this, index == 1 ? R.color.white : R.color.theme_color));
    }

    /**
     * Starts the screen for a result with request code 1000; any exception from building or
     * starting the intent is printed and swallowed, so the caller carries on.
     */
    public static void startWithTtsData(Activity context, String from, TTSData ttsData) {
        try {
                Intent intent = new Intent(context, ExportActivity.class);
                intent.putExtra(KEY_TTS_DATA, ttsData);
                intent.putExtra(KEY_FROM, from);
                context.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as startWithTtsData, and additionally plays the exportopen enter animation.
     */
    public static void startWithRealInfo(Activity context, String from, RealInfo realInfo) {
        try {
            Intent intent = new Intent(context, ExportActivity.class);
            intent.putExtra(KEY_REAL_DATA, realInfo);
            intent.putExtra(KEY_FROM, from);
            context.startActivityForResult(intent, 1000);
            context.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Hands realInfo and the type to ShareExportManage. Both callbacks clear exporting, and
     * onUpdate also returns the new TTSData to the caller under "data" with result code 2000.
     */
    private void exportReal(BaseShareExportVoiceDataManage.ExportType type) {
        ShareExportManage.getInstance(this).startRealExport(realInfo, type, new ShareExportManage.ExportCallback() {
            @Override
            public void onResult(boolean result) {
                exporting = false;
            }
            @Override
            public void onUpdate(TTSData ttsData) {
                Intent data = new Intent();
                data.putExtra("data", ttsData);
                setResult(2000, data);
                exporting = false;
            }
        });
    }
    /**
     * ShareExportManage exports the TTS data already set in initView or in onRefresh, so only from
     * and type are passed here. Only the audio tab checks files: it needs the raw or the mixed PCM
     * file to exist, unless the data's type is 5.
     */
    private void exportTts(BaseShareExportVoiceDataManage.ExportType type) {
        if (tabIndex == 0) {
            if (!MediaUtils.exists(ttsData.rawPcmFileName) && !MediaUtils.exists(ttsData.mixPcmFileName) && ttsData.type != 5) {
                DialogHelper2.showClearDialog(this, null, getResources().getString(R.string.file_not_exist));
                // Returns without starting an export, and clears the busy flag.
                exporting = false;
                return;
            }
            ShareExportManage.getInstance(this).startExport(from, type, new ShareExportManage.ExportCallback() {
                @Override
                public void onResult(boolean result) {
                    exporting = false;
                }
                // The pay hint is recomputed before the result is set; getPayHelpText reads the
                // activity's own ttsData field rather than the object passed to this callback, and
                // may hide the hint view.
                @Override
                public void onUpdate(TTSData ttsData) {
                    ((TextView)findViewById(R.id.payhelp_textview)).setText(getPayHelpText());
                    Intent data = new Intent();
                    data.putExtra("data", ttsData);
                    setResult(2000, data);
                    exporting = false;
                }
            });
        } else if (tabIndex == 1 || tabIndex == 2) {
            // The video tabs skip the file check and export directly.
            ShareExportManage.getInstance(this).startExport(from, type, new ShareExportManage.ExportCallback() {
                @Override
                public void onResult(boolean result) {
                    exporting = false;
                }
                @Override
                public void onUpdate(TTSData ttsData) {
                    exporting = false;
                    Intent data = new Intent();
                    data.putExtra("data", ttsData);
                    setResult(2000, data);
                }
            });
        }
    }

    @Override
    protected void initView() {
        hideStatusBar();
        // Registration lets onRefresh receive bus events; it is undone in onDestroy.
        RxBus.get().register(this);

        Intent intent = getIntent();
        from = intent.getStringExtra(KEY_FROM);
        ttsData = (TTSData) intent.getSerializableExtra(KEY_TTS_DATA);
        realInfo = (RealInfo) intent.getSerializableExtra(KEY_REAL_DATA);
        // Defaults to 0, the audio tab, when the extra is absent.
        tabIndex = getIntent().getIntExtra("index", 0);

        // TTS origins push ttsData to the managers before any export can start. Other origins
        // replace realInfo with whatever AppUtils.fillRealInfo returns.
        if (from.equals("tts") || from.equals("tools") || from.equals("tools_video")) {
            if (!ttsData.isVip) {
                PermissionChecker.getInstance(this).setTtsData(ttsData);
            }
            ShareExportManage.getInstance(this).setTtsData(ttsData);
        } else {
                realInfo = AppUtils.fillRealInfo(this, realInfo);

        }

        payHelpText = (TextView) findViewById(R.id.payhelp_textview);

        findViewById(R.id.exitBtn).setOnClickListener(this);

        mp3Tab = (TextView) findViewById(R.id.m_export_mp3_tv);
        mp4Tab = (TextView) findViewById(R.id.m_export_mp4_tv);

        videoLayout = (LinearLayout) findViewById(R.id.m_export_video_ll);
        phoneLayout = (LinearLayout) findViewById(R.id.m_export_phone_ll);
        albumLayout = (LinearLayout) findViewById(R.id.m_export_album_ll);

        mp3Layout = (LinearLayout) findViewById(R.id.m_export_ll);

        // "tools_video" forces the video tab and hides the audio tab, overriding any "index"
        // extra.
        if ("tools_video".equals(from)) {
            tabIndex = 2;
            mp3Tab.setVisibility(View.GONE);
        }

        // tabIndex 1 has no branch here, so the layouts keep their visibility from the layout
        // file.
        if (tabIndex == 0) {
            payHelpText.setVisibility(View.VISIBLE);
            this.switchTab(0);

            videoLayout.setVisibility(View.GONE);

            mp3Layout.setVisibility(View.VISIBLE);

        } else if (tabIndex == 2) {
            payHelpText.setVisibility(View.VISIBLE);
            this.switchTab(2);

            videoLayout.setVisibility(View.VISIBLE);

            mp3Layout.setVisibility(View.GONE);
        }        
        
        // Only "tts" keeps the pay hint; getPayHelpText can still hide it when the item is neither
        // VIP nor purchased.
        if (from.equals("tts")) {
            payHelpText.setText(getPayHelpText());
        } else {
            payHelpText.setVisibility(View.GONE);
        }

        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.export_phone).setOnClickListener(this);
        findViewById(R.id.export_qq).setOnClickListener(this);
        findViewById(R.id.export_u_storage).setOnClickListener(this);
        findViewById(R.id.export_wx).setOnClickListener(this);
        findViewById(R.id.export_other).setOnClickListener(this);

        mp3Tab.setOnClickListener(this);
        mp4Tab.setOnClickListener(this);

        albumLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        // Creates the external export folder, including parents, if it is missing, so it exists
        // before any export is started.
        File file = new File(DownloadDirs.getExternalPeiyinDir());
        if (!file.exists()) { file.mkdirs(); }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn:
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            case R.id.export_other:

                // Each export case drops a click within 800 ms of the previous one via
                // AppUtils.isRapidRepeat, then drops it while an export is running, and otherwise
                // claims the flag. For example, two taps 300 ms apart start one export.
                if (AppUtils.isRapidRepeat(800)) {
                    return;
                } else if (exporting) { return; } else { exporting = true; }
                // Only "tts" and "tools" go through exportTts here; any other origin,
                // "tools_video" included, goes through exportReal.
                if (!from.equals("tts") && !from.equals("tools")) {
                    exportReal(BaseShareExportVoiceDataManage.ExportType.RealToOther);
                } else {
                    exportTts(BaseShareExportVoiceDataManage.ExportType.ExportToOther);
                }
                break;

            // These two actions always go through exportTts, whatever the origin.
            case R.id.sendfile_btn: //音频文件
                if (AppUtils.isRapidRepeat(800)) {
                    return;
                } else if (exporting) { return; } else { exporting = true; }
                exportTts(BaseShareExportVoiceDataManage.ExportType.ExportFileType);
                break;
            case R.id.sendlink_btn: //分享链接
                if (AppUtils.isRapidRepeat(800)) {
                    return;
                } else if (exporting) { return; } else { exporting = true; }
                exportTts(BaseShareExportVoiceDataManage.ExportType.ExportLinkType);
                break;
            case R.id.export_phone:         //存入手机
                if (AppUtils.isRapidRepeat(800)) {
                    return;
                } else if (exporting) { return; } else { exporting = true; }
                if (!from.equals("tts") && !from.equals("tools")) {
                    exportReal(BaseShareExportVoiceDataManage.ExportType.RealCardType);
                } else {
                    exportTts(BaseShareExportVoiceDataManage.ExportType.ExportCardType);
                }

                break;

            case R.id.export_qq:
                if (AppUtils.isRapidRepeat(800)) {
                    return;
                } else if (exporting) { return; } else { exporting = true; }
                if (!from.equals("tts") && !from.equals("tools")) {
                    exportReal(BaseShareExportVoiceDataManage.ExportType.RealToQQ);
                } else {
                    exportTts(BaseShareExportVoiceDataManage.ExportType.ExportToQQ);
                }
                break;

            case R.id.export_u_storage:
                if (AppUtils.isRapidRepeat(800)) {
                    return;
                } else if (exporting) { return; } else { exporting = true; }
                if (!from.equals("tts") && !from.equals("tools")) {
                    exportReal(BaseShareExportVoiceDataManage.ExportType.RealToUStorage);
                } else {
                    exportTts(BaseShareExportVoiceDataManage.ExportType.ExportToUStorage);
                }

                break;

            case R.id.export_wx:
                if (AppUtils.isRapidRepeat(800)) {
                    return;
                } else if (exporting) { return; } else { exporting = true; }
                if (!from.equals("tts") && !from.equals("tools")) {
                    exportReal(BaseShareExportVoiceDataManage.ExportType.RealToWX);
                } else {
                    exportTts(BaseShareExportVoiceDataManage.ExportType.ExportToWX);
                }
                break;

            // Tab switches only change tabIndex and view visibility; they start no export.
            case R.id.m_export_mp3_tv:
                this.switchTab(0);

                videoLayout.setVisibility(View.GONE);

                mp3Layout.setVisibility(View.VISIBLE);

                break;

            case R.id.m_export_album_ll:
                if (AppUtils.isRapidRepeat(800)) {
                    return;
                } else if (exporting) { return; } else { exporting = true; }
                // The video actions also count "tools_video" as a TTS origin.
                if (!from.equals("tts") && !from.equals("tools") && !from.equals("tools_video")) {
                    exportReal(BaseShareExportVoiceDataManage.ExportType.RealAlbumType);
                } else {
                    exportTts(BaseShareExportVoiceDataManage.ExportType.ExportVideoAlbumType);
                }

                break;

            case R.id.m_export_phone_ll:
                if (AppUtils.isRapidRepeat(800)) {
                    return;
                } else if (exporting) { return; } else { exporting = true; }
                if (!from.equals("tts") && !from.equals("tools") && !from.equals("tools_video")) {
                    exportReal(BaseShareExportVoiceDataManage.ExportType.RealVideoType);
                } else {
                    exportTts(BaseShareExportVoiceDataManage.ExportType.ExportVideoType);
                }

                break;

            case R.id.m_export_mp4_tv:
                this.switchTab(1);

                videoLayout.setVisibility(View.VISIBLE);

                mp3Layout.setVisibility(View.GONE);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means export clicks work again after the screen is left and
        // resumed, even if no callback has cleared it.
        this.exporting = false;
    }

    /**
     * Receives "refresh" bus events on the main thread. Event tag "export" pushes ttsData to the
     * managers again, and "export2" closes the screen.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(BusEvent event) {
        String tag = event.tag;
        if (tag.equals("export")) {
            if (!ttsData.isVip) {
                PermissionChecker.getInstance(this).setTtsData(ttsData);
            }
            ShareExportManage.getInstance(this).setTtsData(ttsData);
        } else if (tag.equals("export2")) {
            finish();
        }
    }

    /**
     * Picks the hint from ttsData: VIP text first, then the purchase reminder. Otherwise it hides
     * payHelpText and returns an empty string, so calling it can change the view.
     */
    String getPayHelpText() {
        if (ttsData.isVip) {
            return getString(R.string.ExportHelpVip);
        } else if (ttsData.mp3Purchased) {
            return getString(R.string.ExportHelpPayedRemind);
        } else {
            payHelpText.setVisibility(View.GONE);
            return "";
        }
    }
}
