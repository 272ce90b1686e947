// Stand-in for achartengine's PointStyle (not served by a registry).
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
