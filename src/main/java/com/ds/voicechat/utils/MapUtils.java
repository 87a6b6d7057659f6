/*
 * Computes the great-circle distance in kilometres between two points, using the haversine formula
 * on a sphere with Earth's equatorial radius.
 */
package com.ds.voicechat.utils;

public class MapUtils {
    /**
     * 地球赤道半径（千米）
     */
    private static final double EARTH_RADIUS = 6378.137;

    /**
     * 计算两点的球面间的直线距离
     * @param longitudeA 经度
     * @param latitudeA 纬度
     * @param longitudeB
     * @param latitudeB
     * @return 单位：千米（四舍五入保留4位小数）
     */
    public static double distance(double longitudeA, double latitudeA,double longitudeB, double latitudeB) {
        double radLatA = radian(latitudeA);
        double radLatB = radian(latitudeB);
        double radLonA = radian(longitudeA);
        double radLonB = radian(longitudeB);
        double a = radLatA - radLatB;// 两点纬度差
        double b = radLonA - radLonB;// 两点经度差

        // Haversine central angle in radians. Two points on the equator 1° of longitude apart give
        // a = 0 and b ≈ 0.0174533. That makes s ≈ 0.0174533, which becomes 111.3195 km after the
        // next two lines.
        double s = 2 * Math.asin(Math.sqrt( Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLatA) * Math.cos(radLatB)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000.0) / 10000.0;// 保留4位小数
        return s;
    }

    /**
     * 按“经度,纬度”格式的字符串计算距离
     * @param location1 经度，纬度
     * @param location2 经度，纬度
     */
    public static double distance(String location1, String location2) {
        // Each string needs longitude first, then a comma, then latitude. A missing comma throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        String[] location1Arr = location1.split(",");
        String[] location2Arr = location2.split(",");
        return distance(
                Double.valueOf(location1Arr[0].trim()),
                Double.valueOf(location1Arr[1].trim()),
                Double.valueOf(location2Arr[0].trim()),
                Double.valueOf(location2Arr[1].trim())
        );
    }

    private static double radian(double d) {
        return d * Math.PI / 180.0;
    }
}
