/*
 * Shows the contacts stored on the bound wearable and lets the user add, edit and delete them,
 * writing the whole list back when the screen is destroyed. onCreate builds the swipe list,
 * registers a receiver and then calls CmdHelper.contact with true and a null list. The receiver
 * appends one row per contact broadcast and hides the loading dialog when the done broadcast
 * arrives. Edits come back through confirm() from DeviceContactDialog, and deletes come from the
 * swipe menu after a confirmation. onDestroy passes the edited list to CmdHelper.contact with
 * false.
 */
package com.solriza.wear.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.solriza.wear.R;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.pojo.DeviceContact;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.adapter.DeviceContactAdapter;
import com.solriza.wear.ui.dialog.DeviceContactDialog;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.ToastUtil;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_device_contact)
public class DeviceContactActivity extends BaseSwipeBackActivity implements DeviceContactDialog.OnClickListener {

    /**
     * Shared row data. It is changed in place by the receiver, confirm() and the delete alert, and
     * each change is followed by adapter.notifyDataSetChanged().
     */
    List<DeviceContact> deviceContacts;
    DeviceContactAdapter adapter;
    @ViewInject(R.id.rootView)
    ConstraintLayout rootView;
    @ViewInject(value = R.id.ibPlus)
    ImageButton ibPlus;
    @ViewInject(value = R.id.rvContent)
    SwipeRecyclerView rvContent;
    BleBraceletReceiver bleBraceletReceiver;
    BleDevice bleDevice;

    /**
     * Adds a single right-side delete item to each row. Its clicks reach the item menu listener
     * set in onCreate.
     */
    SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getBaseContext());
        deleteItem.setImage(R.drawable.ic_delete);
        deleteItem.setText(R.string.delete);
        deleteItem.setTextColorResource(android.R.color.white);
        deleteItem.setBackgroundColorResource(android.R.color.holo_red_light);
        deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.item_menu_width));
        deleteItem.setHeight(getResources().getDimensionPixelSize(R.dimen.item_menu_height));
        rightMenu.addMenuItem(deleteItem);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.title_contact));
        setWhiteBar();
        rvContent.useDefaultLoadMore();
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.line), -1, (int) getResources().getDimension(R.dimen.divider_height)));
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.setSwipeMenuCreator(mSwipeMenuCreator);
        // Closes the swipe menu first, then asks for confirmation before anything is removed.
        rvContent.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            menuBridge.closeMenu();
            deleteContactAlert(adapterPosition);
        });
        // The clicked position indexes deviceContacts. Passing it to the dialog as a value of zero
        // or more makes confirm() edit that row in place.
        rvContent.setOnItemClickListener((view, position) -> {
            DeviceContact deviceContact = deviceContacts.get(position);
            DeviceContactDialog dialog = DeviceContactDialog.newInstance(position, deviceContact.getName(), deviceContact.getNumber());
            dialog.setOnClickListener(this);
            dialog.show(getSupportFragmentManager(), "deviceContact");
        });
        deviceContacts = new ArrayList<>();
        adapter = new DeviceContactAdapter(deviceContacts);
        rvContent.setAdapter(adapter);

        // The bound device's type is passed to every CmdHelper.contact call in this screen.
        bleDevice = DeviceSP.getBindDevice(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solriza.wear.Read.contact");
        intentFilter.addAction("com.solriza.wear.READ_CONTACT_DONE");
        bleBraceletReceiver = new BleBraceletReceiver();
        ContextCompat.registerReceiver(this, bleBraceletReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        CmdHelper.contact(this, bleDevice.getType(), true, null);

        // Stays visible until READ_CONTACT_DONE is received.
        ProgressDialogUtil.show(this,R.string.loading);
    }

    @Event(R.id.ibBack)
    private void ibBackClick(View v) {
        finish();
    }

    @Event(R.id.ibPlus)
    private void ibPlusClick(View v) {
        // Caps additions at 15 rows. With 15 rows, a toast is shown and no dialog opens. Editing
        // existing rows is not limited.
        if (deviceContacts.size() >= 15) {
            ToastUtil.shortToast(this, R.string.toast_contact_max);
            return;
        }
        // A position of -1 marks a new contact and sends confirm() down its append branch.
        DeviceContactDialog dialog = DeviceContactDialog.newInstance(-1, null, null);
        dialog.setOnClickListener(this);
        dialog.show(getSupportFragmentManager(), "deviceContact");
    }

    @Override
    public void confirm(int position, String name, String number) {
        // A position of zero or more comes from a row click and overwrites that row. A position of
        // -1 comes from the plus button and appends a new row.
        if (position >= 0) {
            deviceContacts.get(position).setName(name);
            deviceContacts.get(position).setNumber(number);
        } else {
            DeviceContact deviceContact = new DeviceContact();
            deviceContact.setName(name);
            deviceContact.setNumber(number);
            deviceContacts.add(deviceContact);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Edits are not sent as they are made. The whole current list goes to the device here, and
        // only when both the device and the list exist.
        if (bleDevice != null && deviceContacts != null) {
            CmdHelper.contact(this, bleDevice.getType(), false, deviceContacts);
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(bleBraceletReceiver);
        super.onDestroy();
    }

    private void deleteContactAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_delete_contact);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removes the row at the position captured when the menu item was clicked.
                deviceContacts.remove(position);
                adapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, null);

        final AlertDialog mDialog = builder.create();
        mDialog.show();
        setDialogWindow(mDialog);
    }

    /**
     * Widens the dialog and centres it. It is called after show() in deleteContactAlert.
     */
    private void setDialogWindow(AlertDialog dialog) {
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Takes 95% of the display width, truncated to whole pixels. For example, a 1080 px
        // display gives 1026.
        params.width = (int) (display.getWidth() * 0.95);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Each "com.solriza.wear.Read.contact" broadcast carries one contact in its "name" and
     * "number" extras. Contacts are appended in arrival order.
     */
    class BleBraceletReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solriza.wear.Read.contact".equals(action)) {
                String name = intent.getStringExtra("name");
                String number = intent.getStringExtra("number");
                DeviceContact deviceContact = new DeviceContact();
                deviceContact.setName(name);
                deviceContact.setNumber(number);
                deviceContacts.add(deviceContact);
                adapter.notifyDataSetChanged();
            } else if ("com.solriza.wear.READ_CONTACT_DONE".equals(action)) {
                // Marks the end of the contact stream started in onCreate.
                ProgressDialogUtil.dismiss();
            }
        }
    }

}
