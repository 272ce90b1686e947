// Stand-in for Baidu map's MapStatusUpdate.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
