/*
 * Shows a full-width dialog for editing text, with tools to insert pause markers and clear the
 * text. Text passed to setText before the dialog is first shown is loaded into the edit box in
 * onCreate. The confirm and play buttons hand the current text to the TextCallback and close the
 * dialog. DelayTimeView reports progress through onProgress, which rewrites insertText, so each
 * later tap on insert puts a marker of that length at the cursor.
 */
package com.my.peiyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.TextCallback;
import com.my.peiyin.audio.storage.AppUtils;
import app.utils.common.DisplayUtils;
import com.my.utils.strings.StringUtil;
import com.my.widget.DelayTimeView;

import app.utils.common.TimeTextUtils;

public class InputTextDialog extends Dialog implements View.OnClickListener, DelayTimeView.ProgressListener {

    Activity context;
    DelayTimeView delayView;
    EditText inputEdit;
    TextView playButton;
    TextView insertButton;
    TextView sizeView;
    ImageView deleteButton;
    TextView sureButton;
    TextView cancelButton;
    TextView progressView;
    TextCallback listener;
    /**
     * Holds the text to preload, and is overwritten with the edit box contents when confirm or
     * play is tapped.
     */
    String text;
    /**
     * Pause marker inserted by the insert button. It starts at half a second until onProgress
     * replaces it.
     */
    String insertText = "[0.5秒]";

    public InputTextDialog(Activity paramContext) {
        super(paramContext, R.style.DialogStyle);
        this.context = paramContext;
    }

    @Override
    public void onClick(View paramView) {
        Intent Intent = new Intent();
        // setListener must have been called before confirm or play is tapped, because both
        // branches call the listener directly.
        switch (paramView.getId()) {
            case R.id.m_cancle_tv:
                this.dismiss();
                break;
            case R.id.m_sure_tv:
            	text = inputEdit.getText().toString();
            	listener.onTextSubmitted(text);
                this.dismiss();
                break;
            case R.id.m_play_tv:
                // Play sends the text through onTextChanged rather than onTextSubmitted, but it
                // also closes the dialog.
                text = inputEdit.getText().toString();
                listener.onTextChanged(text);
                this.dismiss();
                break;
            case R.id.m_insert_tv: //插入停顿
                // Inserts at the start of the current selection, so a selected range is kept and
                // the marker goes before it.
                int index = inputEdit.getSelectionStart();
                Editable edit = inputEdit.getText();
                edit.insert(index, insertText); //在光标处插入当前的停顿标记
                break;
            case R.id.m_delete_iv: //清除文本
                // An empty box skips the confirmation dialog. Otherwise the text is only cleared
                // when the user confirms.
                if (!StringUtil.isEmpty(inputEdit.getText().toString())){
                	DialogHelper2.showButtonsDialog(context, "温馨提示", "是否要清除文本？", "清除", "取消", new ClearCacheDialog.DialogCallback(){

    					@Override
    					public void onConfirm() {
    						inputEdit.setText("");
    					}

    					@Override
    					public void onCancel() {
    					}
                    	 
                     });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.setContentView(R.layout.dialog_muilt_input);
        // Stretches the window to the full screen width and sizes its height to the content.
        this.getWindow().setLayout(DisplayUtils.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
        inputEdit = (EditText) this.findViewById(R.id.m_input_et);
        cancelButton = (TextView) this.findViewById(R.id.m_cancle_tv);
        sureButton = (TextView) this.findViewById(R.id.m_sure_tv);
        progressView = (TextView) this.findViewById(R.id.m_progress_tv);
        delayView = (DelayTimeView) this.findViewById(R.id.delay);
        insertButton = (TextView) this.findViewById(R.id.m_insert_tv);
        playButton = (TextView) this.findViewById(R.id.m_play_tv);
        deleteButton = (ImageView) this.findViewById(R.id.m_delete_iv);
        sizeView = (TextView) this.findViewById(R.id.m_size_tv);
        // onCreate runs once, so calling setText after the first show does not change the edit
        // box.
        inputEdit.setText(text);

        insertButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        delayView.setProgressListener(this);
        
        // Added after the initial setText, so the count label only updates on later edits. Length
        // counts characters, including those inside pause markers.
        inputEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sizeView.setText("字数 " + inputEdit.getText().length());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
               
            }
        });

    }

    public void setListener(TextCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(int progress) {
        // Values above 97 snap to 100 so the slider can reach the 10-second maximum.
        if (progress > 97 ){
            progress =100;
        }
        progressView.setVisibility(View.VISIBLE);
		// Progress is in tenths of a second. For example, 25 becomes 2.5 and 100 becomes 10.
		float time = TimeTextUtils.divideToFloat(progress + "", "10", 2);
		// The marker uses the "#.##" pattern, while the label below uses "0.0". So the marker
		// drops trailing zeros, and the label always shows one decimal.
		insertText = "[" + AppUtils.formatDecimal("#.##", time + "") + "秒]";
        // Any time of 10 or more shows the fixed 10-second label.
        if (time < 10) {
            progressView.setText("停顿" +AppUtils.formatDecimal("0.0", time+"") + "秒");
        } else {
            progressView.setText("停顿10秒");
        }
    }

    public void setText(String text) {
        this.text = text; 
    }

    @Override
    public void hideProgressText() {
        // Called through DelayTimeView.ProgressListener to hide the label that onProgress made
        // visible.
        progressView.setVisibility(View.GONE);
    }
}
