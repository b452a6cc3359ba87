/*
 * Draws sign-in cells from the days list set by setData. On a tap it rereads the sign file from
 * disk instead of relying on that list. sign checks login, then checks that the tapped position
 * equals the day index IdGenerator gives for today, then updates the file and posts on the
 * "refresh" RxBus channel. sign never touches the days list, so the host must redraw after the
 * event.
 */
package com.my.peiyin.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.SignInfos;
import com.my.peiyin.bl.db.UserProfile;
import com.my.peiyin.bl.rxbus.BusEvent;

import java.util.List;

import app.utils.common.IdGenerator;
import app.utils.common.ToastUtil;

/**
 * The week of daily sign-ins: one cell per day with its coins, signed days (status "1") marked.
 * Tapping today's cell signs in: the day is marked in the sign file (sign/sign.data, which
 * TaskCenterActivity builds), the count and time are updated, and "sign_success" is posted so the
 * screen pays the day's coins.
 */
public class SignGridAdapter extends BaseAdapter {

    /**
     * This is the status value of a signed day, compared in both the grid cells and the file
     * records.
     */
    private static final String SIGNED = "1";

    private final Context context;
    private List<SignInfos> days;

    public SignGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sign, parent, false);
        }
        SignInfos day = days.get(position);
        // Any other status, including null, shows the cell as unsigned, with its coin reward.
        boolean signed = SIGNED.equals(day.status);
        ((TextView) convertView.findViewById(R.id.m_day_tv)).setText("第" + day.id + "天");
        ((TextView) convertView.findViewById(R.id.m_coin_tv)).setText(signed ? "已签" : "+" + day.coin);
        convertView.setBackgroundResource(signed ? R.drawable.rect_orange_5 : R.drawable.rect_gray_5);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign(position);
            }
        });
        return convertView;
    }

    private void sign(int position) {
        if (!UserProfile.getInstance().isLoggedIn()) {
            // A logged-out tap goes to login and leaves the file untouched. The context must be an
            // Activity here.
            AppUtils.goLogin((Activity) context);
            return;
        }
        // Only the cell whose position equals today's index may sign, so days that were missed
        // cannot be filled in later. Example: if today's index is 2, tapping cell 0 only shows a
        // toast.
        if (position != IdGenerator.getDayDiff(IdGenerator.getToday())) {
            ToastUtil.show(context, "只能签到今天哦");
            return;
        }
        String path = DownloadDirs.getSignDir() + "sign.data";
        Gson gson = new Gson();
        SignInfos info = gson.fromJson(AppUtils.readFileContent(path, ""), SignInfos.class);
        // If the file parses to nothing or has no day list, the tap ends silently.
        if (info == null || info.list == null) {
            return;
        }
        SignInfos today = info.list.get(position);
        // The check uses the file and not the grid, so a second tap on the same day does not sign
        // twice even if the grid is out of date.
        if (SIGNED.equals(today.status)) {
            ToastUtil.show(context, "今天已签到");
            return;
        }
        today.status = SIGNED;
        // signNum must hold a decimal integer, and it goes up by one per successful sign-in.
        // signTime is stored in seconds since the epoch.
        info.signNum = String.valueOf(Integer.parseInt(info.signNum) + 1);
        info.signTime = String.valueOf(System.currentTimeMillis() / 1000);
        // signCoin records the coin of the day just signed, for whoever handles sign_success.
        info.signCoin = today.coin;
        // The whole record is written back before the event is posted, so a receiver that rereads
        // the file sees the new state.
        MediaUtils.writeFile(path, gson.toJson(info), false);
        RxBus.get().post("refresh", new BusEvent<>("sign_success"));
    }

    /**
     * Only stores the list; call notifyDataSetChanged afterwards.
     */
    public void setData(List<SignInfos> days) {
        this.days = days;
    }
}
