/*
 * Styles an MPAndroidChart line chart and fills it with one series built from string lists. The
 * constructor keeps the chart, context and a type flag and applies fixed chart settings once.
 * setData then restyles the legend and both axes, turns each Y string into a point at its list
 * index, and either swaps those points into the chart's first dataset or builds a new styled one.
 * X labels are matched to points by index, so both lists are expected to line up.
 */
package com.ixvorio.agent.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.ixvorio.agent.R;

import java.util.ArrayList;
import java.util.List;

public class ChartLine {
    protected Typeface mTfLight;
    private LineChart mChart;
    private Context mContext;

    /**
     * Only the value 2 changes behaviour: it makes the X axis show one label per entry in the X
     * list.
     */
    private int Type = 0;
    private List<String> mListLineX = new ArrayList<>();
    private List<String> mListLineY = new ArrayList<>();

    public ChartLine(Context context, LineChart chart, int type) {
        this.mChart = chart;
        this.mContext = context;
        this.Type = type;
        init();
    }

    private void init() {
        mTfLight = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Light.ttf");

        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setNoDataText("暂无数据");
        mChart.setDragDecelerationFrictionCoef(0.9f);

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);

        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(mContext.getResources().getColor(R.color.normal_bg));

        mChart.setExtraRightOffset(30f);
        mChart.setExtraLeftOffset(15f);

    }

    /**
     * Each string in pListLineY must parse as a float, or Float.valueOf throws
     * NumberFormatException before the chart data changes. An empty Y list gives a dataset with no
     * points, while the axis labels are still replaced.
     */
    public void setData(final List<String> pListLineX,List<String> pListLineY) {

        getLegend();

        getXAxis(pListLineX);

        getYAxis();


        mChart.invalidate();
        ArrayList<Entry> values = new ArrayList<Entry>();
        // Point i takes X value i, which IndexAxisValueFormatter maps back to pListLineX.get(i).
        // For X ["Mon","Tue"] and Y ["3","5.5"] the points are (0,3) and (1,5.5), and x=1 is
        // labelled "Tue".
        for (int i = 0, count = pListLineY.size(); i < count; i++) {
            float val = Float.valueOf(pListLineY.get(i));
            values.add(new Entry(i, val));

            Log.d("pListLineY.get(i)",pListLineY.get(i));
        }

        // On later calls the first dataset keeps its styling and only its values are replaced.
        // Both notify calls are needed so the data and the chart recompute their ranges before the
        // next draw.
        if (mChart.getData() != null &&
                ((LineData) mChart.getData()).getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) ((LineData) mChart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((LineData) mChart.getData()).notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset
            LineDataSet set1 = new LineDataSet(values, "开机数量（张）");

            set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set1.setColor(mContext.getResources().getColor(R.color.historyline));
            set1.setCircleColor(Color.WHITE);
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(65);
            set1.setFillColor(mContext.getResources().getColor(R.color.historyline));
            set1.setDrawCircleHole(false);
            // Circles, values and the highlight colour are turned off, so the series draws as a
            // plain coloured line.
            set1.setHighLightColor(Color.TRANSPARENT);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);

            // create a data object with the datasets
            LineData data = new LineData(set1);
            mChart.setData(data);
        }
    }


    private void getXAxis(List<String> pListLineX){
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(mTfLight);
        xAxis.setTextSize(10f);

        // With force set, exactly that many labels are spread evenly over the axis, so five X
        // labels land on indexes 0 to 4. Other types let the chart choose the count.
        if (Type == 2){
            xAxis.setLabelCount(pListLineX.size(), true);
        }

        xAxis.setTextColor(mContext.getResources().getColor(R.color.historytext));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(pListLineX));
    }

    private void getYAxis(){
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setTextColor(mContext.getResources().getColor(R.color.historytext));
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextSize(12f);
        /* 设置显示值 */
        leftAxis.setGranularityEnabled(true);



        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }


    private void getLegend(){
        Legend l = mChart.getLegend();
		/* 图例设置 */
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTypeface(mTfLight);
        l.setTextSize(12f);
        l.setTextColor(mContext.getResources().getColor(R.color.historytext));
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

    }

}
