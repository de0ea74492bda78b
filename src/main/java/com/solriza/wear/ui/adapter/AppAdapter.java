/*
 * Binds a list of AppViewModel rows into item_app views for a RecyclerView. Each row shows an icon
 * from the logo URL, the name, the description, and an info line that joins the formatted size
 * with the install count. Clicks on a row's viewItem go to an OnItemClickListener, using the
 * position stored in that view's tag during binding. Because of that, the listener can be set or
 * replaced at any time before a click.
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
import com.solriza.wear.model.AppViewModel;
import com.solriza.wear.utils.FileUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.VH> {

    private OnItemClickListener onItemClickListener;
    private List<AppViewModel> appViewModels;

    /**
     * The list is kept by reference. The adapter reads it again on every bind and count, so later
     * changes to it show up after a notify call.
     */
    public AppAdapter(List<AppViewModel> appViewModels) {
        this.appViewModels=appViewModels;
    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app,parent,false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        AppViewModel appViewModel=appViewModels.get(position);
        x.image().bind(holder.imgvIcon,appViewModel.getLogoUrl());
        holder.tvName.setText(appViewModel.getName());
        holder.tvDes.setText(appViewModel.getDes());
        // The install-count string resource is used as a format string and gets the count as text.
        // For a count of 1200 the argument is "1200", and the next step puts the formatted size
        // and two spaces in front of the result.
        String unit=String.format(holder.tvName.getContext().getString(R.string.app_install_number),String.valueOf(appViewModel.getDownloadNumber()));
        String str= FileUtil.fileSizeName(appViewModel.getSize())+"  "+unit;
        holder.tvInfo.setText(str);
        // Stores the bound position as a boxed Integer tag. The click handler unboxes it with
        // (int), so the tag must be set on every bind, or a recycled row would report its previous
        // position.
        holder.viewItem.setTag(position);
    }

    @Override
    public int getItemCount() {
        return  appViewModels!=null?appViewModels.size():0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This is a non-static inner class, so its click handler reads the adapter's current
     * onItemClickListener field at click time rather than a value captured when the holder was
     * made.
     */
    public class VH extends  RecyclerView.ViewHolder{
     @ViewInject(R.id.imgvIcon)
     ImageView imgvIcon;
     @ViewInject(R.id.tvName)
     TextView tvName;
     @ViewInject(R.id.tvDes)
     TextView tvDes;
     @ViewInject(R.id.tvInfo)
     TextView tvInfo;
     @ViewInject(R.id.viewItem)
     View viewItem;

        public VH(@NonNull View itemView) {
            super(itemView);
            x.view().inject(this,itemView);
            // The @ViewInject fields get no assignment in this class, so viewItem is used only
            // after the inject call above.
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
}
