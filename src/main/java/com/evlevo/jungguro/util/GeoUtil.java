/*
 * Converts planar x and y coordinates into longitude and latitude in degrees by inverting a
 * transverse Mercator projection. inverseTransform removes fixed offsets and divides by the
 * semi-major axis. projectInverse then recovers latitude through inv_mlfn and mlfn, and computes
 * longitude from a series. The longitude is then shifted by the central meridian, wrapped into
 * range, and both angles are converted to degrees. Every step reads and updates one CDouble in
 * place.
 */
package com.evlevo.jungguro.util;

import android.util.Log;

public class GeoUtil {

    private static String TAG = "GeoUtil";

    /**
     * x carries longitude and y carries latitude. Both are in radians until the final scaling in
     * inverseTransform turns them into degrees.
     */
    private static class CDouble {
        // UTMK 계산용
        public double x = 0;
        public double y = 0;

        @Override
        public String toString() {
            return "CDouble{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * UTMK 좌표계 위경도 WGS84로 변환
     *
     * @param utm_x
     * @param utm_y
     * @return
     */
    public static double[] convertUTMkToWgs84(double utm_x, double utm_y) {
        CDouble lngLat = new CDouble();
        inverseTransform(utm_x, utm_y, lngLat);
        // {경도, 위도}
        return new double[]{lngLat.x, lngLat.y};
    }

    /**
     * UTMk 형식에서 WGS84 형식으로 변환
     *
     * @param x
     * @param y
     * @param dst
     * @return
     */
    private static CDouble inverseTransform(Double x, Double y, CDouble dst) {
        double SEMI_MAJOR = 6377397.155;
        // Dividing by SEMI_MAJOR leaves unitless values, which projectInverse and the series
        // coefficients work on.
        double xt = (x - 1000000) / SEMI_MAJOR;
        double yt = (y - 2000000) / SEMI_MAJOR;
        projectInverse(xt, yt, dst);
        Log.d(TAG, "inverseTransform: x " + xt);
        Log.d(TAG, "inverseTransform: y " + yt);
        Log.d(TAG, "inverseTransform: dst " + dst);
        // The clamp bounds longitude to [-PI, PI] before the meridian shift, and
        // normalizeLongitude wraps the shifted value back into that range. A NaN makes
        // normalizeLongitude throw, and the exception is only printed, so dst.x keeps its
        // unshifted value.
        if (dst.x < -Math.PI) dst.x = -Math.PI;
        else if (dst.x > Math.PI) dst.x = Math.PI;
        try {
            // 중앙 자오선 127.5도(라디안)
            dst.x = normalizeLongitude(dst.x + 2.2252947962927703);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // R2D is 180/PI degrees per radian. For example, the 2.2252947962927703 rad shift equals
        // 127.5 degrees.
        double R2D = 57.29577951308232;
        dst.x *= R2D;
        dst.y *= R2D;
        return dst;
    }

    private static double asin(double x) {
        if (Math.abs(x) > 1) {
            return x < 0 ? -Math.PI / 2 : Math.PI / 2;
        }
        return Math.asin(x);
    }

    private static void projectInverse(double x, double y, CDouble dst) {
        // 타원체 이심률 제곱
        double es = 0.006674372231802145;
        // inv_mlfn turns the meridian distance into a latitude. en holds the coefficients that
        // mlfn applies at each iteration.
        dst.y = inv_mlfn(y / 0.9996 + 0.6596857002149726, es,
                new double[]{0.9983293129616316, 0.005003685193433725, 2.0877635399069992e-05,
                        1.0838839586912615e-07, 6.104530839310906e-10});
        double halfPi = Math.PI / 2;
        double t = 0.0;
        // When |y| reaches PI/2, the point is placed at the pole, with latitude ±PI/2 and
        // longitude 0, and the series below is skipped.
        if (Math.abs(y) >= halfPi) {
            dst.y = y < 0.0 ? -halfPi : halfPi;
            dst.x = 0.0;
        } else {
            double sinPhi = Math.sin(dst.y);
            double cosPhi = Math.cos(dst.y);
            // When cosPhi is near zero, t stays 0, so tan is never formed from a tiny divisor.
            if (Math.abs(cosPhi) > 1e-10) {
                t = sinPhi / cosPhi;
            }
            double n = 0.006719218799174759 * cosPhi * cosPhi;
            double con = 1.0 - es * sinPhi * sinPhi;
            double d = Math.sqrt(con) * x / 0.9996;
            double tt = t * t;
            double ds = d * d;
            // Both corrections are series in powers of d squared. They refine the latitude and
            // give the longitude relative to the central meridian, which is added back later in
            // inverseTransform.
            dst.y -= con * t * ds / 0.9933256277681979 * 0.5 * (1.0 - 0.08333333333333333 * ds * ((3.0 - 9.0 * n) * tt
                    + 5.0 + (1.0 - 4.0 * tt) * n - 0.03333333333333333 * ds * ((90.0 - 252.0 * n + 45.0 * tt) * tt
                    + 61.0 + 46.0 * n
                    - 0.017857142857142856 * ds * (((1574.0 * tt + 4095.0) * tt + 3633.0) * tt + 1385.0))));
            dst.x = d * (1.0 - 0.16666666666666666 * ds * (2.0 * tt + 1.0 + n - 0.05 * ds * ((24.0 * tt + 28.0
                    + 8.0 * n) * tt + 5.0 + n * 6.0
                    - ds * 0.023809523809523808 * (tt * ((720.0 * tt + 1320.0) * tt + 662.0) + 61.0)))) / cosPhi;
        }
    }

    /**
     * 경도(라디안) 정규화
     *
     * @param lng
     * @return
     * @throws Exception
     */
    private static double normalizeLongitude(double lng) throws Exception {
        // Helper method to reduce an angular value into the [-PI, PI] range
        if (Double.isInfinite(lng) || Double.isNaN(lng)) {
            throw new Exception("Infinite longitude");
        }
        // Each pass subtracts or adds one full turn. For example, 3.5 rad becomes 3.5 - 6.2832 =
        // -2.7832.
        while (lng > Math.PI) {
            lng -= (2 * Math.PI);
        }
        while (lng < -Math.PI) {
            lng += (2 * Math.PI);
        }
        return lng;
    }

    // 자오선 호장으로부터 위도를 반복 계산
    private static double inv_mlfn(double arg, double es, double[] en) {
        // Newton iteration starting at phi = arg. It stops as soon as a step is smaller than
        // 1e-11, or after 10 rounds, and returns the last estimate either way.
        double k = 1.0 / (1.0 - es);
        double phi = arg;
        for (int i = 10; i != 0; i--) {
            double s = Math.sin(phi);
            double t = 1.0 - es * s * s;
            double delta = (mlfn(phi, s, Math.cos(phi), en) - arg) * t * Math.sqrt(t) * k;
            phi -= delta;
            if (Math.abs(delta) < 1e-11) {
                return phi;
            }
        }
        return phi;
    }

    // 자오선 호장 계산
    private static double mlfn(double phi, double sinPhi, double cosPhi, double[] en) {
        double sinSq = sinPhi * sinPhi;
        // en[0] scales phi linearly, and the remaining coefficients form a polynomial in sin
        // squared, multiplied by sin times cos.
        return en[0] * phi - cosPhi * sinPhi * (en[1] + sinSq * (en[2] + (en[3] + en[4] * sinSq) * sinSq));
    }

}
