/*
 * Screen for a satisfaction rating. The star bar and the text box each update a string field, and
 * the submit button checks those fields. For a logged-in user it sends them through InvoiceService
 * as one value. initView wires the listeners that keep rating and inputContent current.
 * onViewClicked requires a rating and a login before submitting, and submitEvaluation posts the
 * request and closes the screen on success. The progress dialog opened in onViewClicked is
 * dismissed by the success callback and the one-argument failure callback.
 */
package com.my.peiyin.ui.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.InvoiceService;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.main.BaseActivity;
import com.my.utils.strings.StringUtil;

import app.utils.common.ToastUtil;

public class EvaActivity extends BaseActivity {

    @BindView(R.id.title_layout)
    View mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_eva_star)
    SimpleRatingBar mEvaStar;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_limit_tv)
    TextView mLimitTv;
    /**
     * Holds the bar's float as text, so 4.5 becomes "4.5"; it stays null until the bar reports its
     * first change, which the submit branch checks with StringUtil.isEmpty.
     */
    String rating;
    /**
     * Starts empty so the payload still has a text part when nothing was typed.
     */
    String inputContent = "";

    private void submitEvaluation() {
        // The payload joins rating and text with a bar, so a rating of 4.5 and the text "good"
        // give "4.5|good"; the last two arguments are passed empty.
        new InvoiceService(this).requestInvoice("满意度测评", "满意度", rating + "|" + inputContent, "", "", new ResultCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                dismissDialog();
                ToastUtil.show(EvaActivity.this, "满意度测评已提交!");
                finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                ToastUtil.show(EvaActivity.this, "满意度提交失败!");
                dismissDialog();
            }

            @Override
            public void onFailed(String code, String msg) {
                CallbackHelper.notifyFailed(this, code, msg);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_eva;
    }

    @Override
    protected void initView() {
        hideStatusBar(mRootLl);
        mTitleTv.setText("满意度测评");

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputContent = mInputEt.getText().toString();
                // The counter shows the current length against 200, so 37 typed characters give
                // "37/200".
                mLimitTv.setText(inputContent.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEvaStar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                EvaActivity.this.rating = rating + "";
            }
        });
    }

    @OnClick({R.id.m_back_iv, R.id.m_eva_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_eva_tv:
                if (StringUtil.isEmpty(rating)){
                    ToastUtil.show(this,"请给满意度打分!");
                }else{
                    // Without a login the user is sent to PreLoginActivity and nothing is
                    // submitted; the rating and text stay in the fields for a later tap.
                    if (!UserProfile.getInstance().isLoggedIn()) {
                        PreLoginActivity.start(this);

                    } else {
                        showDialog("提交中...");
                        submitEvaluation();
                    }
                }
                break;
        }
    }
}
