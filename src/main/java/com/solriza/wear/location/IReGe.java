/*
 * Contract for turning a coordinate into an address: initialise with a context, register
 * listeners, set options, then request lookups and stop when done.
 */
package com.solriza.wear.location;

import android.content.Context;

/**
 * 逆地址编码接口
 */
public interface IReGe {

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 添加逆地址编码监听器
     */
    void addReGeListener(IReGeListener listener);

    /**
     * 设置参数
     */
    void setOptions(ReverseGeocodingManager.ReGeOption option);

    /**
     * 逆地址编码
     */
    void reGeToAddress(Latlng latlng);

    void stop();

    /**
     * Results arrive with an integer type alongside the coordinate or the failure message.
     */
    interface IReGeListener {
        void onSuccess(int type, Latlng latlng);

        void onFail(int type, String msg);
    }
}
