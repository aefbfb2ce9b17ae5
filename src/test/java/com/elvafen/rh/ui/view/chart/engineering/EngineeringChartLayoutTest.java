/*
 * Feeds four counts to EngineeringChartLayout.setData and reads back the pie data and the text
 * views it fills. One test checks that the counts become four slices in argument order, plus a
 * ratio text and a total text. The other checks that all-zero counts switch from the data panel to
 * the no-data panel, even after data was shown.
 */
package com.elvafen.rh.ui.view.chart.engineering;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.github.mikephil.charting.data.PieData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineeringChartLayoutTest {

    private static String text(View root, int id) {
        // The id must name a TextView under root; any other view type fails with a
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void countsBecomeSlicesAndTexts() {
        EngineeringChartLayout layout = new EngineeringChartLayout(RuntimeEnvironment.getApplication());

        // The counts sum to 4, which is the number at the end of the total text. The ratio text is
        // 2 of those 4, written with two decimals.
        layout.setData(1, 0, 1, 2);

        PieData data = ((EngineeringPieChart) layout.findViewById(R.id.pie_chart)).getData();
        // The zero count still gets an entry, so there are four. Index 0 holds the first count (1)
        // and index 3 the last (2).
        assertEquals(4, data.getDataSet().getEntryCount());
        assertEquals(1f, data.getDataSet().getEntryForXIndex(0).getVal(), 0f);
        assertEquals(2f, data.getDataSet().getEntryForXIndex(3).getVal(), 0f);
        assertEquals("50.00%", text(layout, R.id.tv_normal_ratio));
        assertEquals("主要设备4", text(layout, R.id.tv_total));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.ll_have_data).getVisibility());
    }

    @Test
    public void allZeroShowsTheNoDataState() {
        EngineeringChartLayout layout = new EngineeringChartLayout(RuntimeEnvironment.getApplication());
        // Data is set first so the all-zero call below must switch away from a filled chart, not
        // merely keep the initial state.
        layout.setData(1, 0, 0, 1);

        layout.setData(0, 0, 0, 0);

        assertEquals(View.GONE, layout.findViewById(R.id.ll_have_data).getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.rl_no_data).getVisibility());
    }
}
