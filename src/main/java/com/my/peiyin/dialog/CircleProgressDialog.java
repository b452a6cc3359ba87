/*
 * Shows a progress value in a dialog that holds a CircleProgress view. setProgress2 works before
 * or after onCreate because the value is stored first and then applied.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.my.peiyin.R;
import com.my.widget.circleprogress.CircleProgress;

public class CircleProgressDialog  extends Dialog {
    CircleProgress progressView;
    Context context;
    int progress;
    public CircleProgressDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context=context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_circle_progress);
       progressView=(CircleProgress)findViewById(R.id.m_progress_tv);
        progressView.setValue(progress);
    }



    public void setProgress2(int p){
        progress=p;
        // progressView stays null until onCreate runs, so earlier values are applied there
        // instead.
        if(progressView!=null){
            progressView.setValue(progress);
        }
    }



}
