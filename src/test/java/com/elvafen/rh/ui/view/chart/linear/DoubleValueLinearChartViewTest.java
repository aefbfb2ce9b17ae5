/*
 * Checks that DoubleValueLinearChartView sends a top series of LinearChartBean values to its line
 * chart. A second, bottom list of floats goes to the chart's DoubleValueLineChartRenderer along
 * with its color. Both are padded to six points, and each x label combines the date and the
 * weekday. The left axis maximum is raised above the highest top value. When the bottom list
 * length differs from the bean count, the chart is left without data.
 */
package com.elvafen.rh.ui.view.chart.linear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LinearChartBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.DoubleValueLineChartRenderer;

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
public class DoubleValueLinearChartViewTest {

    private static List<LinearChartBean> twoDays() {
        // Wrapped in an ArrayList so the list can grow, unlike the fixed-size list from
        // Arrays.asList.
        return new ArrayList<>(Arrays.asList(new LinearChartBean(40f, "5日", "一"), new LinearChartBean(60f, "6日", "二")));
    }

    @Test
    public void bothValueListsReachTheChartAndItsRenderer() {
        DoubleValueLinearChartView view = new DoubleValueLinearChartView(RuntimeEnvironment.getApplication());
        List<Float> bottom = new ArrayList<>(Arrays.asList(12f, 30f));

        view.setData(twoDays(), Color.DKGRAY, LinearType.INTEGER, bottom, Color.GREEN);

        LineChart chart = (LineChart) view.findViewById(R.id.line_chart_view_main);
        // Label format: a leading space, the date, a '#', then the weekday in parentheses.
        assertEquals(" 6日#(二)", chart.getData().getXVals().get(1));
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        // Two values padded to six entries.
        assertEquals(6, set.getEntryCount());
        // 60 is the higher of the two values. The axis check below expects 60 + 60 / 2 = 90.
        assertEquals(60f, set.getEntryForXIndex(1).getVal(), 0f);
        // With INTEGER type the formatter writes 60f with no decimals.
        assertEquals("60", set.getValueFormatter().getFormattedValue(60f, null, 0, null));
        // the axis leaves half the highest value free above it
        assertEquals(90f, chart.getAxisLeft().mAxisMaximum, 0f);

        DoubleValueLineChartRenderer renderer = (DoubleValueLineChartRenderer) chart.getRenderer();
        // The bottom list is padded with zeros to six, the same count as the top entries. It is
        // read through the renderer's public fields, with their names as they stand.
        assertEquals(Arrays.asList(12f, 30f, 0f, 0f, 0f, 0f), renderer.bottom_valurs);
        assertEquals(Color.GREEN, renderer.bottom_color);
    }

    @Test
    public void listsOfDifferentLengthLeaveTheChartEmpty() {
        DoubleValueLinearChartView view = new DoubleValueLinearChartView(RuntimeEnvironment.getApplication());

        // One bottom value against two beans is the length mismatch.
        view.setData(twoDays(), Color.DKGRAY, LinearType.INTEGER, new ArrayList<>(Arrays.asList(12f)), Color.GREEN);

        assertTrue(((LineChart) view.findViewById(R.id.line_chart_view_main)).isEmpty());
    }
}
