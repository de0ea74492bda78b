/*
 * Shows the signed-in account on a "mine" tab (nickname, unit system, age, circular avatar) and
 * routes each row tap to another screen, a web page or the sign-in screen. All rendering reads the
 * shared static WatchApplication.user through loadView, which runs again on resume, after activity
 * results, after presenter callbacks and after every broadcast the receiver gets. A
 * ProfilePresenter built with this fragment as its ProfileCallback sends unit changes, logout and
 * device-driven profile syncs to the account and reports back through the callback methods. The
 * broadcast receiver is registered in onActivityCreated and unregistered in onDestroyView.
 */
package com.solriza.wear.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.callback.ProfileCallback;
import com.solriza.wear.callback.UnitDialogListener;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.User;
import com.solriza.wear.presenter.ProfilePresenter;
import com.solriza.wear.presenter.ProfilePresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.AboutActivity;
import com.solriza.wear.ui.activity.DeviceActivity;
import com.solriza.wear.ui.activity.ProfileActivity;
import com.solriza.wear.ui.activity.SignInActivity;
import com.solriza.wear.ui.activity.SportPermissionSettingActivity;
import com.solriza.wear.ui.activity.WebActivity;
import com.solriza.wear.ui.dialog.InstructionsDialog;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.Locale;

import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_mine)
public class TabMineFragment extends TabBaseDeviceFragment implements ProfileCallback {


    @ViewInject(R.id.imgvAvatar)
    ImageView imgvAvatar;
    @ViewInject(R.id.tvNickname)
    TextView tvNickname;
    @ViewInject(R.id.tvUnit)
    TextView tvUnit;
    @ViewInject(R.id.viewLogout)
    View viewLogout;
    /**
     * Shown and hidden together with viewLogout in loadView, following the signed-in state.
     */
    @ViewInject(R.id.view)
    View view;
    @ViewInject(R.id.mine_iv)
    ImageView mineIv;
    @ViewInject(R.id.setting_iv)
    ImageView settingIv;
    @ViewInject(R.id.feedback_iv)
    ImageView feedbackIv;
    @ViewInject(R.id.about_iv)
    ImageView aboutIv;
    @ViewInject(R.id.age_tv)
    TextView ageTv;
    @ViewInject(R.id.ivHelp)
    ImageView ivHelp;
    /**
     * Created once in onActivityCreated; rlHelpClick dereferences it without a null check.
     */
    private InstructionsDialog instructionsDialog;
    /**
     * Holds this fragment as its callback, so results arrive in updateUserInfoSuccess,
     * updateAvatarSuccess and logoutFinish.
     */
    private ProfilePresenter profilePresenter;

    /**
     * Avatar options: circular crop, and the default avatar drawable when loading fails.
     */
    private ImageOptions imageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built before the view is returned so the click handlers and the receiver always find a
        // presenter.
        profilePresenter = new ProfilePresenterImpl(getActivity(), this);

        imageOptions = new ImageOptions.Builder()
                .setCircular(true)//设置图片显示为圆形
                .setFailureDrawableId(R.mipmap.img_avatar)
                .build();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before any help-row tap, because rlHelpClick uses the dialog directly.
        initIntruduceDialog();
        String language = Locale.getDefault().toString();

        // Arabic, Hebrew (legacy code "iw") and Persian get left-pointing row arrows; only the
        // language part is compared, so a locale such as ar_EG also matches.
        if (Locale.getDefault().getLanguage().trim().equals("ar") || Locale.getDefault().getLanguage().trim().equals("iw") || Locale.getDefault().getLanguage().trim().equals("fa")) {
            mineIv.setImageResource(R.mipmap.ic_arrow_left);
            settingIv.setImageResource(R.mipmap.ic_arrow_left);
            feedbackIv.setImageResource(R.mipmap.ic_arrow_left);
            aboutIv.setImageResource(R.mipmap.ic_arrow_left);
            ivHelp.setImageResource(R.mipmap.ic_arrow_left);
        } else {
            // Every other language keeps right-pointing arrows.
            mineIv.setImageResource(R.mipmap.ic_arrow_right);
            settingIv.setImageResource(R.mipmap.ic_arrow_right);
            feedbackIv.setImageResource(R.mipmap.ic_arrow_right);
            aboutIv.setImageResource(R.mipmap.ic_arrow_right);
        }
        // One filter covers connection events, battery, sport-target and profile refreshes, and
        // logout; the receiver handles each by re-reading the bound device and reloading the view.
        IntentFilter bleFilter = new IntentFilter();
        bleFilter.addAction("cn.wiite.ble.ACTION_CONNECTED_SUCCESS");
        bleFilter.addAction("cn.wiite.ble.ACTION_GATT_DISCONNECTED");
        bleFilter.addAction("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE");
        bleFilter.addAction("cn.wiite.ble.ACTION_CONNECT_FAIL");
        bleFilter.addAction("cn.wiite.ble.ACTION_DISCONNECT_DEVICE");
        bleFilter.addAction("com.solriza.wear.battery");
        bleFilter.addAction("com.solriza.wear.REFRESH_SPORT_TARGET");
        bleFilter.addAction("com.solriza.wear.REFRESH_PROFILE");
        bleFilter.addAction("com.solriza.wear.LOGOUT");

