/*
 * Shows a three-tab charging screen (membership, coin top-up, redeem code), picking the tab from
 * the intent's "index" extra. initView takes the product list from a cache or from
 * ProductListLoader, falling back to a bundled encrypted asset when that load fails. Each path
 * posts message 1000, so the handler splits products by type, shows the tab's fragment and, one
 * second later, looks for a coupon in a local file or over the network. On leaving, couponChecked
 * and payType, which RxBus "refresh" events can also change, decide whether the screen just
 * finishes or first offers a non-member the coupon in a discounted-payment dialog.
 */
package com.my.peiyin.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.AppGlobals;
import com.my.peiyin.audio.storage.PrefsRoot;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.bl.bizinterface.CouponLoader;
import com.my.peiyin.bl.bizinterface.ProductListLoader;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.bizinterface.model.CouponInfos;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.common.dialog.LogUtil2;
import com.my.peiyin.AccountManager;
import com.my.peiyin.common.dialog.WechatPayHelper;
import com.my.peiyin.dialog.UseCouponDialog;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.fragment.ChargeFragment;
import com.my.peiyin.ui.fragment.CoinFragment;
import com.my.peiyin.ui.fragment.ExchangeCouponFragment;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import app.utils.common.SpCache;
import app.utils.common.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChargeActivity2 extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    /**
     * 传入index用来确定tab的位置
     */

    private String[] titles = new String[]{"会员中心", "金币充值", "兑换码"};
    /**
     * Coupon offered by the exit dialog; while null, the exit path simply finishes.
     */
    CouponInfos coupon;
    /**
     * When true, back and the back icon finish at once; handleExit sets it before showing the
     * dialog, so a second press always exits.
     */
    boolean couponChecked = false;
    /**
     * payType starts as the "vip_index" extra and a "coupon_index" event can replace it; 0 means
     * the VIP product and the isVip check, any other value the package product and the isSvip
     * check.
     */
    int payType, tabIndex = 0, vipIndex;
    String fromSource;
    private List<ChargeInfo> chargeInfos = new ArrayList<>(),
            vipInfos = new ArrayList<>(), packageInfos = new ArrayList<>(),
            coinInfos = new ArrayList<>();
    /**
     * Holds the type "4" product; if several arrive the last one wins, and if none do it stays an
     * empty ChargeInfo passed to ChargeFragment.
     */
    ChargeInfo specialInfo = new ChargeInfo();

    @Override
    protected int setLayout() {
        return R.layout.activity_charge2;
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    classifyChargeInfos();
                    // The fragment and the coupon check run only while the bound title view is
                    // present; classification has already run either way.
                    if (mTitleTv != null) {
                        showContentFragment();
                        handler.sendEmptyMessageDelayed(2000, 1000);
                    }
                    break;
                case 2000:
                    loadLocalCoupon();
                    break;
            }
        }
    };

    /**
     * Clears the three lists first so a repeated 1000 message does not duplicate entries; a null
     * chargeInfos, e.g. from a failed asset decode, leaves them empty and shows a toast. Product
     * types other than "1" to "4" are ignored.
     */
    private void classifyChargeInfos() {
        vipInfos.clear();
        coinInfos.clear();
        packageInfos.clear();
        if (chargeInfos == null) {
            ToastUtil.show(ChargeActivity2.this, "数据获取失败，请检查网络!");
            return;
        }

        for (int i = 0; i < chargeInfos.size(); i++) {
            if (chargeInfos.get(i).getProductType().equals("1")) {//金币类型
                coinInfos.add(chargeInfos.get(i));
            } else if (chargeInfos.get(i).getProductType().equals("2")) {//会员
                vipInfos.add(chargeInfos.get(i));
            } else if (chargeInfos.get(i).getProductType().equals("3")) {//套装
                packageInfos.add(chargeInfos.get(i));
            } else if (chargeInfos.get(i).getProductType().equals("4")) {//至尊vip
                specialInfo = chargeInfos.get(i);
            }
        }

        // Descending order puts the most expensive product at index 0, which is the one the exit
        // dialog offers; coin products keep their received order.
        vipInfos = sortByPriceDesc(vipInfos);
        packageInfos = sortByPriceDesc(packageInfos);

    }

    /**
     * Bubble sort in place, swapping neighbours when the earlier price is lower; prices 6, 30, 12
     * become 30, 6, 12, then 30, 12, 6 in the first pass. Equal prices keep their order, a
     * non-numeric price throws NumberFormatException, and the same list object is returned.
     */
    private static List<ChargeInfo> sortByPriceDesc(List<ChargeInfo> data) {
        for (int i = 0; i < data.size() - 1; i++) {
            for (int j = 1; j < data.size() - i; j++) {
                if (Double.valueOf(Double.parseDouble(data.get(j - 1).getPrice())).compareTo(
                        Double.valueOf(Double.parseDouble(data.get(j).getPrice()))) < 0) {
                    ChargeInfo chargeInfo = data.get(j - 1);
                    data.set(j - 1, data.get(j));
                    data.set(j, chargeInfo);
                }
            }
        }
        return data;
    }

    private void showCouponDialog() {
        if (coupon == null) {
            finish();
            return;
        }
        // Records that the dialog was shown, so later fetchCoupons calls skip the network and mark
        // the coupon as checked.
        SpCache.put(ChargeActivity2.this, "ShowCoupou", true);
        UseCouponDialog dialog = new UseCouponDialog(ChargeActivity2.this);
        dialog.setVipType(payType);
        dialog.setCouponInfos(coupon);
        if (payType == 0) {
            dialog.setChargeInfo(vipInfos.get(0));
        } else {
            // When the first package has type "4", the second one is offered instead, matching the
            // index choice in the payment callback below.
            if (packageInfos.get(0).getProductType().equals("4")) {
                dialog.setChargeInfo(packageInfos.get(1));
            } else {
                dialog.setChargeInfo(packageInfos.get(0));
            }
        }

        dialog.setListener(new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Progress 1 pays through WechatPayHelper and any other value through LogUtil2; a
                // logged-out user is sent to login instead.
                if (UserProfile.getInstance().isLoggedIn()) {
                    if (payType == 0) {
                        // Real price is promotion price minus coupon price as floats turned into a
                        // string, e.g. "30" and "5" give "25.0", while the full promotion price is
                        // sent as the total.
                        String totalPrice = vipInfos.get(0).promotionPrice, realPrice = "" + (Float.parseFloat(vipInfos.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price));

                        if (progress == 1) {
                            WechatPayHelper.getInstance(ChargeActivity2.this).subscribeWithType(vipInfos.get(0).getProductId(),
                                    "1", Double.parseDouble(realPrice), Double.parseDouble(totalPrice), 1, ChargeActivity2.this);
                        } else {
                            LogUtil2.getInstance(ChargeActivity2.this).subscribeWithType(vipInfos.get(0).getProductId(),
                                    "1", Double.parseDouble(realPrice), Double.parseDouble(totalPrice), 1, ChargeActivity2.this);
                        }

                    } else {
                        // Same product choice as the dialog: index 1 when the first package has
                        // type "4", otherwise index 0.
                        int index = 0;
                        String spId = "2";
                        if (packageInfos.get(0).getProductType().equals("4")) {
                            index = 1;
                        }
                        String totalPrice = packageInfos.get(index).promotionPrice, realPrice = "" + (Float.parseFloat(packageInfos.get(index).getPromotionPrice()) - Float.parseFloat(coupon.price));
                        if (progress == 1) {
                            WechatPayHelper.getInstance(ChargeActivity2.this).subscribeWithType(packageInfos.get(index).getProductId(),
                                    spId, Double.parseDouble(realPrice), Double.parseDouble(totalPrice), 1, ChargeActivity2.this);
                        } else {
                            LogUtil2.getInstance(ChargeActivity2.this).subscribeWithType(packageInfos.get(index).getProductId(),
                                    spId, Double.parseDouble(realPrice), Double.parseDouble(totalPrice), 1, ChargeActivity2.this);
                        }
                    }
                } else {
                    AppUtils.goLogin(ChargeActivity2.this);
                }
            }
        });

        dialog.show();
    }

    private void loadLocalCoupon() {
        // Without MANAGE_EXTERNAL_STORAGE nothing happens, so couponChecked stays false and no
        // coupon is loaded.
        if (AppUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {//读取本地优惠券
            File couponFile = new File(DownloadDirs.getCouponFile());
            if (!couponFile.exists()) {
                // No saved file: couponChecked stays false and the coupon is requested from the
                // network.
                couponChecked = false;
                fetchCoupons();
                return;
            } else {
                coupon = new Gson().fromJson(AppUtils.readFileContent(DownloadDirs.getCouponFile(), "peiyin_coupon"), CouponInfos.class);
                // An unreadable file is deleted before falling back to the network.
                if (coupon == null) {
                    couponChecked = false;
                    couponFile.delete();
                    fetchCoupons();
                    return;
                } else {
                    // A missing end time becomes "0", so such a coupon always counts as expired.
                    if (StringUtil.isEmpty(coupon.end_time)) {
                        coupon.end_time = "0";
                    }
                    // end_time is compared in seconds, so the current milliseconds are divided by
                    // 1000; end 1000 against now 1001 gives -1, which counts as expired.
                    if (Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000 < 0) {//过期了
                        couponChecked = false;
                        couponFile.delete();
                        fetchCoupons();
                        return;
                    }
                    // A valid saved coupon marks the check done, so exiting finishes without the
                    // dialog, and is broadcast as "coupon_get" on the "refresh" tag, which
                    // onRefresh here ignores.
                    couponChecked = true;
                    BusEvent event = new BusEvent("coupon_get");
                    event.setCouponInfos(coupon);
                    RxBus.get().post("refresh", event);
                    return;
                }
            }
        }
    }

    private void showContentFragment() {
        // replace swaps out any fragment already in the container; a tabIndex other than 0 or 1
        // shows the redeem-code fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tabIndex == 0) {
            transaction.replace(R.id.frame_layout, ChargeFragment.newInstance(vipInfos, packageInfos, specialInfo, vipIndex));
        } else if (tabIndex == 1) {
            transaction.replace(R.id.frame_layout, CoinFragment.newInstance(coinInfos));
        } else {
            transaction.replace(R.id.frame_layout, new ExchangeCouponFragment());
        }
        transaction.commit();
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroy so onRefresh stops receiving events.
        RxBus.get().register(this);
        tabIndex = getIntent().getIntExtra("index", 0);
        vipIndex = getIntent().getIntExtra("vip_index", 0);
        fromSource = getIntent().getStringExtra("from");
        payType = vipIndex;
        mTitleTv.setText(titles[tabIndex]);
        if (StringUtil.isEmpty(AppGlobals.channel)) {
            AppGlobals.channel = AppUtils.getUmengChannel();
        }
        if (StringUtil.isEmpty(fromSource)) {
            // Called only when the intent carries no "from" extra.
            AccountManager.getInstance(ChargeActivity2.this).post("", null);
        }
        hideStatusBar(mRootLl);

        chargeInfos = PermissionChecker.getInstance(this).getCachedChargeInfos();
        // A null or empty cache triggers a network load; otherwise the cached list is classified
        // at once.
        if (chargeInfos == null || chargeInfos.size() == 0) {
            fetchChargeList();
        } else {
            handler.sendEmptyMessage(1000);
        }

    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            handleExit();
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * The first exit attempt shows the dialog only when the user lacks the membership matching
     * payType; a member, or a second attempt, finishes.
     */
    private void handleExit() {
        if (couponChecked) {
            finish();
        } else {
            couponChecked = true;
            if (payType == 0) {
                if (PermissionChecker.getInstance(ChargeActivity2.this).isVip()) {
                    finish();
                } else {
                    showCouponDialog();
                }
            } else {
                if (PermissionChecker.getInstance(ChargeActivity2.this).isSvip()) {
                    finish();
                } else {
                    showCouponDialog();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending classification message so it does not run after destruction.
        handler.removeMessages(1000);
        RxBus.get().unregister(this);
    }

    /**
     * "pay_vip_success" marks the coupon as checked so exiting after payment does not offer it;
     * "coupon_index" takes payType from the event status.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(BusEvent o) {
        String tag = o.tag;
        if (tag.equals("pay_vip_success")) {
            couponChecked = true;
        } else if (tag.equals("coupon_index")) {
            payType = o.status;
        }
    }

    private void fetchChargeList() {
        new ProductListLoader(ChargeActivity2.this).load(new ProductListLoader.ProductListCallback() {
            @Override
            public void onFailed(String errorMsg) {
                // On failure the product list is decoded from the bundled "charge.data" asset;
                // both callbacks then continue through message 1000.
                String json = PrefsRoot.decryptLogged(AppUtils.readAssetText(ChargeActivity2.this, "charge.data"), "YOUR_CHARGE_DATA_KEY");
                Gson gson = new Gson();
                chargeInfos = gson.fromJson(json, new TypeToken<List<ChargeInfo>>() {
                }.getType());
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onProductsLoaded(List<ChargeInfo> infos) {
                chargeInfos = infos;
                handler.sendEmptyMessage(1000);
            }
        });
    }

    private void fetchCoupons() {
        // Once the dialog has been shown before, no request is made and exiting finishes directly.
        Boolean showCoupou = (Boolean) SpCache.get(ChargeActivity2.this, "ShowCoupou", false);
        if (showCoupou) {
            couponChecked = true;
            return;
        }

        new CouponLoader(ChargeActivity2.this).load(new ResultCallback() {
            @Override
            public void onSuccess(String dataObject) {
                // Only the first entry of the returned list is kept; an empty or missing list
                // leaves coupon unchanged, so with no coupon the exit path just finishes.
                CouponInfos couponInfos = new Gson().fromJson(dataObject, CouponInfos.class);
                List<CouponInfos> infosList = couponInfos.coupo;
                if (infosList != null && infosList.size() > 0) {
                    coupon = couponInfos.coupo.get(0);
                }

            }

            @Override
            public void onFailed(String errorMsg) {
            }

            @Override
            public void onFailed(String type, String errorMsg) {
                // The two-argument failure is forwarded to CallbackHelper, while the one-argument
                // form does nothing.
                CallbackHelper.notifyFailed(this, type, errorMsg);
            }
        });
    }

}
