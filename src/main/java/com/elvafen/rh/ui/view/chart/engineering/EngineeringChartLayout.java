/*
 * Shows equipment status counts (stopped, fault, repair, normal) as a pie chart with text rows and
 * an outer arc, or a no-data panel when there is nothing to show. The constructor inflates the
 * layout, configures the pie chart, then starts in the no-data state. setData sums the four
 * counts, switches panels through setHasData, fills the texts, and builds a four-slice data set in
 * a fixed order. It passes the same four counts to the pie chart's setSolidPlus so the overlay
 * dots line up with the slices, and gives the outer arc an abnormal-versus-normal split.
 */
package com.elvafen.rh.ui.view.chart.engineering;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundRectDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EngineeringChartLayout extends RelativeLayout {

    private Context context;
    private View contentView;

    private EngineeringPieChartOuterArc outerArcChart;
    private EngineeringPieChart pieChart;
    private TextView normalRatioText; //正常占比
    private TextView normalNumberText; //正常数量
    private TextView stopRunningText; //停止运行的
    private TextView faultText;
    private TextView repairText;
    private TextView totalText;

    public EngineeringChartLayout(Context context) {
        this(context, null);
    }

    public EngineeringChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initViews must run before setHasData, because setHasData looks up its panels through
        // contentView, which initViews assigns.
        initViews();
        setHasData(false);
    }

    private void initViews() {
        // Because this view is passed as the root, the inflated layout is attached to this view
        // and inflate returns this view, so contentView is the layout itself.
        contentView = inflate(context, R.layout.engineering_chart_layout, this);
        outerArcChart = (EngineeringPieChartOuterArc) contentView.findViewById(R.id.out_arc);
        pieChart = (EngineeringPieChart) contentView.findViewById(R.id.pie_chart);
        normalRatioText = (TextView) contentView.findViewById(R.id.tv_normal_ratio);
        normalNumberText = (TextView) contentView.findViewById(R.id.tv_normal_number);
        stopRunningText = (TextView) contentView.findViewById(R.id.tv_stop_running);
        faultText = (TextView) contentView.findViewById(R.id.tv_fault);
        repairText = (TextView) contentView.findViewById(R.id.tv_repair);
        totalText = (TextView) contentView.findViewById(R.id.tv_total);

        pieChart.setBackgroundColor(Color.TRANSPARENT);
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setNoDataText("暂无数据可用!");
        // Hole, slice text and legend are turned off, so the slices and the overlay drawn by
        // EngineeringPieChart are the only content.
        pieChart.setDrawHoleEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.setTouchEnabled(true);

        // A -90 rotation starts the first slice at the top of the circle. Rotation and tap
        // highlighting are disabled so slices stay where the overlay dots expect them.
        pieChart.setRotationAngle(-90);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.getLegend().setEnabled(false);
    }

    /**
     * Shows exactly one of the two panels. It returns early when the have-data panel is already in
     * the requested state, so the rounded background of the no-data label is set only when
     * switching to no-data.
     */
    public void setHasData(boolean hasData) {
        View haveData = contentView.findViewById(R.id.ll_have_data);
        View noDataRectLayout = contentView.findViewById(R.id.rl_no_data);
        if (hasData) {
            if (haveData.getVisibility() == View.VISIBLE) {
                return;
            }
            haveData.setVisibility(View.VISIBLE);
            noDataRectLayout.setVisibility(View.GONE);
        } else {
            if (haveData.getVisibility() == View.GONE) {
                return;
            }
            haveData.setVisibility(View.GONE);
            noDataRectLayout.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_no_data)
                    .setBackgroundDrawable(new RoundRectDrawable(Color.parseColor("#abe5e8"), 180));
        }
    }

    public void setDataBean(ChartDataBean bean) {
        // The bean must be non-null, since its fields are read directly. Its counts are passed in
        // setData's parameter order.
        setData(bean.stopRunningCount, bean.faultCount, bean.repairCount, bean.normalCount);
    }

    /**
     * @param stopRunningCount 停机
     * @param faultCount       故障
     * @param repairCount      检修
     * @param normalCount      正常
     */
    public void setData(int stopRunningCount, int faultCount, int repairCount, int normalCount) {

        int total = stopRunningCount + faultCount + repairCount + normalCount;

        int actualAbnormalTotal = stopRunningCount + faultCount + repairCount;
        float normalRatio = normalCount / (float) total * 100;
        // With all counts zero, the no-data panel is shown and nothing else is updated, so the
        // texts and chart keep their previous values while hidden.
        if (total == 0) {
            setHasData(false);
            return;
        }
        setHasData(true);

        // Exactly 100 is shown without decimals. Otherwise two decimals are used, e.g. 3 normal of
        // 8 total gives 37.5, which displays as "37.50%".
        String normalRatioTextContent = (normalRatio == 100) ? "100%" : new DecimalFormat("0.00").format(normalRatio) + "%";
        normalRatioText.setText(normalRatioTextContent);
        normalNumberText.setText("" + normalCount);

        stopRunningText.setText("" + stopRunningCount);
        faultText.setText("" + faultCount);
        repairText.setText("" + repairCount);

        totalText.setText("主要设备" + new DecimalFormat("0").format(total));

        // A row with a non-zero value gets the link-style background; a zero value gets plain
        // white.
        if (normalRatio > 0) {
            contentView.findViewById(R.id.ll_normal_ratio)
                    .setBackgroundResource(R.drawable.bg_coverage_chart_link_text);
        } else {
            contentView.findViewById(R.id.ll_normal_ratio)
                    .setBackgroundColor(Color.WHITE);
        }
        if (stopRunningCount > 0) {
            contentView.findViewById(R.id.ll_stop_running)
                    .setBackgroundResource(R.drawable.bg_coverage_chart_link_text);
        } else {
            contentView.findViewById(R.id.ll_stop_running)
                    .setBackgroundColor(Color.WHITE);
        }

        // Indexes 0–3 follow the order stopped, fault, repair, normal. The colors list and
        // setSolidPlus use the same order, and EngineeringPieChart places each dot and line by
        // that index.
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();

        entries.add(new Entry(stopRunningCount, 0));//停机
        entries.add(new Entry(faultCount, 1));//故障
        entries.add(new Entry(repairCount, 2));//检修
        entries.add(new Entry(normalCount, 3));//正常

        //停机 故障  检修  正常
        colors.add(Color.rgb(246, 106, 125));
        colors.add(Color.rgb(254, 131, 57));
        colors.add(Color.rgb(71, 202, 101));
        colors.add(Color.rgb(30, 169, 176));

        // Each of the four entries gets one empty x label, since slice text is not drawn.
        xVals.add("");
        xVals.add("");
        xVals.add("");
        xVals.add("");
        // The counts are set before setData and invalidate, so the next onDraw places its dots for
        // the new values.
        pieChart.setSolidPlus(stopRunningCount, faultCount, repairCount, normalCount);
        pieChart.setExtraOffsets(2, 2, 2, 2);
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setColors(colors);
        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);//不显示value
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(14f);
        data.setValueTextColor(0xff7cc6ec);
        pieChart.setData(data);
        pieChart.setLastValueDisappear(false);
        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();

        // Abnormal is the sum of the first three counts. For example, counts 2, 1, 1, 4 give the
        // arc 4 abnormal and 4 normal.
        outerArcChart.setData(actualAbnormalTotal, normalCount);
    }

    /**
     * Holds the four counts that setDataBean passes to setData.
     */
    public static class ChartDataBean {
        public int stopRunningCount;
        public int faultCount;
        public int repairCount;
        public int normalCount;
    }

}
