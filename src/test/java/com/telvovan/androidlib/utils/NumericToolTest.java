/*
 * JUnit tests of NumericTool's display formatting. Numbers with five or more integer digits are
 * shown in 万 (10^4) or 亿 (10^8), with two decimals or none, trailing zeros dropped and half-even
 * rounding; smaller numbers stay plain with up to two decimals. The tests also cover the overload
 * with an explicit unit and empty results for null or unsupported input. They check that an
 * unparseable string gives empty text only in the unit overload, and that toInteger converts each
 * input type with 0 as the fallback.
 */
package com.telvovan.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

public class NumericToolTest {

    @Test
    public void formatsLargeNumbersWithWanAndYi() {
        // 123456789 / 10^8 = 1.23456789 rounds to 1.23亿; 56789 / 10^4 = 5.6789 rounds to 5.68万,
        // and the string "56789" gives the same result.
        assertEquals("1.23亿", NumericTool.toFixedNumber(123456789));
        assertEquals("5.68万", NumericTool.toFixedNumber(56789));
        assertEquals("5.68万", NumericTool.toFixedNumber("56789"));
        assertEquals("1234.57", NumericTool.toFixedNumber(1234.567));
        // Without decimals, 5.6789万 rounds to 6万.
        assertEquals("6万", NumericTool.toFixedNumberNoDecimals(56789));
        assertEquals(42, NumericTool.toInteger("42"));
    }

    @Test
    public void unitBoundariesCountIntegerDigitsOnly() {
        // 9999 has four integer digits and stays plain; 10000 has five and switches to 万, as does
        // 12345.678, whose decimals don't count.
        assertEquals("9999", NumericTool.toFixedNumber(9999));
        assertEquals("1万", NumericTool.toFixedNumber(10000));
        assertEquals("1亿", NumericTool.toFixedNumber(100000000L));
        assertEquals("1.23万", NumericTool.toFixedNumber(12345.678));
        assertEquals("1234", NumericTool.toFixedNumberNoDecimals(1234.4));
        // 123456789 is 1.23456789亿, which rounds to 1亿 with no decimals.
        assertEquals("1亿", NumericTool.toFixedNumberNoDecimals(123456789.0));
        // The sign does not count as a digit: -1234 stays plain, and -56789 gets the unit with its
        // sign kept.
        assertEquals("-1234", NumericTool.toFixedNumber(-1234));
        assertEquals("-1234", NumericTool.toFixedNumberNoDecimals(-1234));
        assertEquals("-5.68万", NumericTool.toFixedNumber(-56789));
    }

    @Test
    public void roundingIsHalfEven() {
        // 25000 is 2.5万 and 35000 is 3.5万; half-even rounds these ties to the even neighbours 2
        // and 4.
        assertEquals("2万", NumericTool.toFixedNumberNoDecimals(25000));
        assertEquals("4万", NumericTool.toFixedNumberNoDecimals(35000));
        assertEquals("1.12万", NumericTool.toFixedNumber(11250));   // 1.125 -> 1.12, not 1.13
        // 13750 is 1.375万, a tie that rounds to the even 1.38.
        assertEquals("1.38万", NumericTool.toFixedNumber(13750));
    }

    @Test
    public void toFixedNumberWithUnitDividesByTheChosenUnit() {
        // With a unit given, the value is always divided and never left plain: 123456789 / 10^4 =
        // 12345.6789, shown as 12345.68.
        assertEquals("1.23", NumericTool.toFixedNumber(123456789, NumericTool.UNIT_YI));
        assertEquals("12345.68", NumericTool.toFixedNumber("123456789", NumericTool.UNIT_WAN));
        assertEquals("1.23", NumericTool.toFixedNumber(123456789, 0));   // unknown unit -> 亿
    }

    @Test
    public void emptyAndInvalidInputs() {
        assertEquals("", NumericTool.toFixedNumber(null, NumericTool.UNIT_WAN));
        assertEquals("", NumericTool.toFixedNumber(Arrays.asList(1, 2), NumericTool.UNIT_WAN));
        assertEquals("", NumericTool.toFixedNumber("abc", NumericTool.UNIT_WAN));
        assertEquals("", NumericTool.toFixedNumber(null));
        assertEquals("", NumericTool.toFixedNumber(Arrays.asList(1, 2)));
        assertEquals("", NumericTool.toFixedNumberNoDecimals(null));
        // The one-argument form lets the NumberFormatException through, while the unit overload
        // above returns empty text for the same string.
        try {
            NumericTool.toFixedNumber("abc");
            fail("unparseable string accepted");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void toIntegerConvertsEachTypeAndFallsBackToZero() {
        // Doubles and BigDecimals are truncated toward zero (3.9 to 3, -3.9 to -3, 7.8 to 7),
        // while a Long or a decimal string falls back to 0, as null does.
        assertEquals(3, NumericTool.toInteger(3.9));
        assertEquals(-3, NumericTool.toInteger(-3.9));
        assertEquals(7, NumericTool.toInteger(new BigDecimal("7.8")));
        assertEquals(5, NumericTool.toInteger(5));
        assertEquals(0, NumericTool.toInteger(5L));
        assertEquals(0, NumericTool.toInteger("3.5"));
        assertEquals(0, NumericTool.toInteger(null));
    }
}
