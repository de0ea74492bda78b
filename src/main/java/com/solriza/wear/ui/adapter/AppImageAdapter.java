/*
 * Shows a list of image URLs, one item_app_image view per entry, by passing each URL and the
 * holder's imgvImg to x.image().bind. A null list gives zero items rather than an exception.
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

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppImageAdapter extends RecyclerView.Adapter<AppImageAdapter.VH> {

    private OnItemClickListener onItemClickListener;
    private List<String> imageUrls;

    public AppImageAdapter(List<String> imageUrls) {
        this.imageUrls=imageUrls;
    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_image,parent,false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // RecyclerView only asks for positions from 0 to getItemCount() minus 1, and a null list
        // yields a count of zero, so get is never called on a null list here.
        String imageUrl=imageUrls.get(position);
        x.image().bind(holder.imgvImg,imageUrl);
    }

    @Override
    public int getItemCount() {
        return  imageUrls!=null? imageUrls.size():0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class VH extends  RecyclerView.ViewHolder{
     @ViewInject(R.id.imgvImg)
     ImageView imgvImg;

        public VH(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this,itemView);
        }
    }
}
