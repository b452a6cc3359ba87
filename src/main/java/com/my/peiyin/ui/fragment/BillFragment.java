/*
 * Lists a bill history passed in through the fragment arguments and, when a bill of an allowed
 * type is tapped, opens a bottom dialog for applying for an invoice. newInstance stores the list
 * under "list". onCreateView binds the views, registers with RxBus and then calls initViews, which
 * reads the list back and wires the adapter and the click listener. The dialog collects either
 * enterprise or personal fields according to titleType, joins them into a semicolon-separated
 * requestParams string, and sends it through InvoiceService. A loading dialog stays up until the
 * result callback runs.
 */
package com.my.peiyin.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.base.BaseView;
import com.my.peiyin.base.BaseViewUtil;
import com.my.peiyin.bl.bizinterface.InvoiceService;
import com.my.peiyin.bl.bizinterface.model.Bills;
import com.my.peiyin.dialog.BottomDialog;
import com.my.peiyin.dialog.LoadingDialog;
import com.my.peiyin.network.callback.CallbackHelper;
import com.my.peiyin.network.callback.ResultCallback;
import com.my.peiyin.ui.adapter.BillsAdapter;
import com.my.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.List;

/**
 * Shows the bill history; tapping an invoiceable bill opens the invoice application dialog.
 */
public class BillFragment extends Fragment implements BaseView {

    /**
     * Bound in onCreateView before initViews runs, so initViews can attach the adapter and the
     * empty view to it.
     */
    @BindView(R.id.m_bills_lv)
    ListViewForScrollView mBillsLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout        mEmptyLl;

    BillsAdapter   adapter;
    /**
     * Read from the arguments in initViews and shared with the adapter; the click handler indexes
     * it by the clicked position, so it must stay the same list the adapter shows.
     */
    List<Bills.HistoryBean>  bills;
    /**
     * Chooses which group of fields the apply button checks and sends; the two tab listeners
     * switch it, and showInvoiceDialog resets it on every open.
     */
    String         titleType          = "企业单位";
    /**
     * Rebuilt on each apply click; these fields keep the last submitted form values between the
     * listeners.
     */
    String         requestParams;
    String         personNumber;
    String         personName;
    String         personIdCard;
    String         personEmail;
    String         enterpriseName;
    String         taxNumber;
    String         enterpriseEmail;
    String         mobilePhone;
    String         enterprisePhone;
    String         enterpriseAddress;
    String         bankName;
    String         bankAccount;
    String         contactPhone;

    /**
     * Replaced on every showLoading call, so hideLoading only hides the most recently created
     * dialog.
     */
    LoadingDialog  loadingDialog;


