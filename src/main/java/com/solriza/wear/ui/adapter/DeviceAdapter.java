/*
 * Lists DeviceViewModel entries as item_device rows with a name, an address, an image, and a
 * status button whose look depends on whether the entry is enabled. For enabled entries, the
 * button text and colour come from CmdHelper.getConnectStatus, using the type of the device read
 * from DeviceSP when the adapter is built. Disabled entries show an enable button with a drawable
 * background and white text. Every branch sets the button's text colour, and both top branches set
 * its background, so a recycled holder never keeps the styling of the row it showed before.
 */
package com.solriza.wear.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solriza.ble.utils.LogUtil;
import com.solriza.wear.R;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.model.DeviceViewModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private List<DeviceViewModel> deviceViewModels;
    private Context context;
    /**
     * Read once in the constructor and never refreshed. A device bound or unbound later shows here
     * only after a new adapter is created.
     */
    private BleDevice bleDevice;
    public DeviceAdapter(List<DeviceViewModel> deviceViewModels,Context context) {
        this.deviceViewModels=deviceViewModels;
        this.context=context;
        bleDevice= DeviceSP.getBindDevice(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceViewModel deviceViewModel=deviceViewModels.get(position);
        // A null or empty name and a null address become empty strings, so a recycled row's old
        // text is cleared instead of left in place.
        holder.tvName.setText(!TextUtils.isEmpty(deviceViewModel.getName())?deviceViewModel.getName():"");
        holder.tvDes.setText(deviceViewModel.getAddress()!=null?deviceViewModel.getAddress():"");
        // Loads the image through Glide using the adapter's stored context, not the holder's view
        // context.
        Glide.with(context).load(deviceViewModel.getImgUrl()).into(holder.imgvIcon);
        if(deviceViewModel.isEnable()){
            holder.btnEnable.setText(R.string.activated);
            // Clears the drawable that the disabled branch sets, since the same holder may have
            // shown a disabled entry before.
            holder.btnEnable.setBackground(null);
            if(bleDevice!=null){
              // The status is looked up afresh on every bind using the stored device's type, so
              // rebinding after a connection change updates the label. Any value outside 1 to 4
              // falls through to the not-connected text.
              int connectStatus=  CmdHelper.getConnectStatus(bleDevice.getType());
                LogUtil.d("连接类型：",connectStatus+"");
                // 1 connecting, 3 failed, 2 connected, 4 bluetooth off
                if(connectStatus==1){
                    holder.btnEnable.setText(R.string.device_connect_status_connecting);
                    holder.btnEnable.setTextColor(holder.btnEnable.getContext().getResources().getColor(R.color.device_status_connecting));
                }else  if(connectStatus==3){
                    holder.btnEnable.setText(R.string.device_connect_status_fail);
                    holder.btnEnable.setTextColor(holder.btnEnable.getContext().getResources().getColor(R.color.device_status_failed));
                }else  if(connectStatus==2){
                    holder.btnEnable.setTextColor(holder.btnEnable.getContext().getResources().getColor(R.color.device_status_success));
                    holder.btnEnable.setText(R.string.device_connect_status_success);
                }else  if(connectStatus==4){
                    holder.btnEnable.setTextColor(holder.btnEnable.getContext().getResources().getColor(R.color.device_status_else));
                    holder.btnEnable.setText(R.string.device_connect_status_bluetooth_not_open);
                }else{
                    holder.btnEnable.setTextColor(holder.btnEnable.getContext().getResources().getColor(R.color.device_status_else));
                    holder.btnEnable.setText(R.string.device_connect_status_not_connected);
                }
            }else{
                holder.btnEnable.setTextColor(holder.btnEnable.getContext().getResources().getColor(R.color.device_status_else));
                holder.btnEnable.setText(R.string.device_connect_status_not_connected);
            }
        }else{
            holder.btnEnable.setText(R.string.enable);
            holder.btnEnable.setBackgroundResource(R.drawable.btn);
            holder.btnEnable.setTextColor(holder.btnEnable.getContext().getResources().getColor(android.R.color.white));
        }
        holder.btnEnable.setTag(position);
    }

    @Override
    public int getItemCount() {
        return deviceViewModels!=null?deviceViewModels.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgvIcon;
        TextView tvName;
        TextView tvDes;
        TextView btnEnable;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tvName);
            tvDes=itemView.findViewById(R.id.tvDes);
            btnEnable=itemView.findViewById(R.id.btnEnable);
            imgvIcon=itemView.findViewById(R.id.imgvIcon);
        }
    }
}
