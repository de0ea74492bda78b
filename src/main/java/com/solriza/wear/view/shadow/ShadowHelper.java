package com.solriza.wear.view.shadow;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 类描述:view阴影辅助类
 */

public class ShadowHelper {


    /**
     * 给view添加阴影背景
     *
     * @param view          需要添加阴影效果的view
     * @param shadowBuilder 具体的阴影配置
     */
    public static void setShadowBgForView(View view, ShadowConfig.Builder shadowBuilder) {
        // step 1 设置view的绘制模式为 LAYER_TYPE_SOFTWARE
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // step 2 从builder()方法获取阴影drawable
        Drawable drawable = shadowBuilder.builder();
        //step 3 添加阴影的drawable到 view中
        ViewCompat.setBackground(view, drawable);

    }

}
