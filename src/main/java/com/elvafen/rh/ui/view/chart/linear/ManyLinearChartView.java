/*
 * A line chart with a custom horizontal scrollbar thumb and a legend row, built on an
 * MPAndroidChart LineChart inflated from a layout. Each setData overload pads short lists to six
 * points and zooms the X axis so about six points fit on screen. It sizes the thumb as that
 * fraction of a fixed track, builds the labels and datasets, then scrolls the chart and the thumb
 * to the end. When a drag gesture ends, the thumb moves by an estimate taken from the touched
 * entry's index. dispatchTouchEvent keeps horizontal drags away from a scrolling parent, and
 * onMeasure falls back to 280dp when the size is not exact.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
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

/**
 * Registers itself as the chart's gesture and value listener in initView; only onChartGestureStart
 * and onChartGestureEnd have bodies.
 */
public class ManyLinearChartView extends FrameLayout implements OnChartGestureListener, OnChartValueSelectedListener {
    private LineChart chart;
    private View scrollbar;
    private FrameLayout scrollbarContainer;

    /**
     * Last pointer Y seen by dispatchTouchEvent; updated only after a horizontal move and reset to
     * 0 on ACTION_UP.
     */
    private float lastTouchY = 0;

    private float lastTouchX = 0;
    private LinearLayout legendContainer;
    /**
     * Thumb width in pixels, set by setData as trackWidth divided by the zoom ratio; it stays 0
     * until setData runs, so the thumb can then travel the whole track.
     */
    private int scrollbarWidth;
    /**
     * Track length in pixels; the thumb's left edge moves between 0 and trackWidth -
     * scrollbarWidth.
     */
    private float trackWidth;

    public ManyLinearChartView(Context context) {
        this(context, null);
    }

