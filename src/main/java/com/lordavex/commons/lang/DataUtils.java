/*
 * Numeric helpers for report-style data: sorting lists of maps by a numeric string field,
 * formatting numbers with DecimalFormat patterns, and computing percentage change rates. calRate
 * reads both inputs through getDoubleValue, which turns null, non-numeric types and unparseable
 * strings into 0. It then renders the rate through format. A zero on either side is reported as
 * "--" instead of a percentage.
 */
package com.lordavex.commons.lang;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataUtils {

    /**
     * @param srcList
     * @param sortName
     *        用于排序的字段，其value必须为数字字符串
     * @param sort
     *        用于排序的方式，升序ase ，降序desc,其他的均当作升序
     * @return
     */
    public static List<Map> sort(List<Map> srcList, String sortName,
            String sort) {
        // Builds a new list by insertion; srcList is read but not changed. Example ascending with
        // values "3","1","2": first [3]; then 1 goes to index 0, giving [1,3]; then 2 passes only
        // 1, so index 1, giving [1,2,3].
        ArrayList<Map> al = new ArrayList<Map>();

        for (Map mp : srcList) {
            double d = 0;
            try {
                // The value must be a String, since any other type raises ClassCastException; a
                // missing key yields null, for which parseDouble throws NullPointerException.
                d = Double.parseDouble((String) mp.get(sortName));
            } catch (NumberFormatException e) {
                throw new NumberFormatException("字符转换为double时出错！ "
                        + mp.get(sortName));
            }
            if (al.size() < 1) {
                al.add(mp);
            } else {

                // index counts the placed maps that must stay ahead of the new one; because al is
                // kept sorted they form a prefix, so the count is the insertion point. Ties are
                // not counted, so a map equal to earlier ones is inserted before them.
                int index = 0;
                for (Map mp2 : al) {
                    // Placed values are re-parsed on every pass, so the sort costs O(n²) parses;
                    // they cannot fail here because each one parsed before it was added.
                    double d2 = Double.parseDouble((String) mp2.get(sortName));
                    if ("desc".equalsIgnoreCase(sort)) {
                        if (d >= d2) {
                            continue;
                        }
                        // 比新项大的旧项排在其前
                        index++;
                    } else {
                        if (d <= d2) {
                            continue;
                        }
                        // 比新项小的旧项排在其前
                        index++;
                    }
                }
                al.add(index, mp);
            }
        }
        return al;
    }

    /**
     * 通用的格式化数字函数
     * 
     * @param o
     * @param fmt
     * @return
     */
    public static String format(Object o, String fmt) {
        // Null formats as the empty string, which the three-argument overload relies on to spot
        // null input.
        if (o == null) {
            return "";
        }
        if (o instanceof String) {
            try {
                // Numeric strings become a Double first, so strings and Number subclasses share
                // the DecimalFormat path below; a non-numeric string throws.
                o = new Double(Double.parseDouble(o.toString()));
            } catch (NumberFormatException e) {
                throw new RuntimeException(o + " is a String , but it can parse to double !");
            }
        }
        if (o instanceof Number) {
            // A new DecimalFormat per call with the default locale's symbols; 1234.5 with
            // "###,##0.00" gives "1,234.50" where the locale groups with commas and uses a dot.
            DecimalFormat df = new DecimalFormat();
            df.applyPattern(fmt);
            return df.format(o);
        }
        // Any other type, such as a Date, ends here.
        throw new RuntimeException(o + " is not a type of Number !");
    }

    /**
     * 通用的格式化数字函数
     * 
     * @param o
     * @param fmt
     * @param nullValue
     *        当o为null时返回的值
     * @return
     */
    public static String format(Object o, String fmt, String nullValue) {
        String s = format(o, fmt);
        // Only an empty result is replaced, so nullValue stands in for a null o.
        return "".equals(s) ? nullValue : s;
    }

    /**
     * 计算变化率 (o1 - o2) / o2，以百分比显示
     * 
     * @param o1
     *        当前值
     * @param o2
     *        基准值
     * @param color
     *        是否要以带样式的span显示
     * @return
     */
    public static String calRate(Object o1, Object o2, boolean color) {
        String s = "";
        // Null, unparseable or non-numeric inputs become 0 here and so also produce "--"; the zero
        // check also keeps the division below from dividing by zero.
        double d2 = getDoubleValue(o2);
        double d1 = getDoubleValue(o1);
        if (d2 == 0 || d1 == 0) {
            return "--";
        }
        // Example: o1 = 110 and o2 = 100 give d3 = 0.1 and s = "10.00%"; o1 = 90 gives "-10.00%".
        double d3 = (d1 - d2) / d2;
        s = format(Double.valueOf(d3 * 100), "###,##0.00", "--") + "%";
        if (color) {
            // Only a strictly positive change gets rateGreater; an unchanged value (d3 = 0) is
            // styled like a fall.
            if (d3 > 0) {
                return "<span class=\"rateGreater\">" + s + "</span>";
            }
            return "<span class=\"rateLess\">" + s + "</span>";
        }
        return s;
    }

    /**
     * Works like the three-argument version, but isNormal = false swaps the two span classes, so a
     * rise shows as rateLess and a fall or no change as rateGreater.
     */
    public static String calRate(Object o1, Object o2, boolean color,
            boolean isNormal) {
        String s = "";
        double d2 = getDoubleValue(o2);
        double d1 = getDoubleValue(o1);

        if (d2 == 0 || d1 == 0) {
            return "--";
        }
        double d3 = (d1 - d2) / d2;
        s = format(Double.valueOf(d3 * 100), "###,##0.00", "--") + "%";
        if (color) {
            if (d3 > 0) {
                return isNormal ? "<span class=\"rateGreater\">" + s + "</span>"
                        : "<span class=\"rateLess\">" + s + "</span>";
            } else {
                return isNormal ? "<span class=\"rateLess\">" + s + "</span>"
                        : "<span class=\"rateGreater\">" + s + "</span>";
            }
        }
        return s;
    }

    /**
     * @Title: getDoubleValue
     * @Description: 取数字的值，值可能为字符串，用于取代number.doubleValue
     * @param: @param o
     * @param: @return
     * @return: double
     */
    public static double getDoubleValue(Object o) {
        // Every value that cannot be read as a number yields 0, so callers cannot tell a real zero
        // from missing or bad input.
        if (o == null) {
            return 0;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof String) {
            try {
                return Double.parseDouble((String) o);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static double getDoubleValue(Object o, String splitSign) {
        if (o == null) {
            return 0;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof String) {
            try {
                // Strings first go through StringUtils.replaceString with splitSign and an empty
                // replacement and are then parsed; a failure still yields 0, and null, Number and
                // other types behave as in the one-argument version.
                return Double.parseDouble(StringUtils.replaceString((String) o, splitSign, ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
