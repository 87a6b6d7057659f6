/*
 * Checks that MapUtils.distance takes two comma-separated points and returns kilometres rounded to
 * four decimals, using a sphere of radius 6378.137 km.
 */
package com.ds.voicechat.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapUtilsTest {

    @Test
    public void oneDegreeOfLongitudeOnTheEquator() {
        // 6378.137 km * pi / 180 = 111.31949... km, rounded to 4 decimals.
        assertEquals(111.3195, MapUtils.distance("0,0", "1,0"), 0.0);
    }
}
