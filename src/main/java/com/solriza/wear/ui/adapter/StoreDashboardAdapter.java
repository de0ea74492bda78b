/*
 * Shows DashboardModel images as circular thumbnails in item_store_dashboard rows and reports taps
 * by adapter position. Each bind loads the image URL through xUtils and stores the position in the
 * row's tag. The click handler, installed once per holder, reads that tag back and passes it to
 * the listener if one is set.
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

public class StoreDashboardAdapter extends RecyclerView.Adapter<StoreDashboardAdapter.VH> {
    private List<DashboardModel> dashboardModels;
    private ImageOptions imageOptions;
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_dashboard, parent, false);
        return new VH(view);
    }

    public StoreDashboardAdapter(List<DashboardModel> list){
        this.dashboardModels = list;
        // Built once and reused for every bind; the same placeholder shows while loading and when
        // the load fails.
        imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.mipmap.img_empty_circle)
                .setLoadingDrawableId(R.mipmap.img_empty_circle)
                .build();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, final int position) {
        DashboardModel model = dashboardModels.get(position);
        x.image().bind(holder.imgvDashboard, model.getImgUrl(), imageOptions);
        // The tag is rewritten on every bind, so a recycled holder reports its current position,
        // not the one it was created for.
        holder.viewRoot.setTag(position);
    }


    @Override
    public int getItemCount() {
        return dashboardModels != null ? dashboardModels.size() : 0;
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public class VH extends RecyclerView.ViewHolder {
        @ViewInject(R.id.viewRoot)
        View viewRoot;
        @ViewInject(R.id.imgvDashboard)
        ImageView imgvDashboard;

        public VH(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up at click time, so setOnItemClickListener may be
                    // called after holders exist; with none set, taps are ignored.
                    if (onItemClickListener != null){
                        int index = (int)view.getTag();
                        onItemClickListener.onItemClick(index);
                    }
                }
            });
        }
    }
}
