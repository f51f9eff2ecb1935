/*
 * Wraps a BigDecimal so that arithmetic on doubles is done in decimal rather than binary. The
 * static factories (doubleAdd, doubleSub, doubleMul, doubleDiv, min) turn both doubles into
 * BigDecimal through newBigDecimal, combine them and return a new instance. The instance methods
 * then replace the held value in place and return this, so calls chain, as in doubleAdd(1,
 * 2).mul(3).getDouble(). The static compare, abs and zero tests return plain values without
 * building an instance.
 */
package com.telvovan.androidlib.utils;

import java.math.BigDecimal;

/**
 * 整个类使用BigDecimal做运算
 */
public class DoubleOperation {
    /**
     * Baseline for the zero tests and the value newBigDecimal falls back to.
     */
    public static final double ZERO = 0.0;

    /**
     * Only the static factories here set this value, and every instance method and getter reads it
     * directly, so an instance must come from a factory before they are called.
     */
    private BigDecimal mOptionValue;

    public String getString() {
        // BigDecimal.toString switches to exponent form when the scale is negative:
        // doubleMul(1e10, 1) holds unscaled 100 with scale -8 and prints "1.00E+10".
        return mOptionValue.toString();
    }

    public BigDecimal getBigDecimal() {
        return mOptionValue;
    }

    public double getDouble() {
        // doubleValue rounds back to the nearest double, so the exactness lasts only while the
        // value stays a BigDecimal.
        return mOptionValue.doubleValue();
    }

    /**
     * 将double转换成BigDecimal对象
     *
     * @param d1
     * @return BigDecimal
     */
    private static BigDecimal newBigDecimal(double d1) {
        BigDecimal bigDecimal;
        try {
            // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 instead of the long
            // binary expansion that new BigDecimal(0.1) would give.
            bigDecimal = BigDecimal.valueOf(d1);
        } catch (NumberFormatException e) {
            // NaN and the infinities make valueOf throw NumberFormatException and are turned into
            // zero, so doubleAdd(Double.NaN, 5) yields 5.0 with no error.
            bigDecimal = new BigDecimal(ZERO);
        }
        return bigDecimal;
    }

    //------------------------------- 加法 -------------------------------//
    /**
     * 提供精确的加法运算。
     *
     * @param d1
     * @param d2
     * @return 两个参数的和
     */
    public static DoubleOperation doubleAdd(double d1, double d2) {
        BigDecimal bigDecimalFirst = newBigDecimal(d1);
        BigDecimal bigDecimalSecond = newBigDecimal(d2);
        DoubleOperation doubleOperation = new DoubleOperation();
        // The sum is exact, with the larger of the two input scales: doubleAdd(0.1, 0.2) holds
        // 0.3, where plain double addition gives 0.30000000000000004.
        doubleOperation.mOptionValue = bigDecimalFirst.add(bigDecimalSecond);
        return doubleOperation;
    }

    /**
     * 本对象与参数相加
     * @param d2
     * @return
     */
    public DoubleOperation add(double d2) {
        // This replaces the value of the receiver itself and returns it, so any other reference to
        // this instance sees the new value.
        mOptionValue = mOptionValue.add(newBigDecimal(d2));
        return this;
    }

    //------------------------------- 减法 -------------------------------//
    /**
     * 提供精确的减法运算。
     *
     * @param d1 被减数
     * @param d2 减数
     * @return 两个参数的差
     */
    public static DoubleOperation doubleSub(double d1, double d2) {
        BigDecimal bigDecimalFirst = newBigDecimal(d1);
        BigDecimal bigDecimalSecond = newBigDecimal(d2);
        DoubleOperation doubleOperation = new DoubleOperation();
        doubleOperation.mOptionValue = bigDecimalFirst.subtract(bigDecimalSecond);
        return doubleOperation;
    }

    /**
     * 本对象与参数相减
     * @param d2 减数
     * @return
     */
    public DoubleOperation sub(double d2) {
        mOptionValue = mOptionValue.subtract(newBigDecimal(d2));
        return this;
    }

    //------------------------------- 乘法 -------------------------------//
    /**
     * 提供精确的乘法运算。
     *
     * @param d1    被乘数
     * @param d2    乘数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @param round 精度,可用BigDecimal.ROUND_HALF_UP
     * @return 两个参数的积
     */
    public static DoubleOperation doubleMul(double d1, double d2, int scale, int round) {
        // A negative scale is rejected before any work, although BigDecimal.setScale would accept
        // one.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal bigDecimalFirst = newBigDecimal(d1);
        BigDecimal bigDecimalSecond = newBigDecimal(d2);
        DoubleOperation doubleOperation = new DoubleOperation();
        // The full product is rounded to scale fraction digits with the int rounding mode:
        // doubleMul(1.25, 3, 1, BigDecimal.ROUND_HALF_UP) computes 3.750 and stores 3.8.
        doubleOperation.mOptionValue = bigDecimalFirst.multiply(bigDecimalSecond).setScale(scale, round);
        return doubleOperation;
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param d1 被乘数
     * @param d2 乘数
     * @return 两个参数的积
     */
    public static DoubleOperation doubleMul(double d1, double d2) {
        BigDecimal bigDecimalFirst = newBigDecimal(d1);
        BigDecimal bigDecimalSecond = newBigDecimal(d2);
        DoubleOperation doubleOperation = new DoubleOperation();
        // The product is not rounded, and its scale is the sum of the input scales, so
        // doubleMul(1.5, 2) holds 3.00.
        doubleOperation.mOptionValue = bigDecimalFirst.multiply(bigDecimalSecond);
        return doubleOperation;
    }

    /**
     * 本对象与参数相乘,调用本方法后需要用getDouble()来获取double类型的值
     *
     * @param d2    乘数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @param round 精度,可用BigDecimal.ROUND_HALF_UP
     * @return
     */
    public DoubleOperation mul(double d2, int scale, int round) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Same rounding as the static doubleMul with a scale, applied to the held value.
        mOptionValue = mOptionValue.multiply(newBigDecimal(d2)).setScale(scale, round);
        return this;
    }

