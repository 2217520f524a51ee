/*
 * Static sensor helpers: an exponential low-pass filter for single values or arrays, and
 * conversion of a rotation-vector quaternion into a 3x3 or 4x4 rotation matrix, plus shared
 * calibration thresholds.
 */
package com.baidu.wnplatform.sensor;

public class BMSensorUtil {

    //仅位移, 传感器校准时间间隔
    public static final int SENSOR_CALIBRATION_MOVE_TIMEOUT = 20000;
    //不动, 传感器校准时间间隔
    public static final int SENSOR_CALIBRATION_NOT_MOVE_TIMEOUT = 10000;
    //校准最小值
    public static final int MIN_DEGREE_MOVE = 3;

    /**
     * Weight given to the new sample, so each step keeps 90% of the previous value.
     */
    public static final float LOW_PASS_ALPHA = 0.1f;

    public static final int CALIBRATION_DEGREE_INTERVAL = 5; // 校准角度间隔, 如果间隔小于5度, 则不用校准了.

    public static final int MIN_GRAVITY_VALUE = 7; // 最小重力加速度.


    /**
     * 低通滤波器.
     */
    public static float[] lowPassFilter(float[] source, float[] target) {
        // If either array is null, nothing is filtered and source is returned as is, which may
        // itself be null.
        if (target == null || source == null) {
            return source;
        }
        // Only the overlapping prefix is filtered. The extra elements of the longer array are left
        // untouched.
        int len = target.length <= source.length ? target.length : source.length;
        for (int i = 0; i < len; i++) {
            // target is updated in place and also returned. For target 10 and source 20 the result
            // is 10 + 10 * 0.1 = 11.
            target[i] = target[i] + (source[i] - target[i]) * LOW_PASS_ALPHA;
        }
        return target;
    }

    public static float lowPassFilter(float source, float target) {
        return target + (source - target) * LOW_PASS_ALPHA;
    }

    /**
     * 由旋转矢量计算旋转矩阵
     *
     * @param R
     * @param rotationVector
     */
    public static void getRotationMatrixFromVector(float[] R,
                                                   float[] rotationVector) {
        float q0;
        // rotationVector needs at least three elements, or indexing throws.
        float q1 = rotationVector[0];
        float q2 = rotationVector[1];
        float q3 = rotationVector[2];

        // A three-element vector has no scalar part, so q0 is rebuilt from unit length. With q1 =
        // q2 = q3 = 0 this gives q0 = 1 and an identity matrix. A negative value from rounding is
        // clamped to 0.
        if (rotationVector.length >= 4) {
            q0 = rotationVector[3];
        } else {
            q0 = 1 - q1 * q1 - q2 * q2 - q3 * q3;
            q0 = (q0 > 0) ? (float) Math.sqrt(q0) : 0;
        }

        float sq_q1 = 2 * q1 * q1;
        float sq_q2 = 2 * q2 * q2;
        float sq_q3 = 2 * q3 * q3;
        float q1_q2 = 2 * q1 * q2;
        float q3_q0 = 2 * q3 * q0;
        float q1_q3 = 2 * q1 * q3;
        float q2_q0 = 2 * q2 * q0;
        float q2_q3 = 2 * q2 * q3;
        float q1_q0 = 2 * q1 * q0;

        // A 9-element R gets a row-major 3x3 matrix, and a 16-element R gets a 4x4 matrix with no
        // translation and R[15] = 1. Any other length leaves R unchanged.
        if (R.length == 9) {
            R[0] = 1 - sq_q2 - sq_q3;
            R[1] = q1_q2 - q3_q0;
            R[2] = q1_q3 + q2_q0;

            R[3] = q1_q2 + q3_q0;
            R[4] = 1 - sq_q1 - sq_q3;
            R[5] = q2_q3 - q1_q0;

            R[6] = q1_q3 - q2_q0;
            R[7] = q2_q3 + q1_q0;
            R[8] = 1 - sq_q1 - sq_q2;
        } else if (R.length == 16) {
            R[0] = 1 - sq_q2 - sq_q3;
            R[1] = q1_q2 - q3_q0;
            R[2] = q1_q3 + q2_q0;
            R[3] = 0.0f;

            R[4] = q1_q2 + q3_q0;
            R[5] = 1 - sq_q1 - sq_q3;
            R[6] = q2_q3 - q1_q0;
            R[7] = 0.0f;

            R[8] = q1_q3 - q2_q0;
            R[9] = q2_q3 + q1_q0;
            R[10] = 1 - sq_q1 - sq_q2;
            R[11] = 0.0f;

            R[12] = R[13] = R[14] = 0.0f;
            R[15] = 1.0f;
        }
    }
}
