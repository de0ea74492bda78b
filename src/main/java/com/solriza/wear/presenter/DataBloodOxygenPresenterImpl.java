/*
 * Loads blood-oxygen statistics for a date at a chosen granularity and delivers them to the
 * DataBloodOxygenCallback page, reading the local cache when offline. Nothing happens without a
 * logged-in user. Offline, CacheHelper builds the result and it goes straight to the page. Online,
 * a GET is sent with the token, the formatted date and queryType. A successful result is stamped
 * with a date key, stored with CacheHelper.addBloodOxygenDataDetail and then shown. Day and month
 * use the single-model callback, and every other query type uses the week-model callback, both for
 * the cache and for responses.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.DataBloodOxygenCallback;
import com.solriza.wear.db.helper.CacheHelper;
import com.solriza.wear.model.AllBooldOxygenModel;
import com.solriza.wear.model.BooldOxygenWeekModel;
import com.solriza.wear.result.BooldOxygenResult;
import com.solriza.wear.result.BooldOxygenWeekResult;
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

public class DataBloodOxygenPresenterImpl extends BasePresenterImpl<DataBloodOxygenCallback> implements DataBloodOxygenPresenter {
    /**
     * Query-type values matched against queryType; the request itself sends queryType, not these
     * fields.
     */
    private String MONTH = "month";
    private String DAY = "day";
    private String WEEK = "week";
    private String YEAR = "year";

    public DataBloodOxygenPresenterImpl(Context context, DataBloodOxygenCallback callback) {
        super(context, callback);
    }

    @Override
    public void getBloodOxygenDetail(final Date date, final String queryType) {
        // Returns without any callback, so the page receives nothing when no user is signed in.
        if (WatchApplication.user == null){
            return;
        }
        if (!NetworkUtils.isConnected()) {
            // equals is called on the constants here, so a null queryType falls into the week
            // branch offline. On the online path queryType.equals is called, so queryType must be
            // non-null there.
            if (DAY.equals(queryType) || MONTH.equals(queryType)) {
                AllBooldOxygenModel model = CacheHelper.getAllBooldOxygenModel(date, queryType);
                pageView.loadBloodOxygenDaySuccess(model, queryType);
            } else {
                // The week date list is computed for every type other than day or month, year
                // included, and passed to the cache lookup along with the date.
                List<String> dateList = DateUtil.getWeekDate(date);
                BooldOxygenWeekModel booldOxygenWeekModel = CacheHelper.getBooldOxygenWeekModel(date, queryType, dateList);
                pageView.loadBloodOxygenWeekSuccess(booldOxygenWeekModel, queryType);
            }
            return;
        }
        RequestParams params = new RequestParams("https://api.example/api/v2/blood/getBloodOxygenByDate");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.addBodyParameter("date", DateUtil.format(date, "yyyy-MM-dd"));
        params.addBodyParameter("queryType", queryType);
        NetUtil.addBaseParams(params);
        LogUtil.d("加载血氧数据");
        ProgressDialogUtil.show(context, R.string.loading);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("血氧数据：" + result);
                if (queryType.equals(DAY) || queryType.equals(MONTH)) {
                    BooldOxygenResult booldOxygenResult = gson.fromJson(result, BooldOxygenResult.class);
                    if (booldOxygenResult.getCode() == 0) {
                        if (booldOxygenResult.getData() != null) {
                            AllBooldOxygenModel model = booldOxygenResult.getData();
                            if (queryType.equals(DAY)) {
                                // The cache date key has day precision (yyyyMMdd) for day queries
                                // and month precision (yyyyMM) for month queries.
                                String dateString = DateUtil.format(date, "yyyyMMdd");
                                model.setDate(dateString);
                            } else {
                                String dateString = DateUtil.format(date, "yyyyMM");
                                model.setDate(dateString);
                            }
                            CacheHelper.addBloodOxygenDataDetail(model);
                        }
                        // Called even when data is null, so a successful empty response still
                        // reaches the page.
                        pageView.loadBloodOxygenDaySuccess(booldOxygenResult.getData(), queryType);
                    } else {
                        // A login-expiry code clears the session through the base class and
                        // suppresses the generic toast; other codes show the toast.
                        if (!isNeedLoginAgain(booldOxygenResult.getCode())) {
                            RequestErrorUtil.showToast(context, booldOxygenResult.getCode());
                        }
                    }
                } else {
                    BooldOxygenWeekResult booldOxygenWeekResult = gson.fromJson(result, BooldOxygenWeekResult.class);
                    if (booldOxygenWeekResult.getCode() == 0) {
                        if (booldOxygenWeekResult.getData() != null) {
                            BooldOxygenWeekModel dataModel = booldOxygenWeekResult.getData();
                            BooldOxygenWeekModel model = dataModel;
                            model.setQueryType(queryType);
                            if (WEEK.equals(queryType)) {
                                List<String> dateList = DateUtil.getWeekDate(date);
                                model.setDateList(dateList);
                                // The week key joins the first and last dates of the week list
                                // with no separator, so the list must not be empty.
                                String dateString = dateList.get(0) + dateList.get(dateList.size()-1);
                                model.setDate(dateString);
                            } else {
                                // Any non-week type on this path, year included, is keyed by the
                                // four-digit year.
                                String dateString = DateUtil.format(date, "yyyy");

                                model.setDate(dateString);
                            }
                            CacheHelper.addBloodOxygenDataDetail(model);
                        }
                        pageView.loadBloodOxygenWeekSuccess(booldOxygenWeekResult.getData(), queryType);
                    } else {
                        if (!isNeedLoginAgain(booldOxygenWeekResult.getCode())) {
                            RequestErrorUtil.showToast(context, booldOxygenWeekResult.getCode());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                LogUtil.d("请求失败");
                LogUtil.e(ex.getMessage());
                if (queryType.equals(DAY) || queryType.equals(MONTH)) {
                    // A network failure reports a null model to the matching callback instead of
                    // showing a toast.
                    pageView.loadBloodOxygenDaySuccess(null, queryType);
                } else {
                    pageView.loadBloodOxygenWeekSuccess(null, queryType);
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