    public DoubleOperation mul(double d2) {
        mOptionValue = mOptionValue.multiply(newBigDecimal(d2));
        return this;
    }

    //------------------------------- 除法 -------------------------------//
    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字按round舍入。
     *
     * @param d1    被除数
     * @param d2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @param round 精度,可用BigDecimal.ROUND_HALF_UP
     * @return 两个参数的商
     */
    public static DoubleOperation doubleDiv(double d1, double d2, int scale, int round) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal bigDecimalFirst = newBigDecimal(d1);
        BigDecimal bigDecimalSecond = newBigDecimal(d2);
        DoubleOperation doubleOperation = new DoubleOperation();
        // The quotient is rounded to scale digits, so doubleDiv(10, 3, 2,
        // BigDecimal.ROUND_HALF_UP) gives 3.33. A zero divisor throws ArithmeticException, and so
        // does a NaN or infinite one, since newBigDecimal maps it to zero.
        doubleOperation.mOptionValue = bigDecimalFirst.divide(bigDecimalSecond, scale, round);
        return doubleOperation;
    }

    /**
     * 本对象与参数相除
     *
     * @param d2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @param round 精度,可用BigDecimal.ROUND_HALF_UP
     * @return
     */
    public DoubleOperation div(double d2, int scale, int round) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Same rounding and zero-divisor exception as doubleDiv.
        mOptionValue = mOptionValue.divide(newBigDecimal(d2), scale, round);
        return this;
    }

    //------------------------------- 比较 -------------------------------//
    /**
     * 比较两个值的大小
     *
     * @param d1
     * @param d2
     * @return int 0：相等  1:d1 > d2   -1:d1 < d2
     */
    public static int compare(double d1, double d2) {
        BigDecimal bigDecimalFirst = newBigDecimal(d1);
        BigDecimal bigDecimalSecond = newBigDecimal(d2);
        // compareTo returns only -1, 0 or 1, and because NaN is mapped to zero,
        // compare(Double.NaN, 0) returns 0.
        return bigDecimalFirst.compareTo(bigDecimalSecond);
    }

    /**
     * 比较两个值的大小
     *
     * @param d
     * @return int 0:相等  1:本对象较大  -1:本对象较小
     */
    public int compare(double d) {
        BigDecimal bigDecimal = newBigDecimal(d);
        // Compares by value and ignores scale, so the 3.00 held after doubleMul(1.5, 2) gives 0
        // for compare(3).
        return mOptionValue.compareTo(bigDecimal);
    }

    //------------------------------- 取小值 -------------------------------//
    /**
     * 取d1,d2中的较小值
     *
     * @param d1
     * @param d2
     * @return
     */
    public static DoubleOperation min(double d1, double d2) {
        BigDecimal bigDecimalFirst = newBigDecimal(d1);
        BigDecimal bigDecimalSecond = newBigDecimal(d2);
        DoubleOperation doubleOperation = new DoubleOperation();
        doubleOperation.mOptionValue = bigDecimalFirst.min(bigDecimalSecond);
        return doubleOperation;
    }

    /**
     * 取本对象和参数中的较小值
     * @param d2
     * @return
     */
    public double min(double d2) {
        BigDecimal bigDecimal2 = newBigDecimal(d2);
        // The smaller value is stored in this instance as well as returned, so later chained calls
        // work on the minimum.
        mOptionValue = mOptionValue.min(bigDecimal2);
        return getDouble();
    }

    //------------------------------- 取大值 -------------------------------//
    /**
     * 取本对象和参数的较大值
     * @param d2
     * @return
     */
    public double max(double d2) {
        BigDecimal bigDecimal2 = newBigDecimal(d2);
        // Like min, the larger value replaces the held one before it is returned.
        mOptionValue = mOptionValue.max(bigDecimal2);
        return getDouble();
    }

    //------------------------------- 取绝对值 -------------------------------//
    /**
     * 取绝对值
     * @param d
     * @return
     */
    public static double abs(double d) {
        BigDecimal bigDecimal = newBigDecimal(d);
        // NaN and the infinities come back as 0.0, because newBigDecimal maps them to zero.
        return bigDecimal.abs().doubleValue();
    }

    public static boolean isGreaterZero(double d) {
        return compare(d, ZERO) > 0;
    }

    public static boolean isLessZero(double d) {
        return compare(d, ZERO) < 0;
    }

    public static boolean isEqualZero(double d) {
        // BigDecimal has no negative zero and NaN maps to zero, so isEqualZero(-0.0) and
        // isEqualZero(Double.NaN) are both true.
        return compare(d, ZERO) == 0;
    }

}