        bleBraceletReceiver = new BleBraceletReceiver();
        // Registered on the activity, so it must be unregistered there too, which onDestroyView
        // does.
        getActivity().registerReceiver(bleBraceletReceiver, bleFilter);
        LogUtil.d("onActivityCreated");
        // Initial cached bound device; the receiver replaces it on every broadcast and it may be
        // null when no device is bound.
        bleDevice = DeviceSP.getBindDevice(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume");
        // Re-renders on every resume so the tab reflects whatever WatchApplication.user holds at
        // that moment.
        loadView();
    }

    private void loadView() {
        if (WatchApplication.user != null) {
            viewLogout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            tvNickname.setText(WatchApplication.user.getNickname());
            // Unit 0 shows the metric label; any other value, for example 1, shows the imperial
            // label.
            tvUnit.setText(WatchApplication.user.getUnit() == 0 ? R.string.unit_metric_system : R.string.unit_british_system);
            if (!TextUtils.isEmpty(WatchApplication.user.getBirthday())) {
                ageTv.setVisibility(View.VISIBLE);
                // Only a non-empty birthday reaches here; it is parsed as yyyy-MM-dd, e.g.
                // "1990-05-01", and the computed age gets the localized "years old" suffix
                // appended.
                String age = DateUtil.getAge(DateUtil.parse(WatchApplication.user.getBirthday(), "yyyy-MM-dd")) + WatchApplication.sApp.getString(R.string.years_old);
                ageTv.setText(age);
            } else {
                ageTv.setVisibility(View.GONE);
            }
            // xUtils loads the URL asynchronously; imageOptions supplies the circle crop and the
            // fallback image.
            x.image().bind(imgvAvatar, WatchApplication.user.getAvatarUrl(), imageOptions);
        } else {
            // Signed out: hide age, logout row and divider, and show the sign-in prompt with the
            // default avatar.
            ageTv.setVisibility(View.GONE);
            viewLogout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            tvNickname.setText(R.string.click_login);
            imgvAvatar.setImageResource(R.mipmap.img_avatar);
        }
    }


    @Event(R.id.viewDevice)
    private void viewDeviceClick(View view) {
        // Device management needs an account: without one, show a toast and open sign-in instead.
        if (WatchApplication.user == null) {
            ToastUtil.longToast(getActivity(), R.string.toast_please_sign_in);
            startActivity(new Intent(getActivity(), SignInActivity.class));
            return;
        }
        startActivity(new Intent(getActivity(), DeviceActivity.class));
    }


    @Event(R.id.viewProfile)
    private void viewProfileClick(View view) {
        if (WatchApplication.user == null) {
            // Unlike the other guarded rows, this one goes to sign-in without a toast.
            startActivity(new Intent(getActivity(), SignInActivity.class));
            return;
        }
        startActivity(new Intent(getActivity(), ProfileActivity.class));
    }

    @Event(R.id.rlHelp)
    private void rlHelpClick(View view) {
        // Avoids calling show again on a dialog already on screen.
        if (!instructionsDialog.isShowing()) {
            instructionsDialog.show();
        }
    }

    @Event(R.id.rlForum)
    private void rlForumClick(View view) {
        toIntentUrl("http://watch.vendor.example/mobile/forumView");
    }

