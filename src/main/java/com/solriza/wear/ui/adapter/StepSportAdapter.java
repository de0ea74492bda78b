/*
 * Binds a list of StepTypeDetailModel records to item_step_tepy rows. Each row shows distance,
 * calories, duration, steps, a start–end time, and a title and icon chosen by the motion type.
 * setDatas replaces the list and the isShow flag together and triggers a full refresh;
 * getItemCount uses isShow to cap the rows at three when it is false. The holder binds its row
 * views by xUtils injection, so onBindViewHolder only formats and sets values.
 */
package com.solriza.wear.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.model.StepTypeDetailModel;
import com.solriza.wear.utils.NumberUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 运动记录适配器
 */
public class StepSportAdapter extends RecyclerView.Adapter<StepSportAdapter.VH> {
    private Context context;
    private List<StepTypeDetailModel> mStepTypeDetailModels;
    /**
     * Starts false, so an adapter built only through the constructor shows at most three rows
     * until setDatas passes true.
     */
    private boolean isShow;

    /**
     * Fixed at construction; chooses kilometres or miles for the distance text.
     */
    private boolean isKM;

    public StepSportAdapter(Context context, List<StepTypeDetailModel> models, boolean isKM) {
        this.mStepTypeDetailModels = models;
        this.context = context;
        this.isKM = isKM;
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_step_tepy, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        StepTypeDetailModel item = mStepTypeDetailModels.get(position);
        // getDistance is treated as kilometres. With isKM it is scaled as is; otherwise
        // NumberUtil.km2mi converts it first. In both cases NumberUtil.setScale is called with
        // scale 2 before the unit string is appended.
        String distanceString = isKM ?
                NumberUtil.setScale(item.getDistance(), 2, true) + context.getString(R.string.step_unit_km) :
                NumberUtil.setScale(NumberUtil.km2mi(item.getDistance()), 2, true) + context.getString(R.string.unit_mi);
        holder.distanceTv.setText(distanceString);
        holder.calorieTv.setText(NumberUtil.setScale(item.getCalorie(), 2, true) + context.getString(R.string.unit_kcal));
        holder.timeTv.setText(item.getMotionDuration() + context.getString(R.string.minute));
        holder.stepTv.setText(item.getStep() + context.getString(R.string.unit_step));
        holder.startEndTimeTv.setText(item.getBeginTime() + " - " + item.getEndTime());
        // A motion type outside 0 to 4 matches no case, leaving the title empty and passing
        // resource id 0 to setImageResource.
        String typeTitle = "";
        int imgId = 0;
        switch (item.getMotionType()) {
            case 0:
                typeTitle = context.getString(R.string.minor_activity);
                imgId = R.mipmap.health_step_slight;
                break;
            case 1:
                typeTitle = context.getString(R.string.walk_slowly);
                imgId = R.mipmap.health_step_walkslow;
                break;
            case 2:
                typeTitle = context.getString(R.string.go_fast);
                imgId = R.mipmap.health_step_go_fast;
                break;
            case 3:
                typeTitle = context.getString(R.string.trot);
                imgId = R.mipmap.health_step_trot;
                break;
            case 4:
                typeTitle = context.getString(R.string.run_fast);
                imgId = R.mipmap.health_step_runfast;
                break;

        }
        holder.stepTypeTitle.setText(typeTitle);
        holder.activityIv.setImageResource(imgId);

    }

    public void setDatas(List<StepTypeDetailModel> models, boolean isShow) {
        this.isShow = isShow;
        this.mStepTypeDetailModels = models;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives 0, and fewer than three items are all shown. With three or more, the
        // full size is used only when isShow is true, so 5 items give 3 with isShow false and 5
        // with it true.
        return mStepTypeDetailModels != null ?
                mStepTypeDetailModels.size() >= 3 ? isShow ? mStepTypeDetailModels.size() : 3 : mStepTypeDetailModels.size()
                : 0;
    }

    public class VH extends RecyclerView.ViewHolder {
        @ViewInject(R.id.distance_tv)
        TextView distanceTv;
        @ViewInject(R.id.calorie_tv)
        TextView calorieTv;
        @ViewInject(R.id.time_tv)
        TextView timeTv;
        @ViewInject(R.id.step_tv)
        TextView stepTv;
        @ViewInject(R.id.step_type_title)
        TextView stepTypeTitle;
        @ViewInject(R.id.start_end_time_tv)
        TextView startEndTimeTv;
        @ViewInject(R.id.activity_iv)
        ImageView activityIv;

        public VH(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields from itemView here, so they are set before
            // onBindViewHolder reads them.
            x.view().inject(this, itemView);
        }
    }
}
