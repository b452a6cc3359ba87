/*
 * Lists possible inviters and lets the user bind one, open a web page to enter an inviter by hand,
 * or close. setInviteList must be called before show, because bindView hands the list to
 * InviteAdapter during onCreate. The confirm button uses the adapter's selectedPosition to choose
 * a userid for the bind request. Success and failure both go to one Handler, which shows the text
 * as a toast, calls AccountManager.post and dismisses.
 */
package com.my.peiyin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.BillHistoryLoader;
import com.my.peiyin.bl.bizinterface.model.InviteInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.AccountManager;
import com.my.peiyin.ui.adapter.InviteAdapter;
import com.my.peiyin.ui.usercenter.HelpActivity;
import com.my.widget.GradientView;

import java.util.List;

import app.utils.common.DisplayUtils;
import app.utils.common.ToastUtil;

public class InviteDialog extends Dialog implements View.OnClickListener {

    Context context;

    GradientView writeBtn, sureBtn;
    ImageView closeIv;
    ListView listView;
    List<InviteInfo> inviteList;
    InviteAdapter adapter;

    public InviteDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inviter);
        getWindow().setLayout(DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(80, context), ViewGroup.LayoutParams.WRAP_CONTENT);

        bindView();
    }

    private void bindView() {
        listView = findViewById(R.id.m_invite_lv);
        writeBtn = findViewById(R.id.m_write_tv);
        sureBtn = findViewById(R.id.m_sure_tv);
        closeIv = findViewById(R.id.m_close_iv);

        adapter = new InviteAdapter(context);
        // setData is called only here. A list passed to setInviteList after onCreate is therefore
        // not displayed, yet the confirm button still indexes into it.
        adapter.setData(inviteList);

        listView.setAdapter(adapter);


        writeBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    public void setInviteList(List<InviteInfo> inviteList) {
        this.inviteList = inviteList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // selectedPosition is used as an index into inviteList, so the adapter's positions
                // must match this list's order.
                bindInviter(inviteList.get(adapter.selectedPosition).userid);
                break;
            case R.id.m_write_tv:
                //手动填写
                Activity activity = (Activity) context;
                UserProfile.getInstance();
                // The current UserProfile.userId is appended to the page's query so the page knows
                // which account is being bound.
                HelpActivity.start(activity, "产品推荐官","http://www.app.example/invite/pyzl/bind.html?osid=android&userid="+ UserProfile.userId);
                dismiss();
                break;
        }
    }

    private void bindInviter(String userid) {
        BillHistoryLoader loader = new BillHistoryLoader(context);
        loader.bindInviter(new BillHistoryLoader.InviteCallback() {
            @Override
            public void onFailed(String msg) {
                // Both outcomes send what 100, and the handler ignores what; only the toast text
                // differs between failure and success.
                Message message = new Message();
                message.what = 100;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String bindUserId) {
                Message message = new Message();
                message.what = 100;
                message.obj = "绑定邀请人成功!";
                handler.sendMessage(message);
            }
        }, userid);
    }

    /**
     * The Handler is created without a Looper argument, so it binds to the thread that built the
     * dialog. Loader callbacks from any thread then reach the toast and the dismiss on that
     * thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String messageText = (String) msg.obj;
            ToastUtil.show(context, messageText);
            AccountManager.getInstance(context).post("", null);
            InviteDialog.this.dismiss();
            return false;
        }
    });
}
