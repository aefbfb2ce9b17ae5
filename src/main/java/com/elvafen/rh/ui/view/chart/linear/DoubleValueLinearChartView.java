/*
 * Combines a line chart, two title labels and a small scrollbar that shows which part of the data
 * is on screen, all inflated from one layout. setData pads the points to at least six and fixes
 * the x zoom so that about six points fit in view. It installs a renderer that is given a second
 * series and sizes the scrollbar to the visible fraction. It then builds the labels and entries
 * and jumps to the newest point. During touch, dispatchTouchEvent sends horizontal moves to the
 * chart and vertical moves to the parent. The gesture callbacks then slide the scrollbar five
 * points in the swipe direction.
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
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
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
import com.github.mikephil.charting.renderer.DoubleValueLineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LinearChartBean;
import com.elvafen.rh.utils.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 增加覆盖标题和滑动条的线性折线图表
 */

public class DoubleValueLinearChartView extends FrameLayout implements OnChartGestureListener , OnChartValueSelectedListener {

    private LineChart chart;
    private FrameLayout scrollbarContainer;
    private View scrollbar;
    /**
     * Set from the down position in onChartGestureStart and compared in onChartGestureEnd to tell
     * the swipe direction.
     */
    private double touchStartX;
    /**
     * Set when a swipe clamps the index to 0 and cleared by a later swipe that does not;
     * atRightEdge does the same for the upper limit.
     */
    private boolean atLeftEdge = false;
    private boolean atRightEdge = true;
    private TextView leftTitleView;
    private TextView rightTitleView;

    /**
     * Width in pixels of the 130dp track the scrollbar moves within.
     */
    private float trackWidth;
    /**
     * Computed in setData as the track width divided by the zoom scale; it is 0 until setData has
     * run.
     */
    private int scrollbarWidth;
    private Context context;

    public DoubleValueLinearChartView(Context context) {
        this(context , null);
    }

