/*
 * Holds the context, the page callback and the Gson parser shared by the presenters in this
 * package, along with the common handling of a login-expiry result code.
 */
package com.solriza.wear.presenter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.solriza.ble.utils.LogUtil;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ToastUtil;

/**
 * Presenter基类
 */
public abstract class BasePresenterImpl<T> {
    protected Context context;
    /**
     * Callback of the page being served; subclasses report their results through it.
     */
    protected T pageView;
    protected Gson gson;

    public BasePresenterImpl(Context context,T pageView) {
        this.context = context;
        this.pageView = pageView;
        this.gson = new Gson();
    }

    // 登录失效(-3)时清除本地用户数据并通知退出登录
    protected boolean isNeedLoginAgain(int code){
        // Returns true only for -3. Before that it clears the in-memory user, DeviceSP, three
        // stored preference keys and the database, calls CmdHelper.disconnect and broadcasts the
        // logout action. Callers use the true result to skip their own error toast.
        if (code == -3) {
            WatchApplication.user = null;
            DeviceSP.clear(context);
            LogUtil.d("WEAR","isNeedLoginAgain");
            CmdHelper.disconnect(context);
            SPUtil.remove(context, "USER_INFO");
            SPUtil.remove(context, "CACHE_DEVICE_LIST");
            SPUtil.remove(context, "IS_LOAD_DEFAULT_DEVICE");
            DBHelper.deleteAll();
            context.sendBroadcast(new Intent("com.solriza.wear.LOGOUT"));
            ToastUtil.shortToast(context,R.string.toast_token_failure);
            return true;
        }else {
            return false;
        }
    }
}
