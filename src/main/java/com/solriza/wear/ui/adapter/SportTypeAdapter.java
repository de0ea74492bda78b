/*
 * Offers a fixed set of six sport types, each row a title with an icon that switches between
 * normal and selected artwork. Three parallel resource arrays are indexed by row position, so they
 * must keep the same length and order. One selected position is highlighted in the accent color.
 * Changing it through the setter takes effect only when the hosting view redraws its rows.
 */
package com.solriza.wear.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriza.wear.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SportTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Position order here differs from the type-code order: plank is position 3 and walking is
     * position 4.
     */
    private int[] titles = new int[] {R.string.sport_type_outside_running, R.string.sport_type_inside_running,
            R.string.sport_type_outside_cycling, R.string.sport_type_plank, R.string.sport_type_outside_on_foot,
        R.string.sport_type_free_training};
    private int[] normalIcon = new int[] {R.mipmap.ic_sport_outdoor_run_normal, R.mipmap.ic_sport_indoor_run_normal,
            R.mipmap.ic_sport_outdoorr_cycling_normal, R.mipmap.ic_sport_plank_normal,
            R.mipmap.ic_sport_outdoor_walking_normal, R.mipmap.ic_sport_free_train_normal};
    private int[] selectedIcon = new int[] {R.mipmap.ic_sport_outdoor_run_selected, R.mipmap.ic_sport_indoor_run_selected,
            R.mipmap.ic_sport_outdoorr_cycling_selected, R.mipmap.ic_sport_plank_selected,
            R.mipmap.ic_sport_outdoor_walking_selected, R.mipmap.ic_sport_free_train_selected};
    /**
     * A value outside 0..5, such as -1, leaves every row in the normal style.
     */
    private int selectedPosition;

    public SportTypeAdapter(Context context, int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object; callers identify the chosen sport by its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index; call notifyDataSetChanged afterwards so visible rows rebind with the
     * new highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class ViewHolder {
        @ViewInject(R.id.imgvIcon)
        ImageView imgvIcon;
        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_type, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(titles[position]);
        // Both branches set icon and color because a recycled row may carry the other style.
        if(selectedPosition == position) {
            holder.imgvIcon.setImageResource(selectedIcon[position]);
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.imgvIcon.setImageResource(normalIcon[position]);
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.sport_type_normal));
        }

        return convertView;
    }


}
