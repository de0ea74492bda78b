/*
 * Opens a full-screen camera, saves each shot as a JPEG and makes it visible to the gallery. The
 * camera view is bound to the activity lifecycle and is also opened in onResume, closed in onPause
 * and destroyed in onDestroy. A shot starts from the take button or from a "TAKE_A_PICTURE"
 * broadcast, and a "CLOSE_CAMERA" broadcast finishes the screen. The listener picks the storage by
 * SDK level: above 28, the shot goes to the app cache and is copied into MediaStore; otherwise it
 * goes to Pictures/WiiWear on external storage and a media-scan broadcast follows.
 */
package com.solriza.wear.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.solriza.wear.R;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 拍照页面
 */
@ContentView(R.layout.activity_camera)
public class CameraActivity extends BaseActivity {
    @ViewInject(R.id.cameraView)
    CameraView cameraView;

    @ViewInject(R.id.ibGallery)
    ImageButton ibGallery;
    @ViewInject(R.id.ibFacing)
    ImageButton ibFacing;
    @ViewInject(R.id.ibTake)
    ImageButton ibTake;
    /**
     * Tracks which lens is active; it starts true to match the Facing.BACK set in onCreate and is
     * flipped on each facing click.
     */
    private boolean facingBack;
    /**
     * Target folder path, always ending in "/"; it is set at creation and worked out again for
     * each picture.
     */
    String dir;
    /**
     * Kept so onDestroy can unregister the same instance.
     */
    BleBroadcastReceiver bleBroadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Runs at creation on every SDK level, so the external folder is created even when shots
        // will go to the cache.
        dir = getDir();
        cameraView.setLifecycleOwner(this);
        cameraView.setFacing(Facing.BACK);
        facingBack = true;
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                // The name is the time to the millisecond, so shots in the same second get their
                // own file names.
                final String format = DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".jpg";
                // SDK above 28 means API 29 (Android 10) and later, where the shot is first
                // written to the app's cache folder.
                if (Build.VERSION.SDK_INT > 28) {
                    dir = getCacheDir().getAbsolutePath() + "/"; //reset dir for android 10
                } else {
                    dir = getDir();
                }
                // The full path is the folder plus 17 time digits plus ".jpg".
                File picture = new File(dir + format);
                LogUtil.d("图片保存在：" + picture.getAbsolutePath());
                // The file is written through a callback, and a null file means the save failed,
                // so only the failure toast is shown.
                result.toFile(picture, new FileCallback() {
                    @Override
                    public void onFileReady(@Nullable File file) {
                        if (file == null) {
                            ToastUtil.shortToast(CameraActivity.this, R.string.toast_take_a_picture_fail);
                            return;
                        }
                        if (Build.VERSION.SDK_INT > 28) {// android 10

                            try {
                                // Copies the image into MediaStore with the file name as its
                                // title; a FileNotFoundException is only printed, and the scan
                                // broadcast and success toast still follow.
                                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), format, null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // getUriForFile throws IllegalArgumentException unless this authority
                            // matches a FileProvider declared in the manifest whose paths cover
                            // the cache folder.
                            Uri photoURI = FileProvider.getUriForFile(CameraActivity.this,
                                    "com.solriza.wear.fileprovider",
                                    file);

                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoURI));
                        } else {

                            Uri uri = Uri.fromFile(file);
                            //广播刷新相册
                            Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intentBroadcast.setData(uri);
                            sendBroadcast(intentBroadcast);

                        }
                        // Shown for every non-null file, whichever storage branch ran.
                        ToastUtil.shortToast(CameraActivity.this, R.string.toast_take_a_picture_success);

                    }
                });
            }

            @Override
            public void onVideoTaken(VideoResult result) {

            }
        });
        bleBroadcastReceiver = new BleBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solriza.wear.CLOSE_CAMERA");
        intentFilter.addAction("com.solriza.wear.TAKE_A_PICTURE");
        // RECEIVER_NOT_EXPORTED stops other apps from delivering these two actions to the
        // receiver.
        ContextCompat.registerReceiver(this, bleBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Returns the external storage root plus "/Pictures/WiiWear/" and creates the folder when it
     * does not exist yet.
     */
    private String getDir() {
        File externalFilesDir = Environment.getExternalStorageDirectory();
        String s = externalFilesDir.getAbsolutePath() + "/Pictures/WiiWear/";
        File file = new File(s);
        if (!file.exists()) {
            file.mkdirs();
        }
        return s;
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
        // The receiver is always set in onCreate, so it is unregistered here exactly once per
        // instance.
        if (bleBroadcastReceiver != null) {
            unregisterReceiver(bleBroadcastReceiver);
        }
    }

    @Event(R.id.ibGallery)
    private void onibGalleryClick(View v) {
        // The intent has a MIME type but no data URI, so the system chooses which image viewer
        // opens.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("image/*");
        startActivity(intent);
    }

    @Event(R.id.ibFacing)
    private void onFacingClick(View v) {
        if (facingBack) {
            cameraView.setFacing(Facing.FRONT);
        } else {
            cameraView.setFacing(Facing.BACK);
        }
        facingBack = !facingBack;
    }

    @Event(R.id.ibTake)
    private void ibTakClick(View v){
        cameraView.takePicture();
    }

    /**
     * The action strings here must match the two added to the IntentFilter in onCreate, or the
     * broadcast is ignored.
     */
    class BleBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.solriza.wear.CLOSE_CAMERA".equals(action)) {
                finish();
            } else if("com.solriza.wear.TAKE_A_PICTURE".equals(action)){
                cameraView.takePicture();
            }
        }
    }

}
