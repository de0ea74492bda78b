/*
 * Renders ArticleViewModel items as item_artitle rows with a cover image and a title, and reports
 * row clicks by position. One ImageOptions instance, built in the constructor, is shared by every
 * bind, so rounding and the failure placeholder are the same for each cover. The position written
 * to viewItem's tag in onBindViewHolder is what the click handler in VH reads back and passes to
 * the OnItemClickListener.
 */
package com.solriza.wear.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.listener.OnItemClickListener;
import com.solriza.wear.model.ArticleViewModel;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.VH> {
    private List<ArticleViewModel> articleViewModels;
    private OnItemClickListener onItemClickListener;
    private ImageOptions imageOptions;
    public ArticleAdapter(List<ArticleViewModel> articleViewModels) {
        this.articleViewModels=articleViewModels;
        // Built once per adapter rather than per bind. It rounds corners by 10 dp converted to
        // pixels with DensityUtil.dip2px, crops the image, and uses img_news on load failure. No
        // loading placeholder is set.
        imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(10))
                .setCrop(true)
                .setFailureDrawableId(R.mipmap.img_news)
                .build();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artitle,parent,false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
          ArticleViewModel articleViewModel= articleViewModels.get(position);
        x.image().bind(holder.imgvNews,articleViewModel.getCoverUrl(),imageOptions);
        holder.tvTitle.setText(articleViewModel.getTitle());
        // Set on each bind because holders are recycled. Without it, a reused holder would report
        // the position of the row it showed before.
        holder.viewItem.setTag(position);
    }

    @Override
    public int getItemCount() {
        return articleViewModels!=null? articleViewModels.size():0;
    }


    public class VH extends  RecyclerView.ViewHolder{

      @ViewInject(R.id.viewItem)
      View viewItem;
      @ViewInject(R.id.imgvNews)
      ImageView imgvNews;
      @ViewInject(R.id.tvTitle)
      TextView tvTitle;

        public VH(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this,itemView);
            // Clicks that arrive before a listener is set are dropped by the null check, not
            // queued.
            viewItem.setOnClickListener(new View.OnClickListener() {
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
