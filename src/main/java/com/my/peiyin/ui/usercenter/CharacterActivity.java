/*
 * Shows the character packages in a three-column grid and lets the user pick a package and a
 * payment channel, then starts the purchase. initView builds the grid and fills it from the
 * product list cached by PermissionChecker. When that cache is null or empty, it loads the list
 * through ProductListLoader instead. Both paths end in showCharInfos, which fills the charInfos
 * list the adapter displays. Package taps move adapter.selectedPosition, the two pay rows set
 * payChannel, and the pay button reads both to call the chosen helper's subscribeWithType.
 */
package com.my.peiyin.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyin.PermissionChecker;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.bl.bizinterface.ProductListLoader;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.common.dialog.LogUtil2;
import com.my.peiyin.common.dialog.WechatPayHelper;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.ui.adapter.ChargeAdapter;
import com.my.peiyin.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.utils.common.ToastUtil;

/**
 * Buying characters (the audition quota) when the month's quota is used up: the character
 * packages of the product list (productType "5"), ordered by product through WeChat Pay or Alipay
 * with pay type 5 ("pay_char_success" once paid).
 */
public class CharacterActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView charRv;
    TextView emptyTv;
    ImageView wxChooseIv, aliChooseIv;
    ChargeAdapter adapter;
    /**
     * Holds only the filtered packages; it is cleared and refilled in place, never reassigned, so
     * it stays the list handed to the adapter in initView.
     */
    List<ChargeInfo> charInfos = new ArrayList<>();
    /**
     * 1 sends payment through WechatPayHelper and 2 through LogUtil2; onClick changes it together
     * with the two choice icons.
     */
    int payChannel = 1;

    @Override
    protected int setLayout() {
        return R.layout.activity_character;
    }

    @Override
    protected void initView() {
        hideStatusBar(findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("购买字符");
        charRv = findViewById(R.id.m_char_rv);
        emptyTv = findViewById(R.id.m_empty_tv);
        wxChooseIv = findViewById(R.id.m_choose_wx_iv);
        aliChooseIv = findViewById(R.id.m_choose_ali_iv);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_wxpay_ll).setOnClickListener(this);
        findViewById(R.id.m_alipay_ll).setOnClickListener(this);
        findViewById(R.id.m_pay_tv).setOnClickListener(this);

        adapter = new ChargeAdapter(this);
        adapter.setCharges(charInfos);
        adapter.setListener(new ProgressListener() {
            @Override
            public void onProgress(int position) {
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
        charRv.setLayoutManager(new GridLayoutManager(this, 3));
        charRv.setAdapter(adapter);

        List<ChargeInfo> cached = PermissionChecker.getInstance(this).getCachedChargeInfos();
        if (cached != null && cached.size() > 0) {
            showCharInfos(cached);
        } else {
            // Results are posted back with runOnUiThread because showCharInfos changes views and
            // notifies the adapter.
            new ProductListLoader(this).load(new ProductListLoader.ProductListCallback() {
                @Override
                public void onProductsLoaded(final List<ChargeInfo> products) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCharInfos(products);
                        }
                    });
                }

                @Override
                public void onFailed(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(CharacterActivity.this, error);
                            // An empty list still goes through showCharInfos so the grid is
                            // emptied and the empty text shows after a failed load.
                            showCharInfos(new ArrayList<ChargeInfo>());
                        }
                    });
                }
            });
        }
    }

    /**
     * Keeps only products whose type is "5": for loaded types 1, 5, 5 the grid shows two packages,
     * and with none left the empty text becomes visible.
     */
    private void showCharInfos(List<ChargeInfo> products) {
        charInfos.clear();
        for (ChargeInfo info : products) {
            if ("5".equals(info.getProductType())) {
                charInfos.add(info);
            }
        }
        emptyTv.setVisibility(charInfos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_wxpay_ll:
                payChannel = 1;
                wxChooseIv.setImageResource(R.mipmap.icon_choice_pay);
                aliChooseIv.setImageResource(R.mipmap.icon_unchice_pay);
                break;
            case R.id.m_alipay_ll:
                payChannel = 2;
                wxChooseIv.setImageResource(R.mipmap.icon_unchice_pay);
                aliChooseIv.setImageResource(R.mipmap.icon_choice_pay);
                break;
            case R.id.m_pay_tv:
                // Login is checked first, so a logged-out user is sent to login even when no
                // package is listed.
                if (!UserProfile.getInstance().isLoggedIn()) {
                    AppUtils.goLogin(this);
                    return;
                }
                if (charInfos.isEmpty()) {
                    return;
                }
                // The package comes from the adapter's selected index and its promotion price
                // string is parsed, e.g. "9.90" gives 9.9; either helper then gets the product id,
                // an empty string, that price, 0, pay type 5 and this activity.
                ChargeInfo info = charInfos.get(adapter.selectedPosition);
                double price = Double.parseDouble(info.getPromotionPrice());
                if (payChannel == 1) {
                    WechatPayHelper.getInstance(this).subscribeWithType(info.getProductId(), "", price, 0, 5, this);
                } else {
                    LogUtil2.getInstance(this).subscribeWithType(info.getProductId(), "", price, 0, 5, this);
                }
                break;
        }
    }
}
