/*
 * Gives ManyLinearChartView two series of different lengths, with a name and a color for each and
 * PERCENTAGE type. The test then checks the resulting LineData and the legend row. The x labels
 * come from the seven-point series, and the shorter series is shifted so both end at the same x.
 * Each series becomes one data set in its color and one legend child under the bottom container.
 */
package com.elvafen.rh.ui.view.chart.linear;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LinearChartBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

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
public class ManyLinearChartViewTest {

    @Test
    public void seriesLineUpAtTheirLastPointAndEachGetsALegend() {
        ManyLinearChartView view = new ManyLinearChartView(RuntimeEnvironment.getApplication());
        List<LinearChartBean> longSeries = new ArrayList<>();
        // Values run from 10 to 70 in steps of 10, so index 6 holds 70.
        for (int i = 1; i <= 7; i++) longSeries.add(new LinearChartBean(10f * i, i + "日", "周" + i));
        List<LinearChartBean> shortSeries = new ArrayList<>(Arrays.asList(
                new LinearChartBean(55f, "1日", "周1"), new LinearChartBean(65f, "2日", "周2")));
        List<List<LinearChartBean>> series = new ArrayList<>(Arrays.asList(longSeries, shortSeries));

        view.setData(series, new String[]{"满意", "一般"}, new int[]{Color.RED, Color.BLUE}, LinearType.PERCENTAGE);

        LineData data = ((LineChart) view.findViewById(R.id.line_chart_view_main)).getData();
        assertEquals(7, data.getXValCount());
        // Here a label is the date, '#' and weekday with no leading space or parentheses.
        assertEquals("1日#周1", data.getXVals().get(0));
        assertEquals(2, data.getDataSetCount());
        assertEquals(70f, data.getDataSetByIndex(0).getEntryForXIndex(6).getVal(), 0f);
        // the short series is padded to six at its end, then by one zero at its front
        assertEquals(0f, data.getDataSetByIndex(1).getEntryForXIndex(0).getVal(), 0f);
        // Trace: two values plus four padding points make six, and one leading zero makes seven,
        // which moves 55 from index 0 to index 1.
        assertEquals(55f, data.getDataSetByIndex(1).getEntryForXIndex(1).getVal(), 0f);
        assertEquals(Color.BLUE, data.getDataSetByIndex(1).getColor());

        LinearLayout legends = (LinearLayout) view.findViewById(R.id.ll_container_bottom);
        assertEquals(View.VISIBLE, legends.getVisibility());
        assertEquals(2, legends.getChildCount());
        // Legend children follow the order of the names array, so index 1 carries the second name.
        assertEquals("一般", ((TextView) legends.getChildAt(1).findViewById(R.id.tv_legend_name)).getText().toString());
    }
}
