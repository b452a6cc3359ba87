/*
 * Shows the VIP membership purchase screen. It takes a product list from a cache, the network or a
 * bundled asset, keeps only the VIP products, sorts them by price and shows them in a grid whose
 * selection sets the price and product id to pay with. Loading goes through a handler message with
 * what 1000, which runs filterVipCharges and then showChargeList, and onDestroy drops any pending
 * one. Paying needs a logged-in user who has agreed to the member terms, after which PayDialog and
 * a tips step choose between the WeChat helper and LogUtil2. The header shows name, avatar and VIP
 * state, and is redrawn when a refresh bus event tagged login or vip arrives.
 */
package com.my.peiyin.ui.usercenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyin.R;
import com.my.peiyin.AnchorImageLoader;
import com.my.peiyin.bl.bizinterface.ProductListLoader;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.peiyin.bl.bizinterface.model.CommentBean;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.PermissionChecker;
import com.my.peiyin.network.callback.CallbackUtils;
import com.my.peiyin.network.callback.ProgressListener;
import com.my.peiyin.network.callback.StateListener;
import com.my.peiyin.common.dialog.LogUtil2;
import com.my.peiyin.AccountManager;
import com.my.peiyin.common.dialog.WechatPayHelper;
import com.my.peiyin.audio.storage.AgreementConfig;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.PrefsRoot;
import com.my.peiyin.audio.storage.GlideImageLoader2;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.dialog.AskDialog;
import com.my.peiyin.dialog.PayDialog;
import com.my.peiyin.dialog.ShowVipXieyiDialog;
import com.my.peiyin.ui.adapter.ChargeAdapter2;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GridViewForScrollView;
import com.my.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.utils.common.ToastUtil;

