package com.solriza.wear.utils;

public class WeightUtil {

    /**
     * BMI指數（身體質量指數（簡稱：BMI）是用體重公斤數除以身高米數平方得出的數字,即
     * BMI = 體重（kg） / 身高（m）^2
     *
     * @param weight 體重 kg
     * @param height 身高 cm
     * @return BMI，保留一位小數
     */
    public static float getBMI(float weight, float height) {
        float result;
        // Height is converted from cm to m, and a height of 0 gives an infinite or NaN result. For
        // example, 70 kg and 175 cm → 70 / 3.0625 = 22.857 → 22.9.
        height = height / 100;
        result = weight / (height * height);
        result = (float) (Math.round(result * 10)) / 10;
        return result;
    }

    public static int getSomatotype(float weight, float height) {
        int result = -1;
        float bmi = WeightUtil.getBMI(weight, height);

        // The float BMI is compared against float thresholds, so 22.9f falls in category 2.
        result = bmi < 18.5f ? 0
                : bmi < 22.9f ? 1
                : bmi <= 26.9f ? 2
                : bmi <= 29.9f ? 3
                : 4;

        return result;
    }

}
