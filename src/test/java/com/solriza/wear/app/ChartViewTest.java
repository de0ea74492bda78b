/*
 * Draws the two bar-chart views offscreen and checks which bar each one selects for the day passed
 * to its data setter, using the selection callback each view fires. Each chart is measured and
 * laid out to a fixed 720 by 400 box before drawing. Robolectric's recording canvas shadow then
 * lets a test read back the text and circles that were drawn. The step test also reads the axis
 * labels to check the scale, and the last test checks that a whole day of readings keeps one dot
 * on the selected point.
 */
package com.solriza.wear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.view.HRChartView;
import com.solriza.wear.view.SportChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J43: the bar charts put the slider on the bar of the day asked for and scale to the data. */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {
    /**
     * Seven days of steps at indexes 0 to 6: 1234 at index 5 is the largest value, and the 0 at
     * index 3 lets the test select a day with no steps.
     */
    private static final List<Integer> WEEK = Arrays.asList(100, 900, 300, 0, 800, 1234, 50);

    /**
     * Renders the view into a bitmap-backed canvas and returns its legacy shadow, which records
     * every text and circle drawn for later assertions.
     */
    private static ShadowLegacyCanvas draw(View chart) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return Shadow.extract(canvas);
    }

    /**
     * Without an exact measure and layout the view has zero size and draws nothing useful; both
     * sizes match the bitmap used in draw.
     */
    private static <T extends View> T laidOut(T chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 400);
        return chart;
    }

    @Test
    public void stepBarsSelectTheGivenDayAndTopTheScaleAboveTheMost() {
        Application app = RuntimeEnvironment.getApplication();
        SportChartView steps = laidOut(new SportChartView(app, Robolectric.buildAttributeSet().build()));
        List<Integer> selected = new ArrayList<>();
        steps.setOnSelectedChanged(selected::add);
        // The days go out of order (3, back to 0, then 6), so the callback list proves that each
        // setData call moves the selection rather than only advancing it.
        for (int day : new int[]{3, 0, 6}) {
            // Each pass gets its own modifiable copy, because Arrays.asList returns a fixed-size
            // list that every pass would share.
            steps.setData(new ArrayList<>(WEEK), 20, day);
            ShadowLegacyCanvas drawn = draw(steps);
            if (day == 3) {
                // 1234 steps round up to a 1300 scale in four steps
                List<String> labels = new ArrayList<>();
                for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
                    labels.add(drawn.getDrawnTextEvent(i).text);
                }
                // The scale tops out at 1300 and is split into four steps: 1300 / 4 = 325, giving
                // 325, 650, 975 and 1300. On failure the message lists every drawn text.
                assertTrue(labels.toString(), labels.containsAll(Arrays.asList("325", "650", "975", "1300")));
            }
        }
        assertEquals(Arrays.asList(3, 0, 6), selected);
    }

    @Test
    public void heartRateBarsSelectTheGivenDay() {
        HRChartView rates = laidOut(new HRChartView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()));
        rates.setGuidesValues(new int[]{0, 50, 100, 150});
        List<Integer> selected = new ArrayList<>();
        rates.setOnSelectedChanged(selected::add);
        for (int day : new int[]{2, 0, 6}) {
            rates.setValues(Arrays.asList(70, 80, 90, 0, 65, 120, 75), 20, day);
            draw(rates);
        }
        assertEquals(Arrays.asList(2, 0, 6), selected);
    }

    @Test
    public void heartRateDayKeepsTheDotAndReportsEachNewDay() {
        HRChartView rates = new HRChartView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        rates.setGuidesValues(new int[]{0, 50, 100, 150});
        rates.setBottomTextList(DateUtil.getDayTime(), false, true);
        laidOut(rates);
        List<Integer> selected = new ArrayList<>();
        rates.setOnSelectedChanged(selected::add);
        for (int rate : new int[]{70, 80}) {
            // A day of 288 equal readings with -1 as the day argument, so no slot is named by the
            // caller and the chart chooses one.
            rates.setValues(new ArrayList<>(Collections.nCopies(288, rate)), 0, -1);
            draw(rates);
            // the selected point keeps its dot on the next frame
            assertEquals(1, draw(rates).getCirclePaintHistoryCount());
        }
        // the slider stays on the same slot, and the second day's value is reported too
        assertEquals(2, selected.size());
        // Both reports name the same index, so changing the value from 70 to 80 leaves the slider
        // where it was.
        assertEquals(selected.get(0), selected.get(1));
    }
}
