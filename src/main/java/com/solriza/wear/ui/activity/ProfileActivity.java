/*
 * Shows the signed-in user's profile (nickname, sex, birthday with derived age, height, weight,
 * avatar) from the shared WatchApplication.user and lets each field be edited through a dialog or
 * the image picker. Each dialog's confirm handler writes the new value into that shared user
 * object and saves it through the ProfilePresenter. When a bound device exists, the handler also
 * pushes height, weight, sex and age to it via DeviceSP and CmdHelper. The presenter reports back
 * through the ProfileCallback methods, which call loadView to redraw every row from the shared
 * user. loadView also runs on every resume, so edits made elsewhere appear when the screen
 * returns.
 */
package com.solriza.wear.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.callback.ProfileCallback;
import com.solriza.wear.model.User;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.ProfilePresenter;
import com.solriza.wear.presenter.ProfilePresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.dialog.ChooseDateDialog;
import com.solriza.wear.ui.dialog.ChooseHeightDialog;
import com.solriza.wear.ui.dialog.ChooseSexDialog;
import com.solriza.wear.ui.dialog.ChooseWeightDialog;
import com.solriza.wear.ui.dialog.InputNickNameDialog;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.GlideEngine;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.TextViewUtil;
import com.solriza.wear.utils.ToastUtil;
import com.solriza.wear.utils.ViewUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_profile)
public class ProfileActivity extends BaseSwipeBackActivity implements ProfileCallback {

    @ViewInject(R.id.tvBirthday)
    TextView tvBirthday;
    @ViewInject(R.id.tvWeight)
    TextView tvWeight;
    @ViewInject(R.id.tvHeight)
    TextView tvHeight;
    @ViewInject(R.id.tvSex)
    TextView tvSex;
    @ViewInject(R.id.tvNickname)
    TextView tvNickname;

    @ViewInject(R.id.age_tv)
    TextView ageTv;
    @ViewInject(R.id.name_iv)
    ImageView nameIv;
    @ViewInject(R.id.sex_iv)
    ImageView sexIv;
    @ViewInject(R.id.height_iv)
    ImageView heightIv;
    @ViewInject(R.id.birthday_iv)
    ImageView birthdayIv;
    @ViewInject(R.id.weight_iv)
    ImageView weightIv;

    @ViewInject(R.id.imgvAvatar)
    ImageView imgvAvatar;

    private ProfilePresenter presenter;
    ImageOptions imageOptions;

    /**
     * Holds the dialog value in the display unit, not converted to centimetres; loadView shows it
     * as-is while it is above zero, so after a pick in imperial mode the row keeps the inches
     * value.
     */
    private float miHeight = 0.0f;  // 用户选择的身高

