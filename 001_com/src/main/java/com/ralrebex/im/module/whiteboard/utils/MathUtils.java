/*
 * Geometry helpers for hit-testing a point against a line segment. pointToLine accepts the point
 * when its shortest distance to the segment, computed by pointToLineCount, is at most 5 units.
 */
package com.ralrebex.im.module.whiteboard.utils;

public class MathUtils {


    /**
     * 判断点(x, y)是否在线段上
     *
     * @param x1 线段起点x
     * @param y1 线段起点y
     * @param x2 线段终点x
     * @param y2 线段终点y
     * @param x  点坐标x
     * @param y  点坐标y
     */
    public static boolean pointToLine(int x1, int y1, int x2, int y2, int x, int y) {
        final double AB = 5.0D;
        double count = pointToLineCount(x1, y1, x2, y2, x, y);

        if (count <= AB) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 求点c到线段ab的最短距离
     */
    private static double pointToLineCount(int ax, int ay, int bx, int by, int cx, int cy) {
        double r;
        double AB;
        double BC;
        double AC;
        double s;
        double a;
        double distance;
        // Works from the side lengths of triangle ABC. If the angle at A or B is right or obtuse,
        // the nearest point is that endpoint; otherwise the distance is the height over AB, taken
        // from Heron's area. E.g. A(0,0), B(10,0), C(5,3) gives area 15 and distance 3, while
        // C(-4,3) falls beyond A and gives AC = 5.
        AB = lineSpace(ax, ay, bx, by);
        AC = lineSpace(ax, ay, cx, cy);
        BC = lineSpace(bx, by, cx, cy);
        if (AC + BC == AB) {
            return 0;
        }
        if (AB <= 0.000001) {
            distance = AC;
            return distance;
        }
        if (BC * BC >= AB * AB + AC * AC) {
            distance = AC;
        } else if (AC * AC >= AB * AB + BC * BC) {
            distance = BC;
        } else {
            r = AB + AC + BC;
            s = r / 2;
            a = Math.sqrt(s * (s - AB) * (s - AC) * (s - BC));
            distance = a * 2 / AB;
        }
        return distance;
    }

    //求直线ab的距离
    public static double lineSpace(int x1, int y1, int x2, int y2) {
        double lineLength = 0;
        lineLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return lineLength;
    }
}
