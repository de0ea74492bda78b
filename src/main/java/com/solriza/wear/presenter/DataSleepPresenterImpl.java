/*
 * Fetches sleep data for a date from the server and hands it to the DataSleepCallback page view
 * held by the base presenter. loadSleepDetail makes one request for a single day's detail, and it
 * does nothing when no user is logged in or the network is down. getSleepDetail queries by day,
 * week, month or year, tags the returned record with its query type and a date label, saves it
 * through CacheHelper and shows it. When offline, or when the request fails, getSleepDetail shows
 * the cached record instead. Both methods read the token from WatchApplication.user, so they
 * return early while it is null.
 */
package com.solriza.wear.presenter;

import android.app.Activity;

import com.blankj.utilcode.util.NetworkUtils;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.base.BaseResultData;
import com.solriza.wear.callback.DataSleepCallback;
import com.solriza.wear.db.helper.CacheHelper;
import com.solriza.wear.result.HealthSleepDetail;
import com.solriza.wear.result.SleepDetailResult;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DataSleepPresenterImpl extends BasePresenterImpl<DataSleepCallback> implements DataSleepPresenter {

    /**
     * These strings are compared against the queryType argument in getSleepDetail. Callers must
     * pass exactly these values, because an unmatched value falls into the year labelling branch.
     */
    private String MONTH = "month";
    private String DAY = "day";
    private String WEEK = "week";
    private String YEAR = "year";

    public DataSleepPresenterImpl(Activity activity, DataSleepCallback dataSleepCallback){
        super(activity, dataSleepCallback);
    }

    @Override
    public void loadSleepDetail(Date date) {
        // Without a logged-in user there is no token to send, so the request is skipped and the
        // page view is never called.
        if(WatchApplication.user == null){return;}

        // Offline, this method neither sends a request nor reads the cache, unlike getSleepDetail.
        if(!NetworkUtils.isConnected()){
            return;
        }

        RequestParams params = new RequestParams("https://api.vendor.example/api/v1/sleep/getSleepDetail");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.addBodyParameter("date", DateUtil.format(date,"yyyy-MM-dd"));
        // Adds the shared parameters after the method's own ones, just before the request is sent.
        NetUtil.addBaseParams(params);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtil.d(s);
                LogUtil.d("睡眠日数据："+s);
                SleepDetailResult result = gson.fromJson(s,SleepDetailResult.class);
                // isNeedLoginAgain returns true for the codes it handles itself; only the other
                // failure codes are shown as a toast.
                if(result.isSuccess()){
                    result.getData();
                    pageView.loadSleepDetailSuccess(result.getData());
                }else if(!isNeedLoginAgain(result.getCode())){
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network errors are only logged; the page view gets no callback in this case.
                LogUtil.e(throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void getSleepDetail(final Date date, final String queryType) {
        if(WatchApplication.user == null){return;}

        // Offline path: the cached record is looked up by date, query type and the week's date
        // list. It is passed to the view even if the lookup yields null.
        if(!NetworkUtils.isConnected()){
            HealthSleepDetail detail = CacheHelper.getSleep(date,queryType, DateUtil.getWeekDate(date));
            pageView.loadSleepDetail(detail,queryType);
            return;
        }

        RequestParams request = new RequestParams("https://api.vendor.example/api/v1/sleep/getApiSleepDetailByDate");
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore; for example, English in the United States
        // gives "en_US".
        String lang = locale.getLanguage() +"_" +locale.getCountry();
        request.addBodyParameter("token", WatchApplication.user.getToken());
        request.addBodyParameter("date",DateUtil.format(date,"yyyy-MM-dd"));
        request.addBodyParameter("queryType",queryType);
        request.addBodyParameter("lang",lang);
        NetUtil.addBaseParams(request);
        // The dialog shown here is dismissed in onFinished, which runs after the request ends.
        ProgressDialogUtil.show(context,R.string.loading);
        x.http().get(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d("睡眠数据："+result);
                BaseResultData resultData = gson.fromJson(result, BaseResultData.class);
                // Code 0 marks success. A success with null data still reaches the view, but
                // nothing is cached.
                if (resultData.getCode() == 0) {
                    if(resultData.getData() != null){
                        // The record is tagged with the query type and a date label before it is
                        // cached and shown.
                        resultData.getData().setQueryType(queryType);
                        // Day uses the full "yyyy-MM-dd" date and month uses "yyyy-MM". Any type
                        // other than day, week or month, including "year", gets "yyyy" only.
                        if(DAY.equals(queryType)){
                            resultData.getData().setDate(DateUtil.format(date, "yyyy-MM-dd"));
                        }else if(WEEK.equals(queryType)){
                            List<String> list = DateUtil.getWeekDate(date);
                            resultData.getData().setDateList(list);
                            // The week label is the first and last entries of getWeekDate's list
                            // joined with no separator. This step relies on that list having at
                            // least one entry.
                            resultData.getData().setDate(list.get(0) + list.get(list.size()-1));
                        }else if(MONTH.equals(queryType)){
                            resultData.getData().setDate(DateUtil.format(date, "yyyy-MM"));
                        }else {
                            resultData.getData().setDate(DateUtil.format(date, "yyyy"));
                        }
                        CacheHelper.addSleep(resultData.getData());
                    }
                    pageView.loadSleepDetail(resultData.getData(),queryType);
                }else if(!isNeedLoginAgain(resultData.getCode())){
                    RequestErrorUtil.showToast(context, resultData.getCode());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                // On a request error the cached record for the same arguments is shown, so the
                // view still gets a callback, possibly with null.
                HealthSleepDetail detail = CacheHelper.getSleep(date,queryType, DateUtil.getWeekDate(date));
                pageView.loadSleepDetail(detail,queryType);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.dismiss();
            }
        });
    }
}
