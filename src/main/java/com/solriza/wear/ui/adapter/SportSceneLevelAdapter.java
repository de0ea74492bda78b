/*
 * Shows a vertical ladder of sport achievement levels, one row per level, with a level image, a
 * title and either a done date or an undone note. The constructor resolves a title template once
 * from the sport type code. getView fills that template with each level's threshold value, while
 * the first row gets a fixed type-specific heading instead. Rows connect through top and bottom
 * line segments whose ends are hidden on the first and last row. Line and text colors switch
 * between done and undone styles depending on whether the level has a done time.
 */
package com.solriza.wear.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.model.SportSceneLevelModel;
import com.solriza.wear.utils.DateUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 运动场景等级Adapter
 *
 */
public class SportSceneLevelAdapter extends WiiBaseAdapter<SportSceneLevelModel.Detail> {
    private int type; //1 户外跑步，2室内跑步，3户外骑行，4自由训练，10户外行走， 11平板支撑
    /**
     * Format string with an integer placeholder, filled per row with the level's value.
     */
    private String title;
    public SportSceneLevelAdapter(Context context, List<SportSceneLevelModel.Detail> dataList, int type) {
        super(context, dataList);
        this.type = type;
        switch (type) {
            // Default falls through to the calorie title, so plank (11) and any unlisted code
            // share it with free training.
            default:
            case 4:
                title = context.getString(R.string.sport_scene_level_title_calorie);
                break;

            case 1:
            case 2:
                title = context.getString(R.string.sport_scene_level_title_running);
                break;

            case 3:
                title = context.getString(R.string.sport_scene_level_title_cycling);
                break;

            case 10:
                title = context.getString(R.string.sport_scene_level_title_walking);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scene_sport_level, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem and dataList come from the base adapter; the same list drives the last-row check
        // below.
        SportSceneLevelModel.Detail item = getItem(position);
        // Row 0 is the start of the ladder, so it has no line above it and shows a heading instead
        // of a threshold.
        if(position == 0) {
            holder.viewLineTop.setVisibility(View.GONE);
            switch (type) {
                case 1:
                    holder.tvTitle.setText(R.string.sport_scene_level_first_outdoor_running);
                    break;

                case 2:
                    holder.tvTitle.setText(R.string.sport_scene_level_first_indoor_running);
                    break;

                case 3:
                    holder.tvTitle.setText(R.string.sport_scene_level_first_cycling);
                    break;

                case 4:
                    holder.tvTitle.setText(R.string.sport_scene_level_first_fiit);
                    break;

                case 10:
                    holder.tvTitle.setText(R.string.sport_scene_level_first_walking);
                    break;

                case 11:
                    holder.tvTitle.setText(R.string.sport_scene_level_first_plank);
                    break;
            }
        } else {
            holder.viewLineTop.setVisibility(View.VISIBLE);
            // The value is truncated to int before formatting, e.g. 5.8 fills the template with 5.
            String text = String.format(title, (int)item.getValue());
            holder.tvTitle.setText(text);
        }
        // The last row has no line below it, which closes the ladder; every other row sets VISIBLE
        // explicitly because rows are recycled.
        if(position == dataList.size() - 1) {
            holder.viewLineBottom.setVisibility(View.GONE);
        } else {
            holder.viewLineBottom.setVisibility(View.VISIBLE);
        }
        x.image().bind(holder.imgvLevel, item.getLevelImgUrl());

        String desc;
        // A non-empty done time marks the level as reached; it is parsed and reformatted as
        // year.month.day, followed by the done label.
        if(!TextUtils.isEmpty(item.getDoneTime())) {
            desc = DateUtil.format(DateUtil.parseDateTime(item.getDoneTime()), "yyyy.MM.dd") + " " + context.getString(R.string.sport_scene_level_done);
            holder.viewLineTop.setBackgroundResource(R.color.sport_scene_level_line_done);
            holder.viewLineBottom.setBackgroundResource(R.color.sport_scene_level_line_done);
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.sport_scene_level_item_title_normal));
            holder.tvDes.setTextColor(context.getResources().getColor(R.color.sport_scene_level_item_des_normal));
        } else {
            desc = context.getString(R.string.sport_scene_level_undone);
            holder.viewLineTop.setBackgroundResource(R.color.sport_scene_level_line_undone);
            holder.viewLineBottom.setBackgroundResource(R.color.sport_scene_level_line_undone);
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.sport_scene_level_item_title_disabled));
            holder.tvDes.setTextColor(context.getResources().getColor(R.color.sport_scene_level_item_des_disabled));
        }
        holder.tvDes.setText(desc);

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.imgvLevel)
        ImageView imgvLevel;
        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
        @ViewInject(R.id.tvDes)
        TextView tvDes;
        @ViewInject(R.id.viewLineTop)
        View viewLineTop;
        @ViewInject(R.id.viewLineBottom)
        View viewLineBottom;
    }
}
