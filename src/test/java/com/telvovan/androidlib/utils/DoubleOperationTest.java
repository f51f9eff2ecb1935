/*
 * JUnit tests of DoubleOperation, the decimal arithmetic helper. A static call such as doubleAdd
 * starts a value, instance calls chain further steps on that same object, and getString, getDouble
 * and getBigDecimal read the result. The tests pin exact decimal sums, the scale and rounding-mode
 * arguments, compare, min and max, non-finite input read as zero, and the rejection of negative
 * scales and zero divisors, where a failed call must leave the value unchanged.
 */
package com.telvovan.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

public class DoubleOperationTest {

    @Test
    public void addSubMulDivGiveExactDecimals() {
        assertEquals("0.3", DoubleOperation.doubleAdd(0.1, 0.2).getString());
        // A delta of 0 asks for the exact double, so the sum must come back as the literal 0.3 and
        // not as 0.30000000000000004.
        assertEquals(0.3, DoubleOperation.doubleAdd(0.1, 0.2).getDouble(), 0);
        assertEquals(new BigDecimal("0.33"),
                DoubleOperation.doubleDiv(1, 3, 2, BigDecimal.ROUND_HALF_UP).getBigDecimal());
        // 1.005 read through its decimal form, so HALF_UP really sees the trailing 5.
        assertEquals("1.01", DoubleOperation.doubleMul(1.005, 1, 2, BigDecimal.ROUND_HALF_UP).getString());
        // Chained calls act on the same object: ((1.2 - 0.2) + 0.5) * 3 / 4 = 1.125 -> 1.13
        assertEquals("1.13", DoubleOperation.doubleSub(1.2, 0.2).add(0.5).mul(3)
                .div(4, 2, BigDecimal.ROUND_HALF_UP).getString());
    }

    @Test
    public void roundingModeAndScaleAreHonoured() {
        // 2 / 3 = 0.666…: ROUND_DOWN cuts it to 0.66, while HALF_UP at scale 3 rounds the
        // following 6 up to give 0.667.
        assertEquals("0.66", DoubleOperation.doubleDiv(2, 3, 2, BigDecimal.ROUND_DOWN).getString());
        assertEquals("0.667", DoubleOperation.doubleDiv(2, 3, 3, BigDecimal.ROUND_HALF_UP).getString());
        // 1.25 * 0.5 = 0.625 lies exactly halfway: HALF_EVEN keeps the even digit 2, while HALF_UP
        // on the next line goes up to 0.63.
        assertEquals("0.62", DoubleOperation.doubleMul(1.25, 0.5, 2, BigDecimal.ROUND_HALF_EVEN).getString());
        assertEquals("0.63", DoubleOperation.doubleAdd(1.25, 0).mul(0.5, 2, BigDecimal.ROUND_HALF_UP).getString());
        // Without scale the product is not rounded.
        assertEquals("0.625", DoubleOperation.doubleMul(1.25, 0.5).getString());
    }

    @Test
    public void compareMinAndMax() {
        assertEquals(-1, DoubleOperation.compare(0.1, 0.2));
        assertEquals(0, DoubleOperation.doubleMul(1.5, 2).compare(3));   // 3.00 vs 3.0: scale ignored
        assertEquals(1, DoubleOperation.compare(-0.1, -0.2));
        // The sum is exactly 0.3, so it equals 0.3 and is larger than 0.29.
        assertEquals(0, DoubleOperation.doubleAdd(0.1, 0.2).compare(0.3));
        assertEquals(1, DoubleOperation.doubleAdd(0.1, 0.2).compare(0.29));

        assertEquals(-1.5, DoubleOperation.min(3, -1.5).getDouble(), 0);
        DoubleOperation op = DoubleOperation.doubleAdd(5, 0);
        // Trace: op holds 5; min(2) returns 2 and stores it; max(7.5) then returns and stores 7.5;
        // max(1) leaves 7.5.
        assertEquals(2.0, op.min(2), 0);
        assertEquals(2.0, op.getDouble(), 0);          // min keeps the smaller value
        assertEquals(7.5, op.max(7.5), 0);
        assertEquals(7.5, op.getDouble(), 0);          // max keeps the larger value
        assertEquals(7.5, op.max(1), 0);
    }

    @Test
    public void nonFiniteValuesCountAsZero() {
        assertTrue(DoubleOperation.isEqualZero(Double.NaN));
        // Infinity is read as 0, so the sum is 0 + 1 = 1.
        assertEquals(1.0, DoubleOperation.doubleAdd(Double.POSITIVE_INFINITY, 1).getDouble(), 0);
    }

    @Test
    public void negativeScaleIsRejected() {
        DoubleOperation op = DoubleOperation.doubleAdd(1, 1);
        // Scale -1 is tried once in each form: the two static calls and the two chained calls on
        // op.
        Runnable[] calls = {
                () -> DoubleOperation.doubleMul(1, 2, -1, BigDecimal.ROUND_HALF_UP),
                () -> DoubleOperation.doubleDiv(1, 2, -1, BigDecimal.ROUND_HALF_UP),
                () -> op.mul(2, -1, BigDecimal.ROUND_HALF_UP),
                () -> op.div(2, -1, BigDecimal.ROUND_HALF_UP),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                fail("scale -1 accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
        // The rejected chained calls must not have changed op from 1 + 1.
        assertEquals(2.0, op.getDouble(), 0);
    }

    @Test
    public void divisionByZeroThrowsAndKeepsTheValue() {
        try {
            DoubleOperation.doubleDiv(1, 0, 2, BigDecimal.ROUND_HALF_UP);
            fail("division by 0 accepted");
        } catch (ArithmeticException expected) {
        }
        DoubleOperation op = DoubleOperation.doubleAdd(4, 0);
        try {
            op.div(Double.NaN, 2, BigDecimal.ROUND_HALF_UP);   // NaN counts as 0
            fail("division by NaN accepted");
        } catch (ArithmeticException expected) {
        }
        // Neither thrown division may alter op, which still holds 4 + 0.
        assertEquals(4.0, op.getDouble(), 0);
    }
}
