/*
 * Checks SportUtil's static helpers with plain JUnit and no Android runtime: pace from distance
 * and time and its minute-second text, the hours-minutes-seconds clock, and stride and calorie
 * with fallbacks for a zero height or weight.
 */
package com.solriza.wear.sport;

import static org.junit.Assert.assertEquals;

import com.solriza.wear.utils.SportUtil;

import org.junit.Test;

/** The pace, time, stride and calorie rules the workout screens and services compute with. */
public class SportUtilTest {
    @Test
    public void paceIsSecondsPerKilometreOnceTenSecondsAndTenMetresPassed() {
        // The first argument is metres: 1500 m in 450 s gives 450 / 1.5 = 300 s per km, shown as
        // 5'00''; nine seconds or nine metres are below the ten-unit thresholds and give 0.
        assertEquals(300, SportUtil.getRunningPace(1500, 450));
        assertEquals(0, SportUtil.getRunningPace(1500, 9));
        assertEquals(0, SportUtil.getRunningPace(9, 450));
        assertEquals("5'00''", SportUtil.formatRunningPace(300));
        assertEquals("7'28''", SportUtil.formatRunningPace(448));
        assertEquals("0'00''", SportUtil.formatRunningPace(0));
    }

    @Test
    public void clockShowsHoursPastADay() {
        assertEquals("00:00:00", SportUtil.formatTime(0));
        assertEquals("01:01:05", SportUtil.formatTime(3665));
        // Hours are not wrapped at 24: 90061 s is 90000 + 60 + 1, so 25 h, 1 min and 1 s.
        assertEquals("25:01:01", SportUtil.formatTime(90061));
    }

    @Test
    public void strideAndCalorieFallBackToADefaultBody() {
        assertEquals(66.6f, SportUtil.getStride(180), 0.001f);
        // Stride is 0.37 of the height: 180 gives 66.6, and 0 falls back to 170, giving 62.9.
        assertEquals(62.9f, SportUtil.getStride(0), 0.001f); // 170 cm
        assertEquals(70 * 2 * 1.036f, SportUtil.getCalorie(70, 2, 1.036f), 0.001f);
        // The calorie is the product of the three arguments, with weight 0 replaced by 50.
        assertEquals(50 * 2 * 0.6142f, SportUtil.getCalorie(0, 2, 0.6142f), 0.001f); // 50 kg
    }
}
