/*
 * Draws a line chart's values with DoubleValueLineChartRenderer onto a canvas that only records
 * texts, then compares each text's baseline with the pixel height of its value. Each x gets two
 * values, the data set's own and the entry of bottom_valurs drawn in bottom_color. The test
 * expects the larger of each pair above its point and the other below, with the data set's value
 * on top when the two are equal.
 */
package com.github.mikephil.charting.renderer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubleValueLineChartRendererTest {

    /** Keeps each text drawn with its position and colour. */
    private static class TextCanvas extends Canvas {
        final List<Object[]> texts = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Keeps the baseline y and the paint's colour; the colour is what tells the two series
            // apart, since both may write the same number.
            texts.add(new Object[]{text, y, paint.getColor()});
        }

        /**
         * Returns the first match only, so a text drawn twice in one colour is seen once; throws
         * when no such text was drawn.
         */
        float yOf(String text, int color) {
            for (Object[] t : texts) {
                if (t[0].equals(text) && (Integer) t[2] == color) return (Float) t[1];
            }
            throw new AssertionError("not drawn: " + text);
        }
    }

    @Test
    public void higherValueIsWrittenAboveItsPointAndLowerBelow() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        // With no offsets, the 600 by 400 view maps straight onto the content area.
        chart.setViewPortOffsets(0, 0, 0, 0);
        // A fixed 0 to 40 axis keeps every value from 5 to 35 inside the chart; larger values get
        // smaller pixel y, since screen y grows downward.
        chart.getAxisLeft().setAxisMinValue(0f);
        chart.getAxisLeft().setAxisMaxValue(40f);
        chart.layout(0, 0, 600, 400);
        LineDataSet set = new LineDataSet(new ArrayList<>(Arrays.asList(
                new Entry(10f, 0), new Entry(20f, 1), new Entry(30f, 2))), "top");
        set.setValueTextColor(Color.RED);
        chart.setData(new LineData(Arrays.asList("a", "b", "c"), Arrays.<ILineDataSet>asList(set)));

        DoubleValueLineChartRenderer renderer =
                new DoubleValueLineChartRenderer(chart, chart.mAnimator, chart.getViewPortHandler());
        // One bottom value per x index: 5 against 10, 20 against 20 and 35 against 30, so all
        // three cases are covered.
        renderer.bottom_valurs = Arrays.asList(5f, 20f, 35f);
        renderer.bottom_color = Color.BLUE;
        TextCanvas canvas = new TextCanvas();
        renderer.drawValues(canvas);

        // x 0: data set value higher -> its text above its point, the bottom value's below its own
        assertTrue(canvas.yOf("10", Color.RED) < pixelY(chart, 10f));
        assertTrue(canvas.yOf("5", Color.BLUE) > pixelY(chart, 5f));
        // x 1: equal -> data set value above, bottom value below
        assertTrue(canvas.yOf("20", Color.RED) < pixelY(chart, 20f));
        assertTrue(canvas.yOf("20", Color.BLUE) > pixelY(chart, 20f));
        // x 2: bottom value higher -> it goes above, the data set value below
        assertTrue(canvas.yOf("35", Color.BLUE) < pixelY(chart, 35f));
        assertTrue(canvas.yOf("30", Color.RED) > pixelY(chart, 30f));
        assertNotNull(chart.getData());
    }

    /**
     * Converts a value at x 0 to pixels with the chart's transformer and reads only y; the y
     * result does not depend on x, so one helper serves all three points.
     */
    private static float pixelY(LineChart chart, float value) {
        float[] pts = {0f, value};
        chart.getTransformer().pointValuesToPixel(pts);
        return pts[1];
    }
}
