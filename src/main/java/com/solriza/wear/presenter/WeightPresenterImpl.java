/*
 * Loads, adds and deletes weight records and updates the target weight, reporting each outcome to
 * the callback. With no logged-in user, loading reads the local database on a background thread
 * through LocalWeightAsyncTask; with one, it GETs the list from the server. The add, delete and
 * target-weight calls POST with the user's token, so they need WatchApplication.user to be set.
 * Add and target-weight replace that shared user with the returned one and persist it as JSON
 * under USER_INFO. Each network call shows a progress dialog, which its onFinished dismisses.
 */
package com.solriza.wear.presenter;

import android.app.Activity;
import android.os.AsyncTask;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.base.BaseResult;
import com.solriza.wear.callback.WeightCallback;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.Weight;
import com.solriza.wear.model.WeightViewModel;
import com.solriza.wear.result.UserResult;
import com.solriza.wear.result.WeightResult;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.WeightUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WeightPresenterImpl extends BasePresenterImpl<WeightCallback> implements WeightPresenter {
    public WeightPresenterImpl(Activity activity, WeightCallback weightCallback) {
        super(activity, weightCallback);
    }

    @Override
    public void loadWeight() {
        // A null user means a logged-out session with no token to send, so the history is read
        // from the local database instead.
        if (WatchApplication.user == null) {
            // 如果是未登录用户 从本地获取体重数据
            new LocalWeightAsyncTask().execute();

        } else {
            // 如果是登录用户 从服务器获取数据
            RequestParams params = new RequestParams("https://api.example/api/v1/weight/getWeights");
            // The token is read only after the null check above, so the user is known to exist
            // here.
            params.addBodyParameter("token", WatchApplication.user.getToken());
            NetUtil.addBaseParams(params);

            // The dialog shown here is dismissed in onFinished, whether the request succeeds or
            // fails.
            ProgressDialogUtil.show(context, R.string.loading);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(result);
                    WeightResult weightResult = gson.fromJson(result, WeightResult.class);

                    if (weightResult.isSuccess()) {
                        // This is the same callback method that the local path calls from
                        // LocalWeightAsyncTask.onPostExecute.
                        pageView.loadWeightSuccess(weightResult.getData());

                    } else {
                        // If isNeedLoginAgain returns true for this code, no toast is shown here.
                        if (!isNeedLoginAgain(weightResult.getCode())) {
                            RequestErrorUtil.showToast(context, weightResult.getCode());
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e(ex.getMessage());
                    RequestErrorUtil.showNetRequestError(ex, context);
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

    @Override
    public void addWeight(float weight) {
        RequestParams params = new RequestParams("https://api.example/api/v1/weight/addWeight");
        // WatchApplication.user is dereferenced without a check, so the caller must make sure a
        // user is logged in.
        params.addBodyParameter("token", WatchApplication.user.getToken());
        // 当前时间 格式化 yyyy-MM-dd
        final String dateStr = DateUtil.format(new Date(), "yyyy-MM-dd");
        // Only the day is sent, with no time part, so two entries added on the same day carry the
        // same date string.
        params.addBodyParameter("date", dateStr);
        // String.valueOf formats a float with at least one decimal place, for example 70f becomes
        // 70.0 and 65.5f becomes 65.5.
        params.addBodyParameter("weight", String.valueOf(weight));
        NetUtil.addBaseParams(params);

        ProgressDialogUtil.show(context, R.string.committing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                // The response is read as a user result, and its data replaces the current user
                // below.
                UserResult addWeightResult = gson.fromJson(result, UserResult.class);

                if (addWeightResult.isSuccess()) {
                    // 保存更新数据到本地（同时更新内存中的数据）
                    WatchApplication.user = addWeightResult.getData();
                    // The JSON stored under USER_INFO is built from the same object just assigned
                    // to WatchApplication.user, so the in-memory and stored copies match.
                    SPUtil.setString(context, "USER_INFO", gson.toJson(addWeightResult.getData()));
                    pageView.addWeightSuccess();

                } else {
                    if (!isNeedLoginAgain(addWeightResult.getCode())) {
                        RequestErrorUtil.showToast(context, addWeightResult.getCode());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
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

    @Override
    public void deleteWeight(long id) {
        RequestParams params = new RequestParams("https://api.example/api/v1/weight/deleteWeight");
        // Deletes a record by its id. Like addWeight, this needs a logged-in user.
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.addBodyParameter("id", String.valueOf(id));
        NetUtil.addBaseParams(params);

        ProgressDialogUtil.show(context, R.string.committing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                BaseResult baseResult = gson.fromJson(result, BaseResult.class);

                if (baseResult.isSuccess()) {
                    // Unlike add and target-weight, a successful delete leaves the cached user
                    // untouched.
                    pageView.deleteWeightSuccess();

                } else {
                    if (!isNeedLoginAgain(baseResult.getCode())) {
                        RequestErrorUtil.showToast(context, baseResult.getCode());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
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

    @Override
    public void updateTargetWeight(float newTargetWeight) {
        RequestParams params = new RequestParams("https://api.example/api/v1/user/updateTargetWeight");
        // This also needs a logged-in user. The new target is sent in a parameter named weight and
        // formatted with String.valueOf.
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.addBodyParameter("weight", String.valueOf(newTargetWeight));
        NetUtil.addBaseParams(params);

        ProgressDialogUtil.show(context, R.string.committing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                UserResult updateTargetWeightResult = gson.fromJson(result, UserResult.class);

                if (updateTargetWeightResult.isSuccess()) {
                    // 保存更新数据到本地 并 更新内存中的数据
                    SPUtil.setString(context, "USER_INFO", gson.toJson(updateTargetWeightResult.getData()));
                    // Here storage is written before the in-memory user, the reverse of the order
                    // in addWeight. Both end up holding the same data.
                    WatchApplication.user = updateTargetWeightResult.getData();
                    pageView.updateTargetWeightSuccess();

                } else {
                    if (!isNeedLoginAgain(updateTargetWeightResult.getCode())) {
                        RequestErrorUtil.showToast(context, updateTargetWeightResult.getCode());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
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


    /**
     * Builds the logged-out weight list off the main thread. AsyncTask then hands the result to
     * onPostExecute on the main thread.
     */
    class LocalWeightAsyncTask extends AsyncTask<String, String, List<WeightViewModel>> {
        @Override
        protected List<WeightViewModel> doInBackground(String... params) {
            List<WeightViewModel> weightViewModels = new ArrayList<>();
            // Locally stored records. The list may be null or empty, and both cases are handled
            // below.
            List<Weight> weights = DBHelper.getWeights();

            // Height used for every somatotype. If there is no user or the height is 0, it falls
            // back to 50.0F, so getSomatotype never receives 0 from here.
            float height = WatchApplication.user != null ? WatchApplication.user.getHeight() : 0;
            if (height == 0) {
                height = 50.0F;
            }

            // 添加用户当前体重
            if (WatchApplication.user != null) {
                // When a user exists, their current weight and its update time become the first
                // entry, ahead of the database rows. This entry has no id set.
                WeightViewModel weightViewModel = new WeightViewModel();
                weightViewModel.setTime(WatchApplication.user.getWeightUpdateTime());
                weightViewModel.setWeight(WatchApplication.user.getWeight());
                weightViewModel.setSomatotype(WeightUtil.getSomatotype(WatchApplication.user.getWeight(), height));
                weightViewModels.add(weightViewModel);
            }

            // 如果数据库中有数据 转化为视图模型
            if (weights != null && weights.size() > 0) {
                for (Weight weight : weights) {
                    WeightViewModel weightViewModel = new WeightViewModel();
                    // Database times are formatted down to the second as yyyy-MM-dd HH:mm:ss.
                    weightViewModel.setTime(DateUtil.format(weight.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    weightViewModel.setWeight(weight.getWeight());
                    // The record id is copied only for database rows, not for the current-weight
                    // entry.
                    weightViewModel.setId(weight.getId());
                    weightViewModel.setSomatotype(WeightUtil.getSomatotype(weight.getWeight(), height));
                    weightViewModels.add(weightViewModel);
                }
            }
            // Returns an empty list, never null, when there is neither a user nor any stored rows.
            return weightViewModels;
        }

        @Override
        protected void onPostExecute(List<WeightViewModel> weightList) {
            super.onPostExecute(weightList);
            // AsyncTask calls this on the main thread, so the result reaches the callback there.
            pageView.loadWeightSuccess(weightList);
        }
    }
}
