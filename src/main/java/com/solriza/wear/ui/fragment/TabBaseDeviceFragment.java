/*
 * A base fragment for device tabs that keeps the bound BLE device and turns a scan result into a
 * new binding. onAttach stores the host activity, and onActivityCreated loads the stored device.
 * bind takes an activity result and, for the scan request, splits the scanned string into a
 * numeric type prefix and a 17-character MAC address suffix. It stores the binding for accepted
 * types and reconnects through CmdHelper. It then asks for location permission if that is missing,
 * and shows a toast if location service is off. The permission callbacks do nothing.
 */
package com.solriza.wear.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.solriza.wear.R;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.ToastUtil;

import org.xutils.common.util.LogUtil;

public class TabBaseDeviceFragment extends BaseFragment implements PermissionListener {

    /**
     * The request code that bind must see before it reads the result.
     */
    protected final int REQUEST_SCAN_DEVICE = 1;
    public FragmentActivity mActivity;
    protected BleDevice bleDevice;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here because DeviceSP needs a Context, which is available at this point in the
        // lifecycle.
        bleDevice = DeviceSP.getBindDevice(getContext());
    }

    // Scanned code: numeric device type followed by a 17-character MAC address
    protected void bind(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN_DEVICE && data != null && resultCode == Activity.RESULT_OK) {
            int type = data.getIntExtra("result_type", -1);
            String resultStr = data.getStringExtra("result_data");
            if (type == 1 && resultStr != null) {
                // At least 18 characters are required so that the part before the 17-character MAC
                // holds at least one digit. For example, "7AA:BB:CC:DD:EE:FF" is 18 characters,
                // giving prefix "7".
                if (resultStr.length() < 18) {
                    ToastUtil.longToast(getActivity(), R.string.toast_invalid_qr_code);
                    return;
                }
                String codeStr = resultStr.substring(0, resultStr.length() - 17);
                // The \d* pattern still accepts digit runs too long for an int, and parseInt below
                // rejects those with NumberFormatException.
                if (!codeStr.matches("\\d*")) {
                    ToastUtil.longToast(getActivity(), R.string.toast_invalid_qr_code);
                    return;
                }
                String macAddress = resultStr.substring(resultStr.length() - 17) ;
                int val;
                try {
                    val = Integer.parseInt(codeStr);
                } catch (NumberFormatException e) {
                    ToastUtil.longToast(getActivity(), R.string.toast_invalid_qr_code);
                    return;
                }
                LogUtil.d("deviceType:" + val + " macAddress:" + macAddress);
                // Only types 1, 7 and 8 are stored. Any other number shows the unsupported toast
                // and returns before the current device or connection is touched.
                if (val == 1 || val == 7 || val == 8) {
                    DeviceSP.bind(getContext(), macAddress, val);
                } else {
                    ToastUtil.longToast(getActivity(), R.string.toast_version_is_not_supported);
                    return;
                }
                // The in-memory device is replaced only after it has been stored, so the field and
                // the stored binding hold the same MAC and type.
                bleDevice = new BleDevice();
                bleDevice.setMac(macAddress);
                bleDevice.setType(val);
                // The old link is dropped before connecting with the scanned type and MAC.
                CmdHelper.disconnect(getContext());
                CmdHelper.connectDevice(getContext(), val, macAddress);
                // The permission and location checks run after the connect call, so connecting is
                // attempted even when they fail. The user only gets a permission request or a
                // toast.
                int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    String[] mPermissionList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    PermissionsUtil.requestPermission(getContext(), this, mPermissionList);
                }
                if (!PhoneUtil.isLocServiceEnable(getContext())) {
                    ToastUtil.shortToast(getContext(), R.string.toast_please_trun_on_location);
                }
            }
        }
    }

    @Override
    public void permissionGranted(String[] permissions) {
    }

    @Override
    public void permissionDenied(String[] permissions) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }
}
