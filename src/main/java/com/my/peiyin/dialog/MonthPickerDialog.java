/*
 * Shows a full-width wheel picker of month counts, each row priced at the promotion price times
 * its months. setChargeInfo must be called before the dialog is first shown, because onCreate
 * parses its promotionPrice. The month limit comes from UserManager. When it exceeds 3, the rows
 * start at 3 months instead of 1. The confirm button reports the chosen row to the
 * ProgressListener as its month count minus one. Scrolling and changing listeners enlarge the row
 * that matches the current label.
 */
package com.my.peiyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.my.peiyin.R;
import com.my.peiyin.network.callback.ProgressListener;
import app.utils.common.DisplayUtils;
import com.my.peiyin.audio.storage.UserManager;
import com.my.peiyin.bl.bizinterface.model.ChargeInfo;
import com.my.widget.wheelview.IdKeys;
import com.my.widget.wheelview.WheelScrollListener;
import com.my.widget.wheelview.WheelView;
import com.my.widget.wheelview.adapter.BaseWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class MonthPickerDialog extends Dialog implements View.OnClickListener {

    TextView cancelButton;
    TextView confirmButton;
    WheelView monthWheel;
    Context context;
    ProgressListener listener;
    ChargeInfo chargeInfo;
    /**
     * The promotion price as a float string, truncated to an int. For example, "19.9" becomes 19.
     */
    int price; // 单价
    List<String> months = new ArrayList<String>();
    private int selectedTextSize = 20;
    private int normalTextSize = 14;
    /**
     * Zero-based row index. It is changed only when scrolling finishes or when onCreate picks the
     * default.
     */
    int selectedIndex = 0;
    private int monthCount = 0;
    MonthWheelAdapter adapter;

    public MonthPickerDialog(Context paramContext) {
        super(paramContext, R.style.DialogStyle);
        this.context = paramContext;

    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.m_cancle_tv:
                this.dismiss();
                break;
            case R.id.m_sure_tv:
                // With more than 3 months, row 0 is "3个月", so adding 2 yields months minus one.
                // For example, row 0 reports 2. With 3 or fewer months, row 0 is "1个月" and reports
                // 0.
                if (monthCount > 3){
                    listener.onProgress(selectedIndex+2);
                }else{
                    listener.onProgress(selectedIndex);
                }
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.setContentView(R.layout.dialog_choice_month);
        this.getWindow().setLayout(DisplayUtils.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
        cancelButton = (TextView) this.findViewById(R.id.m_cancle_tv);
        confirmButton = (TextView) this.findViewById(R.id.m_sure_tv);
        monthWheel = (WheelView) this.findViewById(R.id.wheelview);
        // Parsed with Integer.parseInt, so a non-numeric value throws here. A value of 0 leaves
        // the wheel empty.
        String count = UserManager.getInstance().getUpSVipMonth();
        price = (int)Float.parseFloat(chargeInfo.promotionPrice); //单价

		monthCount = Integer.parseInt(count);;
		// Up to 3 months, the rows are 1..monthCount. Above that, i runs from 2, giving rows
		// 3..monthCount. For example, monthCount 12 gives 10 rows, from 3 to 12 months.
		if (monthCount <= 3) {
			for (int i = 0; i < monthCount; i++) {
				months.add((i + 1) + "个月");
			}
		}
		else
		{
			for (int i = 2; i < monthCount; i++) {
				months.add((i + 1) + "个月");
			}
		}
    	// The selected and normal text sizes are passed as the adapter's max and min sizes.
    	adapter = new MonthWheelAdapter(context, months, 0, selectedTextSize,
            normalTextSize);
    	monthWheel.setVisibleItems(5);
        monthWheel.setViewAdapter(adapter);
        //月份数大于12时默认选中第12项
        if(monthCount>12){
        	//默认选中第12项
        	selectedIndex = Math.min(11, months.size() - 1);
        	monthWheel.setCurrentItem(selectedIndex);
        }else{
        	//默认显示第一个值
        	monthWheel.setCurrentItem(0);
        	selectedIndex = 0;
        }
    	monthWheel.addChangingListener(new IdKeys() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                 // This only resizes rows; selectedIndex waits for onScrollingFinished.
                 String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                 updateTextSizes(currentText, adapter);
            }
        });
    	
    	monthWheel.addScrollingListener(new WheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                // Records the row that confirm will report.
                selectedIndex = wheel.getCurrentItem(); 
                
                updateTextSizes(currentText, adapter);
            }
        });
    	
    	cancelButton.setOnClickListener(this);
    	confirmButton.setOnClickListener(this);

    }
 
    public void setChargeInfo(ChargeInfo item){
    	chargeInfo = item;
    }

    /**
     * Matches by prefix against each row's full text, which also contains the price. Every row
     * that starts with the current label is enlarged.
     */
    public void updateTextSizes(String currentText, MonthWheelAdapter adapter) {
        ArrayList<View> views = adapter.getViewList();
        for (int i = 0, size = views.size(); i < size; i++) {
            TextView textView = (TextView) views.get(i);
            // For example, the label "3个月" matches the row text "3个月  ¥57".
            if (textView.getText().toString().startsWith(currentText)) {
                textView.setTextSize(selectedTextSize);
            } else {
                textView.setTextSize(normalTextSize);
            }
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    private class MonthWheelAdapter extends BaseWheelTextAdapter {

        List<String> items;

        /**
         * The layout and text view id come from item_birth_year, whose tempValue view receives
         * each row's text.
         */
        protected MonthWheelAdapter(Context context, List<String> list, int currentItem,
                int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.items = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {

            View view = super.getItemView(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.tempValue);

            int n = 0;
            // The multiplier equals the row's month count. With the offset, index 0 is 3 months,
            // so at price 19 it shows ¥57. Without the offset, index 0 is 1 month.
            if (monthCount > 3){
            	n = price * (index+3);
            }else{
            	n = price * (index+1);
            }
            // Html.fromHtml renders the price in a colored font tag after two spaces. getItemText
            // returns only the label, which is why the prefix match in updateTextSizes works.
            textView.setText(Html.fromHtml(items.get(index) + "  <font color='#F5455F'>¥" + n +"</font>"));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Guards the empty list, which occurs when monthCount is 0 or negative, by returning
            // an empty label.
            if (items.size() > 0) {
                return "" + items.get(index);
            }
            return "";
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }
}
