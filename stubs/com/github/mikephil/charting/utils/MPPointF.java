// Stand-in for MPAndroidChart's MPPointF: a pooled pixel point; written from this app's calls.
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointF {
    private static final ArrayDeque<MPPointF> POOL = new ArrayDeque<>();

    public float x;
    public float y;

    public static synchronized MPPointF getInstance(float x, float y) {
        MPPointF p = POOL.isEmpty() ? new MPPointF() : POOL.pop();
        p.x = x;
        p.y = y;
        return p;
    }

    /** Hands a point back to the pool for reuse. */
    public static synchronized void recycleInstance(MPPointF p) {
        if (p != null && POOL.size() < 20) {
            POOL.push(p);
        }
    }
}
