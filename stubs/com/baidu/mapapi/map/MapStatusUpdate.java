// Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served by any registry):
// the stand-in MapView draws no real map, so a camera move carries nothing.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
