/*
 * Lists individual sessions of one sport type. Each row shows start day and time, duration, pace,
 * data source, a cover or track image, and the session figure with a monthly total. The type code
 * passed to the constructor is fixed for the adapter's life and decides both the image source and
 * whether figures are calories or distances. A month header appears on rows whose record carries a
 * month label, so the data decides the grouping by month, not this adapter. Rows are recycled
 * through a ViewHolder injected by xUtils.
 */
package com.solriza.wear.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.model.SportSceneRunningModel;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.SportUtil;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 户外跑步，室内跑步，自由训练，平板支撑适配器
 *
 */
public class SportSceneRunningAdapter extends BaseAdapter {
    private List<SportSceneRunningModel.Detail> details;
    private Context context;
    private ImageOptions imageOptions;
    private int type; //1 户外跑步，2室内跑步，3户外骑行，4自由训练，10户外行走， 11平板支撑

    public SportSceneRunningAdapter(List<SportSceneRunningModel.Detail> details, Context context, int type) {
        this.details = details;
        this.context = context;
        this.type = type;
        // Built once and shared by all rows; a track image that fails to load is replaced with the
        // empty placeholder.
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.img_empty)
                .build();
    }

    @Override
    public int getCount() {
        return details != null ? details.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return details != null ? details.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvRunningPace)
        TextView tvRunningPace;
        @ViewInject(R.id.imgvTrack)
        ImageView imgvTrack;
        @ViewInject(R.id.tvForm)
        TextView tvForm;
        @ViewInject(R.id.tvValueUnit)
        TextView tvValueUnit;
        @ViewInject(R.id.tvValue)
        TextView tvValue;
        @ViewInject(R.id.viewMouth)
        LinearLayout viewMouth;
        @ViewInject(R.id.tvMouth)
        TextView tvMouth;
        @ViewInject(R.id.tvMountValue)
        TextView tvMountValue;
        @ViewInject(R.id.tvMountValueUnit)
        TextView tvMountValueUnit;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_scene_running, parent, false);
            // Tagging before injection is harmless, since the same holder object is filled in
            // place.
            convertView.setTag(holder);
            x.view().inject(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SportSceneRunningModel.Detail item = details.get(position);

        // The start time text must match yyyy-MM-dd HH:mm:ss; the title shows only day of month
        // and time, since the month sits in the header.
        Date date = DateUtil.parse(item.getStartTime(), "yyyy-MM-dd HH:mm:ss");
        holder.tvTime.setText(DateUtil.formatMillisecond(item.getSportTime()));
        holder.tvRunningPace.setText(SportUtil.formatRunningPace(item.getRunningPace()));
        holder.tvForm.setText(context.getString(R.string.sport_data_from) + " " + item.getForm());
        String day = DateUtil.format(date, "dd.HH:mm");
        holder.tvTitle.setText(day);
        // Both branches set visibility, so a recycled row does not keep a header from another
        // record.
        if(!TextUtils.isEmpty(item.getMonth())) {
            holder.viewMouth.setVisibility(View.VISIBLE);
            holder.tvMouth.setText(item.getMonth());
        } else {
            holder.viewMouth.setVisibility(View.GONE);
        }

        // Plank, free training and indoor running use fixed bundled cover art; all other types
        // load the record's track image from its URL.
        if(type == 11) {
            holder.imgvTrack.setImageResource(R.mipmap.img_sport_plank_cover);
        } else if(type == 4) {
            holder.imgvTrack.setImageResource(R.mipmap.img_sport_hiit_cover);
        } else if(type == 2) {
            holder.imgvTrack.setImageResource(R.mipmap.img_sport_indoor_running_cover);
        } else {
            x.image().bind(holder.imgvTrack, item.getTrackUrl(), imageOptions);
        }
        // The monthly total and the row figure always share the same unit, both kcal or both km.
        if(type == 11 || type == 4) {
            //平板支撑，自由训练，显示卡路里
            holder.tvMountValue.setText(String.valueOf(item.getMonthCalorie()));
            holder.tvMountValueUnit.setText(R.string.unit_kcal);
            holder.tvValueUnit.setText(R.string.unit_kcal);
            holder.tvValue.setText(String.valueOf(item.getCalorie()));
        } else {
            holder.tvMountValue.setText(String.valueOf(item.getMonthDistance()));
            holder.tvMountValueUnit.setText(R.string.unit_km);
            holder.tvValueUnit.setText(R.string.unit_km);
            holder.tvValue.setText(String.valueOf(item.getDistance()));
        }

        return convertView;
    }
}
