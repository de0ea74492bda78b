/*
 * Uploads a locally stored sport scene in three stages: a POST of the summary fields, then
 * repeated POSTs of its detail rows tagged with the server id from the first reply, then deletion
 * of the local rows and a success callback. Control moves through xUtils callbacks: the summary
 * reply calls uploadDetail, and each successful detail reply deletes the rows it sent and calls
 * uploadDetail again until no rows remain. The scene and the server id are kept in fields so these
 * callback-driven stages share them, and one progress dialog spans the whole chain.
 */
package com.solriza.wear.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.SportSceneCallback;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportScene;
import com.solriza.wear.db.SportSceneDetail;
import com.solriza.wear.result.IdResult;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 上传一个运动的逻辑：
 * 1、上传主数据
 * 2、根据主数据返回的ID，上传详情数据
 * 3、删除本地主数据
 */
public class SportScenePresenterImpl extends BasePresenterImpl<SportSceneCallback> implements SportScenePresenter {

    /**
     * The scene being uploaded, set before any request so uploadDetail, which is re-entered from
     * callbacks, keeps reading the same scene's id.
     */
    private SportScene sportScene;
    /**
     * Server id of the summary record, 0 until the summary POST succeeds. Once set it stays on
     * this instance, so a later upload call skips the summary request and resumes with the detail
     * rows; it is also passed to uploadSuccess at the end.
     */
    private long serverSportId = 0L;

    public SportScenePresenterImpl(Context context, SportSceneCallback callback) {
        super(context, callback);
    }

