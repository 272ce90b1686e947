/*
 * Draws a stacked bar chart into the LinearLayout with id chart inside a given view, one bar per
 * data row. The list constructor turns rows of [x, y] objects into doubles and derives the Y axis
 * bounds from the y values, while the array constructor takes the bounds from the caller. Both set
 * the context first because renderer setup converts dp to pixels through it. onCreate then builds
 * the renderer, wraps each row in its own series and swaps the chart into the layout. setXExtreme
 * and setYExtreme later adjust that same renderer.
 */
package com.nordenia.wlbbossoffice.achartengine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.util.Util;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.util.DisPlayUtil;
import com.nordenia.wlbmiddleware.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart {

    /**DP*/
    private static float DP_BARWIDTH = 40;
    /**像素*/
    private static float BARSPACE = -150;

    /**过渡
     * margins[]:{top, left, bottom, right} */
    private static int[] DP_MARGINS = {20,40,20,20};

    /**x轴起始值*/
    private static double XMIN = -1;
    /**x轴结束值*/
    private static double XMAX = 7;
    /**y轴起始值*/
    private static double YMIN = 0;
    /**y轴结束值*/
    private static double YMAX = 1000;

    /**坐标轴标题文字大小*/
    private static float AxisTitleTextSize = 18;
    /**标签文字大小*/
    private static float LabelTextSize = 16;
    /**旋转角度*/
    private static float XLabelAngle = 25;

    /**帅选条件数据*/
    private List<List<Object>> mData = null;

    private  final int YMAX_DEFAULT = 10000;
    private  final int YMIN_DEFAULT = 0;

    /** 曲线模型 */
    private GraphicalView mChartView;
    /** Graph模型 */
    private XYMultipleSeriesRenderer mRenderer;
    private Context mContext;


    /**
     * mData is assigned before onCreate because getYMaxValue and getYMinValue read the field, not
     * the argument; each row gives x from element 0 and y from element 1.
     */
    public BarChart(Context c, View v, List<String> textLable, List<Integer> color, List<List<Object>> data){
        mContext = c;
        mData = data;
        onCreate(c,v,textLable.toArray(new String[]{}), integer2Int(color.toArray(new Integer[]{})),getDoubleArrFromObjList(data),getYMaxValue(),getYMinValue());
    }
    public BarChart(Context c, View v,String[] textLable, int[] color,
                    double[][] data, double maxY,double minY) {
        mContext = c;
        onCreate(c, v, textLable, color, data, maxY,minY);
    }

    /**
     * ChartFactory requires the dataset and renderer to hold the same number of series;
     * fillBarDataset makes one series per row, so color needs one entry per data row.
     */
    protected void onCreate(final Context c, View v, final String[] textLable, final int[] color,
                            double[][] data, double maxY,double minY) {
        /** 绘制Graph模型 */
        mRenderer = getBarRenderer(textLable, color, maxY,minY);

        /** 绘制曲线模型 */
        mChartView = ChartFactory.getBarChartView(c, fillBarDataset(data), mRenderer, org.achartengine.chart.BarChart.Type.STACKED);

        /** 设置点击事件 */
        mChartView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // This is null when the tap hit no bar; otherwise the series index is the data row
                // index, which is why it can index textLable directly.
                SeriesSelection se = mChartView.getCurrentSeriesAndPoint();
                if(se!=null){
                    ToastManager.show(c, textLable[se.getSeriesIndex()]+":" + ComFunc.keep2digits(se.getValue())+"元",Toast.LENGTH_SHORT);
                }
            }
        });

        LinearLayout mLayout = (LinearLayout) v.findViewById(R.id.chart);
        // Clearing first means building another chart on the same view replaces the old one
        // instead of adding a second.
        if (mLayout.getChildCount() > 0)
            mLayout.removeAllViews();
        mLayout.addView(mChartView);
    }

    /**
     * 将List<List<Object>> data转为double二维数组
     * @param data
     * @return
     */
    private double[][] getDoubleArrFromObjList(List<List<Object>> data)
    {
        // Returns null for a null or empty list. Elements go through string concatenation before
        // Double.valueOf, so a Number or a numeric String works and anything else throws
        // NumberFormatException; for example, row [3, "125.5"] becomes {3.0, 125.5}.
        double[][] doubleData = null;
        if(data!=null&&!data.isEmpty())
        {
            doubleData = new double[data.size()][2];
            for(int i = 0 ; i < data.size() ; i++ )
            {
                doubleData[i][0] = Double.valueOf(data.get(i).get(0)+"");
                doubleData[i][1] = Double.valueOf(data.get(i).get(1)+"");
            }
        }
        return doubleData;
    }

    private int [] integer2Int(Integer[] data)
    {
        int [] intData = null;
        if(data == null)
        {

        }
        else
        {
            intData = new int[data.length];
            for(int i = 0 ; i < data.length ;i++)
            {
                intData[i] = data[i];
            }
        }
        return intData;
    }

    /**
     * 获取数据中Y轴的最小值
     * @return
     */
    private double getYMinValue()
    {
        // Only element 1 of each row is scanned. The axis start stays at 0 unless the data dips
        // below zero: values 5 and 12 give 0, while 5, -30 and 12 give -30. No data falls back to
        // YMIN.
        double min = 0;
        if(mData != null && mData.size()>0)
        {
            List<Object> yData = new ArrayList();
            for(int i = 0 ; i <mData.size();i++)
            {
                yData.add(mData.get(i).get(1));
            }
            min = Util.getMinValueOfList(yData);
            double size = Math.pow(10,Util.sizeOfInt((int) min)-1);
            min = min >= 0? 0:min;

            return min;
        }
        else
        {
            return YMIN;
        }
    }
    /**
     * 获取数据中Y轴的最大值
     * @return
     */
    private double getYMaxValue()
    {
        // The maximum y is floored at 0, so all-negative data such as -5 and -2 gives 0; no data
        // gives YMAX_DEFAULT, 10000, not the static YMAX.
        double max = YMAX_DEFAULT;
        if(mData != null && mData.size()>0)
        {
            List<Object> yData = new ArrayList<Object>();
            for(int i = 0 ; i <mData.size();i++)
            {
                yData.add(mData.get(i).get(1));
            }
            max = Util.getMaxValueOfList(yData);
            double size = Math.pow(10,Util.sizeOfInt((int) max)-1);
            max = max <= 0? 0:max;

            return max;
        }
        else
        {
            return max;
        }
    }

    /**
     * 初始化Graphbar显示模型
     * @param textLable
     * @param color
     * @param maxY 最大Y值
     * @param minY 最小Y值
     * @return
     * */
    protected XYMultipleSeriesRenderer getBarRenderer(String[] textLable, int[] color,double maxY,double minY) {
        // Replaces the default's fixed YMIN and YMAX with the given bounds and enables pan and
        // zoom on both axes, overriding the Y-only settings made in getDefaultBarRenderer.
        XYMultipleSeriesRenderer mRenderer = getDefaultBarRenderer(textLable, color);
        mRenderer.setYAxisMin(minY);
        mRenderer.setYAxisMax(maxY);
        mRenderer.setPanEnabled(true, true);
        mRenderer.setZoomEnabled(true, true);
        return mRenderer;
    }

    /**
     * 布局管理器
     * */
    public XYMultipleSeriesRenderer getBarRenderer() { return mRenderer;}

    /**
     * Both extreme setters change the renderer stored by onCreate; the dataset stays as it was
     * built.
     */
    public void setXExtreme(double min, double max) {
        getBarRenderer().setXAxisMin(min);
        getBarRenderer().setXAxisMax(max);
    }

    public void setYExtreme(double min, double max) {
        getBarRenderer().setYAxisMin(min);
        getBarRenderer().setYAxisMax(max);
    }

    /**
     * Graph模型基本配置
     *
     * @param textLable  显示字符串
     * @param color 柱颜色
     * @return XYMultipleSeriesRenderer Graph模型
     */
    private final XYMultipleSeriesRenderer getDefaultBarRenderer(String[] textLable, int[] color) {

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setMargins(getPixMargins());
        mRenderer.setFitLegend(true);

        mRenderer.setShowGrid(true);//设置显示表格
        mRenderer.setShowLegend(false);// 是否显示图标说明
        mRenderer.setXLabelsAngle(XLabelAngle);// 设置 X轴按钮显示角度

        mRenderer.setBarWidth(DisPlayUtil.dip2px(mContext, DP_BARWIDTH));
        mRenderer.setBarSpacing(BARSPACE);

        mRenderer.setClickEnabled(true);
        mRenderer.setZoomButtonsVisible(false);// 设置缩放按钮
        mRenderer.setAxesColor(Color.BLACK);

        // Renderers match series by index, so color[i] paints the bar of data row i.
        for (int i = 0; i < color.length; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color[i]);
            r.setDisplayChartValues(false);// 设置条形显示数据
            mRenderer.setFitLegend(true);
            mRenderer.addSeriesRenderer(r);
        }

        mRenderer.setYLabels(5);// 以Y轴为例说明：真实的显示是:0,1,2,3......一次递增
        // Zero numeric X labels leaves only the text labels added below.
        mRenderer.setXLabels(0);// X轴为例说明：真实的显示是:0,1,2,3......一次递增 标尺数
        mRenderer.setXAxisMin(XMIN);// x轴起始值x
        mRenderer.setXAxisMax(XMAX);// x轴结束值
        mRenderer.setYAxisMin(YMIN);// y轴起始值
        mRenderer.setYAxisMax(YMAX);// y轴结束值


        mRenderer.setAxisTitleTextSize(AxisTitleTextSize);// 坐标轴显示大小
        mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setXLabelsColor(Color.BLACK);//坐标轴显示值得颜色
        mRenderer.setYLabelsColor(0, Color.BLACK);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);//显示的位置左右

        mRenderer.setXLabelsPadding(10);//刻度标签的边框
        mRenderer.setXRoundedLabels(true);

        mRenderer.setPanEnabled(false, true); // 允许Y轴可以滚动
        mRenderer.setZoomEnabled(false, true);

        mRenderer.setLabelsTextSize(LabelTextSize);// 设置显示lab的标注大小
        mRenderer.setApplyBackgroundColor(false);

        // Label i sits at x = i, so it lines up under a bar only when that row's x equals its
        // index, as with rows numbered 0, 1, 2. Labels over 10 characters keep their first 11 and
        // gain an ellipsis, so a 14-character label shows 11 characters and three dots.
        for (int i = 0; i < textLable.length; i++) {

            if(textLable[i].length() <= 10)
            {
                mRenderer.addXTextLabel(i, textLable[i]);
            }
            else
            {
                mRenderer.addXTextLabel(i, textLable[i].substring(0,11)+"...");
            }
        }
        return mRenderer;
    }

    /**重新获取参数，并返回模型对应值（像素）
     * margins[]:{top, left, bottom, right} */
    private int[] getPixMargins()
    {
        // Each dp margin becomes pixels, in the renderer's order top, left, bottom, right.
        int[] pixMargins = {DisPlayUtil.dip2px(mContext, DP_MARGINS[0]), DisPlayUtil.dip2px(mContext, DP_MARGINS[1]),
                DisPlayUtil.dip2px(mContext, DP_MARGINS[2]), DisPlayUtil.dip2px(mContext, DP_MARGINS[3])};

        return pixMargins;
    }

    /**
     * 得到绘制数据
     *
     * @param data 绘制值
     * @return XYMultipleSeriesDataset 数据
     */
    private XYMultipleSeriesDataset fillBarDataset(double[][] data) {

        // Every row becomes its own one-point series under the same title, which gives each bar
        // its own color; data must not be null, since its length is read.
        XYMultipleSeriesDataset dateset = new XYMultipleSeriesDataset();
        /** 设置每个一数据源对象实例   */
        XYSeries incomeseries = null;
        /** 设置显示点的值 */
        for (int i = 0; i < data.length; i++) {

            incomeseries = new XYSeries("历史费用");
            incomeseries.add(data[i][0], data[i][1]);
            dateset.addSeries(incomeseries);
        }
        return dateset;
    }
}
