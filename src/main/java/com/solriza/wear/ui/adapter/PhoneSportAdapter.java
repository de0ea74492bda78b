/*
 * Binds a list of sport records to rows, grouping consecutive records of the same day under one
 * date header. Each row shows a sport title, one headline figure with its unit, and the start
 * time. getView reuses inflated rows through a ViewHolder whose views xUtils injects, so every
 * branch must reset each view it touches. The type code on each record picks the figure: distance
 * in km, calories in kcal, or a formatted duration with no unit. The day grouping compares each
 * record only with the one before it, so the list must already be ordered with same-day records
 * next to each other.
 */
package com.solriza.wear.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.db.SportScene;
import com.solriza.wear.utils.DateUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手机端运动列表适配器
 *
 */
public class PhoneSportAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports 0, so no row is requested.
     */
    private List<SportScene> phoneSportList;

    public PhoneSportAdapter(Context context, List<SportScene> phoneSportList) {
        this.context = context;
        this.phoneSportList = phoneSportList;
    }

    @Override
    public int getCount() {
        return phoneSportList != null ? phoneSportList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return phoneSportList != null ? phoneSportList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as tag, so inflation and injection happen once
        // per row view.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_all_data, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        SportScene item = phoneSportList.get(position);
        switch (item.getType()) {
            case 1:
                holder.tvTitle.setText(R.string.sport_type_outside_running);
                // Distance is rounded to two decimals, e.g. 3.456 becomes "3.46".
                holder.tvValue.setText(String.format("%.2f", item.getDistance()));
                holder.tvValueUnit.setVisibility(View.VISIBLE);
                holder.tvValueUnit.setText(R.string.unit_km);
                break;

            case 2:
                holder.tvTitle.setText(R.string.sport_type_inside_running);
                holder.tvValue.setText(String.valueOf(item.getCalorie()));
                holder.tvValueUnit.setVisibility(View.VISIBLE);
                holder.tvValueUnit.setText(R.string.unit_kcal);
                break;

            case 3:
                holder.tvTitle.setText(R.string.sport_type_outside_cycling);
                holder.tvValue.setText(String.format("%.2f", item.getDistance()));
                holder.tvValueUnit.setVisibility(View.VISIBLE);
                holder.tvValueUnit.setText(R.string.unit_km);
                break;

            case 4:
                holder.tvTitle.setText(R.string.sport_type_free_training);
                holder.tvValue.setText(DateUtil.formatTime(item.getSportTime()));
                // Duration-only rows hide the unit view; the other branches set it back to VISIBLE
                // because their row may be recycled from this case.
                holder.tvValueUnit.setVisibility(View.GONE);
                break;

            case 10:
                holder.tvTitle.setText(R.string.sport_type_outside_on_foot);
                holder.tvValue.setText(String.format("%.2f", item.getDistance()));
                holder.tvValueUnit.setVisibility(View.VISIBLE);
                holder.tvValueUnit.setText(R.string.unit_km);
                break;

            case 11:
                holder.tvTitle.setText(R.string.sport_type_plank);
                holder.tvValue.setText(String.valueOf(item.getCalorie()));
                holder.tvValueUnit.setVisibility(View.VISIBLE);
                holder.tvValueUnit.setText(R.string.unit_kcal);
                break;

            // Unknown type codes blank the title and figure, so a recycled row shows nothing of
            // its previous record.
            default:
                holder.tvTitle.setText("");
                holder.tvValue.setText("");
                holder.tvValueUnit.setVisibility(View.GONE);
        }
        String date = DateUtil.format(item.getStartTime(), "yyyy-MM-dd");
        // The header is dropped when the previous record starts on the same calendar day. For
        // records at positions 0 and 1 on one day and position 2 on the next: position 0 gets the
        // header without a divider, 1 gets neither, and 2 gets both.
        if(position != 0 && date.equals(DateUtil.format(phoneSportList.get(position - 1).getStartTime(), "yyyy-MM-dd"))) {
            holder.tvDate.setVisibility(View.GONE);
            holder.viewDivide.setVisibility(View.GONE);
        } else {
            // The divider separates day groups, so the first group has none above it.
            if (position > 0) {
                holder.viewDivide.setVisibility(View.VISIBLE);
            } else {
                holder.viewDivide.setVisibility(View.GONE);
            }
            holder.tvDate.setText(date);
            holder.tvDate.setVisibility(View.VISIBLE);
        }
        // The row itself shows only hour and minute, since the day is carried by the group header.
        date = DateUtil.format(item.getStartTime(), "HH:mm");
        holder.tvTime.setText(date);

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.imgvIcon)
        ImageView imgvIcon;
        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
        @ViewInject(R.id.tvValue)
        TextView tvValue;
        @ViewInject(R.id.tvValueUnit)
        TextView tvValueUnit;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvDate)
        TextView tvDate;
        @ViewInject(R.id.viewDivide)
        View viewDivide;
    }
}
