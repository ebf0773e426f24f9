// Stand-in for Baidu's map SDK: a point of interest printed on the base map.
package com.baidu.mapapi.map;

public class MapPoi {
}
