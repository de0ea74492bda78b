/*
 * Captures screen content into a Bitmap and writes it as a JPEG file through compressAndGenImage.
 * The activity path crops the decor view's drawing cache to the display size, and the ScrollView
 * path draws the whole view onto a canvas as tall as its content. compressRatio passes straight
 * through as the JPEG quality. getMediaUriFromPath turns a saved path into a Uri, using a
 * FileProvider content Uri from Android 7 on.
 */
package com.solriza.wear.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.util.LogUtil;

/**
 * @desc 截图工具类
 *
 */
public class ScreenCaptureUtil {


    /**
     * 生成图片
     */
    public static void picShotScreen(Activity activity, String fileStorePath, int compressRatio) {

        // 获取activity
        if (activity == null) {
            // A null activity only logs an error and returns, so no file is written.
            LogUtil.e("screenShot--->activity is null");
            return;
        }

        // 获取decorView
        View decorView = activity.getWindow().getDecorView();

        // 开启绘图缓存
        decorView.setDrawingCacheEnabled(true);
        // The cache must be built before getDrawingCache is read below.
        decorView.buildDrawingCache();

        // 获取屏幕宽和高
        int width = getScreenWidth(activity);
        int height = getScreenHeight(activity);
        // 根据参数建立相同大小的位图
        Bitmap bitmap = null;
        try {
            // Crops the cache from the top-left corner to the display size. If the cache is null
            // or smaller than that size, the exception is caught, bitmap stays null and no file is
            // written.
            bitmap = Bitmap.createBitmap(decorView.getDrawingCache(), 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 清除画图缓存
        decorView.destroyDrawingCache();
        // The cache is released whether or not the crop succeeded.
        decorView.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            try {
                // 压缩并生成
                compressAndGenImage(bitmap, fileStorePath, compressRatio);
                LogUtil.i("--->截图保存地址：" + fileStorePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 整个ScrollView全屏截图
     * @param scrollView
     */
    public static void picShotView(ScrollView scrollView, String fileStorePath, int compressRatio) {
        Bitmap bitmap = screenCaptureScrollView(scrollView, fileStorePath, compressRatio);
        if (bitmap != null) {
            try {
                // 压缩并生成
                compressAndGenImage(bitmap, fileStorePath, compressRatio);
                LogUtil.i("--->截图保存地址：" + fileStorePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 整个ScrollView全屏截图
     * @param scrollView
     * @return 截图的bitmap
     */
    public static Bitmap screenCaptureScrollView(ScrollView scrollView, String fileStorePath, int compressRatio) {
        int h = 0;
        Bitmap bitmap = null;
        // Summing every child's height gives the full scrollable content height, not only the
        // visible part.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // ARGB_8888 takes 4 bytes per pixel, so a view 1080 pixels wide with 5000 pixels of
        // content needs about 21.6 MB. A zero width or height makes createBitmap throw.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // draw renders the whole hierarchy onto the tall canvas, including content scrolled out of
        // view.
        scrollView.draw(canvas);

        if (bitmap != null) {
            try {
                // 压缩并生成
                compressAndGenImage(bitmap, fileStorePath, compressRatio);
                LogUtil.e("--->截图保存地址：" + fileStorePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return bitmap;
    }

    // 获取屏幕高度
    public static int getScreenHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 压缩并生成图片
     */
    public static void compressAndGenImage(Bitmap image, String outPath, int maxSize)
            throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // maxSize is used as the JPEG quality, from 0 to 100, and JPEG drops any alpha channel.
        image.compress(Bitmap.CompressFormat.JPEG, maxSize, baos);

        // The stream is opened outside the try, so a missing directory throws
        // FileNotFoundException to the caller. Once the stream is open, the finally block closes
        // it.
        FileOutputStream os = new FileOutputStream(outPath);
        try {
            byte[] b = baos.toByteArray();
            os.write(b);
            LogUtil.d("compressAndGenImage--->文件大小：" + baos.size() + "，压缩比例：" + maxSize);
            os.flush();
        } finally {
            os.close();
        }
    }


    /**
     * 根据路径转换为uri路径
     * @param context
     * @param picPath
     * @return
     */
    public static Uri getMediaUriFromPath(Context context, String picPath) {

        Uri mediaUri;
        // 兼容android 7
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a content Uri is built through the FileProvider with this authority. The
            // authority must match the declared provider, and the file must lie under one of its
            // configured paths, or getUriForFile throws IllegalArgumentException.
            mediaUri = FileProvider.getUriForFile(context, "com.solriza.wear.fileprovider",
                    new File(picPath));
        } else {
            // Older versions get a plain file Uri. From Android 7, sharing such a Uri with other
            // apps raises FileUriExposedException, which the branch above avoids.
            mediaUri = Uri.fromFile(new File(picPath));
        }

        return mediaUri;
    }
}
