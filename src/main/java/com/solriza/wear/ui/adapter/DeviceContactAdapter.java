/*
 * Shows DeviceContact entries as item_device_contact rows: the name's first character in a
 * coloured badge, then the full name and the number. The badge background is picked from the row
 * position, so colours cycle with the list order rather than following the contact.
 */
package com.solriza.wear.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.pojo.DeviceContact;

import java.util.List;

public class DeviceContactAdapter extends RecyclerView.Adapter<DeviceContactAdapter.ViewHolder> {

    private List<DeviceContact> deviceContacts;

    public DeviceContactAdapter(List<DeviceContact>deviceContacts) {
        this.deviceContacts=deviceContacts;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       DeviceContact contact=deviceContacts.get(position);
       // Requires a non-null, non-empty name. substring(0,1) throws on an empty string, and a null
       // name throws before it is reached.
       String letter=contact.getName().substring(0,1);
       // Position modulo 7 yields 0 to 6. For example, position 9 gives 2 and so bg_contact2,
       // while position 7 gives 0 and falls to the default bg_contact0.
       int p=position%7;
       holder.tvLastName.setText(letter);
        holder.tvName.setText(contact.getName());
       holder.tvNumber.setText(contact.getNumber());
       // Each path sets a background, which overwrites the one a recycled badge view kept from its
       // earlier row.
       switch (p){
           case 1: {
               holder.tvLastName.setBackgroundResource(R.drawable.bg_contact1);
           }
           break;
           case 2: {
               holder.tvLastName.setBackgroundResource(R.drawable.bg_contact2);
           }
           break;
           case 3: {
               holder.tvLastName.setBackgroundResource(R.drawable.bg_contact3);
           }
           break;
           case 4: {
               holder.tvLastName.setBackgroundResource(R.drawable.bg_contact4);
           }
           break;
           case 5: {
               holder.tvLastName.setBackgroundResource(R.drawable.bg_contact5);
           }
           break;
           case 6: {
               holder.tvLastName.setBackgroundResource(R.drawable.bg_contact6);
           }
           break;
           case 7: {
               holder.tvLastName.setBackgroundResource(R.drawable.bg_contact7);
           }
           break;
           default:{
               holder.tvLastName.setBackgroundResource(R.drawable.bg_contact0);
           }

       }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
        return deviceContacts!=null?deviceContacts.size():0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView    tvName;
        TextView    tvNumber;
        TextView    tvLastName;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tvName);
            tvNumber=itemView.findViewById(R.id.tvNumber);
            tvLastName=itemView.findViewById(R.id.tvLastName);
        }
    }
}
