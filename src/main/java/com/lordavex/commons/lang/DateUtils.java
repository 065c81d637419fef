/*
 * Date helpers built on Calendar and SimpleDateFormat cover several jobs: turning strings, Dates
 * and Oracle Datum values into Date, formatting Dates, shifting by days, months or years, and
 * moving to the start of a year, month or week. With no pattern, parse(String, String) guesses the
 * field layout from the digits. Most String overloads chain parse, a Date operation and format, so
 * a blank or unparseable input usually ends as an empty string. Short weekday names for the E
 * pattern letter come from one static DateFormatSymbols shared by all callers; setWeekNames
 * changes it, and each format call restores the defaults after taking its copy.
 */
package com.lordavex.commons.lang;

import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import oracle.sql.Datum;

/**
 * 时间工具类
 * 
 * @see SimpleDateFormat
 * @see Calendar
 */
public final class DateUtils {

    /**
     * Maps the supported shift units to the Calendar field constants used by add.
     */
    public enum Field {
        DATE(Calendar.DAY_OF_MONTH), MONTH(Calendar.MONTH), YEAR(Calendar.YEAR);

        private int value;

        private Field(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * 星期对应名字
     */
    private static String[] WEEKNAME = { "星期日", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六" };
    // 短星期名按Calendar.DAY_OF_WEEK(从1开始)取
    private static final String[] SHORT_WEEKDAYS = (String[]) org.apache.commons.lang.ArrayUtils.add(WEEKNAME, 0, "");
    /**
     * Shared by every format call and changed by setWeekNames and resetWeekNames; the static block
     * below installs the default short weekday names.
     */
    private static DateFormatSymbols symbols = null;

    static {
        symbols = new DateFormatSymbols();
        symbols.setShortWeekdays(SHORT_WEEKDAYS);
    }

    /**
     * Holds oracle.sql.Datum only when that class loads and has dateValue and timestampValue
     * methods, otherwise null; parse(Object, String) checks it before casting to Datum.
     */
    private static final Class OracleTSClass;

    static {
        // 检测Oracle驱动的Datum类是否可用
        Class c = null;
        try {
            c = Class.forName("oracle.sql.Datum");
            c.getMethod("dateValue", (Class[]) null);
            c.getMethod("timestampValue", (Class[]) null);
        } catch (Throwable e) {
            c = null;
        }
        OracleTSClass = c;
    }

    /**
     * 把字符串转换为日期，自动适配模式
     * 
     * @param strDate
     * @return
     * @throws ParseException
     */
    public final static Date parse(String strDate) throws ParseException {
        // Resolves to parse(String, String), the more specific overload, so the layout is inferred
        // from the digits.
        return parse(strDate, null);
    }

    /**
     * 通配转换时间，适配对象，含Date类或String类型
     * 
     * @param date
     * @param pattern
     * @return
     * @throws ParseException
     */
    public final static Date parse(Object date, String pattern) throws ParseException {
        // Dispatches on runtime type: null gives null, a Datum is converted by the driver, a Date
        // is returned as the same instance, a String is parsed, and any other type throws
        // IllegalArgumentException.
        if (date == null) {
            return null;
        } else if (OracleTSClass != null && OracleTSClass.isInstance(date)) {
            try {
                // A SQLException from the driver is rethrown unchecked.
                return ((Datum) date).dateValue();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        } else if (date instanceof Date) {
            return (Date) date;
        } else if (date instanceof String) {
            try {
                // A ParseException is printed and turned into null here, so callers of this
                // overload get null for a bad string instead of the declared exception.
                return parse((String) date, pattern);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        throw new IllegalArgumentException("can't convert " + date + " to java.util.Date .");
    }

    /**
     * 把字符串转换为日期，并以指定的模式来转换
     * 
     * @param strDate
     * @param pattern
     *            格式串，当此格式串为null或空串时，本方法会智能获取格式
     * @return
     * @throws ParseException
     */
    public final static Date parse(String strDate, String pattern) throws ParseException {
        // Blank input (null, empty or whitespace) gives null before any parsing.
        if (org.apache.commons.lang.StringUtils.isBlank(strDate)) {
            return null;
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(pattern)) {
            // With a pattern, SimpleDateFormat in its default lenient mode does the work and
            // throws ParseException on a mismatch.
            return new SimpleDateFormat(pattern).parse(strDate);
        } else {
            // Without a pattern, the digit groups between non-digit runs become field values;
            // "2012年3月8日" splits into 2012, 3, 8, since split drops trailing empty groups. A
            // leading non-digit gives an empty first group, and Integer.valueOf then throws
            // NumberFormatException.
            String[] values = Pattern.compile("\\D{1,}").split(strDate);
            int len = values.length;
            if (len > 0) {
                Calendar calendar = Calendar.getInstance();
                // The default field order is year-first; later groups fill hour, minute, second
                // and millisecond in turn.
                int[] field = new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
                        Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };

                boolean norModel = true;
                // 处理20120308 的形式
                if (strDate.length() == values[0].length()) {

                    // With no separators the string is cut into two-digit pieces, and the
                    // four-digit year takes two of them, so an odd length cannot be split and
                    // gives null.
                    if (strDate.length() % 2 != 0) {
                        return null;
                    }
                    // Example: "20120308" has 8 digits, so it makes 3 groups.
                    values = new String[strDate.length() / 2 - 1];// 四位的年份占两组
                    // 第一个分组为不大于12的两位数字时，由月、日和年组成，否则为年、月、日组成
                    if (values.length > 2) {
                        // This applies only with three or more groups, and a leading pair of at
                        // most 12 means month-day-year. "03082012" becomes 03, 08, 2012, while
                        // "20120308" starts with 20 and stays year-first; shorter inputs such as
                        // "201203" are always year-first.
                        norModel = Integer.parseInt(strDate.substring(0, 2)) <= 12 ? false : true;
                    }

                    int i = 0;
                    // j moves 2 per group plus 2 more where the year is read, so for "20120308" it
                    // goes 0→4→6→8, filling 2012, 03, 08.
                    for (int j = 0; j < strDate.length(); i++) {
                        if ((j == 0 && norModel) || (j == 4 && !norModel)) {
                            values[i] = strDate.substring(j, j + 4);
                            j += 2;
                        } else {
                            values[i] = strDate.substring(j, j + 2);
                        }
                        j += 2;
                    }
                } else {// 处理带分隔符的形式
                    // With separators, a first group longer than two digits means year-first;
                    // "03/08/2012" or "3/8/2012" is read as month, day, year.
                    norModel = values[0].length() > 2 ? true : false;
                }
                // The month-first layout reorders only the first three fields; the time fields
                // keep their positions.
                if (!norModel) {
                    field[0] = Calendar.MONTH;
                    field[1] = Calendar.DAY_OF_MONTH;
                    field[2] = Calendar.YEAR;
                }
                int i;
                for (i = 0; i < values.length; i++) {
                    // Calendar is lenient here, so out-of-range values roll over rather than fail;
                    // month 13 becomes January of the next year.
                    int fieldValue = Integer.valueOf(values[i]);
                    if (field[i] == Calendar.MONTH) {// Calendar的月份从0开始
                        fieldValue -= 1;
                    }

                    calendar.set(field[i], fieldValue);
                }
                // Unsupplied fields are reset so nothing from the current time leaks in; "201203"
                // therefore gives 2012-03-01 00:00:00.000 in the default time zone.
                for (; i < field.length; i++) {
                    if (field[i] == Calendar.DAY_OF_MONTH) { // 默认指定日为1
                        calendar.set(field[i], 1);
                    } else {
                        calendar.set(field[i], 0);
                    }

                }
                return calendar.getTime();
            } else {
                return null;
            }
        }

    }

    /**
     * 把日期（对象）转换为字符串
     * 
     * @param date
     *            对象
     * @param pattern
     *            格式
     * @return
     */
    public final static String format(Object date, String pattern) {
        try {
            // A String date is parsed with the same pattern and reformatted, and a Date is
            // formatted directly; an unparseable string becomes null inside parse and so ends as
            // "".
            return format(parse(date, pattern), pattern);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 把日期转换为字符串
     * 
     * @param date
     *            日期对象
     * @param pattern
     *            格式
     * @return
     */
    public final static String format(Date date, String pattern) {
        // A null date or blank pattern gives "" rather than an exception, so parse failures in the
        // String helpers pass through quietly.
        if (null == date || org.apache.commons.lang.StringUtils.isBlank(pattern)) {
            return "";
        } else {
            // A formatter is built per call because SimpleDateFormat holds mutable state.
            SimpleDateFormat sdf = new SimpleDateFormat();
            // setDateFormatSymbols stores a copy of the shared symbols. Names set by setWeekNames
            // therefore apply to this formatter even though the shared instance is reset right
            // after, so they last for one format call only.
            sdf.setDateFormatSymbols(symbols);
            sdf.applyPattern(pattern);
            // 恢复默认的星期名称
            symbols.setShortWeekdays(SHORT_WEEKDAYS);
            return sdf.format(date);
        }
    }

    /**
     * 返回日期date上加field指定的amount时长的新Date对象
     * 
     * @param field
     * @param date
     * @param amount
     * @return
     */
    public final static Date add(DateUtils.Field field, Date date, int amount) {
        // A null field or date gives null. Calendar.add clamps to the end of a shorter month, so
        // 2012-01-31 plus one MONTH gives 2012-02-29, and negative amounts move backwards.
        if (null == field || null == date) {
            return null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(field.getValue(), amount);
            return calendar.getTime();
        }
    }

    /**
     * 对日期添加指定天
     * 
     * @param date
     *            被添加对象
     * @param days
     *            添加的天数
     * @return
     */
    public final static Date addDates(Date date, int days) {
        return add(Field.DATE, date, days);
    }

    /**
     * 对字符串的日期添加自定义的天数，字符串的日期格式为pattern指定的格式定义
     * 
     * @param date
     *            被添加日期
     * @param days
     *            天数
     * @param pattern
     *            日期格式
     * @return
     * @throws ParseException
     * @see SimpleDateFormat
     */
    public final static String addDates(String date, int days, String pattern) throws ParseException {
        // Parse, shift and format share one pattern; blank or unparseable input yields "" because
        // the null flows through add and format.
        return format(addDates(parse(date, pattern), days), pattern);
    }

    /**
     * 对一个日期添加自定义的月数
     * 
     * @param date
     *            给定的日期
     * @param months
     *            添加的月数
     * @return 与调整后的日期
     */
    public final static Date addMonths(Date date, int months) {
        return add(Field.MONTH, date, months);
    }

    /**
     * 对一个已指定格式的日期添加自定义的月数
     * 
     * @param date
     *            指定格式的日期
     * @param months
     *            月数
     * @param pattern
     *            指定的日期格式
     * @return
     * @throws ParseException
     * @see SimpleDateFormat
     */
    public final static String addMonths(String date, int months, String pattern) throws ParseException {
        return format(addMonths(parse(date, pattern), months), pattern);
    }

    /**
     * 对日期进行添加年数
     * 
     * @param date
     * @param years
     * @return
     */
    public final static Date addYears(Date date, int years) {
        return add(Field.YEAR, date, years);
    }

    /**
     * 对字符串日期添加年
     * 
     * @param date
     *            日期
     * @param years
     *            年数
     * @param pattern
     *            格式
     * @return
     * @throws ParseException
     * @see SimpleDateFormat
     */
    public final static String addYears(String date, int years, String pattern) throws ParseException {
        return format(addYears(parse(date, pattern), years), pattern);
    }

    /**
     * 取date年的第一月
     * 
     * @param date
     * @return
     */
    public final static Date getFirstMonth(Date date) {
        // Only the month changes, so day and time of day are kept: 2012-03-08 10:00 becomes
        // 2012-01-08 10:00, and every day number fits in January.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        return calendar.getTime();
    }

    /**
     * 取date年的第一月
     * 
     * @param date
     * @param pattern
     * @return
     */
    public final static String getFirstMonth(String date, String pattern, String toPattern) throws ParseException {
        // The input is read with pattern and written with toPattern, so the two layouts may
        // differ.
        return format(getFirstMonth(parse(date, pattern)), toPattern);
    }

    /**
     * 取date年的第一天
     * 
     * @param date
     * @return
     */
    public final static Date getFirstDayOfYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The time of day is kept; only the date moves to January 1.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    /**
     * 取date年的第一天
     * 
     * @param date
     * @param pattern
     * @return
     */
    public final static String getFirstDayOfYear(String date, String pattern, String toPattern) throws ParseException {
        return format(getFirstDayOfYear(parse(date, pattern)), toPattern);
    }

    /**
     * 取date月的第一天
     * 
     * @param date
     *            日期
     * @return
     */
    public final static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 返回指定格式的日期的所在月份的第一天
     * 
     * @param date
     *            日期
     * @param fromPattern
     *            日期格式
     * @return
     * @throws ParseException
     */
    public final static String getFirstDayOfMonth(String date, String fromPattern, String toPattern)
            throws ParseException {
        return format(getFirstDayOfMonth(parse(date, fromPattern)), toPattern);
    }

    /**
     * 取某一日期所在周的第一天（周日为第一天）
     * 
     * @param date
     * @return
     */
    public final static Date getFirstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Setting DAY_OF_WEEK stays within the week defined by the default locale's first day of
        // week. With Sunday-first weeks, Thursday 2012-03-08 gives Sunday 2012-03-04, while a
        // Monday-first locale moves it forward to 2012-03-11.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return calendar.getTime();
    }

    /**
     * 取某一日期所在周的第一天（周日为第一天）
     * 
     * @param date
     * @param pattern
     *            date指定的格式
     * @return
     */
    public final static String getFirstDayOfWeek(String date, String pattern, String toPattern) throws ParseException {
        return format(getFirstDayOfWeek(parse(date, pattern)), toPattern);
    }

    /**
     * 取某一日期所在周的最后一天（周日为第一天）
     * 
     * @param date
     * @return
     */
    public final static Date getLastDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // With Sunday-first weeks, 2012-03-08 gives Saturday 2012-03-10; the time of day is kept.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        return calendar.getTime();
    }

    /**
     * 取某一日期所在周的最后一天（周日为第一天）
     * 
     * @param date
     * @param pattern
     * @param toPattern
     *            目标格式
     * @return
     * @throws ParseException
     */
    public final static String getLastDayOfWeek(String date, String pattern, String toPattern) throws ParseException {
        return format(getLastDayOfWeek(parse(date, pattern)), toPattern);
    }

    /**
     * 返回date是星期几，返回对应的默认星期名
     * 
     * @param date
     * @return
     */
    public final static String getWeekName(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKNAME;
        // 2012-03-08, a Thursday, gives index 4, 星期四.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return WEEKNAME[w];
    }

    /**
     * 返回date是星期几，返回对应的星期名，需要传入的weekName是一个长度为七的数组
     * 
     * @param date
     * @param weekName
     *            作为结果对应的名字
     * @return
     */
    public final static String getWeekName(Date date, String[] weekName) {
        // Any array whose length is not 7 gives null; index 0 must hold Sunday.
        if (weekName.length != 7) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekName[w];
    }

    /**
     * 修改E(星期)格式化后返回的字符串
     * 
     * @param weekdaysName
     */
    public static void setWeekNames(String[] weekdaysName) {
        // The array is indexed by Calendar.DAY_OF_WEEK, so element 0 is unused and Sunday goes at
        // index 1, as in SHORT_WEEKDAYS. The change reaches every caller and lasts only until the
        // next format(Date, String) call restores the defaults.
        symbols.setShortWeekdays(weekdaysName);

    }

    /**
     * 重置E(星期)格式化后返回的字符串为默认的
     */
    public static void resetWeekNames() {
        symbols.setShortWeekdays(SHORT_WEEKDAYS);
    }
}