    /**
     * 初始化
     */
    private void initIntruduceDialog() {
        instructionsDialog = new InstructionsDialog(getContext());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        if (!instructionsDialog.isShowing()) {
            // metric() opens the watch instructions page and impetric() the bracelet page, both
            // for Android; cancel() does nothing.
            instructionsDialog.setCustomListener(new UnitDialogListener() {
                @Override
                public void metric() {
                    toIntentUrl("http://watch.vendor.example/mobile/getOperatingInstructions?deviceType=watch&sysType=android");
                }

                @Override
                public void impetric() {
                    toIntentUrl("http://watch.vendor.example/mobile/getOperatingInstructions?deviceType=bracelet&sysType=android");
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    private void toIntentUrl(String url) {
        // Hands the URL to whatever activity handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if none can.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    @Event(R.id.viewAbout)
    private void viewAboutClick(View view) {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    @Event(R.id.viewUnit)
    private void viewUnitClick(View view) {
        if (WatchApplication.user == null) {
            ToastUtil.longToast(getActivity(), R.string.toast_please_sign_in);
            startActivity(new Intent(getActivity(), SignInActivity.class));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Preselects the current unit and uses the tapped index as the new unit, so the order of
        // R.array.unit must match loadView, where index 0 is metric.
        builder.setSingleChoiceItems(R.array.unit, WatchApplication.user.getUnit(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Updated locally and rendered before the server call, so the label changes at
                // once even while the request is pending.
                WatchApplication.user.setUnit(which);
                loadView();
                // Sends the whole profile with the new unit; success comes back through
                // updateUserInfoSuccess, which reloads again.
                profilePresenter.updateUserInfo(WatchApplication.user.getNickname(), WatchApplication.user.getSex(), WatchApplication.user.getBirthday(),
                        WatchApplication.user.getWeight(), WatchApplication.user.getHeight(), WatchApplication.user.getTarget(), WatchApplication.user.getUnit(), null, null);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        setDialogWindow(dialog);
    }

    private void setDialogWindow(AlertDialog dialog) {
        Window dialogWindow = dialog.getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高像素
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Widens the dialog to 95% of the display width, e.g. 1080 px becomes 1026 px, and centers
        // it.
        p.width = (int) (d.getWidth() * 0.95); // 宽度为屏幕宽度的95%
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
    }

    @Event(R.id.viewLogout)
    private void viewLogoutClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_message_sign_out);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The progress dialog stays up until logoutFinish dismisses it.
                ProgressDialogUtil.show(getActivity(), R.string.loading);
                profilePresenter.logout();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        setDialogWindow(dialog);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the inherited bind handle the result first, then re-renders from the current user.
        bind(requestCode, resultCode, data);
        loadView();
    }

    @Override
    public void addWeightSuccess() {
    }

    @Override
    public void updateUserInfoSuccess(User user) {
        loadView();
        // Broadcast so other screens listening for this action refresh their health views.
        getContext().sendBroadcast(new Intent("com.solriza.wear.REFRESH_HEALTH_VIEW"));
    }

    @Override
    public void updateAvatarSuccess(User user) {
        loadView();
    }

    @Override
    public void logoutFinish() {
        // Cleared first so the final loadView renders the signed-out state; then the bound device,
        // connection, cached preferences and database rows are all removed.
        WatchApplication.user = null;
        DeviceSP.clear(getContext());
        LogUtil.d("logoutFinish");
        CmdHelper.disconnect(getContext());
        SPUtil.remove(getContext(), "USER_INFO");
        SPUtil.remove(getContext(), "CACHE_DEVICE_LIST");
        SPUtil.remove(getContext(), "IS_LOAD_DEFAULT_DEVICE");
        DBHelper.deleteAll();
        // Dismisses the progress shown in the logout confirmation handler.
        ProgressDialogUtil.dismiss();
        loadView();
    }

    private BleBraceletReceiver bleBraceletReceiver;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(bleBraceletReceiver);
    }

    @Event(R.id.viewFeedback)
    private void viewFeedback(View view) {
        if (WatchApplication.user == null) {
            ToastUtil.longToast(getActivity(), R.string.toast_please_sign_in);
            startActivity(new Intent(getActivity(), SignInActivity.class));
            return;
        }
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // Feedback page gets the account token as a query parameter; the guard above ensures user
        // is non-null here.
        intent.putExtra("url", "https://watch2.vendor.example/mobile/feedback/feedbackView?channelId=2&token=" + WatchApplication.user.getToken());
        intent.putExtra("title", WatchApplication.sApp.getString(R.string.title_feedback));
        startActivity(intent);
    }

    @Event(R.id.viewSportPermissionSetting)
    private void viewSportPermissionSettingClick(View view) {
        startActivity(new Intent(getActivity(), SportPermissionSettingActivity.class));
    }

    class BleBraceletReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-read on each broadcast because any of the registered actions may follow a binding
            // change.
            bleDevice = DeviceSP.getBindDevice(getContext());
            // Syncs only when a device is bound, someone is signed in and the device's sport
            // target differs from the account's.
            if ("com.solriza.wear.REFRESH_SPORT_TARGET".equals(intent.getAction()) && bleDevice != null && WatchApplication.user != null && (bleDevice.getSportTarget() != WatchApplication.user.getTarget())) {
//            设备的运动目标与账号不同，更新账号目标
                LogUtil.d("设备的运动目标与账号不同，开始更新账号目标");
                WatchApplication.user.setTarget(bleDevice.getSportTarget());
                // Only the target argument is given; all other profile arguments are passed as
                // null.
                profilePresenter.updateUserInfo(null, null, null, null, null, bleDevice.getSportTarget(), null, null, null);
            } else if ("com.solriza.wear.REFRESH_PROFILE".equals(intent.getAction())) {
                // Triggered when the device's sex, weight or height differs from the account's;
                // any one difference copies all three from the device.
                if (bleDevice != null && WatchApplication.user != null &&
                        (bleDevice.getSex() != WatchApplication.user.getSex() || bleDevice.getWeight() != WatchApplication.user.getWeight() || bleDevice.getHeight() != WatchApplication.user.getHeight())) {
                    LogUtil.d("设备的个人信息与账号不同，开始更新账号用户信息");
                    WatchApplication.user.setHeight(bleDevice.getHeight());
                    WatchApplication.user.setWeight(bleDevice.getWeight());
                    WatchApplication.user.setSex(bleDevice.getSex());
                    // Sends the copied sex, weight and height plus the device sport target;
                    // nickname, birthday and unit are passed as null.
                    profilePresenter.updateUserInfo(null, bleDevice.getSex(), null, WatchApplication.user.getWeight(), WatchApplication.user.getHeight(), bleDevice.getSportTarget(), null, null, null);
                }
            }
            // Runs for every received action, including connection events and logout, not only the
            // two handled above.
            loadView();
        }
    }

}
