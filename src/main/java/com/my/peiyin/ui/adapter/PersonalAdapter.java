/*
 * Fills a list of personal-center rows, each showing a name from items. Outside mode 1, a row can
 * be expanded to show the PersonalInfo at the same position, and that info's look value decides
 * which screen its look text opens. The setters only store references, so the caller sets items,
 * infos and mode and then triggers a refresh. Only items fixes the row count, so infos must cover
 * every position that gets expanded. Tapping a row header flips its entry in expanded and redraws
 * the list, keeping at most one row open.
 */
package com.my.peiyin.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.PersonalInfo;
import com.my.peiyin.bl.rxbus.BusEvent;
import com.my.peiyin.personal.HistoryActivity;
import com.my.peiyin.ui.main.HomeActivity;
import com.my.peiyin.ui.usercenter.BillsActivity;
import com.my.peiyin.ui.usercenter.UserInfoActivity;
import app.utils.common.SpCache;

import java.util.HashMap;
import java.util.List;

public class PersonalAdapter extends BaseAdapter {

    Context context;
    String[] items;
    /**
     * Maps row position to open state. A missing entry counts as collapsed, so the map starts
     * empty with every row closed.
     */
    HashMap<Integer, Boolean> expanded = new HashMap<>();
    List<PersonalInfo> infos;
    /**
     * Value 1 shows names only, with no expanding. Any other value enables the expandable details.
     */
    int mode;

    public PersonalAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder vh;
        // Rows are recycled: a new view gets its holder stored as its tag, and a reused view
        // brings its holder back. That is why every branch below must reset the visibility and
        // images it touches.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_personal, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        vh.mNameTv.setText(items[position]);

        if (mode == 1) {
            vh.layout.setVisibility(View.GONE);
        } else {
            // The null check comes first because the map holds no entry for rows that were never
            // toggled.
            if (expanded.get(position) == null || !expanded.get(position)) {
                vh.layout.setVisibility(View.GONE);
                vh.mArrowIv.setImageResource(R.mipmap.icon_arrow_right_gray);
            } else {
                vh.layout.setVisibility(View.VISIBLE);
                vh.mArrowIv.setImageResource(R.mipmap.icon_arrow_down_gray);
                vh.mObjectiveTv.setText(infos.get(position).objective);
                vh.mSceneTv.setText(infos.get(position).scene);
                // Rows whose look is peiyin or consume hide the collect count, and all other rows
                // show it.
                if (infos.get(position).look.equals("peiyin") || infos.get(position).look.equals("consume")) {
                    vh.mCollectNumTv.setVisibility(View.GONE);
                } else {
                    vh.mCollectNumTv.setVisibility(View.VISIBLE);
                    vh.mCollectNumTv.setText(infos.get(position).collectNum);
                }

                vh.mLookTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The look string picks the target. Both userinfo values open
                        // UserInfoActivity. peiyin opens HomeActivity at index 0 after emptying
                        // the cache preference and posting a refresh event. consume opens bills,
                        // and history opens HistoryActivity with the row's key. Any other value
                        // does nothing.
                        if (infos.get(position).look.equals("userinfo_phone") || infos.get(position).look.equals("userinfo_third")) {
                            intent.setClass(context, UserInfoActivity.class);
                            context.startActivity(intent);
                        } else if (infos.get(position).look.equals("peiyin")) {
                            intent.setClass(context, HomeActivity.class);
                            intent.putExtra("index", 0);
                            SpCache.put(context, "cache", "");
                            RxBus.get().post("refresh", new BusEvent<>("txtInput"));
                            context.startActivity(intent);
                        } else if (infos.get(position).look.equals("consume")) {
                            BillsActivity.start(context);
                        } else if (infos.get(position).look.equals("history")) {
                            intent.setClass(context, HistoryActivity.class);
                            intent.putExtra("key", infos.get(position).key);
                            context.startActivity(intent);
                        }
                    }
                });
            }
            vh.mInfoLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one row is expanded at a time.
                    if (expanded.get(position) != null && expanded.get(position)) {
                        expanded.put(position, false);
                    } else {
                        // Clearing before opening closes whichever row was open: with row 0 open,
                        // tapping row 2 leaves only {2=true}, and notifyDataSetChanged then
                        // redraws both rows.
                        expanded.clear();
                        expanded.put(position, true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    /**
     * The setters below keep the given references without redrawing, so call notifyDataSetChanged
     * afterwards.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    public void setInfos(List<PersonalInfo> list) {
        infos = list;
    }

    public void setMode(int i) {
        mode = i;
    }

    static
    class ViewHolder {
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.m_info_ll)
        LinearLayout mInfoLl;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_objective_tv)
        TextView mObjectiveTv;
        @BindView(R.id.m_scene_tv)
        TextView mSceneTv;
        @BindView(R.id.m_collect_num_tv)
        TextView mCollectNumTv;
        @BindView(R.id.m_look_tv)
        TextView mLookTv;

        /**
         * Binding fills all eight annotated fields from the row view, which must contain every
         * listed id.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
