/*
 * Draws a multi-series line chart of twelve monthly values into the chart layout of an activity,
 * one series per title, with x values 1 to 12 labelled 1月 to 12月. Either constructor stores its
 * inputs, builds the dataset, builds the renderer and then calls lineView. The renderer step reads
 * mData to set the Y bounds, so mData is assigned first, and the array constructor copies its
 * array into mData for that purpose. Tapping a point shows its month and value.
 */
package com.nordenia.wlbbossoffice.achartengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.util.Util;
import com.nordenia.wlbmiddleware.common.ComFunc;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart {

	private static LineChart lineChart = null;
	/**帅选条件数据*/
	private List<List<Object>> mData = null;


	private  final int YMAX_DEFAULT = 10000;
	private  final int YMIN_DEFAULT = 0;
	/** Y轴显示的值的个数*/
	private final int YLABLES = 6;
	/** Y轴显示的值和坐标轴之间的空白*/
	private final int YLABLES_PADDING = 0;
	/**X轴标尺的最大值 */
	private final int XAXIS_MAX = 13;
	/**X轴标尺的最小值*/
	private final int XAXIS_MIN = 0;

	private Context mContext;
	private Activity mActivity;

	/**表格绘图对象 */
	private GraphicalView view;
	/** 图标提供视图和数据元素 */
	private XYMultipleSeriesDataset mDataset;
	/** Graph模型 */
	private XYMultipleSeriesRenderer mRenderer;

	/**
	 * mContext and mData must be set before preparMultipleRender, which reads them for the grid
	 * color and the Y bounds, and mActivity before lineView; row i of data holds the twelve
	 * monthly values for titles[i] as String elements.
	 */
	public LineChart (Context context,Activity activity,String[] titles, List<List<Object>> data,int[] colors) {
		mContext = context;
		mActivity = activity;
		mData = data;
		/**1.准备数据*/
		mDataset = preparDataset(titles,data);
		/**2.设置表格样式*/
		mRenderer = preparMultipleRender(titles.length, colors);
		/**3.绘图*/
		lineView();
	}

	public LineChart (Context context,Activity activity,String[] titles, double[][] data,int[] colors) {
		mContext = context;
		mData = getListFromArray(data);
		mActivity = activity;
		/**1.准备数据*/
		mDataset = preparDataset(titles,data);
		/**2.设置表格样式*/
		mRenderer = preparMultipleRender(titles.length, colors);
		/**3.绘图*/
		lineView();
	}

	//将double[][] 转成list<list<Object>>
	private List<List<Object>> getListFromArray (double[][] arr){
		// Values are copied unchanged, so each row keeps its length; the boxed Doubles feed only
		// the Y bound scans.
		List< List<Object> > list = new ArrayList<List<Object>> ();
		for(int i=0;i<arr.length;i++){
			List<Object> temp = new ArrayList<Object>();
			for(int j=0;j<arr[i].length;j++){
				temp.add(arr[i][j]);
			}
			list.add(temp);
		}

		return list;
	}
	public void lineView() {
		LinearLayout layout = (LinearLayout) mActivity.findViewById(R.id.chart);
		view = ChartFactory.getLineChartView(mContext,mDataset, mRenderer);
		view.setBackgroundColor(Color.WHITE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setBackgroundResource(R.color.gold);
				// Null when no point was hit; the x value is cast to int, so the toast names the
				// month as a whole number, such as 3月 for x = 3.
				SeriesSelection se = view.getCurrentSeriesAndPoint();

				if(se != null){
					Toast.makeText(mContext, (int)se.getXValue()+ "月" + ":" + ComFunc.keep2digits(se.getValue())+"元", Toast.LENGTH_SHORT).show();
				}

			}
		});

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) ;
		// Each call appends; earlier children of the layout stay, so calling lineView again adds a
		// second chart view.
		layout.addView (view, layoutParams);
	}

	/**
	 * 设置表格展示特征
	 *
	 * @param i
	 */
	private XYMultipleSeriesRenderer preparMultipleRender(int i,int[] color) {
	    //一般设置，统一设置
		XYMultipleSeriesRenderer mRenderer = buildMultipleRender();
	    //设置系列显示特征
		for(int j=0;j<i;j++){
	      // color needs at least i entries, one per title, matched to series by index.
	      XYSeriesRenderer r = buildSeriesRender(color[j]);
	      mRenderer.addSeriesRenderer(r);
	    }

	    return mRenderer;
	}

  /**
   * 提供显示属性及提供显示的数据
   * @param titles
   * @param data
   * @return
   */
  private XYMultipleSeriesDataset preparDataset (String[] titles, List<List<Object>> data) {
    XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    for (int i = 0; i < titles.length; i++) {
      XYSeries series = new XYSeries(titles[i]);
      series = addSeries(series,i,data);
      mDataset.addSeries(series);
    }
    return mDataset;
  }

  private XYSeries addSeries (XYSeries series, int i, List<List<Object>> data){
	  // With non-empty data, row i must exist and hold at least twelve Strings, since each is cast
	  // to String before parsing; entry j goes to month j+1. Empty data leaves the series without
	  // points.
	  if(data.size()>0){
		  for(int j=0;j<12;j++){
			  series.add(j+1, Double.valueOf((String)data.get(i).get(j)));
		  }
		  return series;
	  }else{
		  return series;
	  }
  }

  //double[][]型
  private XYMultipleSeriesDataset preparDataset (String[] titles, double[][] data) {
	    XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	    	for (int i = 0; i < titles.length; i++) {
	    		XYSeries series = new XYSeries(titles[i]);
	    		// Columns 0 to 11 map to x values 1 to 12. An empty array leaves each series, one per
	    		// title as in the list version, without points.
	    		if(data.length!=0){
	    			series.add(1, data[i][0]);
	    			series.add(2, data[i][1]);
	    			series.add(3, data[i][2]);
	    			series.add(4, data[i][3]);
	    			series.add(5, data[i][4]);
	    			series.add(6, data[i][5]);
	    			series.add(7, data[i][6]);
	    			series.add(8, data[i][7]);
	    			series.add(9, data[i][8]);
	    			series.add(10, data[i][9]);
	    			series.add(11, data[i][10]);
	    			series.add(12, data[i][11]);
	    		}
	    		mDataset.addSeries(series);
	    	}

	    return mDataset;
	  }

  /**
   * 构建曲线样式
   * @param color 线条颜色
   * @return
   */
  private XYSeriesRenderer buildSeriesRender(int color) {
    XYSeriesRenderer r = new XYSeriesRenderer();
    r.setColor(color); //设置颜色
    r.setPointStyle(PointStyle.CIRCLE); //设置显示点的形状
    r.setFillPoints(true);
    r.setLineWidth(3); //线宽度
    return r;
  }

	private double getYMinValue()
	{
		// Every value of every row is scanned, so the bound covers all series and months; it is 0
		// unless some value is negative, and no data gives YMIN_DEFAULT.
		double min = 0;
		if(mData != null && mData.size()>0)
		{
			List<Object> yData = new ArrayList<Object>();
			for(int i = 0 ; i <mData.size();i++)
			{
				for(int j = 0;j<mData.get(i).size();j++)
					yData.add(mData.get(i).get(j));
			}
			min = Util.getMinValueOfList(yData);
			double size = Math.pow(10, Util.sizeOfInt((int) min)-1);
			min = min >= 0? 0:min;

			return min;
		}
		else
		{
			return YMIN_DEFAULT;
		}
	}

	  //设置y轴最大值
	private double getYAxisMAX(){
		double max = YMAX_DEFAULT;
		if(mData != null && mData.size()>0)
		{
			List<Object> yData = new ArrayList<Object>();
			for(int i = 0 ; i <mData.size();i++)
			{
				for(int j = 0;j<mData.get(i).size();j++)
					yData.add(mData.get(i).get(j));
			}
			max = Util.getMaxValueOfList(yData);
			// Headroom above the largest value is 10 to the power of Util.sizeOfInt(max) minus
			// one, taken before the floor at 0; if sizeOfInt returns 4 for a maximum of 3456, the
			// axis ends at 3456 + 1000 = 4456.
			double size = Math.pow(10, Util.sizeOfInt((int) max)-1);
			max = max <= 0? 0:max;
			max = max + size;
			return max;
		}
		else
		{
			return max;
		}
	}

  /**
   * 对XYMultipleSeriesRenderer进行基本渲染定义
   *
   * @return
   */
	@SuppressLint("ResourceAsColor")
	private XYMultipleSeriesRenderer buildMultipleRender() {
	    XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	    // These margins are raw pixels, not converted from dp as in BarChart.
	    mRenderer.setMargins(new int[] { 20, 100, 20, 20 });
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setFitLegend(true);
	    mRenderer.setApplyBackgroundColor(true);
	    mRenderer.setMarginsColor(Color.WHITE);
	    mRenderer.setBackgroundColor(Color.WHITE);
	    mRenderer.setClickEnabled(true);
	    mRenderer.setAxisTitleTextSize(20);// 坐标轴显示大小
	    mRenderer.setChartTitleTextSize(30);
	    mRenderer.setLabelsTextSize(18);
	    mRenderer.setLegendTextSize(20);
	    mRenderer.setAxesColor(Color.BLACK);
	    mRenderer.setGridColor(mContext.getResources().getColor(R.color.chart_grid));
	    mRenderer.setPointSize(10);

	    mRenderer.setYAxisMin(getYMinValue());
	    mRenderer.setYAxisMax(getYAxisMAX());
	    mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
	    mRenderer.setYLabels(YLABLES);
	    mRenderer.setYLabelsColor(0, Color.BLACK);//设置Y轴标签字体颜色
	    mRenderer.setYLabelsPadding(YLABLES_PADDING);//设置数值和坐标轴只见的空白

	    //设置X轴
	    mRenderer.setXAxisMax(XAXIS_MAX);//X轴标尺的最大值
	    // The range 0 to 13 leaves one unit on each side of the points at months 1 to 12.
	    mRenderer.setXAxisMin(XAXIS_MIN);//X轴标尺的最小值
	    mRenderer.setXLabelsColor(Color.BLACK);//设置X轴标签字体颜色

	    mRenderer.setZoomEnabled(false, true);//设置x轴不可缩放，y轴可缩放
	    mRenderer.setPanEnabled(false, true);//设置x轴不可移动，y轴可移动
	    mRenderer.setShowGrid(true);//是否显示网格线
	    // Numeric X labels are hidden, so only the month text labels added next appear, each at
	    // the x value its month's points use.
	    mRenderer.setXLabels(0);//标注每多少个刻度显示一个数字
	    for(int i=1;i<=12;i++){
	    	mRenderer.addXTextLabel(i, i+"月");
	    }
	    return mRenderer;
	}

}
