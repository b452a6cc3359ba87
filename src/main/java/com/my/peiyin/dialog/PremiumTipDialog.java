/*
 * Reuses the expiry layout with relabelled buttons. setType and setCount only store values that
 * are read later: show rebuilds the title and text from count and the wallet balance at that
 * moment, so set the count before each show. Only the confirm button with TYPE_COIN opens the coin
 * page; any other button or type just closes the dialog.
 */
package com.my.peiyin.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.WalletManager;
import com.my.peiyin.ui.usercenter.ChargeActivity2;

/**
 * Notice that the coins are not enough for a paid item (TYPE_COIN): it shows the price and the
 * balance, and "去充值" opens the coin page of the charge screen.
 */
public class PremiumTipDialog extends BaseDialog implements View.OnClickListener {
    public static final int TYPE_COIN = 1;

    private final Context context;
    private int type;
    private int count;

    public PremiumTipDialog(Context context) {
        super(context);
        this.context = context;
        // The title and content views of this layout are filled in show, not here.
        setContentView(R.layout.dialog_expiry);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView cancelTv = findViewById(R.id.m_cancel_tv);
        cancelTv.setText("取消");
        cancelTv.setOnClickListener(this);
        TextView sureTv = findViewById(R.id.m_sure_tv);
        sureTv.setText("去充值");
        sureTv.setOnClickListener(this);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The text is rebuilt on every show. For example, count 50 with balance 20 gives
     * "需要50金币，当前余额20金币，请先充值。".
     */
    @Override
    public void show() {
        ((TextView) findViewById(R.id.m_title_tv)).setText(R.string.coin_not_enough);
        ((TextView) findViewById(R.id.m_content_tv)).setText("需要" + count + "金币，当前余额"
                + WalletManager.getInstance(context).getBalance() + "金币，请先充值。");
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_sure_tv && type == TYPE_COIN) {
            Intent intent = new Intent(context, ChargeActivity2.class);
            // Index 1 selects the coin page of ChargeActivity2.
            intent.putExtra("index", 1);
            context.startActivity(intent);
        }
        dismiss();
    }
}
