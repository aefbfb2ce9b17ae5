// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.renderer.LegendRenderer (draws the legend: a colour box and a label per line data set,
// or per slice of a pie, along the chart's bottom edge).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LegendRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final Legend mLegend;
    private final List<String> mLabels = new ArrayList<>();
    private final List<Integer> mColors = new ArrayList<>();
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        mViewPortHandler = viewPortHandler;
        mLegend = legend;
    }

    /** Takes the legend's entries from the data. */
    public void computeLegend(ChartData<?> data) {
        mLabels.clear();
        mColors.clear();
        if (data == null) return;
        if (data instanceof PieData) {
            IDataSet set = ((PieData) data).getDataSet();
            for (int i = 0; set != null && i < set.getEntryCount() && i < data.getXValCount(); i++) {
                mLabels.add(data.getXVals().get(i));
                mColors.add(set.getColor(i));
            }
        } else {
            for (IDataSet set : data.getDataSets()) {
                mLabels.add(set.getLabel());
                mColors.add(set.getColor());
            }
        }
    }

    /**
     * Unlike the library, which honours the legend's position, form shape and word wrapping, this
     * stub always draws square forms in one unwrapped row along the bottom, starting at the
     * content's left edge.
     */
    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled() || mLabels.isEmpty()) return;
        float form = Utils.convertDpToPixel(mLegend.getFormSize());
        float gap = Utils.convertDpToPixel(5f);
        mLabelPaint.setTextSize(Utils.convertDpToPixel(mLegend.getTextSize()));
        mLabelPaint.setColor(mLegend.getTextColor());
        float x = mViewPortHandler.contentLeft();
        float baseline = mViewPortHandler.getChartHeight() - gap;
        for (int i = 0; i < mLabels.size(); i++) {
            mFormPaint.setColor(mColors.get(i));
            c.drawRect(x, baseline - form, x + form, baseline, mFormPaint);
            x += form + gap;
            String label = mLabels.get(i) == null ? "" : mLabels.get(i);
            c.drawText(label, x, baseline, mLabelPaint);
            x += mLabelPaint.measureText(label) + gap * 2;
        }
    }
}