    public ManyLinearChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for inflating legend items in the multi-line setData.
        this.context = context;
        // Runs after super so getContext() and the inflated children are available.
        initView();
    }

    /**
     * defStyleAttr is not passed on; this behaves the same as the two-argument constructor.
     */
    public ManyLinearChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private Context context;

    private void initView() {
        // Inflating with this as the parent attaches the layout to this FrameLayout, so the
        // returned view is this and the lookups search its children.
        View view = View.inflate(getContext(), R.layout.view_many_linear_chart, this);
        chart = (LineChart) view.findViewById(R.id.line_chart_view_main);
        scrollbarContainer = (FrameLayout) view.findViewById(R.id.fl_line_chart_container_scrollbar);
        scrollbar = view.findViewById(R.id.view_line_chart_scrollbar);
        legendContainer = (LinearLayout) view.findViewById(R.id.ll_container_bottom);
        //测量轨道的宽度
        trackWidth = DensityUtils.dpToPx(getContext(), 130);
        chart.setDescription("");// 数据描述
        chart.setNoDataTextDescription("暂无数据可用!");

        chart.setDrawBorders(true);  // 是否在折线图上添加边框
        chart.setBorderColor(0xffdfe0e1);
        chart.setBorderWidth(0.5f);
        chart.setTouchEnabled(true); // 设置是否可以触摸
        chart.setDragEnabled(true);// 是否可以拖拽
        // These flags only block user pinch and scale gestures; setScaleMinima in setData still
        // zooms the chart from code.
        chart.setScaleEnabled(false);// 是否可以缩放 x和y轴,默认是true
        chart.setScaleXEnabled(false); //是否可以缩放 仅x轴
        chart.setScaleYEnabled(false); //是否可以缩放 仅y轴
        chart.setGridBackgroundColor(Color.parseColor("#8823944e"));
        chart.setPinchZoom(false);

        //关闭双击放大功能
        chart.setDoubleTapToZoomEnabled(false);
        //禁止点击和拖动时高亮某个点
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        //禁用水平滚动条
        chart.setHorizontalScrollBarEnabled(false);
        chart.getLegend().setEnabled(false);   // 隐藏图例

        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDragDecelerationEnabled(true);
        //设置边距
        //为了解决坐标值被切掉出来的问题,这里第一个参数设置的大一点
        //这里使用的是dp值需要通过DensityUtils转换一个像素值
        int top = DensityUtils.dpToPx(getContext(), 10);
        int bottom = DensityUtils.dpToPx(getContext(), 30);
        int right = DensityUtils.dpToPx(getContext(), 16);
        int left =  DensityUtils.dpToPx(getContext(), 40);
        // Fixed offsets replace the chart's automatic offset calculation; 40dp on the left holds
        // the Y labels and 30dp at the bottom holds the X labels.
        chart.setViewPortOffsets(left, top, right, bottom);

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setGridColor(0x09000000);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A skip of 0 draws a label at every X index.
        xAxis.setLabelsToSkip(0);
        xAxis.setTextColor(0xffbfc0c1);
        chart.getAxisRight().setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGridColor(0xffdfe0e1);
        leftAxis.setGridLineWidth(0.5F);
        leftAxis.setEnabled(true);
        // Headroom is a percentage of the data range: with minimum 0 and a data maximum of 55, 55
        // / 100 * 9.090909 adds about 5, so the axis top is near 60. With the six forced labels
        // below, that gives 0, 12, 24, 36, 48, 60.
        leftAxis.setSpaceTop(9.090909f);
        //强制指定y轴显示个数,并强制绘制指定个数的位置
        leftAxis.setLabelCount(6, true);
        // A custom minimum of 0 pins the bottom of the axis regardless of the data.
        leftAxis.setAxisMinValue(0);
        leftAxis.setDrawLabels(true);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Saves where the gesture began so onChartGestureEnd can tell drag direction.
        touchDownX = me.getX();
    }


    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        float x = me.getX();
        float y = me.getY();
        // The entry at the release point supplies the X index used to place the thumb.
        Entry entryByTouchPoint = chart.getEntryByTouchPoint(x, y);
        float xIndex = entryByTouchPoint.getXIndex();
        // The chart's largest X index plus one, so positions are scaled against the number of X
        // values.
        float xChartMax = chart.getXChartMax() + 1;
        float animateToWidth = trackWidth - scrollbarWidth;
        // A rightward drag (positive delta) brings earlier points into view, so the index is moved
        // back by 5; a leftward drag moves it forward by 5. Both are clamped to the valid range.
        if (x - touchDownX > 0) {
            xIndex -= 5f;
            //需要进行边界值的处理
            if (xIndex < 0) {
                xIndex = 0;
            }

        } else {
            xIndex += 5f;
            //需要进行边界值处理
            if (xIndex > xChartMax) {
                xIndex = xChartMax;
            }
        }
        // Example: 12 X values, trackWidth 390px, zoom 2, thumb 195px, so travel is 195. Releasing
        // on index 8 after a leftward drag gives 13, clamped to 12, and 12 / 12 * 195 = 195 puts
        // the thumb at the right end.
        float needScorllBarX = (xIndex / xChartMax) * animateToWidth;
        animateScrollbar(needScorllBarX);
    }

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

    public void setData(List<LinearChartBean> itemDataList, LinearType type) {
        // Pads the caller's list in place with zero-valued beans whose label and weekday are a
        // single space, until it holds six items.
        if (itemDataList.size() < 6) {
            int needAddCount = 6 - itemDataList.size();
            for (int i = 0; i < needAddCount; i++) {
                itemDataList.add(new LinearChartBean(0f, " ", " "));
            }
        }
        // Zoom ratio that keeps about six points per screen width. Example: 18 points give 3, so
        // the chart's minimum X scale is 3 and the thumb is a third of the track. Six or fewer
        // points give 1, meaning no zoom and a full-width thumb.
        float value = itemDataList.size() / 6f;
        if (value < 1) {
            value = 1F;
        }
        chart.setScaleMinima(value, 1);
        ViewGroup.LayoutParams layoutParams = scrollbar.getLayoutParams();
        // Truncated to whole pixels.
        scrollbarWidth = (int) (trackWidth / value);
        layoutParams.width = scrollbarWidth;
        scrollbar.setLayoutParams(layoutParams);
        //X轴要素定义
        ArrayList<String> xValues = new ArrayList<>();
        for (int i = 0; i < itemDataList.size(); i++) {
            LinearChartBean linearChartBean = itemDataList.get(i);
            String xAxisLabel = linearChartBean.getxAxisLabel();
            // A blank label (after trim), such as the padding's " ", yields label + "#" + weekday
            // with no added space. Otherwise the label gets a leading space, and the weekday, if
            // present, is added in parentheses after "#".
            if (TextUtils.isEmpty(xAxisLabel.trim())) {
                xValues.add(xAxisLabel + "#" + linearChartBean.getWeekDay());
            } else {
                if (TextUtils.isEmpty(itemDataList.get(i).getWeekDay())) {
                    xValues.add(" " + itemDataList.get(i).getxAxisLabel());
                } else {
                    xValues.add(" " + itemDataList.get(i).getxAxisLabel() + "#(" + itemDataList.get(i).getWeekDay() + ")");
                }
            }
        }
        //y轴的数据
        ArrayList<Entry> yValues = new ArrayList<>();
        for (int i = 0; i < itemDataList.size(); i++) {
            // Every bean must carry a value; padding beans supply 0f, so only caller data can
            // trigger this exception.
            if (itemDataList.get(i).getxAxisValue() == null) {
                throw new RuntimeException("输入axisValue的数据不可以为空");
            }

            // The bean's value becomes the Y value, and the list position becomes the X index.
            yValues.add(new Entry(itemDataList.get(i).getxAxisValue(), i));
        }


        //设置数据
        LineDataSet set1 = new LineDataSet(yValues, "DataSet 1");
        set1.setDrawCubic(false);  //不使用圆滑曲线
        set1.setDrawValues(true); //显示每个点的文字
        set1.setColor(Color.parseColor("#188dfb"));
        set1.setCircleColor(Color.parseColor("#188dfb"));
        set1.setValueTextColor(Color.parseColor("#188dfb"));
        set1.setValueTextSize(15f);
        set1.setLineWidth(1f);// 设置线宽
        set1.setCircleRadius(3f);// 设置焦点圆心的大小
        set1.setDrawCircleHole(true);
        set1.setDrawFilled(true);//填充折线下方区域


        //设置小数点位数
        switch (type) {
            case PERCENTAGE:
                PercentFormatter2 percentFormatter = new PercentFormatter2();
                set1.setValueFormatter(percentFormatter);
                chart.getAxisLeft().setValueFormatter(percentFormatter);
                break;
            case INTEGER:
                set1.setValueFormatter(new IntegerFormatter());
                break;

        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // 添加到IlineDataSet中去

        // create a data object with the datasets

        LineData data = new LineData(xValues, dataSets);
        chart.setData(data);
        chart.invalidate(); // 刷新图表

        //让图表停留在最后一个点的位置
        float animateToWidth = trackWidth - scrollbarWidth;
        // Moves the thumb to the far right to match the chart being scrolled to its last X index
        // just below.
        animateScrollbar(animateToWidth);
        int xValCount = chart.getXValCount();
        chart.moveViewToX(xValCount - 1);//适配了label类型
    }


    private void animateScrollbar(float needScorllBarX) {
        // Animates the thumb's x position within its container over 700ms, starting from wherever
        // the thumb currently is.
        ObjectAnimator.ofFloat(scrollbar, "x", needScorllBarX)
                .setDuration(700)
                .start();
    }

    /**
     * X of the current gesture's start, written by onChartGestureStart.
     */
    private double touchDownX;

    /***
     * 多折线的显示
     */
    public void setData(List<List<LinearChartBean>> valuesList,
                        String[] legendTextArray,
                        int[] colorArray,
                        LinearType linearType) {

        // Finds the longest list after padding; the strict comparison keeps the earlier index on
        // ties. Example: sizes 4, 10, 10 pad to 6, 10, 10, giving maxPointCount 10 and
        // maxListIndex 1.
        float maxPointCount = 0;
        int maxListIndex = 0;
        for (int i = 0; i < valuesList.size(); i++) {
            List<LinearChartBean> linearChartBeanList = valuesList.get(i);
            if (linearChartBeanList.size() < 6) {
                int needAddCount = 6 - linearChartBeanList.size();
                for (int j = 0; j < needAddCount; j++) {
                    linearChartBeanList.add(new LinearChartBean(0f, " ", " "));
                }
            }
            if (i == 0) {
                maxPointCount = linearChartBeanList.size();
            } else {
                if (maxPointCount < linearChartBeanList.size()) {
                    maxPointCount = linearChartBeanList.size();
                    maxListIndex = i;
                }
            }
        }

        // Same zoom rule as the single-line overload, based on the longest list: 10 points give
        // about 1.667, so the thumb is about 60% of the track.
        float value = maxPointCount / 6f;
        if (value < 1) {
            value = 1F;
        }
        //横向挤压可以显示很多个数据
        chart.setScaleMinima(value, 1);
        ViewGroup.LayoutParams layoutParams = scrollbar.getLayoutParams();
        scrollbarWidth = (int) (trackWidth / value);
        layoutParams.width = scrollbarWidth;
        scrollbar.setLayoutParams(layoutParams);
        //X轴要素定义
        ArrayList<String> xValues = new ArrayList<>();

        int maxPointIndex = maxListIndex;
        List<LinearChartBean> linearChartBeans = valuesList.get(maxPointIndex);
        // X labels come only from the longest list. If the label or weekday is empty, a non-empty
        // label is added alone and an empty one adds nothing, so xValues can be shorter than the
        // entries. Padding beans have " " for both, which isEmpty does not treat as empty, so they
        // become " # ".
        for (int i = 0; i < linearChartBeans.size(); i++) {

            LinearChartBean linearChartBean = linearChartBeans.get(i);
            if (TextUtils.isEmpty(linearChartBean.getxAxisLabel())
                    || TextUtils.isEmpty(linearChartBean.getWeekDay())) {
                if (!TextUtils.isEmpty(linearChartBean.getxAxisLabel())) {
                    xValues.add(linearChartBean.getxAxisLabel());
                }
                continue;
            }
            String xAxisLabel = linearChartBeans.get(i).getxAxisLabel() + "#" + linearChartBeans.get(i).getWeekDay();
            xValues.add(xAxisLabel);
        }
        // Fixes the left axis top at 100 for this chart; the value stays set on the axis after
        // this call.
        chart.getAxisLeft().setAxisMaxValue(100);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < valuesList.size(); i++) {
            //y轴的数据
            List<LinearChartBean> itemDataList = valuesList.get(i);
            ArrayList<Entry> yValues = new ArrayList<>();
            /*添加Y轴数据 , 当点数少于最大点数(见maxPointIndex)时需要进行对齐处理*/
            List<LinearChartBean> modelList = new ArrayList<>();
            // Shorter lists are padded at the front with zero beans so their last point lines up
            // with the longest list's last index. Example: longest 10, this list 6 puts four zeros
            // at indices 0 to 3 and the real data at 4 to 9.
            int disvalue = valuesList.get(maxPointIndex).size() - itemDataList.size();
            if (disvalue > 0) {
                for (int j = 0; j < disvalue; j++) {
                    modelList.add(new LinearChartBean(0f, "", ""));
                }
            }
            modelList.addAll(itemDataList);

            for (int j = 0; j < modelList.size(); j++) {
                yValues.add(new Entry(modelList.get(j).getxAxisValue(), j));
            }


            //设置数据
            LineDataSet set1 = new LineDataSet(yValues, "DataSet " + i);
            set1.setDrawCubic(false);  //不使用圆滑曲线
            set1.setDrawValues(true); //显示每个点的文字
            // Colors are read by list index, so colorArray needs at least as many entries as
            // valuesList.
            set1.setColor(colorArray[i]);
            set1.setCircleColor(colorArray[i]);
            set1.setValueTextColor(colorArray[i]);
            set1.setValueTextSize(0);
            set1.setLineWidth(1f);// 设置线宽
            set1.setCircleRadius(3f);// 设置焦点圆心的大小
            set1.setDrawCircleHole(true);


            //设置小数点位数
            switch (linearType) {
                case PERCENTAGE:
                    PercentFormatter2 percentFormatter = new PercentFormatter2();
                    set1.setValueFormatter(percentFormatter);
                    chart.getAxisLeft().setValueFormatter(percentFormatter);
                    break;
                case INTEGER:
                    set1.setValueFormatter(new IntegerFormatter());
                    break;

            }
            dataSets.add(set1); // 添加到IlineDataSet中去
        }
        // create a data object with the datasets

        LineData data = new LineData(xValues, dataSets);
        chart.setData(data);
        chart.invalidate(); // 刷新图表

        //让图表停留在最后一个点的位置
        float animateToWidth = trackWidth - scrollbarWidth;
        animateScrollbar(animateToWidth);
        int xChartMax = chart.getXValCount();
        chart.moveViewToX(xChartMax - 1);//适配了label类型
        //添加颜色表,需要拿视图填充进入LinearLayout中,除了颜色,还需要有对应的名称
        legendContainer.removeAllViews();
        // The legend follows colorArray, reading legendTextArray at the same index, so
        // legendTextArray needs at least colorArray.length entries.
        for (int i = 0; i < colorArray.length; i++) {
            View view = View.inflate(context, R.layout.item_chart_legend, null);
            TextView tvLegendName = (TextView) view.findViewById(R.id.tv_legend_name);
            LinearChartLegendView linearChartLegendView = (LinearChartLegendView) view.findViewById(R.id.linear_chart_legend_view);
            tvLegendName.setText(legendTextArray[i]);
            linearChartLegendView.setColor(colorArray[i]);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts a 50px gap after every item except the last.
            if (i != colorArray.length - 1) {
                layoutParams1.setMargins(0, 0, 50, 0);
            }
            legendContainer.addView(view, layoutParams1);
        }
        legendContainer.setVisibility(View.VISIBLE);
    }

    public class IntegerFormatter implements ValueFormatter {

        /**
         * The "##" pattern prints no fraction and uses DecimalFormat's default half-even rounding,
         * so 2.5 prints "2", 3.5 prints "4" and 0 prints "0".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("##");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return decimalFormat.format(value);
        }
    }

    /**
     * One instance can serve as both the point formatter and the left-axis formatter. Each appends
     * "%" to the float's default string form, so 12.5 becomes "12.5%" and 40 becomes "40.0%".
     */
    public class PercentFormatter2 implements ValueFormatter, YAxisValueFormatter {


        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return value + "%";
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return value + "%";
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure first measures the children with the incoming specs; only this view's
        // own size is then replaced by the computed values.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }


    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        // For UNSPECIFIED the result is 280dp; for AT_MOST it is the smaller of 280dp and the
        // offered size. Example: at 3x density the default is 840px, so an AT_MOST of 600 gives
        // 600.
        if (specMode != MeasureSpec.EXACTLY) {//wrap_content
            int defaultSize = DensityUtils.dpToPx(getContext(), 280);
            //AT_MOST时不能超过父view给出的大小,所以这里使用了min
            if (specMode == MeasureSpec.AT_MOST) {//wrap_content
                specSize = Math.min(defaultSize, specSize);
            } else {
                specSize = defaultSize;
            }
        }


        return specSize;

    }


    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        // Same rules as measureHeight: EXACTLY keeps the given size, AT_MOST caps 280dp at the
        // offered size, and UNSPECIFIED uses 280dp.
        if (specMode != MeasureSpec.EXACTLY) {
            int defaultSize = DensityUtils.dpToPx(getContext(), 280);
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(defaultSize, specSize);
            } else {
                specSize = defaultSize;
            }
        }
        return specSize;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no data, the parent may intercept, so the surrounding page scrolls as usual.
        if (chart.isEmpty()) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                // Blocks parent interception from the first touch so later moves reach this view
                // and can be classified.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动由图表处理,纵向滑动交给父view
                float y = ev.getY() - lastTouchY;
                float x = ev.getX() - lastTouchX;
                // Example: dx 12 and dy 4 is horizontal, so the chart keeps the drag; when |dy| is
                // at least |dx|, ties included, the parent may take over. The early return skips
                // updating the last coordinates, so the next move is measured from the last
                // horizontal position.
                if (Math.abs(y) < Math.abs(x)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.dispatchTouchEvent(ev);
                }
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                break;

            case MotionEvent.ACTION_UP:
                lastTouchX = 0;
                lastTouchY = 0;
                break;
        }
        // Down, up and any other action leave parent interception blocked before the event passes
        // to the children.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }

}
