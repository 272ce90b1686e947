// Stand-in for achartengine's BarChart (not served by a registry): only its Type is called;
// GraphicalView draws the bars.
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT, STACKED
	}
}
