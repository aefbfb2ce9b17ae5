/*
 * Checks SingleLinearChartView.setData with PERCENTAGE type. Two beans become six x labels and six
 * entries, with filler labels and values for the four missing slots. The value formatter writes
 * percentages without needless decimals.
 */
package com.elvafen.rh.ui.view.chart.linear;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LinearChartBean;
import com.github.mikephil.charting.charts.LineChart;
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
public class SingleLinearChartViewTest {

    @Test
    public void setDataPutsLabelsAndPercentValuesOnTheChartPaddedToSix() {
        SingleLinearChartView view = new SingleLinearChartView(RuntimeEnvironment.getApplication());
        List<LinearChartBean> beans = new ArrayList<>(Arrays.asList(
                new LinearChartBean(80f, "3月", "一"), new LinearChartBean(92.5f, "4月", "")));

        view.setData(beans, LinearType.PERCENTAGE);

        LineChart chart = (LineChart) view.findViewById(R.id.line_chart_view_main);
        // An empty weekday drops the '#(...)' part, leaving " 4月", and each filler slot gets " #
        // ".
        assertEquals(Arrays.asList(" 3月#(一)", " 4月", " # ", " # ", " # ", " # "), chart.getData().getXVals());
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        // Two real values plus four fillers make six.
        assertEquals(6, set.getEntryCount());
        assertEquals(80f, set.getEntryForXIndex(0).getVal(), 0f);
        assertEquals(92.5f, set.getEntryForXIndex(1).getVal(), 0f);
        // padding points sit at -1, below the axis minimum of 0
        assertEquals(-1f, set.getEntryForXIndex(5).getVal(), 0f);
        // 92.5 keeps its one decimal and 0 gets none, so trailing zeros are dropped rather than
        // printing a fixed number of decimals.
        assertEquals("92.5%", set.getValueFormatter().getFormattedValue(92.5f, null, 0, null));
        assertEquals("0%", set.getValueFormatter().getFormattedValue(0f, null, 0, null));
    }
}