    /**
     * Read once in onCreate; when null, edits are saved only through the presenter and nothing is
     * sent to a device.
     */
    private BleDevice bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.title_profile));
        setStatusBarBG(R.color.colorAccent);
        // Arabic, Hebrew ("iw") and Persian read right to left, so the row chevrons point left for
        // them and right for every other language.
        if(Locale.getDefault().getLanguage().trim().equals("ar") || Locale.getDefault().getLanguage().trim().equals("iw") || Locale.getDefault().getLanguage().trim().equals("fa")){
            heightIv.setImageResource(R.mipmap.ic_arrow_left);
            nameIv.setImageResource(R.mipmap.ic_arrow_left);
            sexIv.setImageResource(R.mipmap.ic_arrow_left);
            birthdayIv.setImageResource(R.mipmap.ic_arrow_left);
            weightIv.setImageResource(R.mipmap.ic_arrow_left);
        }else{
            heightIv.setImageResource(R.mipmap.ic_arrow_right);
            nameIv.setImageResource(R.mipmap.ic_arrow_right);
            sexIv.setImageResource(R.mipmap.ic_arrow_right);
            birthdayIv.setImageResource(R.mipmap.ic_arrow_right);
            weightIv.setImageResource(R.mipmap.ic_arrow_right);
        }
        presenter = new ProfilePresenterImpl(this, this);

        // Circular avatar; if the URL or file fails to load, the default avatar image is shown
        // instead.
        imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.mipmap.img_avatar)
                .build();

        bleDevice = DeviceSP.getBindDevice(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadView();
    }

    private void loadView() {
        // The width left for the nickname is the screen width minus 90dp and three 10dp gaps, and
        // it is handed to reSizeTextView with the name before the text is set.
        int spaceWidth = ScreenCaptureUtil.getScreenWidth(this) - ViewUtil.dip2px(this, 90) - ViewUtil.dip2px(this, 10) * 3;
        TextViewUtil.reSizeTextView(tvNickname, WatchApplication.user.getNickname(), spaceWidth);
        tvNickname.setText(WatchApplication.user.getNickname());
        // Age is recomputed from the yyyy-MM-dd birthday on every load and written back to the
        // user, so later device pushes use an age in step with the stored birthday; with no
        // birthday the age label is hidden.
        if (!TextUtils.isEmpty(WatchApplication.user.getBirthday())) {
            String age = DateUtil.getAge(DateUtil.parse(WatchApplication.user.getBirthday(), "yyyy-MM-dd")) + getString(R.string.years_old);
            int ageYears =DateUtil.getAge(DateUtil.parse(WatchApplication.user.getBirthday(), "yyyy-MM-dd"));
            WatchApplication.user.setAge(ageYears);
            ageTv.setVisibility(View.VISIBLE);
            ageTv.setText(age);
        } else {
            ageTv.setVisibility(View.GONE);
        }
        // Only sex code 1 shows as male; any other value, including 0, shows as female.
        tvSex.setText(WatchApplication.user.getSex() == 1 ? R.string.sex_male : R.string.sex_female);
        tvBirthday.setText(WatchApplication.user.getBirthday() != null ? WatchApplication.user.getBirthday() : "");
        // Weight is held in kilograms; in imperial mode it is converted to pounds and shown with
        // one decimal.
        tvWeight.setText(SPUtil.unitIsMetric(this) ? String.valueOf(WatchApplication.user.getWeight()) : NumberUtil.floatToString(NumberUtil.kg2lb(WatchApplication.user.getWeight()), 1));
        // Once a height has been picked on this screen, its raw dialog value wins over the stored
        // centimetres; otherwise the stored value is shown, converted to inches with one decimal
        // in imperial mode.
        if (miHeight > 0.0f) {
            tvHeight.setText(String.valueOf(miHeight));
        } else {
            tvHeight.setText(SPUtil.unitIsMetric(this) ? String.valueOf(WatchApplication.user.getHeight()) : NumberUtil.floatToString(NumberUtil.cm2in(WatchApplication.user.getHeight()), 1));
        }


        LogUtil.d("用户图片：" + WatchApplication.user.getAvatarUrl());
        // Binding the user's URL here replaces any local preview set right after picking an
        // avatar.
        x.image().bind(imgvAvatar, WatchApplication.user.getAvatarUrl(), imageOptions);
    }

    /**
     * Required by ProfileCallback; nothing on this screen triggers a logout, so it does nothing.
     */
    @Override
    public void logoutFinish() {

    }

    @Event(R.id.ibBack)
    private void ibBackClick(View view) {
        finish();
    }

    @Event(R.id.view_nickname)
    private void viewNicknameClick(View view) {
        editNickname();
    }

    @Event(R.id.view_sex)
    private void viewSexClick(View view) {
        // The dialog opens on the current sex, and on confirm the user is changed in memory first,
        // so updateUserInfo and the device push both read the new value.
        ChooseSexDialog dialog = ChooseSexDialog.newInstance(WatchApplication.user.getSex());
        dialog.setOnClickListener(new ChooseSexDialog.OnClickListener() {
            @Override
            public void confirm(int sex) {
                WatchApplication.user.setSex(sex);
                updateUserInfo();
                // The device gets sex 1 for male and 0 for anything else, with height and weight
                // truncated to whole numbers by the int casts.
                if (bleDevice != null) {
                    DeviceSP.setUserInfo(getBaseContext(),WatchApplication.user.getHeight(), WatchApplication.user.getWeight(),(WatchApplication.user.getSex() == 1) ? 1 : 0);
                    CmdHelper.setProfile(getBaseContext(), bleDevice.getType(), (int)WatchApplication.user.getHeight(), (int)WatchApplication.user.getWeight(), (WatchApplication.user.getSex() == 1) ? 1 : 0, WatchApplication.user.getAge());
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "chooseSex");
    }

    @Event(R.id.view_birthday)
    private void viewBirthdayClick(View view) {
        showBirthdayDialog();
    }

    private void showBirthdayDialog() {
        int year, month, day;
        // A missing or empty birthday starts the picker on today; Calendar months count from 0, so
        // one is added to match the 1-based month parsed from a stored birthday.
        if (WatchApplication.user.getBirthday() == null || WatchApplication.user.getBirthday().isEmpty()) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // Expects three dash-separated numbers as in the yyyy-MM-dd format used for parsing
            // here; e.g. "1990-05-12" gives year 1990, month 5, day 12.
            String[] birthdayArray = WatchApplication.user.getBirthday().split("-");
            year = Integer.parseInt(birthdayArray[0]);
            month = Integer.parseInt(birthdayArray[1]);
            day = Integer.parseInt(birthdayArray[2]);
        }
        ChooseDateDialog dialog = ChooseDateDialog.newInstance(year, month, day);
        dialog.setOnClickListener(new ChooseDateDialog.OnClickListener() {
            @Override
            public void confirm(String birthday) {
                // Compares the chosen date with today's date, with the time stripped by formatting
                // as yyyy-MM-dd, in seconds; a later date is refused with a toast and nothing is
                // saved, while today itself is accepted.
                if (DateUtil.dateToSecondTime(birthday) > DateUtil.dateToSecondTime(DateUtil.format(new Date(), "yyyy-MM-dd"))) {
                    ToastUtil.shortToast(ProfileActivity.this, R.string.toast_birthday_invalid);
                    return;
                }
                WatchApplication.user.setBirthday(birthday);
                int age = DateUtil.getAge(DateUtil.parse(WatchApplication.user.getBirthday(), "yyyy-MM-dd"));
                String ageTips = age + getString(R.string.years_old);
                // Age is set before the device push so setProfile receives the age for the new
                // birthday rather than the one from the last loadView.
                WatchApplication.user.setAge(DateUtil.getAge(DateUtil.parse(WatchApplication.user.getBirthday(), "yyyy-MM-dd")));
                if (bleDevice != null) {
                    CmdHelper.setProfile(getBaseContext(), bleDevice.getType(), (int)WatchApplication.user.getHeight(), (int)WatchApplication.user.getWeight(), (WatchApplication.user.getSex() == 1) ? 1 : 0, WatchApplication.user.getAge());
                }
                updateUserInfo();
            }
        });
        dialog.show(getSupportFragmentManager(), "chooseDate");
    }

    /**
     * Sends every profile field from the shared user, so each single-field edit resaves the whole
     * profile; the two trailing arguments are passed as null.
     */
    private void updateUserInfo() {
        presenter.updateUserInfo(WatchApplication.user.getNickname(),
                WatchApplication.user.getSex(),
                WatchApplication.user.getBirthday(),
                WatchApplication.user.getWeight(),
                WatchApplication.user.getHeight(),
                WatchApplication.user.getTarget(),
                WatchApplication.user.getUnit(),
                null,
                null);
    }

    /**
     * Redraws from the shared user; the User argument isn't read here.
     */
    @Override
    public void updateUserInfoSuccess(User user) {
        loadView();
        ToastUtil.shortToast(this, R.string.update_success);
    }

    @Override
    public void updateAvatarSuccess(User user) {
        loadView();
        ToastUtil.shortToast(this, R.string.update_success);
    }

    /**
     * Weight edits don't touch the shared user on this screen, so the weight row shows whatever
     * WatchApplication.user holds when this callback arrives.
     */
    @Override
    public void addWeightSuccess() {
        loadView();
    }

    // 修改昵称
    private void editNickname() {
        InputNickNameDialog dialog = InputNickNameDialog.newInstance(WatchApplication.user.getNickname());
        dialog.setOnClickListener(new InputNickNameDialog.OnClickListener() {
            @Override
            public void confirm(String nickname) {
                // An empty string is refused with a toast and the old nickname is kept.
                if (nickname.isEmpty()) {
                    ToastUtil.shortToast(ProfileActivity.this, R.string.toast_nickname_is_empty);
                    return;
                }
                WatchApplication.user.setNickname(nickname);
                updateUserInfo();
            }
        });
        dialog.show(getSupportFragmentManager(), "chooseSex");
    }

    @Event(R.id.view_height)
    private void viewHeightClick(View view) {
        ChooseHeightDialog dialog = ChooseHeightDialog.newInstance(WatchApplication.user.getHeight());
        dialog.setOnClickListener(new ChooseHeightDialog.OnClickListener() {
            @Override
            public void confirm(float height) {
                // Example: in imperial mode a pick of 70 keeps miHeight at 70 for display, while
                // the user's height becomes in2cm(70) rounded to two decimals through string
                // formatting; in metric mode both hold the same value.
                miHeight = height;
                float newHeight = SPUtil.unitIsMetric(ProfileActivity.this) ? height : Float.parseFloat(NumberUtil.floatToString(NumberUtil.in2cm(height), 2));
                WatchApplication.user.setHeight(newHeight);
                updateUserInfo();
                if (bleDevice != null) {
                    DeviceSP.setUserInfo(getBaseContext(),WatchApplication.user.getHeight(), WatchApplication.user.getWeight(),(WatchApplication.user.getSex() == 1) ? 1 : 0);
                    CmdHelper.setProfile(getBaseContext(), bleDevice.getType(), (int)WatchApplication.user.getHeight(), (int)WatchApplication.user.getWeight(), (WatchApplication.user.getSex() == 1) ? 1 : 0, WatchApplication.user.getAge());
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "chooseHeight");
    }

    @Event(R.id.view_weight)
    private void viewWeightClick(View view) {
        ChooseWeightDialog dialog = ChooseWeightDialog.newInstance(WatchApplication.user.getWeight());
        dialog.setOnClickListener(new ChooseWeightDialog.OnClickListener() {
            @Override
            public void confirm(float weight) {
                // In imperial mode the weight is converted to kilograms with one decimal; because
                // the shared user isn't changed here, DeviceSP and the device get newWeight
                // directly, and presenter.addWeight saves it.
                float newWeight = SPUtil.unitIsMetric(ProfileActivity.this) ? weight : Float.parseFloat(NumberUtil.floatToString(NumberUtil.lb2kg(weight), 1));
                if (bleDevice != null) {
                    DeviceSP.setUserInfo(getBaseContext(),WatchApplication.user.getHeight(), newWeight,(WatchApplication.user.getSex() == 1) ? 1 : 0);
                    CmdHelper.setProfile(getBaseContext(), bleDevice.getType(), WatchApplication.user.getHeight(), (int)newWeight, (WatchApplication.user.getSex() == 1) ? 1 : 0, WatchApplication.user.getAge());
                }
                presenter.addWeight(newWeight);
            }
        });
        dialog.show(getSupportFragmentManager(), "chooseWeight");
    }

    @Event(R.id.imgvAvatar)
    private void imgvAvatarClick(View view) {
        // Picks a single image, compresses it into the cache dir and crops it square; 188 is the
        // request code matched in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .compress(true)
                .compressSavePath(getCacheDir().getPath())   // 压缩图片保存地址
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .cropCompressQuality(30)
                .rotateEnabled(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. The compressed path of the first selected item is shown at
        // once as a local preview and then uploaded; updateAvatarSuccess later reloads from the
        // user's avatar URL.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    String path = list.get(0).getCompressPath();
                    x.image().bind(imgvAvatar, path, imageOptions);
                    presenter.updateUserAvatar(new File(path));
                    break;
            }
        }
    }


}
