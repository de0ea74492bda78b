/*
 * Shows DashboardModel images as item_dashboard tiles and reports taps by position to an
 * OnItemClickListener. Each image URL goes to x.image().bind together with one shared ImageOptions
 * that asks for a circular image, with img_empty_circle as both the loading and the failure
 * placeholder. The position stored on viewRoot during binding is what the holder's click handler
 * reads back.
 */
package com.solriza.wear.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.listener.OnItemClickListener;
import com.solriza.wear.model.DashboardModel;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeDashboardAdapter extends RecyclerView.Adapter<HomeDashboardAdapter.VH> {
    private List<DashboardModel> dashboardModels;
    private OnItemClickListener onItemClickListener;
    private ImageOptions imageOptions;

    public HomeDashboardAdapter(List<DashboardModel> dashboardModels) {
        this.dashboardModels=dashboardModels;
        // Created once and reused for every tile, so all tiles share the same shape and
        // placeholders.
        imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.mipmap.img_empty_circle)
                .setLoadingDrawableId(R.mipmap.img_empty_circle)
                .build();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard,parent,false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder( @NonNull VH holder, int position) {
        DashboardModel model=dashboardModels.get(position);
        x.image().bind(holder.imgvDashboard,model.getImgUrl(),imageOptions);
        // Rewritten on each bind because holders are recycled. The click handler casts this tag to
        // int, so it must always hold an Integer.
        holder.viewRoot.setTag(position);
    }

    @Override
    public int getItemCount() {
        return dashboardModels!=null? dashboardModels.size():0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public  class VH extends RecyclerView.ViewHolder{
        @ViewInject(R.id.viewRoot)
        View viewRoot;
        @ViewInject(R.id.imgvDashboard)
        ImageView imgvDashboard;

        public VH(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this,itemView);
            // Registered once per holder rather than per bind. The listener field is read at click
            // time, so setOnItemClickListener may be called after holders already exist.
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        int position=(int)v.getTag();
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
