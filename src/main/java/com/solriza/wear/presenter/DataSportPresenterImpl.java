/*
 * Fetches step data for a date and query type and routes it to one of two page view callbacks. Day
 * results go to loadStepDayDetail as a StepDayResult; all other types go to loadStepDetail as a
 * StepResultData. Offline, the same split reads from CacheHelper. Online, successful results are
 * tagged, cached and shown, and on a request error the view receives null. Every exit from
 * getStepTypeDetail dismisses the progress dialog.
 */
package com.solriza.wear.presenter;

import android.app.Activity;

import com.blankj.utilcode.util.NetworkUtils;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.DataSportCallBack;
import com.solriza.wear.db.helper.CacheHelper;
import com.solriza.wear.model.StepDayResultModel;
import com.solriza.wear.result.StepDayResult;
import com.solriza.wear.result.StepDetailResult;
import com.solriza.wear.result.StepResultData;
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

public class DataSportPresenterImpl extends BasePresenterImpl<DataSportCallBack> implements DataSportPresenter {

    /**
     * These strings are compared with queryType. Any type other than day, week or month is
     * labelled as a year.
     */
    private String MONTH = "month";
    private String DAY = "day";
    private String WEEK = "week";
    private String YEAR = "year";

    public DataSportPresenterImpl(Activity activity, DataSportCallBack dataSportCallBack){
        super(activity, dataSportCallBack);
    }

    /**
     * @param date 日期
     * @param queryType day, week, month, year
     */
    @Override
    public void getStepTypeDetail(final Date date, final String queryType) {
        // With no logged-in user, the method closes the dialog and returns without calling the
        // page view.
        if(WatchApplication.user == null){
            ProgressDialogUtil.dismiss();
            return;
        }
        if(!NetworkUtils.isConnected()){
            // The day cache lookup takes only the date; the other types also need the query type
            // and the week's date list.
            if(DAY.equals(queryType)){
                StepDayResultModel detail = CacheHelper.getSportDetail(date);
                pageView.loadStepDayDetail(detail);
            }else {
                StepDetailResult detail = CacheHelper.getSportDetail(date,queryType, DateUtil.getWeekDate(date));
                pageView.loadStepDetail(detail, queryType);
            }
            ProgressDialogUtil.dismiss();
            return;
        }

        RequestParams params = new RequestParams("https://api.vendor.example/api/v1/sport/getApiSportDetailByDateType");
        params.addBodyParameter("token",WatchApplication.user.getToken());
        params.addBodyParameter("date",DateUtil.format(date,"yyyy-MM-dd"));
        params.addBodyParameter("queryType",queryType);
        NetUtil.addBaseParams(params);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d("GET_SPORT_DETAIL:" + result);
                // A day response is parsed as StepDayResult and cached with addSportDetail. Other
                // types are parsed as StepResultData and cached with addSportDataDetail.
                if(DAY.equals(queryType)){
                    StepDayResult stepDayResult = gson.fromJson(result, StepDayResult.class);
                    // Null data on success is still shown, but it is not cached.
                    if(stepDayResult.getCode() == 0){
                        if(stepDayResult.getData() != null){
                            CacheHelper.addSportDetail(stepDayResult.getData());
                        }
                        pageView.loadStepDayDetail(stepDayResult.getData());
                    }else if(!isNeedLoginAgain(stepDayResult.getCode())){
                        RequestErrorUtil.showToast(context, stepDayResult.getCode());
                    }
                }else {
                    StepResultData resultData = gson.fromJson(result, StepResultData.class);
                    if(resultData.getCode() == 0){
                        if(resultData.getData() != null){
                            // Day was already handled above, so there is no day branch here. The
                            // week label joins the first and last dates with no separator, month
                            // uses "yyyy-MM", and every other type uses "yyyy".
                            resultData.getData().setQueryType(queryType);
                            if(WEEK.equals(queryType)){
                                List<String> list = DateUtil.getWeekDate(date);
                                resultData.getData().setDateList(list);
                                resultData.getData().setDate(list.get(0) + list.get(list.size()-1));
                            }else if(MONTH.equals(queryType)){
                                resultData.getData().setDate(DateUtil.format(date, "yyyy-MM"));
                            }else {
                                resultData.getData().setDate(DateUtil.format(date, "yyyy"));
                            }
                            CacheHelper.addSportDataDetail(resultData.getData());
                        }
                        pageView.loadStepDetail(resultData.getData(),queryType);
                    }else if(!isNeedLoginAgain(resultData.getCode())){
                        RequestErrorUtil.showToast(context, resultData.getCode());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                // Unlike the offline path, a request error does not fall back to the cache; the
                // matching callback receives null.
                if("day".equals(queryType)){
                    pageView.loadStepDayDetail(null);
                }else {
                    pageView.loadStepDetail(null,queryType);
                }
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