    /**
     * The cast requires the runtime list class to be Serializable, otherwise it throws
     * ClassCastException before anything is stored.
     */
    public static BillFragment newInstance(List<Bills.HistoryBean> bills) {
        BillFragment fragment = new BillFragment();
        Bundle args = new Bundle();
        args.putSerializable("list",(Serializable) bills);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires mBillsLv and mEmptyLl to be bound already; if no arguments were set, bills stays
     * null.
     */
    private void initViews() {
        if (getArguments()!=null){
            bills = (List<Bills.HistoryBean>)getArguments().getSerializable("list");
        }
        adapter = new BillsAdapter(getActivity());
        adapter.setItems(bills);
        mBillsLv.setAdapter(adapter);
        // The ListView shows mEmptyLl in place of the rows whenever the adapter reports no items.
        mBillsLv.setEmptyView(mEmptyLl);
        mBillsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // only bills of types 3, 4, 12, 13 and 14 can be invoiced
                if(!"3".equals(bills.get(position).getType()) && !"4".equals(bills.get(position).getType())&& !"12".equals(bills.get(position).getType()) && !"13".equals(bills.get(position).getType()) && !"14".equals(bills.get(position).getType()))return;
                // A bill of type "3" reaches this line, while a bill of type "5" fails all five
                // checks and the tap is ignored.
                showInvoiceDialog(getActivity(), bills.get(position));
            }
        });
    }

    private void showLoading(String msg) {
        loadingDialog = new LoadingDialog(getActivity(), msg);
        loadingDialog.showDialog();
    }

    /**
     * Builds the dialog and wires its two tabs and the apply button; the dialog's EditTexts are
     * read only when apply is clicked.
     */
    private void showInvoiceDialog(Activity context, final Bills.HistoryBean o) {
        final BottomDialog.Builder builder = new BottomDialog.Builder(context);
        // Resets the type so that a new dialog starts with the enterprise fields, whichever tab
        // was chosen in the previous dialog.
        titleType = "企业单位";
        builder.setContentView(R.layout.dialog_invoice)
                .setHeight(80)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setOnClickListener(R.id.close_iv, (dialog, view) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        final TextView enterpriseTab = (TextView) builder.findViewById(R.id.heading_type_enterprise);
        final TextView personTab = (TextView) builder.findViewById(R.id.heading_type_person);
        final LinearLayout personLayout = (LinearLayout) builder.findViewById(R.id.person_ll);
        final LinearLayout enterpriseLayout = (LinearLayout) builder.findViewById(R.id.enterprise_ll);
        // Each tab sets titleType, highlights itself, greys the other tab, and shows only its own
        // field group, so the visible fields always match the validation branch below.
        enterpriseTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                titleType = "企业单位";
                enterpriseTab.setBackgroundResource(R.drawable.rect_theme_5);
                enterpriseTab.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                personTab.setBackgroundResource(R.drawable.rect_gray_5);
                personTab.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_txt));
                personLayout.setVisibility(View.GONE);
                enterpriseLayout.setVisibility(View.VISIBLE);
            }
        });
        personTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                titleType = "个人用户";
                personTab.setBackgroundResource(R.drawable.rect_theme_5);
                personTab.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                enterpriseTab.setBackgroundResource(R.drawable.rect_gray_5);
                enterpriseTab.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_txt));
                personLayout.setVisibility(View.VISIBLE);
                enterpriseLayout.setVisibility(View.GONE);
            }
        });
        final EditText personNumEt = (EditText) builder.findViewById(R.id.person_num_et);
        final EditText personNameEt = (EditText) builder.findViewById(R.id.person_name_et);
        final EditText personCardEt = (EditText) builder.findViewById(R.id.person_card_et);
        final EditText personMailboxEt = (EditText) builder.findViewById(R.id.person_mailbox_et);

        final EditText enterpriseNameEt = (EditText) builder.findViewById(R.id.enterprise_name_et);
        final EditText enterpriseTaxEt = (EditText) builder.findViewById(R.id.enterprise_tax_et);
        final EditText enterpriseMailboxEt = (EditText) builder.findViewById(R.id.enterprise_mailbox_et);
        final EditText enterpriseNumEt = (EditText) builder.findViewById(R.id.enterprise_num_et);
        final EditText enterprisePhoneEt = (EditText) builder.findViewById(R.id.enterprise_phone_et);
        final EditText enterpriseAddressEt = (EditText) builder.findViewById(R.id.enterprise_address_et);
        final EditText enterpriseBankEt = (EditText) builder.findViewById(R.id.enterprise_bank_et);
        final EditText enterpriseBankNumEt = (EditText) builder.findViewById(R.id.enterprise_bank_num_et);

        final TextView applyFor = (TextView) builder.findViewById(R.id.apply_for);
        applyFor.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Every field is read whatever the active tab, but only the fields of the branch
                // chosen by titleType are checked and sent.
                personNumber = personNumEt.getText().toString();
                personName = personNameEt.getText().toString();
                personIdCard = personCardEt.getText().toString();
                personEmail = personMailboxEt.getText().toString();
                enterpriseName = enterpriseNameEt.getText().toString();
                taxNumber = enterpriseTaxEt.getText().toString();
                enterpriseEmail = enterpriseMailboxEt.getText().toString();
                mobilePhone = enterpriseNumEt.getText().toString();
                enterprisePhone = enterprisePhoneEt.getText().toString();
                enterpriseAddress = enterpriseAddressEt.getText().toString();
                bankName = enterpriseBankEt.getText().toString();
                bankAccount = enterpriseBankNumEt.getText().toString();
                if ("企业单位".equals(titleType)) {
                    // Only these four enterprise fields are required; the phone, address, bank
                    // name and account are sent even when they are empty.
                    if ("".equals(enterpriseName) || "".equals(taxNumber) || "".equals(enterpriseEmail) || "".equals(
                            mobilePhone)) {
                        showToast("请填写完整的信息!");
                        return;
                    }
                    // For a trade number T1 and a fee of 9.9, the string begins "appname:<app
                    // name>;bills:T1;fee:9.9;" and then lists the enterprise fields as label:value
                    // pairs separated by semicolons.
                    requestParams =
                            "appname:" + getString(R.string.app_name) + ";bills:" + o.getTradeno() + ";fee:" + o.getFee()
                                    + ";抬头名称:" + enterpriseName + ";税号:" + taxNumber + ";email:" + enterpriseEmail
                                    + ";手机号:" + mobilePhone + ";企业电话:" + enterprisePhone + ";企业地址:"
                                    + enterpriseAddress + ";开户银行:" + bankName + ";银行账号:" + bankAccount;
                    // In enterprise mode the mobile number entered in the form is sent separately
                    // as the contact phone.
                    contactPhone = mobilePhone;
                } else {
                    // In personal mode the number, name, ID card and email are all required; the
                    // number is not added to requestParams and is passed only as the contact
                    // phone.
                    if ("".equals(personNumber) || "".equals(personName) || "".equals(personIdCard) || "".equals(
                            personEmail)) {
                        showToast("请填写完整的信息!");
                        return;
                    }
                    requestParams =
                            "appname:" + getString(R.string.app_name) + ";bills:" + o.getTradeno() + ";fee:" + o.getFee()
                                    + ";姓名:" + personName + ";身份证:" + personIdCard + ";email:" + personEmail;
                    contactPhone = personNumber;
                }
                showLoading("申请中...");
                // The form closes before the request starts, so only the loading dialog remains
                // visible while waiting.
                builder.dismiss();

                InvoiceService service = new InvoiceService(v.getContext());
                // Sends the fixed subject text, the title type, the built parameters and the
                // contact phone, with an empty string as the last argument.
                service.requestInvoice("开发票",titleType,requestParams,contactPhone,"",new ResultCallback() {
                    @Override
                    public void onFailed(String msg) {
                        showToast("申请失败");
                        // On failure the loading dialog is hidden and dismiss is called on the
                        // builder again, although the form was already closed before the request.
                        hideLoading();
                        builder.dismiss();
                    }

                    @Override
                    public void onSuccess(String data) {
                        showToast("申请成功");
                        hideLoading();
                    }

                    @Override
                    public void onFailed(String msg, String data) {
                        // Hands this callback, with the message and the data, to CallbackHelper.
                        CallbackHelper.notifyFailed(this,msg,data);
                    }
                });
            }
        });
        builder.show();
    }

    private void hideLoading() {
        // Checks for null because hideLoading can run from onDestroyView before showLoading has
        // ever created a dialog.
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the fragment_bills root is not given layout params from
        // the container.
        View view = inflater.inflate(R.layout.fragment_bills, null);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so registrations stay balanced when the
        // view is recreated.
        RxBus.get().register(this);
        initViews();
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Hides any pending loading dialog so that it does not stay on screen after the view is
        // gone.
        hideLoading();
        RxBus.get().unregister(this);
    }

    /**
     * This method and the other BaseView methods below forward to BaseViewUtil with this fragment
     * as the view.
     */
    @Override public void showToast(CharSequence text) {
        BaseViewUtil.showToast(this,text);
    }

    @Override public void showData(Object data) {
        BaseViewUtil.showData(this,data);
    }

    @Override public void showItem(Object data, long itemId) {
        BaseViewUtil.showDataDelayed(this,data,itemId);
    }

    @Override
    public void setStatus(int statusCode) {
        BaseViewUtil.setStatusBarColor(this, statusCode);
    }
}