public class ChargeActivity extends BaseActivity {
    @BindView(R.id.m_vip_gv)
    GridViewForScrollView mVipGv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.banner)
    BGABanner mBGABanner;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_status_tv)
    TextView mStatusTv;
    @BindView(R.id.m_face_iv)
    RoundImageView mFaceIv;
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_xieyi_tv)
    TextView mXieyiTv;
    /**
     * Amount passed as the second money value to the subscribe helpers; every place that sets it
     * copies the same promotion price that goes into price.
     */
    String totalPrice;
    String price;//促销价
    /**
     * Product id passed to the pay helper; it is set from the first list item and from grid
     * clicks, and may be replaced by a productIdMap lookup just before paying.
     */
    String selectedProductId;
    ChargeAdapter2 chargeAdapter;
    int selectedIndex = 0;//默认选择第1个
    /**
     * Gate for paying: false until the user taps the check icon or accepts the member-terms
     * dialog.
     */
    boolean agreedToTerms = false;
    private List<ChargeInfo> chargeInfos = new ArrayList<>();
    /**
     * Filtered, price-sorted list that backs the grid; grid positions index straight into it.
     */
    private List<ChargeInfo> vipChargeInfos = new ArrayList<>();
    /**
     * Maps the formatted promotion price, an underscore and the grid position to a product id, so
     * the item at position 2 is stored under its formatted price followed by _2 and equal prices
     * at different positions do not collide. It is never cleared, so a later reload overwrites
     * matching keys.
     */
    HashMap<String, String> productIdMap = new HashMap<>();
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1000) {
                filterVipCharges();
                showChargeList();
            }
        }
    };

    /**
     * Does nothing on an empty list, which leaves price and selectedProductId unchanged; otherwise
     * it preselects the first item, which sorts cheapest by price, fills productIdMap and binds
     * the adapter and click listener.
     */
    private void showChargeList() {
        if (vipChargeInfos.isEmpty()) {
            return;
        }
        price = totalPrice = vipChargeInfos.get(0).getPromotionPrice();
        selectedProductId = vipChargeInfos.get(0).getProductId();
        mPriceTv.setText(price);
        for (int i = 0; i < vipChargeInfos.size(); i++) {
            productIdMap.put(AppUtils.formatDecimal("0", vipChargeInfos.get(i).getPromotionPrice()) + "_" + i, vipChargeInfos.get(i).productId);
        }
        chargeAdapter = new ChargeAdapter2(this);
        chargeAdapter.setCharges(vipChargeInfos);
        mVipGv.setAdapter(chargeAdapter);
        mVipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the cell that is already selected is ignored; a tap on a new cell
                // copies its promotion price and product id into the payment fields and moves the
                // adapter highlight.
                if (chargeAdapter.selectedPosition != position) {
                    selectedIndex = position;
                    price = vipChargeInfos.get(position).getPromotionPrice();
                    totalPrice = price;
                    selectedProductId = vipChargeInfos.get(position).getProductId();
                    mPriceTv.setText(price);
                    chargeAdapter.selectedPosition = position;
                    chargeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Bubble sort ascending by getPrice parsed as a double, done in place on the given list, which
     * is also returned. Example: prices 30, 12, 98 become 12, 30, 98, since the first pass swaps
     * 30 with 12 and leaves 98 at the end. A price that does not parse throws
     * NumberFormatException. The sort uses getPrice, while the grid shows getPromotionPrice.
     */
    private static List<ChargeInfo> sortByPrice(List<ChargeInfo> str) {
        for (int i = 0; i < str.size() - 1; i++) {
            for (int j = 1; j < str.size() - i; j++) {
                ChargeInfo temp;
                if (Double.valueOf(Double.parseDouble(str.get(j - 1).getPrice())).compareTo
                        (Double.valueOf(Double.parseDouble(str.get(j).getPrice()))) > 0) {
                    temp = str.get(j - 1);
                    str.set(j - 1, str.get(j));
                    str.set(j, temp);
                }
            }
        }
        return str;
    }

    /**
     * Two callbacks run in turn: PayDialog reports the chosen pay type, showPayTips then reports
     * progress, and only progress 1 starts a subscription.
     */
    private void showPayDialog() {
        PayDialog payDialog = new PayDialog(this);
        payDialog.setListener(new ProgressListener() {
            @Override
            public void onProgress(final int type) {
                AppUtils.showPayTips(ChargeActivity.this, type, new ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        if (progress == 1) {
                            // Looks the product id up again from the current price and the
                            // adapter's selected position; when no entry matches, the id from the
                            // last selection is kept.
                            if (productIdMap.get(AppUtils.formatDecimal("0", price) + "_" + chargeAdapter.selectedPosition) != null) {
                                selectedProductId = productIdMap.get(AppUtils.formatDecimal("0", price) + "_" + chargeAdapter.selectedPosition);
                            }
                            // Type 1 calls WechatPayHelper with the string 2, and any other type
                            // calls LogUtil2 with 3. Both price and totalPrice are parsed as
                            // doubles, so both must already be set, which showChargeList does only
                            // for a non-empty list.
                            if (type == 1) {//微信支付
                                WechatPayHelper.getInstance(ChargeActivity.this).subscribeWithType(
                                        selectedProductId, "2", Double.parseDouble(price), Double.parseDouble(totalPrice), 1, ChargeActivity.this);
                            } else {
                                LogUtil2.getInstance(ChargeActivity.this).subscribeWithType(
                                        selectedProductId, "3", Double.parseDouble(price), Double.parseDouble(totalPrice), 1, ChargeActivity.this);
                            }
                        }
                    }
                });
            }
        });
        payDialog.show();
    }

    /**
     * Fetches products through ProductListLoader. On failure it falls back to the asset
     * charge.data, passes its text through PrefsRoot.decryptLogged with a fixed key and parses it
     * with Gson. On either path the result lands in chargeInfos and message 1000 is posted, so
     * filtering and grid work run through the handler.
     */
    private void loadChargeInfos() {
        new ProductListLoader(this).load(new ProductListLoader.ProductListCallback() {
            @Override
            public void onFailed(String text) {
                String data = AppUtils.readAssetText(ChargeActivity.this, "charge.data");
                data = PrefsRoot.decryptLogged(data, "YOUR_CHARGE_DATA_KEY");
                Gson gson = new Gson();
                // If parsing yields null, filterVipCharges later shows the network-failure toast
                // and leaves the grid empty.
                chargeInfos = gson.fromJson(data, new TypeToken<List<ChargeInfo>>() {
                }.getType());
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onProductsLoaded(List<ChargeInfo> info) {
                chargeInfos = info;
                handler.sendEmptyMessage(1000);
            }
        });
    }

    /**
     * Fills the header from UserProfile and UserManager; it runs when the screen starts and again
     * on login or vip refresh events.
     */
    private void refreshUserState() {
        if (UserProfile.getInstance().isLoggedIn()) {
            // The literal string null counts as empty; if both name and authName are empty, the
            // name text is left as it was.
            if (StringUtil.isNotEmpty(UserProfile.getInstance().name) && !UserProfile.getInstance().name.equals("null")) {
                mNameTv.setText(UserProfile.getInstance().name);
            } else if (StringUtil.isNotEmpty(UserProfile.getInstance().authName)) {
                mNameTv.setText(UserProfile.getInstance().authName);
            }
            String avatar = UserProfile.getInstance().photo;
            if (avatar != null && !avatar.isEmpty() && !avatar.equals("null")) {
                GlideImageLoader2.of(this).useDefaultOptions().setModel(avatar).intoView(mFaceIv);
            } else {
                mFaceIv.setImageResource(R.mipmap.icon_head_red);
            }
            String endTime = UserManager.getInstance().getVipEndTime();
            String vipType = UserManager.getInstance().getVipStatus();
            // Status mapping: empty or -1 means not a member, 0 means expired, and any other value
            // reads the end time.
            if (StringUtil.isEmpty(vipType)) {
                mStatusTv.setText("你还不是VIP会员哦~");
            } else {
                if ("-1".equals(vipType)) {
                    mStatusTv.setText("你还不是VIP会员哦~");
                } else {
                    if (vipType.equals("0")) {
                        mStatusTv.setText("VIP会员已过期，请及时续费");
                    } else {
                        // Lifetime membership is inferred from the year: the first four characters
                        // of endTime are compared with the current year, formatted from seconds
                        // since the epoch. A gap of 31 years shows lifetime, while a gap of 30
                        // shows the first ten characters of endTime as the expiry.
                        int endY = Integer.parseInt(endTime.substring(0, 4));
                        int curY = Integer.parseInt(AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy"));
                        if ((endY - curY) > 30) {
                            mStatusTv.setText("终身会员");
                        } else {
                            mStatusTv.setText("VIP:" + endTime.substring(0, 10) + "到期\n购后到期时间顺序延长");
                        }
                    }
                }
            }
        } else {
            mNameTv.setText("点击登录");
            mStatusTv.setText("您还不是会员哦~");
            mFaceIv.setImageResource(R.mipmap.icon_head_red);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_charge;
    }

    /**
     * 筛选出类型为3、版本为5的商品，并按价格排序
     */
    private void filterVipCharges() {
        // Cleared first so that a repeated message 1000 does not duplicate entries.
        vipChargeInfos.clear();
        if (chargeInfos == null) {
            ToastUtil.show(this, "数据获取失败，请检查网络!");
            return;
        }
        for (int i = 0; i < chargeInfos.size(); i++) {
            if (chargeInfos.get(i).getProductType().equals("3")
                    && chargeInfos.get(i).getVersion().equals("5")) {
                vipChargeInfos.add(chargeInfos.get(i));
            }
        }
        vipChargeInfos = sortByPrice(vipChargeInfos);
    }

    @Override
    protected void initView() {
        // Registers on RxBus so onRefresh receives events; onDestroy unregisters.
        hideStatusBar(findViewById(R.id.m_root_ll));
        RxBus.get().register(this);
        mTitleTv.setText("会员中心");
        // A cached non-empty list skips the network and goes straight to the handler; a null or
        // empty one triggers loadChargeInfos.
        chargeInfos = PermissionChecker.getInstance(this).getCachedChargeInfos();
        if (chargeInfos == null || chargeInfos.size() == 0) {
            loadChargeInfos();
        } else {
            handler.sendEmptyMessage(1000);
        }
        ArrayList<CommentBean> commentBeans = new ArrayList<>();
        // The banner shows the sample comments filled in by AnchorImageLoader; null items are
        // skipped when binding.
        AnchorImageLoader.buildSampleComments(commentBeans);
        mBGABanner.setAdapter(new BGABanner.Adapter<View, CommentBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, CommentBean model, int position) {
                if (model != null) {
                    TextView nameTv = itemView.findViewById(R.id.name_tv);
                    TextView hintTv = itemView.findViewById(R.id.hint_tv);
                    ImageView headIv = itemView.findViewById(R.id.head_iv);
                    TextView commentTv = itemView.findViewById(R.id.comment_tv);
                    nameTv.setText(model.name);
                    hintTv.setText(model.hint);
                    commentTv.setText(model.comment);
                    headIv.setBackgroundResource(model.head);
                }
            }
        });
        mBGABanner.setData(R.layout.item_comment, commentBeans, null);
        String tip = String.format("1.开通特权后10分钟内标识仍然没有点亮，请退出app重新打开或联系客服处理。\n2.会员时长1个月=30天，会员时长到期后不会自动续费。\n3.开通会员默认您已同意"
                + getString(R.string.app_name)
                + "《用户协议》，所有主播可试听效果，会员开通后不支持退款，请试听满意后再购买。\n");
        SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
        // The red span covers the fixed character offsets 110 to 115 of tip, so editing the text
        // before them, or an app_name of a different length, moves the highlight.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F33B3D")), 110, 115, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipTv.setText(ssb);
        mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#F33B3D'>《会员协议》</font>"));
        refreshUserState();
        AccountManager.getInstance(this).post("", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending 1000 message so the grid is not rebuilt after the activity is gone.
        handler.removeMessages(1000);
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusEvent event) {
        // Subscribed to the refresh tag on the main thread; only events whose own tag is login or
        // vip redraw the header.
        String tag = event.tag;
        if (tag.equals("login") || tag.equals("vip")) {
            refreshUserState();
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_choice_iv, R.id.m_pay_tv, R.id.m_xieyi_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_choice_iv:
                // Toggles agreement and its icon; this flag alone decides whether paying skips the
                // terms dialog.
                if (agreedToTerms) {
                    agreedToTerms = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    mChoiceIv.setImageResource(R.mipmap.icon_choice_red);
                    agreedToTerms = true;
                }
                break;
            case R.id.m_pay_tv:
                if (UserProfile.getInstance().isLoggedIn()) {
                    // Without agreement the terms dialog opens; its onReset marks the terms
                    // agreed, changes the icon and goes straight to the pay dialog.
                    if (!agreedToTerms) {
                        ShowVipXieyiDialog showVipXieyiDialog = new ShowVipXieyiDialog(this);
                        showVipXieyiDialog.setPresenter(new StateListener() {
                            @Override
                            public void onStateChanged(boolean notify) {
                                CallbackUtils.notifyStateChanged(this,notify);
                            }

                            @Override
                            public void onReset() {
                                mChoiceIv.setImageResource(R.mipmap.icon_choose);
                                agreedToTerms = true;
                                showPayDialog();
                            }
                        });
                        showVipXieyiDialog.show();
                    } else {
                        showPayDialog();
                    }
                } else {
                    // A user who is not logged in is asked to log in; OK opens the login screen
                    // and Cancel closes the dialog.
                    AskDialog askDialog = new AskDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    askDialog.setListener(new AskDialog.ActionListener() {
                        @Override
                        public void onClickOk() {
                            AppUtils.goLogin(ChargeActivity.this);
                        }

                        @Override
                        public void onClickCancel() {
                            askDialog.dismiss();
                        }
                    });
                    askDialog.show();
                }
                break;
            case R.id.m_xieyi_tv:
                // Opens the member agreement page at the URL from AgreementConfig.
                HelpActivity.start(ChargeActivity.this, "会员协议", AgreementConfig.getMemberAgreementUrl());
                break;
            default:
                break;
        }
    }
}
