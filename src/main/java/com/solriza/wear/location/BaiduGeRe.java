/*
 * reGeToAddress builds a request URL and runs an HTTP GET on a new background thread. When the
 * service's status is 0, it writes country and city into the Latlng passed in, then posts a
 * success or a failure for every listener to the main thread. The listener list and the current
 * option are state shared by all requests. setOptions changes the type reported with every later
 * result, and stop only empties the list.
 */
package com.solriza.wear.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solriza.wear.constant.UrlConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding with the Baidu map web service: country and city of a WGS84 position.
 * Listeners are called on the main thread.
 */
public class BaiduGeRe implements IReGe {
    private static final String AK = "BAIDU_AK_PLACEHOLDER";

    /**
     * Read on the main thread and changed by whoever calls add or stop.
     */
    private final List<IReGeListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so results always reach listeners on the UI thread, whichever
     * thread issued the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ReverseGeocodingManager.ReGeOption option = new ReverseGeocodingManager.ReGeOption();

    @Override
    public void init(Context context) {
    }

    @Override
    public void addReGeListener(IReGeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setOptions(ReverseGeocodingManager.ReGeOption option) {
        this.option = option;
    }

    @Override
    public void reGeToAddress(final Latlng latlng) {
        // Locale.US keeps a point as the decimal separator whatever the phone's language. %f
        // writes six decimals, so 31.2304 becomes "31.230400".
        final String url = String.format(Locale.US,
                "%s/reverse_geocoding/v3/?ak=%s&output=json&coordtype=wgs84ll&location=%f,%f",
                UrlConstant.BAIDU_URL, AK, latlng.getLatitude(), latlng.getLongitude());
        // Each request starts its own thread, and nothing cancels it once started.
        new Thread(() -> {
            String body = NetUtil.doHttpGet(url);
            String error = null;
            try {
                // A null body turns into "", which makes the JSONObject constructor throw
                // JSONException, so a failed download ends up as a failure message.
                JSONObject json = new JSONObject(body == null ? "" : body);
                // A missing status reads as -1, so only an explicit 0 counts as success.
                if (json.optInt("status", -1) == 0) {
                    // getJSONObject throws when result or addressComponent is missing, and that
                    // case is caught below as a failure.
                    JSONObject address = json.getJSONObject("result").getJSONObject("addressComponent");
                    latlng.setCountry(address.optString("country"));
                    latlng.setCity(address.optString("city"));
                } else {
                    error = "reverse geocoding status " + json.optInt("status", -1);
                }
            } catch (JSONException e) {
                error = "reverse geocoding failed: " + e.getMessage();
            }
            final String msg = error;
            mainHandler.post(() -> {
                // Iterates a copy, so a listener that adds or clears listeners in its callback
                // cannot break the loop.
                for (IReGeListener l : new ArrayList<>(listeners)) {
                    if (msg == null) {
                        // The listener gets back the same Latlng object it passed in, now carrying
                        // country and city.
                        l.onSuccess(option.getReGeType(), latlng);
                    } else {
                        l.onFail(option.getReGeType(), msg);
                    }
                }
            });
        }).start();
    }

    /**
     * Drops the listeners, so an answer still on its way is not reported.
     */
    @Override
    public void stop() {
        listeners.clear();
    }
}
