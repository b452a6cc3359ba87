/*
 * Lets the user pick a .txt, .doc or .docx file from external storage and hands it back to the
 * caller as the activity result. A background thread walks the whole storage tree and posts the
 * matches to the UI thread. There they are appended to mp3List, which the adapter already holds. A
 * search box filters the adapter's rows, and the next button returns the selected row under the
 * extra "data" with RESULT_OK.
 */
package com.my.peiyin.ui.tools;

import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.MyApplication;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.dialog.ConfirmDialog;
import com.my.peiyin.dialog.LoadingDialog;
import com.my.peiyin.ui.adapter.Mp3ListAdapter;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.log.Logger;

public class TextWordSelectionActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private EditText searchEdit;
    private Mp3ListAdapter adapter;
    /**
     * Shared with the adapter through setItems and setData in initView. It is written only on the
     * UI thread.
     */
    private List<Mp3Info> mp3List = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.activity_txt_word;
    }

    /**
     * Runs on the worker thread started by startScan. Only the final append and the adapter update
     * touch UI state.
     */
    private void scanFiles() {
        File rootDirectory = Environment.getExternalStorageDirectory();
        File[] rootFiles = rootDirectory.listFiles();
        // collectTextFiles returns a new list; it is added to the mp3List field on the UI thread,
        // so the adapter's list stays the one it already holds.
        final List<Mp3Info> found = collectTextFiles(rootFiles);
        Logger.log(found.size());
        // 更新UI界面，显示扫描完成
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created before the thread starts, so it is normally present. The
                // check only guards the post.
                if(loadingDialog!=null) {
                    loadingDialog.hideDialog();
                }
                Logger.log("扫描完成");
                mp3List.addAll(found);
                if (adapter != null) {
                    // Called after the append, so the adapter sees the full mp3List again,
                    // including earlier matches if a scan ever ran twice.
                    adapter.refresh();
                    adapter.setData(mp3List);
                }
            }
        });
    }

    LoadingDialog loadingDialog;

    private void startScan() {
        // If storage is not mounted, nothing is scanned, no dialog appears and the list stays
        // empty.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if(loadingDialog == null){
                loadingDialog = new LoadingDialog(this,"扫描中...");
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.showDialog();
            // Each call starts a new thread; the loading dialog is reused across calls.
            new Thread(this::scanFiles).start();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onNextClick(View view) {
        // A value of -1 means nothing is selected and triggers the error dialog instead of
        // returning.
        int i = adapter.getSelectedPosition();
        if(i == -1){
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle("出错了");
            dialog.setMessage("请先选择文件，然后才可以进入下一步！");
            dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            // The position is in the rows shown, which a search may have narrowed.
            Mp3Info item = adapter.getItem(i);
            if(StringUtil.isEmpty(item.getTitle())){
                // Fills a missing title with the file name minus its extension, e.g. "notes.txt"
                // becomes "notes".
                item.setTitle(MediaUtils.stripExtension(item.getFileName()));
            }
            Intent intent = new Intent();
            intent.putExtra("data",item);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Recursive; each level adds the nested call's return to its own new list. A
     * null listFiles result, as for an unreadable folder, is skipped. The suffix match is
     * case-sensitive.
     */
    private List<Mp3Info> collectTextFiles(File[] files){
        List<Mp3Info> found = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    found.addAll(collectTextFiles(file.listFiles()));
                } else {
                    String fileName = file.getName();
                    if (fileName.endsWith(".txt") || fileName.endsWith(".doc")|| fileName.endsWith(".docx")) {
                        Mp3Info info = new Mp3Info();
                        info.setFileName(fileName);
                        info.setUrl(file.getAbsolutePath());
                        // A duration is looked up for every text or Word match as well, one call
                        // per file during the scan.
                        info.setDuration(MediaUtils.getDuration(MyApplication.getInstance(),file));
                        found.add(info);
                    }
                }
            }
        }
        return found;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("提取Txt/Word");
        hideStatusBar(findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(view -> onBackClick(view));

        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(adapter != null){
                    // Filters on each keystroke. Rows are filtered only after the adapter exists,
                    // which it does once initView finishes.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Mp3ListAdapter(this);
        // The same list object goes to both setters before any scan results exist.
        adapter.setItems(mp3List);
        adapter.setData(mp3List);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.m_next_tv).setOnClickListener(view -> onNextClick(view));
        // 开始扫描
        startScan();
    }
}
