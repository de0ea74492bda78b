/*
 * Fetches heart-rate data for the DataHeartRateCallback page in two ways. loadHeartRateDetail is a
 * quiet online-only request: it does nothing without a user or a connection, shows no dialog and
 * only logs failures. getHeartRateDetail takes an action of day, week, month or year and answers
 * from CacheHelper when offline. Online, it sends a GET, caches the successful result under a date
 * key and reports it. Day results go through loadHeartRateDayDetail with their own result type,
 * and every other action goes through loadHeartRateDetail with HeartRateResult.
 */
package com.solriza.wear.presenter;

import android.app.Activity;

import com.blankj.utilcode.util.NetworkUtils;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.DataHeartRateCallback;
import com.solriza.wear.db.helper.CacheHelper;
import com.solriza.wear.model.HeartRateModel;
import com.solriza.wear.result.HeartRateDetailResult;
import com.solriza.wear.result.HeartRateResult;
import com.solriza.wear.result.NewHeartRateDetailResult;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 心率数据请求实现
 */
public class DataHeartRatePresenterImpl extends BasePresenterImpl<DataHeartRateCallback> implements DataHeartRatePresenter {
    /**
     * Action values compared against action; DAY has the same value as the literal "day" tested in
     * the response callbacks.
     */
    private String MONTH = "month";
    private String DAY = "day";
    private String WEEK = "week";
    private String YEAR = "year";
    /**
     * The Activity is passed to the base class as the Context used for dialogs, toasts and session
     * cleanup.
     */
    public DataHeartRatePresenterImpl(Activity activity, DataHeartRateCallback callback) {
        super(activity,callback);
    }

    @Override
    public void loadHeartRateDetail(Date date) {
        if (WatchApplication.user == null){
            return;
        }
        // When offline the call returns silently, with no cache fallback and no callback.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        RequestParams params = new RequestParams("https://api.example/api/v2/heartRate/getHeartRateDetail");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.addBodyParameter("date", DateUtil.format(date, "yyyy-MM-dd"));
        NetUtil.addBaseParams(params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("GET_HEART_RATE_DETAIL:" + result);
                HeartRateDetailResult resultResult = gson.fromJson(result, HeartRateDetailResult.class);
                if (resultResult.isSuccess()){
                    resultResult.getData();
                    pageView.loadHeartRateDetailSuccess(resultResult.getData());
                }else {
                    // A failure code first goes through the login-expiry check, and the toast
                    // appears only for other codes.
                    if (!isNeedLoginAgain(resultResult.getCode())) {
                        RequestErrorUtil.showToast(context, resultResult.getCode());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged here; the page gets no callback, and onFinished
                // does nothing.
                LogUtil.e(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void getHeartRateDetail(final Date date, final String action) {
        if (WatchApplication.user == null){
            return;
        }
        if (!NetworkUtils.isConnected()) {
            // Offline, day reads one cached HeartRateModel by date. Any other action reads a
            // cached HeartRateResult using the week date list, and a missing entry is reported as
            // null data.
            if (DAY.equals(action)) {
                HeartRateModel model = CacheHelper.getHeartRate(date);
                pageView.loadHeartRateDayDetail(model);
            } else {
                List<String> dateList = DateUtil.getWeekDate(date);
                HeartRateResult resultResult = CacheHelper.getHeartRate(date, action, dateList);
               if(resultResult != null){
                   pageView.loadHeartRateDetail(resultResult.getData(),action);
               }else{
                   pageView.loadHeartRateDetail(null,action);
               }
            }
            return;
        }
        RequestParams params = new RequestParams("https://api.example/api/v2/heartRate/getHeartRateDetailByDate");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.addBodyParameter("date", DateUtil.format(date, "yyyy-MM-dd"));
        params.addBodyParameter("queryType", action);
        LogUtil.d("date:"+DateUtil.format(date, "yyyy-MM-dd")+",queryType:"+action);
        NetUtil.addBaseParams(params);
        // The dialog is dismissed in onFinished after success, error or cancellation.
        ProgressDialogUtil.show(context, R.string.loading);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("GET_HEART_RATE_DETAIL"+result);
                if (action.equals("day")) {
                    NewHeartRateDetailResult resultResult = gson.fromJson(result, NewHeartRateDetailResult.class);
                    if (resultResult.getCode()==0) {
                        // Only non-null day data is cached; the page callback runs either way,
                        // with null when the server sent no data.
                        if(resultResult.getData() != null){
                            // Logs the number of heart-rate entries, which needs getHeartRates to
                            // be non-null whenever data is present.
                            LogUtil.d("心率个数"+resultResult.getData().getHeartRates().size());
                            CacheHelper.addHeartRate(resultResult.getData());
                        }
                        pageView.loadHeartRateDayDetail(resultResult.getData());
                    }else{
                        if (!isNeedLoginAgain(resultResult.getCode())) {
                            RequestErrorUtil.showToast(context, resultResult.getCode());
                        }
                    }
                } else {
                    HeartRateResult resultResult = gson.fromJson(result, HeartRateResult.class);
                    if (resultResult.getCode()==0) {
                        if(resultResult.getData() != null){
                            // The whole result object, not just its data, is stamped with the
                            // action and the date key and then cached.
                            HeartRateResult dataModel = resultResult;
                            dataModel.setQueryType(action);
                            if (WEEK.equals(action)) {
                                List<String> dateList = DateUtil.getWeekDate(date);
                                dataModel.setDateList(dateList);
                                // The week key joins the first and last entries of the week date
                                // list with no separator, so the list must not be empty.
                                String dateString = dateList.get(0) + dateList.get(dateList.size()-1);
                                dataModel.setDate(dateString);
                            } else if(MONTH.equals(action)) {
                                String dateString = DateUtil.format(date, "yyyy-MM");
                                dataModel.setDate(dateString);
                            }else {
                                String dateString = DateUtil.format(date, "yyyy");
                                dataModel.setDate(dateString);
                            }

                            CacheHelper.addHeartRate(dataModel);
                        }
                        // Called even when data is null, so the page is told about an empty
                        // successful response.
                        pageView.loadHeartRateDetail(resultResult.getData(),action);
                    }else{
                        if (!isNeedLoginAgain(resultResult.getCode())) {
                            RequestErrorUtil.showToast(context, resultResult.getCode());
                        }
                    }
                 }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                // On failure, the callback matching the action receives null, and no toast is
                // shown.
                if (action.equals("day")) {
                    pageView.loadHeartRateDayDetail(null);
                } else {
                    pageView.loadHeartRateDetail(null, action);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.dismiss();
            }
        });
    }


}
