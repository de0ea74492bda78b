/*
 * Lets the user set an avatar and a nickname. When the view is created it fills both from
 * WatchApplication.user. A tap on the avatar opens a gallery picker for one image with a square
 * crop and compression, and the picked file is shown in the circle and passed to
 * ProfilePresenter.updateUserAvatar. The host reads the nickname through getNickname. The
 * ProfileCallback methods are empty, so the upload result does not change this screen.
 */
package com.solriza.wear.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.ProfileCallback;
import com.solriza.wear.model.User;
import com.solriza.wear.presenter.ProfilePresenter;
import com.solriza.wear.presenter.ProfilePresenterImpl;
import com.solriza.wear.utils.GlideEngine;

import java.io.File;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户信息设置，头像跟昵称
 */
@ContentView(R.layout.fragment_init_user_info_avatar_nickname)
public class InitUserInfoAvatarNicknameFragment extends BaseFragment implements ProfileCallback {

    @ViewInject(R.id.imgvAvatar)
    ImageView imgvAvatar;

    @ViewInject(R.id.etNickname)
    EditText etNickname;

    ImageOptions imageOptions;

    private ProfilePresenter presenter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, so onActivityResult relies on the view having been
        // created first.
        presenter = new ProfilePresenterImpl(getActivity(), this);

        // Shows images cropped to a circle, with the default avatar shown when loading fails.
        imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.mipmap.img_init_avtar)
                .build();
        // WatchApplication.user must already be set. An empty avatar URL or nickname leaves the
        // layout's default in place.
        if (!TextUtils.isEmpty(WatchApplication.user.getAvatarUrl())) {
            x.image()
                    .bind(imgvAvatar, WatchApplication.user.getAvatarUrl(), imageOptions);
        }

        if (!TextUtils.isEmpty(WatchApplication.user.getNickname())) {
            etNickname.setText(WatchApplication.user.getNickname());
        }
    }

    @Event(R.id.imgvAvatar)
    private void imgvAvatarClick(View v) {
        // Compressed copies go to the app cache directory. Request code 188 must match the check
        // in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .compress(true)
                .compressSavePath(getContext().getCacheDir()
                        .getPath())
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
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                // maxSelectNum(1) means a single entry is expected. Its compressed path is used
                // because compression was turned on for the picker.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                String avatarPath = selectList.get(0)
                        .getCompressPath();
                // The local file is shown straight away, before the upload has finished.
                x.image()
                        .bind(imgvAvatar, avatarPath, imageOptions);
                presenter.updateUserAvatar(new File(avatarPath));
            }
        }
    }

    public String getNickname() {
        return etNickname.getText()
                .toString();
    }

    @Override
    public void updateUserInfoSuccess(User user) {
    }

    @Override
    public void updateAvatarSuccess(User user) {
    }

    @Override
    public void addWeightSuccess() {
    }

    @Override
    public void logoutFinish() {
    }
}