    public DoubleValueLinearChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DoubleValueLinearChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }


    /**
     * The layout is inflated with this view as its parent, so its children belong to this
     * FrameLayout. The chart is then set up for drag-only use: zooming, tap and drag highlights
     * and the legend are all turned off.
     */
    private void initViews(){
        final View rootView = View.inflate(getContext(), R.layout.view_double_linear_char, this);

        chart = (LineChart)rootView. findViewById(R.id.line_chart_view_main);
        scrollbarContainer = (FrameLayout) rootView.findViewById(R.id.fl_line_chart_container_scrollbar);
        scrollbar = rootView. findViewById(R.id.view_line_chart_scrollbar);
        leftTitleView = (TextView) rootView. findViewById(R.id.tv_left_title);
        rightTitleView = (TextView) rootView. findViewById(R.id.tv_right_title);

        trackWidth = DensityUtils.dipToPx(getContext(),130);

        chart. setDescription("");
        chart. setNoDataTextDescription("暂无数据可用!"); //设置没有数据时候显示的文字
        chart. setDrawBorders(true);
        chart. setBorderColor(0xFFDFE0E1);
        chart. setBorderWidth(0.5f);

        //设置所有触摸事件可用
        chart. setTouchEnabled(true);
        // 设置是否拖拽
        chart. setDragEnabled(true);

        // 设置是否可以缩放
        chart. setScaleEnabled(false);

        // 设置只是x,y轴是否可以缩放
        chart. setScaleXEnabled(false);
        chart. setScaleYEnabled(false);
        chart. setGridBackgroundColor(Color.parseColor("#8823944e"));
        chart. setPinchZoom(false);
        chart. setDoubleTapToZoomEnabled(false); //设置是否双击屏幕放大图表
        chart.setHighlightPerTapEnabled(false); //设置是否可以通过点击获得高亮
        chart. setHighlightPerDragEnabled(false); //设置是否可以高亮拖动线
        chart. setHorizontalScrollBarEnabled(false);
        Legend legend=chart. getLegend();
        legend. setEnabled(false); //是否展示图例

        //添加手势及图表选择监听
        chart. setOnChartGestureListener(this);  // Implementing OnChartGestureListener
        chart. setOnChartValueSelectedListener(this);// Implementing OnChartValueSelectedListener

        chart.setDragDecelerationEnabled(true);//设置滑动减速，滑动后有惯性，会慢慢减速停下来
        int top = DensityUtils. dipToPx(getContext(),0);
        int bottom = DensityUtils. dipToPx(getContext(),30);
        int right = DensityUtils. dipToPx(getContext(),16);
        int left = DensityUtils. dipToPx(getContext(),16);
        chart.setViewPortOffsets(left,top,right,bottom);//设置图表 上 0dp 右 16dp 左 16dp 下30dp 的偏移

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);//是否画网格线
        xAxis.setDrawLabels(true);
        xAxis.setGridColor(0x09000000);//网格线颜色
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置横坐标轴 的位置
        // A skip count of 0 draws a label for every x position.
        xAxis.setLabelsToSkip(0);
        xAxis.setTextColor(0xFFBFC0C1);//横坐标轴，x轴的字体颜色

        YAxis yAxisRight =  chart.getAxisRight();
        yAxisRight.setEnabled(false);//是否显示右边框

        YAxis leftAaxis = chart.getAxisLeft();
        leftAaxis.setGridColor(0xFFDFE0E1);//网格线颜色
        leftAaxis.setGridLineWidth(0.5f);//网格线宽度
        leftAaxis.setEnabled(true);//是否显示 y 轴
        leftAaxis.setSpaceTop(9.090909f);  //  顶部空白占比
        // With force=true the y axis uses exactly five evenly spaced label positions, which also
        // sets the grid lines.
        leftAaxis.setLabelCount(5,true);//设置y 轴坐标个数
        // The y axis is fixed to start at 0; setData may set only the top.
        leftAaxis.setAxisMinValue(0f);
        leftAaxis.setDrawLabels(false);
    }

    //手势及图表选择监听接口

    /*
    * 单击手势的监听
    * */
    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }
    /**
     * 手势开始的回调 , 记录了手指点下事件中的x坐标
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        touchStartX = me.getX();
    }

    /**
     * 手势结束的回调 , 根据滑动方向将滑动条移动5个刻度
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        float currentX = me.getX();
        float currentY = me.getY();
        // getEntryByTouchPoint may give no entry for a point outside the data; the scrollbar then
        // stays where it is.
        Entry touchedEntry = chart.getEntryByTouchPoint(currentX ,currentY);
        if (touchedEntry == null) return;
        // The position is read where the finger lifted, not where it went down.
        float index = touchedEntry.getXIndex();

        // This is the number of points, since x indices start at 0; 12 points give an XChartMax of
        // 11 and maxCount 12.
        float maxCount = chart.getXChartMax() + 1;
        // The scrollbar's left edge can travel from 0 to this value, keeping the bar inside the
        // track.
        float maxOffset = trackWidth - scrollbarWidth;

        // A finger moving right drags earlier data into view, so the index moves back five points,
        // clamped at 0; a leftward or zero move goes forward, clamped at maxCount.
        if (currentX - touchStartX > 0) {
            index -= 5f;
            if (index < 0) index = 0f;
            if (index == 0)
                atLeftEdge = true;
            else if (atLeftEdge)
                atLeftEdge = false;
        } else {
            index += 5f;
            if (index > maxCount) index = maxCount;
            if (index == maxCount)
                atRightEdge = true;
            else if (atRightEdge)
                atRightEdge = false;
        }

        // Maps the index onto the track. With 12 points, scale 2 gives a 65dp bar and maxOffset
        // 65dp; lifting on index 3 after a leftward swipe gives index 8 and an x of 8/12*65, about
        // 43dp.
        animateScrollbar(index / maxCount * maxOffset);
    }

    /**
     * 被拖拽的回调
     */
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }
    /**
     * 缩放的回调
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    /**
     * 折线图表滑动条动画，时长700毫秒
     */
    private void animateScrollbar(float toX) {
        // Animates the view's x property, its left position within scrollbarContainer. Each call
        // starts a new 700ms animator.
        ObjectAnimator.ofFloat(scrollbar, "x", toX).setDuration(700).start();
    }

    /**
     * 长按图表时的回调
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    /**
     * 双击图表的回调
     */
    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }


    /**
     * 惯性滑动的回调
     */
    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    /**
     * 将xaxis数组的值设置到屏幕坐标轴上面，并且根据bottom_value根据bottom_color 那颜色绘制图表
     *
     * @param xaxis          x轴 横坐标轴的说明文字及数值
     * @param xaxisColor     数值文字的颜色
     * @param type           图表数值的数值类型 百分比或者整形
     * @param bottom_valurs 下面线的数值的集合
     * @param bottom_color  下面的线的颜色
     */
    public void setData(List<LinearChartBean>  xaxis, int xaxisColor, final LinearType type , List<Float> bottom_valurs , int bottom_color) {

        //数据不足6个时进行填充; bottom_valurs 和 xaxis的大小不一致需要给出提示
        if(xaxis.size() == 0 || bottom_valurs.size() == 0){
            // If either list is empty, the method returns without touching the chart, so any
            // earlier data stays on screen.
            return;
        }
        if(xaxis.size() != bottom_valurs.size()){
            // Lists of different sizes show a short toast and leave the chart unchanged.
            Toast.makeText(context, "存在数值缺失!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The caller's lists are padded in place with blank labels and zero values. Four points
        // get two fillers, so at least six positions are always shown.
        if(xaxis.size() < 6){

            int dec =  6 - xaxis.size();
            for(int i = 0 ; i < dec ; i++){
                xaxis.add(new LinearChartBean(0f, " ", " "));
                bottom_valurs.add(0f);
            }
        }

        //设置图表允许缩放的范围
        float scale = xaxis.size()/6f ;
        // After padding the size is at least 6, so the scale is at least 1; 12 points give a scale
        // of 2.
        if(scale < 1){
            scale = 1 ;
        }
        // A minimum x scale of size/6 keeps the chart zoomed in enough that about six points fill
        // the width.
        chart.setScaleMinima(scale, 1f);
        //设置自定绘制，将bottom_valurs那条线绘制到图表上面
        DoubleValueLineChartRenderer renderer = new DoubleValueLineChartRenderer(chart,chart.mAnimator,chart.getViewPortHandler());
        renderer.bottom_valurs = bottom_valurs;
        renderer.bottom_color = bottom_color ;
        chart.setRenderer(renderer);

        ViewGroup.LayoutParams params = scrollbar.getLayoutParams();
        // The bar's width is the visible fraction of the track: 130dp with scale 2 gives 65dp, and
        // six or fewer points fill the whole track.
        scrollbarWidth = (int) (trackWidth / scale);
        params.width = scrollbarWidth;
        scrollbar.setLayoutParams(params);

        ArrayList<String> xVals = new ArrayList<>();
        for (int k = 0; k < xaxis.size(); k++) {
            // A blank label becomes the label plus "#" plus the weekday. A non-blank label gets a
            // leading space, followed by "#(" weekday ")" only when a weekday is present.
            if(TextUtils.isEmpty(xaxis.get(k).getxAxisLabel().trim())){
                xVals.add(xaxis.get(k).getxAxisLabel()+"#"+xaxis.get(k).getWeekDay());
            }else{
                if(TextUtils.isEmpty(xaxis.get(k).getWeekDay())){
                    xVals.add(" "+xaxis.get(k).getxAxisLabel());
                }else {
                    xVals.add(" " + xaxis.get(k).getxAxisLabel() + "#(" + xaxis.get(k).getWeekDay() + ")");
                }
            }
        }


        ArrayList<Entry> yVals = new ArrayList<>();
        float maxValur = 0;

        for (int k = 0; k < xaxis.size(); k++) {

            // A null value aborts with a RuntimeException, but only after any padding has already
            // been added to the caller's lists.
            if (xaxis.get(k).getxAxisValue() == null) throw new RuntimeException("输入axisValue的数据不可以为空");
            float value = xaxis.get(k).getxAxisValue();
            yVals.add(new Entry(value, k));

            // The negated comparison also takes a value equal to the current maximum. Starting
            // from 0, all-negative data leaves the maximum at 0.
            if (!(maxValur > value)) maxValur = value;
        }

        // The top of the y axis is set to 150% of the largest value, for example 80 becomes 120.
        // When the maximum is 0, no explicit top is set here.
        if(maxValur != 0){
            // 关于线性折线图的最大值得设置
            float result = maxValur + 50f*maxValur/100f;
            chart.getAxisLeft().setAxisMaxValue(result);
        }

        // The label "DataSet 1" is not shown because the legend is turned off in initViews.
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setDrawCubic(false);
        set1.setDrawValues(true); //设置折线上是否显示值
        set1.setValueTextColor(xaxisColor);
        set1.setColor(bottom_color);//设置折线颜色
        set1.setCircleColor(bottom_color);//设置圆点颜色
        set1.setValueTextSize(12f);//设置点上文字大小

        set1.setLineWidth(1f);//设置线宽
        set1.setCircleRadius(3f);//设置焦点圆心的大小
        set1.setDrawCircleHole(true);//点在折线上

        //填充折线下方区域
        set1.setDrawFilled(true);
        //判断该属性的数据值是整形还是百分比

        switch (type){
            // Only the value text changes with the type; the plotted y values are the same for
            // both formats.
            case PERCENTAGE:
                set1.setValueFormatter(new PercentFormatter2());
                break;
            case INTEGER:
                set1.setValueFormatter(new IntegerFormatter());
                break;
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        // Only one dataset is added; the second series reaches the chart only through the
        // renderer.
        LineData data = new LineData(xVals, dataSets);
        // set data
        chart.setData(data);
        chart.invalidate();

        // The bar is moved to the right end of the track to match moveViewToX below, which shows
        // the newest points.
        animateScrollbar(trackWidth - scrollbarWidth);
        int count = chart.getXValCount();
        // The last x index is count - 1, so the view scrolls to show the final point.
        chart.moveViewToX(count - 1);
    }

    /**
     * Sets both the text and the colour together; setRightTitle does the same for the other label.
     */
    public void setLeftTitle(String text , int color){
        leftTitleView.setText(text);
        leftTitleView.setTextColor(color);
    }

    public void setRightTitle(String text , int color){
        rightTitleView.setText(text);
        rightTitleView.setTextColor(color);
    }

    /**
     * super.onMeasure first measures the children with the incoming specs, and then the view's own
     * size is replaced by the values below.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);

        setMeasuredDimension(w , h);
    }

    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // For any mode other than EXACTLY, 280dp is used, capped by the given size under AT_MOST.
        // For example, AT_MOST 200dp gives 200dp and UNSPECIFIED gives 280dp.
        if (mode != MeasureSpec.EXACTLY) {
            int dipHeight = DensityUtils.dipToPx(getContext(), 280);
            if (mode == MeasureSpec.AT_MOST)
                height = Math.min(dipHeight, height);
            else
                height = dipHeight;
        }
        return height;
    }


    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The width follows the same rule as measureHeight: 280dp unless exact, and capped under
        // AT_MOST.
        if (mode != MeasureSpec.EXACTLY) {
            int dipWidth = DensityUtils.dipToPx(getContext(), 280);
            if (mode == MeasureSpec.AT_MOST)
                width = Math.min(dipWidth, width);
            else
                width = dipWidth;
        }
        return width;
    }

    /**
     * 该表的滑动事件拦截
     */

    private float lastTouchX = 0;
    /**
     * These hold the previous event's coordinates so each move can be classed as horizontal or
     * vertical.
     */
    private float lastTouchY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true keeps this view receiving the rest of the gesture, even though most
        // events go straight to the chart instead of through normal dispatch.
        boolean result = true;

        // With no data, parent interception is allowed again and the event is consumed without
        // reaching the chart.
        if (chart.isEmpty()){
            getParent().requestDisallowInterceptTouchEvent(false);
            return result;
        }else {
            // While data is shown, every event asks the parent not to intercept, so the parent
            // gets the gesture back only through the vertical-move branch below.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                chart.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastTouchY;
                float dx = ev.getX() - lastTouchX;
                // Ties count as horizontal: dx 10 with dy 4, or dx 5 with dy 5, both go to the
                // chart.
                if (Math.abs(dy) <= Math.abs(dx)){
                    //表示图标区域内容左右滑动
                    chart.onTouchEvent(ev);
                }else {
                    //此时为上下滑动,允许父控件拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // A vertical step is passed through normal dispatch, and its result is
                    // returned.
                    result = super.dispatchTouchEvent(ev);
                }

                // The reference point moves with every step, so direction is judged step by step
                // rather than from the down position.
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                break;
            // Only DOWN, MOVE and UP reach the chart; other actions such as cancel are consumed
            // here without being forwarded.
            case MotionEvent.ACTION_UP:
                lastTouchX = 0;
                lastTouchY = 0;
                chart.onTouchEvent(ev);
                break;
        }

        return result;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    //百分比数据的格式化
    public  class PercentFormatter2 implements ValueFormatter {

        public PercentFormatter2() {

        }


        /** 此方法用于改变折线数据说明,如果要直接改动数值,需要操作之前改动entry.
         * Called when a value (from labels inside the chart) is formatted
         * before being drawn.
         *
         * @param value the value to be formatted
         * @param entry the entry the value belongs to
         * @param dataSetIndex the index of the DataSet this Entry belongs to
         * @param viewPortHandler provides information about the current chart state (scale, translation, ...)
         */
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {


            // Appends "%" to the float's own string form, so 12.5 becomes "12.5%" and 12 becomes
            // "12.0%".
            return value  + "%"  ;
        }


    }

    //整形数据格式化
    public class IntegerFormatter implements ValueFormatter{

        //保留整数
        private DecimalFormat formatter = new DecimalFormat("##");

        /**
         * The "##" pattern drops the fraction and rounds with DecimalFormat's default HALF_EVEN,
         * so 12.5 gives "12" and 13.5 gives "14".
         */
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

            return formatter.format(value);
        }
    }
}
