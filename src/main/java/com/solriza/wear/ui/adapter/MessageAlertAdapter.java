/*
 * Shows MessageAlert entries as item_message_alert rows with an icon, a title and an on/off
 * switch, and relays switch changes to one CompoundButton.OnCheckedChangeListener set on the
 * adapter. Each switch carries its row position as a tag, so the shared listener can tell which
 * entry changed from the CompoundButton it receives.
 */
package com.solriza.wear.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.pojo.MessageAlert;

import java.util.List;

public class MessageAlertAdapter extends RecyclerView.Adapter<MessageAlertAdapter.ViewHolder> {

    private List<MessageAlert> list;
    private  CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public MessageAlertAdapter(List<MessageAlert> list) {
        this.list=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_alert,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
     MessageAlert messageAlert=list.get(position);
     holder.imgvIcon.setImageResource(messageAlert.getIconRes());
     holder.tvTitle.setText(messageAlert.getTitle());
     // The tag is set before setChecked because setChecked fires the switch's change listener when
     // the new state differs from the recycled view's, and that callback must see this row's
     // position.
     holder.switchOpen.setTag(position);
     holder.switchOpen.setChecked(messageAlert.isOpen());
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
    ImageView imgvIcon;
    TextView tvTitle;
    Switch switchOpen;
        public ViewHolder(View itemView) {
            super(itemView);
            imgvIcon=itemView.findViewById(R.id.imgvIcon);
            tvTitle=itemView.findViewById(R.id.tvTitle);
            switchOpen=itemView.findViewById(R.id.switchOpen);
            // Attached once per holder. It reads the adapter's listener field at change time, so
            // while that field is null, changes are dropped, including those triggered by binding.
            switchOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(onCheckedChangeListener!=null){
                        onCheckedChangeListener.onCheckedChanged(compoundButton,b);
                    }
                }
            });

        }
    }
}
