/*
 * Shows one series of values as a line chart that pans sideways, about six points at a time, with
 * a small bar beneath it that marks which part of the series is on screen. initChart inflates the
 * layout and fixes the chart's look and touch modes once. setData then pads the input, sets the
 * zoom, sizes the bar and jumps to the last entry. When a drag ends, onChartGestureEnd moves the
 * bar toward the entry under the finger, using the bar width that setData stored.
 * dispatchTouchEvent sends mostly horizontal moves to the chart and hands mostly vertical ones
 * back to the scrolling parent.
 */
package com.elvafen.rh.ui.view.chart.linear;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LinearChartBean;
import com.elvafen.rh.utils.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SingleLinearChartView extends FrameLayout implements OnChartGestureListener, OnChartValueSelectedListener {

    private Context context;
    private LineChart chart;
    private FrameLayout scrollbarContainer;
    private View scrollbar;

    /**
     * Length in pixels of the bar's track, 130 dp converted in initChart; the bar can travel from
     * 0 up to this value minus scrollbarWidth.
     */
    private float scrollbarTrackWidth;
    /**
     * Bar width in pixels, set by setData as the track length divided by the zoom scale; it stays
     * zero until setData runs with data.
     */
    private int scrollbarWidth;

    // is at the start or end of the x axis?
    private boolean atStart = false;
    private boolean atEnd = true;

    /**
     * Last pointer position seen by dispatchTouchEvent, used to tell a sideways move from a
     * vertical one; both are reset to 0 on ACTION_UP.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;

    // x position where the current chart gesture started
    private double touchDownX;

    public SingleLinearChartView(Context context) {
        this(context, null);
    }

    /**
     * Every constructor ends up here, so the chart is configured before any data can arrive.
     */
    public SingleLinearChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initChart();

    }

    /**
     * defStyleAttr is not passed on; the two-argument constructor does all the work.
     */
    public SingleLinearChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Inflates the layout into this frame, finds the chart, the bar and its container, then fixes
     * margins, axes and touch modes. Only dragging stays on; every zoom and tap-highlight mode is
     * off, so the chart's zoom stays at whatever setData sets.
     */
    private void initChart() {
        View view = View.inflate(getContext(), R.layout.view_single_linear_chart, this);
        chart = (LineChart) view.findViewById(R.id.line_chart_view_main);
        scrollbarContainer = (FrameLayout) view.findViewById(R.id.fl_line_chart_container_scrollbar);
        scrollbar = view.findViewById(R.id.view_line_chart_scrollbar);
        scrollbarTrackWidth = DensityUtils.dip2px(getContext(), 130);

        chart.setDescription("");
        chart.setNoDataTextDescription("暂无数据可用!");
        chart.setDrawBorders(true);
        chart.setBorderColor(0xffdfe0e1);
        chart.setBorderWidth(0.5f);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setGridBackgroundColor(Color.parseColor("#8823944e"));
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHorizontalScrollBarEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDragDecelerationEnabled(true);
        // 设置viewPort
        int top = DensityUtils.dip2px(getContext(), 0);
        // Margins inside the chart in pixels: 30 dp at the bottom, where the x labels are drawn,
        // and 20 dp at each side.
        int bottom = DensityUtils.dip2px(getContext(), 30);
        int right = DensityUtils.dip2px(getContext(), 20);
        int left = DensityUtils.dip2px(getContext(), 20);
        chart.setViewPortOffsets(left, top, right, bottom);

        // 以下代码都是在设置x轴和y轴
        XAxis xAxis = chart.getXAxis();
        //x轴是否显示
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        //是否绘制竖线的格子
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setGridColor(0x09000000);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Skipping no labels means every x value gets its own label.
        xAxis.setLabelsToSkip(0);
        xAxis.setTextColor(0xffbfc0c1);

        //是否显示右边的y轴
        chart.getAxisRight().setEnabled(false);

        //左侧的y轴设置
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGridColor(0xffdfe0e1);
        //水平格子的线宽
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setEnabled(true);
        // force 6 labels
        leftAxis.setSpaceTop(9.090909f);
        // With force set to true, the axis always shows exactly six label steps, whatever the data
        // range.
        leftAxis.setLabelCount(6, true);
        // start at zero
        leftAxis.setAxisMinValue(0f);
        // 是否绘制左边的字符
        leftAxis.setDrawLabels(false);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Stores where the finger went down, so onChartGestureEnd can tell which way the drag
        // went.
        touchDownX = me.getX();
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // The entry under the lift-off point is looked up. A rightward drag, which brings earlier
        // data into view, aims five entries before it, and a leftward drag aims five entries after
        // it, clamped to 0..maxIndex. That position, as a share of maxIndex, is scaled onto the
        // bar's free travel. Example: clicked index 8, finger moved right, maxIndex 12,
        // maxTranslate 200 px gives scrollX 3, so the bar goes to 3 / 12 × 200 = 50 px.
        float touchUpX = me.getX();
        float touchUpY = me.getY();

        Entry clickedEntry = chart.getEntryByTouchPoint(touchUpX, touchUpY);

        int clickedDataIndex = clickedEntry.getXIndex();

        // One past the chart's largest x value, so a scrollX clamped to maxIndex puts the bar
        // flush against the right end of its track.
        float maxIndex = chart.getXChartMax() + 1;
        float leftOffset = 5;
        float rightOffset = 5;

        float scrollX;
        // Room the bar can move: the track length minus the bar's own width. It is zero when all
        // the data fits on screen and the bar fills the track.
        float maxTranslate = scrollbarTrackWidth - scrollbarWidth;

        if (touchUpX - touchDownX > 0) {
            scrollX = clickedDataIndex - leftOffset;
            if (scrollX < 0) {
                scrollX = 0;
            }
            if (scrollX == 0) {
                atStart = true;
            }

            if (scrollX != 0 && atStart) {
                atStart = false;
            }
        } else {
            scrollX = clickedDataIndex + rightOffset;
            if (scrollX > maxIndex) {
                scrollX = maxIndex;
            }
            if (scrollX == maxIndex) {
                atEnd = true;
            }

            if (scrollX != maxIndex && atEnd) {
                atEnd = false;
            }
        }

        float translateToX = scrollX / maxIndex * maxTranslate;
        animateScrollbarTo(translateToX);
    }

    /**
     * Animates the bar's x property to the given pixel offset inside its container over 300 ms.
     */
    private void animateScrollbarTo(float to) {
        ObjectAnimator.ofFloat(scrollbar, "x", to).setDuration(300).start();
    }

    /**
     * This callback and the ones below are required by the two listener interfaces and do nothing.
     * Taps never select values, because highlighting is turned off in initChart.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * 不带小数点的数值格式化类
     */
    public class IntegerValueFormatter implements ValueFormatter {

        /**
         * Pattern ## keeps no fraction digits, so values are rounded to whole numbers; for
         * example, 12.7 is shown as 13.
         */
        private DecimalFormat format;

        public IntegerValueFormatter() {
            format = new DecimalFormat("##");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value);
        }
    }

    /**
     * 百分比数值格式化类
     */
    public class PercentageValueFormatter implements ValueFormatter {

        private DecimalFormat format;

        public PercentageValueFormatter() {
            // One fraction digit: 12.34 is shown as 12.3%. The value is printed as given, not
            // multiplied by 100.
            format = new DecimalFormat("0.0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Zero is written as 0% rather than 0.0%.
            if (value == 0)
                	return "0%";

            return format.format(value) + "%";
        }
    }

    /**
     * 设置数据
     * 
     * @param data
     *            数据
     */
    public void setData(List<LinearChartBean> data, LinearType linearType) {

        // An empty list leaves the chart and the bar exactly as they were.
        if (data.size() == 0)
            	return;

        // Fewer than six items are padded up to six with placeholder beans that hold -1 and blank
        // labels, so the x axis always has at least six slots. The padding is added to the
        // caller's own list.
        if (data.size() < 6) {
            int fullfill = 6 - data.size();
            for (int i = 0; i < fullfill; i++) {
                data.add(new LinearChartBean(-1f, " ", " "));
            }
        }

        // setting scale
        float scale = data.size() / 6f;

        // Scale is the item count divided by six, at least 1: 12 items give 2, so half the series
        // is on screen at once, and 6 items give 1.
        if (scale < 1) {
            scale = 1;
        }

        // Zoom gestures are off, so this minimum x zoom alone decides how much of the series is
        // visible.
        chart.setScaleMinima(scale, 1);

        // scrollbar width follows the visible share of the data
        ViewGroup.LayoutParams lp = scrollbar.getLayoutParams();
        // The bar width mirrors the visible share of the data: with a 260 px track and scale 2,
        // the bar is 130 px, half the track. The cast to int drops any fraction.
        scrollbarWidth = (int) (scrollbarTrackWidth / scale);
        lp.width = scrollbarWidth;
        scrollbar.setLayoutParams(lp);

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            // A label that is blank after trimming, as on the padding beans, gets no leading space
            // and is joined to the weekday by a bare #. Other labels get a leading space and add
            // #(weekday) only when a weekday is present.
            if (!TextUtils.isEmpty(data.get(i).getxAxisLabel().trim())) {
                if (TextUtils.isEmpty(data.get(i).getWeekDay())) {
                    xVals.add(" " + data.get(i).getxAxisLabel());
                } else {
                    xVals.add(" " + data.get(i).getxAxisLabel() + "#(" + data.get(i).getWeekDay() + ")");
                }
            } else {
                xVals.add(data.get(i).getxAxisLabel() + "#" + data.get(i).getWeekDay());
            }
        }
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // Each entry takes the bean's getxAxisValue as its y value and its list position as its x
        // index. A null value throws; only caller beans can cause this, because the padding beans
        // carry -1.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getxAxisValue() == null) {
                throw new RuntimeException("输入axisValue的数据不可以为空");
            }
            yVals.add(new Entry(data.get(i).getxAxisValue(), i));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");

        set1.setDrawCubic(false);
        set1.setDrawValues(true);

        set1.setColor(Color.parseColor("#1ea9b0"));
        set1.setCircleColor(Color.parseColor("#1ea9b0"));
        set1.setValueTextColor(Color.parseColor("#1ea9b0"));

        set1.setValueTextSize(12);

        set1.setLineWidth(1f);
        // 设置点之间的大圆点
        set1.setCircleRadius(3f);

        set1.setDrawCircleHole(true);

        // The PERCENTAGE and INTEGER types install their own formatter; any other type keeps the
        // dataset's default.
        switch (linearType) {
            case PERCENTAGE:
                set1.setValueFormatter(new PercentageValueFormatter());
                break;
            case INTEGER:
                set1.setValueFormatter(new IntegerValueFormatter());
                break;
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);

        // xVals and the entries share one index, so each entry has exactly one label.
        LineData lineData = new LineData(xVals, dataSets);
        chart.setData(lineData);

        chart.invalidate();

        // Starts at the end of the series: the bar is sent to its rightmost position, and the view
        // moves so that the last x index is in view.
        animateScrollbarTo(scrollbarTrackWidth - scrollbarWidth);
        int snapToX = chart.getXValCount();
        chart.moveViewToX(snapToX - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first; the frame's own size is then replaced by
        // the result of the rule below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;

        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY returns the given size. Otherwise the result is 280 dp, capped by the offered size
     * under AT_MOST; for example, AT_MOST 600 px against 280 dp = 700 px gives 600.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = DensityUtils.dip2px(getContext(), 280);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rule as measureHeight, applied to the width.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = DensityUtils.dip2px(getContext(), 280);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no data the event is consumed here and the parent may intercept it, so the page can
        // still scroll over an empty chart.
        if (chart.isEmpty()) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        } else {
            // With data, the parent is asked not to intercept, and each action is fed straight to
            // the chart instead of going through the frame's normal dispatch.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean disallow = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                chart.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dis_y = ev.getY() - lastTouchY;
                float dis_x = ev.getX() - lastTouchX;
                // A move that goes at least as far sideways as up or down goes to the chart. A
                // mostly vertical move lets the parent intercept again and goes through normal
                // dispatch. Only the step since the previous event is compared, so the choice can
                // change in the middle of a gesture.
                if (Math.abs(dis_y) <= Math.abs(dis_x)) {
                    chart.onTouchEvent(ev);
                } else {
                    // 上下滚动，交给父视图处理
                    getParent().requestDisallowInterceptTouchEvent(false);
                    disallow = super.dispatchTouchEvent(ev);
                }
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                lastTouchX = 0;
                lastTouchY = 0;
                chart.onTouchEvent(ev);
                disallow = true;
                break;
        }
        return disallow;
    }

}
