/*
 * Holds a piecewise linear curve through vertices, each an x,y pair taken in the given order.
 * sample reads it by negating interpolate and, when y_scale is log, raising 10 to the result.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.DictionaryKeyValue;

public class RIGraph {

    public float[] bounds;
    public float[][] vertices;
    public boolean yLogScale;

    public RIGraph(String id, float[][] c_vertices, float[]  c_bounds, DictionaryKeyValue<String, String> c_attributes) {

        // bounds keeps the caller's array, and its slots 0 and 2 are overwritten with the smallest
        // and largest vertex x, so c_bounds needs at least three elements.
        vertices = c_vertices;
        bounds = c_bounds;

        float minX = 9999999f;
        float maxX = -9999999f;

        for (int i=0; i< c_vertices.length; i++) {
            if (c_vertices[i][0] < minX) {
                minX = c_vertices[i][0];
            }
            if (c_vertices[i][0] > maxX) {
                maxX = c_vertices[i][0];
            }
        }

        bounds[0] = minX;
        bounds[2] = maxX;

        boolean xLogScale = c_attributes.get("x_scale").equals("log");
        yLogScale = c_attributes.get("y_scale").equals("log");
    }


    public final float interpolate(float point) {
        float[][] pts   = vertices;

        int nPoints     = pts.length;

        // Outside the x range the end segment is extended, so at least two vertices are needed.
        // With (0,0),(10,20), point -5 gives 0 + 20/10*(-5) = -10.
        if (point <= bounds[0]) {
            float[] a   = pts[0];
            float[] b   = pts[1];
            return a[1] + (b[1] - a[1]) / (b[0] - a[0]) * (point - a[0]);
        } else if (point >= bounds[2]) {
            float[] a   = pts[pts.length - 2];
            float[] b   = pts[pts.length - 1];
            return a[1] + (b[1] - a[1]) / (b[0] - a[0]) * (point - a[0]);
        }
        for (int i = 0; i < nPoints ; ++i) {
            float[] a   = pts[i];
            // The modulo joins the last vertex back to the first. The first segment whose x span
            // holds point wins, and -1 comes back when none does.
            float[] b   = pts[(i + 1) % pts.length];

            if ((a[0] <= point && b[0] >= point) ||
                    (a[0] >= point && b[0] <= point)) {
                return a[1] + (b[1] - a[1]) / (b[0] - a[0]) * (point - a[0]);
            }
        }
        return -1;
    }


    public double sample(float point) {

        // Example: if interpolate gives 2, d becomes -2, and with y_scale log the result is 10^-2
        // = 0.01.
        double d = -interpolate(point);

        if (yLogScale) {
            d = Math.pow(10, d);
        }

        return d;
    }
}