    @Override
    public void upload(final SportScene sportScene, Integer locType) {
        this.sportScene = sportScene;
        // A positive id means the summary already reached the server, for example after a detail
        // batch failed, so only the remaining details are sent.
        if (serverSportId > 0) {
            uploadDetail();
            ProgressDialogUtil.show(context, R.string.committing);
            return;
        }
        RequestParams requestParams = new RequestParams("https://watch2.example/api/v1/sport/uploadSportScene");
        requestParams.addQueryStringParameter("token", WatchApplication.user.getToken());
        requestParams.addQueryStringParameter("scene", String.valueOf(sportScene.getType()));
        // Start and end times go as yyyy-MM-dd HH:mm:ss text; the numeric summary values go as
        // their String.valueOf text.
        requestParams.addQueryStringParameter("beginTime", DateUtil.format(sportScene.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
        requestParams.addQueryStringParameter("endTime", DateUtil.format(sportScene.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        requestParams.addQueryStringParameter("sportTime", String.valueOf(sportScene.getSportTime()));
        requestParams.addQueryStringParameter("calorie", String.valueOf(sportScene.getCalorie()));
        requestParams.addQueryStringParameter("distance", String.valueOf(sportScene.getDistance()));
        requestParams.addQueryStringParameter("runningPace", String.valueOf(sportScene.getRunningPace()));
        requestParams.addQueryStringParameter("avgSpeed", String.valueOf(sportScene.getAvgSpeed()));
        requestParams.addQueryStringParameter("step", String.valueOf(sportScene.getStep()));
        requestParams.addQueryStringParameter("altitude", String.valueOf(sportScene.getAltitude()));
        requestParams.addQueryStringParameter("dataFrom", DeviceUtils.getModel());
        // Optional fields are added only when present: locType when not null, strideFrequency and
        // paces when not null or empty.
        if (locType != null) {
            requestParams.addQueryStringParameter("locType", String.valueOf(locType));
        }
        if (!TextUtils.isEmpty(sportScene.getStrideFrequency())) {
            requestParams.addQueryStringParameter("strideFrequency", sportScene.getStrideFrequency());
        }
        if (!TextUtils.isEmpty(sportScene.getPaces())) {
            requestParams.addQueryStringParameter("paces", sportScene.getPaces());
        }
        NetUtil.addBaseParams(requestParams);
        ProgressDialogUtil.show(context, R.string.committing);
        LogUtil.d(requestParams.toString());
        x.http().request(HttpMethod.POST, requestParams, new Callback.CommonCallback<String>() {
            //完成上传主要数据
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
                IdResult request = gson.fromJson(result, IdResult.class);
                // The returned id is stored before uploadDetail so every detail batch is tagged
                // with it; the dialog is left open for the detail stage.
                if (request.isSuccess()) {
                    serverSportId = request.getData();
                    LogUtil.d("场景运动主数据上传成功");
                    uploadDetail();
                } else if (!isNeedLoginAgain(request.getCode())) {
                    RequestErrorUtil.showToast(context,request.getCode());
                    ProgressDialogUtil.dismiss();
                } else {
                    ProgressDialogUtil.dismiss();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
                ProgressDialogUtil.dismiss();

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // Left empty because the dialog must stay open after a successful summary reply; each
            // ending branch closes it instead.
            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void upload(SportScene sportScene) {
        // Delegates with a null locType, so no locType parameter is sent.
        upload(sportScene, null);
    }

    //完成上传主要数据后，上传详情数据
    private void uploadDetail() {
        // Reads the scene's remaining detail rows from the local database, passing 20 with the
        // scene id; a null or empty result ends the chain.
        final List<SportSceneDetail> sportSceneDetails = DBHelper.getSportSceneDetails(sportScene.getId(), 20);
        if (sportSceneDetails == null || sportSceneDetails.isEmpty()) {
            // Completion: the scene is marked uploaded, its detail rows and then the scene itself
            // are deleted locally, and the page gets the server id before the dialog closes.
            sportScene.setUploaded(true);
            DBHelper.deleteSportSceneDetail(sportScene.getId());
            DBHelper.delete(sportScene);
            pageView.uploadSuccess(serverSportId);
            ProgressDialogUtil.dismiss();
            return;
        }
        RequestParams requestParams = new RequestParams("https://watch2.example/api/v1/sport/uploadSportSceneDetail");
        requestParams.addBodyParameter("id", String.valueOf(serverSportId));
        requestParams.addQueryStringParameter("token", WatchApplication.user.getToken());
        JSONArray jsonArray = new JSONArray();
        for (SportSceneDetail sportSceneDetail : sportSceneDetails) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("time", DateUtil.format(sportSceneDetail.getTime(), "yyyy-MM-dd HH:mm:ss"));
                // Fields are left out rather than sent as zero: latitude and longitude when
                // exactly 0, the other measures when 0 or negative. A row whose only positive
                // measure is step 12 gives an object with just time and step.
                if (sportSceneDetail.getLatitude() != 0) {
                    jsonObject.put("latitude", sportSceneDetail.getLatitude());
                }
                if (sportSceneDetail.getLongitude() != 0) {
                    jsonObject.put("longitude", sportSceneDetail.getLongitude());
                }
                if (sportSceneDetail.getHr() > 0) {
                    jsonObject.put("hr", sportSceneDetail.getHr());
                }
                if (sportSceneDetail.getStep() > 0) {
                    jsonObject.put("step", sportSceneDetail.getStep());
                }
                if (sportSceneDetail.getDistance() > 0) {
                    jsonObject.put("distance", sportSceneDetail.getDistance());
                }
                if (sportSceneDetail.getCalorie() > 0) {
                    jsonObject.put("calorie", sportSceneDetail.getCalorie());
                }
                if (sportSceneDetail.getAltitude() > 0) {
                    jsonObject.put("altitude", sportSceneDetail.getAltitude());
                }
                if (sportSceneDetail.getRunningPace() > 0) {
                    jsonObject.put("runningPace", sportSceneDetail.getRunningPace());
                }
                if (sportSceneDetail.getSpeed() > 0) {
                    jsonObject.put("speed", sportSceneDetail.getSpeed());
                }
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                LogUtil.e(e.getMessage());
            }
        }
        requestParams.addQueryStringParameter("details", jsonArray.toString());
        NetUtil.addBaseParams(requestParams);
        LogUtil.d(requestParams.toString());
        x.http().request(HttpMethod.POST, requestParams, new Callback.CommonCallback<String>() {
            //完成上传详情数据
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
                IdResult request = gson.fromJson(result, IdResult.class);
                if (request.isSuccess()) {
                    LogUtil.d("成功上传了" + sportSceneDetails.size() + "条场景运动详情数据");
                    // Only the rows just sent are deleted before uploadDetail queries again, so
                    // each successful batch shrinks what the next query returns.
                    for (SportSceneDetail sportSceneDetail : sportSceneDetails) {
                        DBHelper.delete(sportSceneDetail);
                    }
                    uploadDetail();
                } else if (!isNeedLoginAgain(request.getCode())) {
                    RequestErrorUtil.showToast(context,request.getCode());
                    ProgressDialogUtil.dismiss();
                } else {
                    ProgressDialogUtil.dismiss();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
