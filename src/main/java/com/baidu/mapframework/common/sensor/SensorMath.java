/*
 * Static, stateless helpers for sensor data. An exponential low-pass filter comes in array and
 * scalar forms, and a rotation-vector quaternion is converted into a 3x3 or 4x4 rotation matrix
 * for OrientationManager.
 */
package com.baidu.mapframework.common.sensor;

/**
 * 传感器数据处理算法类
 */
public class SensorMath {
    // 低通滤波平滑因子
    public static final float LOW_PASS_ALPHA = 0.1f;

    public static final int LONG_TIMEOUT_MS = 20000;
    public static final int SHORT_TIMEOUT_MS = 10000;
    public static final int SENSOR_TYPE_ORIENTATION = 3;
    public static final int SMOOTHING_WINDOW = 7;
    public static final int MAX_ANGLE_JUMP = 5;


    /**
     * 低通滤波算法，用于平滑传感器数据
     * 
     * @param input 输入数据
     * @param output 输出数据（将被修改）
     * @return 处理后的数据
     */
    public static float[] lowPassFilter(float[] input, float[] output) {
        // A null array makes the method return input unchanged, so callers must use the return
        // value rather than assume output was filled.
        if (output == null || input == null) {
            return input;
        }
        // 两数组取较小长度
        int strategy = output.length <= input.length ? output.length : input.length;
        // Each element moves a tenth of the way toward the input, so output 10 and input 20 give
        // 11, and extra elements of the longer array are left alone.
        for (int i = 0; i < strategy; i++) {
            // 低通滤波公式 output = output + alpha * (input - output)
            output[i] = output[i] + LOW_PASS_ALPHA * (input[i] - output[i]);
        }
        return output;
    }
    
    /**
     * 低通滤波算法，简化版本
     * 
     * @param input 新输入值
     * @param output 上一次的输出值
     * @return 滤波后的值
     */
    public static float lowPassFilter(float input, float output) {
        // 低通滤波公式 output = output + alpha * (input - output)
        return output + LOW_PASS_ALPHA * (input - output);
    }

    /**
     * 从旋转向量计算旋转矩阵。
     * 
     * @param R 接收结果的3x3或4x4矩阵，其他长度不作修改
     * @param rotationVector the rotation vector to convert.
     */
    public static void getRotationMatrixFromVector(float[] R, float[] rotationVector) {
        float q0;
        // rotationVector needs at least three elements. With only three, the scalar part is
        // rebuilt from unit length and clamped to 0 when rounding makes 1 minus the squared
        // components negative. For (0, 0, 0) this gives q0 = 1 and the identity matrix.
        float q1 = rotationVector[0];
        float q2 = rotationVector[1];
        float q3 = rotationVector[2];

        // 如果提供了第四个旋转向量分量，则使用此分量
        if (rotationVector.length >= 4) {
            q0 = rotationVector[3];
        } else {
            // 否则，按单位四元数计算该分量
            q0 = 1 - q1 * q1 - q2 * q2 - q3 * q3;
            q0 = (q0 > 0) ? (float) Math.sqrt(q0) : 0;
        }

        // 预计算用于快速更新的中间值
        float sq_q1 = 2 * q1 * q1;
        float sq_q2 = 2 * q2 * q2;
        float sq_q3 = 2 * q3 * q3;
        float q1_q2 = 2 * q1 * q2;
        float q3_q0 = 2 * q3 * q0;
        float q1_q3 = 2 * q1 * q3;
        float q2_q0 = 2 * q2 * q0;
        float q2_q3 = 2 * q2 * q3;
        float q1_q0 = 2 * q1 * q0;
        
        // 根据四元数计算旋转矩阵
        if (R.length == 9) {  // 3x3矩阵
            R[0] = 1 - sq_q2 - sq_q3;
            R[1] = q1_q2 - q3_q0;
            R[2] = q1_q3 + q2_q0;

            R[3] = q1_q2 + q3_q0;
            R[4] = 1 - sq_q1 - sq_q3;
            R[5] = q2_q3 - q1_q0;

            R[6] = q1_q3 - q2_q0;
            R[7] = q2_q3 + q1_q0;
            R[8] = 1 - sq_q1 - sq_q2;
        } else if (R.length == 16) {  // 4x4矩阵
            // The 4x4 form repeats the 3x3 terms row-major, with a zero fourth row and column and
            // 1 in the corner. Any other length of R is left unchanged.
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

            R[14] = 0.0f;
            R[13] = 0.0f;
            R[12] = 0.0f;
            R[15] = 1.0f;
        }
    }
}
