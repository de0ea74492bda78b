/*
 * Converts raw workout figures into display values: pace and speed from distance in metres and
 * time in seconds, clock-style durations, stride length from height, calories from weight, and
 * localized names for sport type codes. The helpers do not depend on each other. Most of them
 * guard zero or very small inputs by returning a zero value or a default. getAmapTestTrack returns
 * a fixed list of coordinate pairs.
 */
package com.solriza.wear.utils;

import android.content.Context;

import com.solriza.wear.R;

import java.util.ArrayList;
import java.util.List;

public class SportUtil {

    /**
     * @param distance 距离 单位m
     * @param timeS 用时 s
     * @return 配速Str
     */
    public static String getRunningPaceStr(double distance, int timeS) {
        // Under 10 seconds or 10 metres the pace shows as 0'00'', and no division by zero can
        // occur.
        if (timeS < 10 || distance < 10){
            return "0'00''";
        }else {
            int temp = (int) (timeS / distance * 1000);
            // Seconds per kilometre, truncated: 5000 m in 1500 s gives 300, shown as 5'0'' because
            // this method does not pad the seconds, unlike formatRunningPace.
            return temp / 60 + "'" + temp % 60 + "''";
        }
    }

    public static double getSpeed(double distance, int timeS) {
        // A zero in either argument returns 0 before any division.
        if (distance == 0 || timeS == 0) {
            return 0;
        } else {
            // Distance and time are checked for zero. Example: distance 1000, timeS 100 → 1000/100*0.36
            // = 3.6.
            return NumberUtil.setScale((distance/timeS*0.36), 2);
        }
    }

    public static String formatTime(long time) {
        if (time == 0){
            return "00:00:00";
        }
        // time is in seconds and hours are not capped at 24. For example, 90061 s gives hour 25,
        // minute 1 and second 1, each passed to fillZero with width 2.
        int hour = (int) (time / 3600);
        int minute = (int) (time % 3600 / 60);
        int second = (int) (time % 60);
        return com.solriza.ble.utils.StringUtil.fillZero(hour, 2) + ":" + com.solriza.ble.utils.StringUtil.fillZero(minute, 2)
                + ":" + com.solriza.ble.utils.StringUtil.fillZero(second, 2);
    }

    public static String getSportTypeText(Context context, int type) {
        String result = "";
        // Codes 1 to 4, 10 and 11 map to string resources, and any other code returns an empty
        // string.
        switch (type) {
            case 1:
                result = context.getString(R.string.sport_type_outside_running);
                break;
            case 2:
                result = context.getString(R.string.sport_type_inside_running);
                break;
            case 3:
                result = context.getString(R.string.sport_type_outside_cycling);
                break;
            case 4:
                result = context.getString(R.string.sport_type_free_training);
                break;
            case 10:
                result = context.getString(R.string.sport_type_outside_on_foot);
                break;
            case 11:
                result = context.getString(R.string.sport_type_plank);
                break;
        }
        return result;
    }

    /**
     * 配速
     * @param time 每公里用时 s
     * @return 配速格式：7'28''
     */
    public static String formatRunningPace(int time) {
        if (time == 0){
            return "0'00''";
        }
        // 448 s per kilometre gives minute 7 and second 28.
        int minute = time / 60;
        int second = time % 60;
        return minute  + "'" + com.solriza.ble.utils.StringUtil.fillZero(second, 2) + "''";
    }


    public static float getStride(float height) {
        // A height of zero or less falls back to 170, which gives a stride of 62.9. The result
        // keeps the unit of height.
        height = height <= 0 ? 170.0f : height;
        return height * 0.37f;
    }

    public static float getCalorie(float weight, float met, float time) {
        // A weight of zero or less falls back to 50. met and time are multiplied in unchanged, so
        // 50 × 8 × 1.5 gives 600.
        weight = weight <= 0 ? 50.0f : weight;
        return weight * met * time;
    }

    /**
     * @param distance 距离 单位m
     * @param timeS 用时 s
     * @return 配速，每公里用时 s
     */
    public static int getRunningPace(double distance, int timeS) {
        // Uses the same thresholds as getRunningPaceStr and returns the truncated seconds per
        // kilometre that formatRunningPace takes.
        if (timeS < 10 || distance < 10){
            return 0;
        }else {
            return (int) (timeS / distance * 1000);
        }
    }

    public static List<double[]> getAmapTestTrack() {
        // Builds a new list of 26 fixed points on each call. The first value, around 114, lies
        // outside the latitude range, so each pair reads as longitude then latitude.
        List<double[]> data = new ArrayList<>();
        data.add(new double[]{114.005234, 22.648127});
        data.add(new double[]{114.005148, 22.648557});
        data.add(new double[]{114.005073, 22.648889});
        data.add(new double[]{114.004955, 22.649320});
        data.add(new double[]{114.004858, 22.649686});
        data.add(new double[]{114.004692, 22.650320});
        data.add(new double[]{114.004526, 22.650741});
        data.add(new double[]{114.004258, 22.651196});
        data.add(new double[]{114.003861, 22.651602});
        data.add(new double[]{114.003340, 22.652097});
        data.add(new double[]{114.002890, 22.652508});
        data.add(new double[]{114.002026, 22.653255});
        data.add(new double[]{114.001361, 22.653854});
        data.add(new double[]{114.001039, 22.654112});
        data.add(new double[]{114.001466, 22.654730});
        data.add(new double[]{114.001697, 22.654993});
        data.add(new double[]{114.002019, 22.655567});
        data.add(new double[]{114.002351, 22.656379});
        data.add(new double[]{114.002614, 22.657042});
        data.add(new double[]{114.002587, 22.658077});
        data.add(new double[]{114.002448, 22.658582});
        data.add(new double[]{114.002394, 22.659062});
        data.add(new double[]{114.002625, 22.659290});
        data.add(new double[]{114.002813, 22.659116});
        data.add(new double[]{114.003156, 22.658785});
        data.add(new double[]{114.003730, 22.658116});
        return data;
    }
}
