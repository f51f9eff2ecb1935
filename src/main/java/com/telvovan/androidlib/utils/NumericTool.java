/*
 * Converts loosely typed values to int and formats numbers for display, scaling large ones into 万
 * or 亿 units. The formatting methods all go through the static DecimalFormat instances nf and
 * nfInt.
 */
package com.telvovan.androidlib.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;

public class NumericTool {
	/**
	 * The pattern has no grouping separator, allows at most two fraction digits and drops trailing
	 * zeros, so 1234.0 prints "1234" and 1234.5 prints "1234.5".
	 */
	private static NumberFormat nf = new DecimalFormat("##.##");
	private static NumberFormat nfInt = new DecimalFormat("##");
    public static final int UNIT_YI = 1;
    public static final int UNIT_WAN = UNIT_YI << 1;

	/**
	 * 将一个double、BigDecimal、String类型数字转换成int型数字
	 *
	 * @param obj
	 * @return
	 */
	public static int toInteger(Object obj) {
		int i = 0;
		if (obj == null) {
			i = 0;
		} else {
			try {
				if (obj instanceof Double) {
					// intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
					i = ((Double) obj).intValue();
				} else if (obj instanceof String) {
					// Only integer text parses; "3.5" throws, the exception is caught and 0 is
					// returned.
					i = Integer.parseInt(obj.toString());
				} else if (obj instanceof BigDecimal) {
					i = ((BigDecimal) obj).intValue();
				} else {
					// Any other type must be an Integer; a Long or a Float fails the cast and,
					// through the catch, also yields 0.
					i = (Integer) obj;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return i;
	}

	/**
	 * 将一个数字按指定单位（亿|万）换算
	 *
	 * @param d
	 * @return
	 */
	public static String toFixedNumber(Object d,int type) {
		String s = "";
		if (d == null) {
			s = "";
		} else if (d instanceof Collection<?>) {
			s = "";
		} else {
			Double ds;
			try{
				// Anything whose toString parses as a double is accepted, such as a BigDecimal or
				// numeric text; unparseable input returns "".
				ds = Double.parseDouble(d.toString());
			}catch (NumberFormatException e){
				return s;
			}

            switch (type){
                case UNIT_YI:
                    ds = ds / 100000000d;
                    break;
                case UNIT_WAN:
                    ds = ds / 10000d;
                    break;
                // An unknown type code scales as 亿.
                default:
                    ds = ds / 100000000d;
                    break;
            }

			// With UNIT_WAN, 123456789 becomes 12345.6789 and prints "12345.68".
			s = nf.format(ds);
		}

		return s;

	}

	/**
	 * 将一个数字字符串加上展示单位（亿元|万元）
	 *
	 * @param d
	 * @return
	 */
	public static String toFixedNumber(Object d) {
		String fallback = "";
		String s;
		if (d == null) {
			s = "";
		} else if (d instanceof Collection<?>) {
			s = "";
		} else {
			fallback = "0";
			if (d instanceof String) {
				// This parse is outside any try, so unparseable text throws NumberFormatException,
				// and a non-Number object makes nf.format throw IllegalArgumentException.
				s = nf.format((Double.parseDouble((String) d)));
			} else if (d instanceof Double) {
				s = nf.format(d);
			} else {
				s = nf.format(d);
			}

			int len;
			// Counts the integer digits of the formatted text, without the minus sign.
			String digits = s.replace("-", "");
			if (digits.indexOf(".") > -1) {
				len = digits.substring(0, digits.indexOf(".")).length();
			} else {
				len = digits.length();
			}
			// Nine or more integer digits give 亿 and five to eight give 万: 123456 has six digits,
			// becomes 12.3456 and prints "12.35万". The already rounded text is parsed again, so
			// the unit value is rounded twice.
			if (len >= 9) {
				Double temp;
				try {
					temp = 1d * Double.parseDouble(s) / 100000000d;
					s = nf.format(temp) + "亿";
					return s;
				} catch (NumberFormatException e) {
					// The "0" fallback is used only when the formatted text cannot be parsed back.
					s = fallback;
				}
			} else if (len > 4) {
				Double temp;
				try {
					temp = 1d * Double.parseDouble(s) / 10000d;
					s = nf.format(temp) + "万";
					return s;
				} catch (NumberFormatException e) {
					s = fallback;
				}
			}
		}

		return s;

	}

    /**
     * 将一个数字字符串加上展示单位（亿元|万元）
     *
     * @param d
     * @return
     */
    public static String toFixedNumberNoDecimals(Object d) {
        String s;
        if (d == null) {
            s = "";
        } else if (d instanceof Collection<?>) {
            s = "";
        } else {
            if (d instanceof String) {
                s = nfInt.format((Double.parseDouble((String) d)));
            } else if (d instanceof Double) {
                s = nfInt.format(d);
            } else {
                s = nfInt.format(d);
            }

            int len;
            String digits = s.replace("-", "");
            if (digits.indexOf(".") > -1) {
                len = digits.substring(0, digits.indexOf(".")).length();
            } else {
                len = digits.length();
            }
            // Same thresholds, but each step rounds to a whole number, so 123456 prints "12万";
            // with no try here, a failed re-parse throws.
            if (len >= 9) {
                Double temp;
                temp = 1d * Double.parseDouble(s) / 100000000d;
                s = nfInt.format(temp) + "亿";
            } else if (len > 4) {
                Double temp;
                temp = 1d * Double.parseDouble(s) / 10000d;
                s = nfInt.format(temp) + "万";
            }
        }

        return s;

    }

}
