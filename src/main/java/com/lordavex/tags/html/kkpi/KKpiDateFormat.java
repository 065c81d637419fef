/*
 * Holds a calendar set from a yyyyMMdd or yyyyMM string and formats it with SimpleDateFormat
 * patterns, using custom short weekday labels for E. The add methods shift the calendar in place
 * and return this for chaining, and reset restores the parsed date. format re-applies its pattern
 * only when it differs from the last one, so a shared instance carries state between calls.
 */
package com.lordavex.tags.html.kkpi;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class KKpiDateFormat {
    private final int y;
    private final int m;
    private final int d;
    private Calendar cal;
    private SimpleDateFormat df;
    private String oldPattern;
    
    private static DateFormatSymbols symbols = null;
    static {
        // The array is indexed by Calendar day constants, and SUNDAY is 1, so slot 0 is left
        // empty.
        symbols = new DateFormatSymbols();
        symbols.setShortWeekdays(new String[]{
                "", "周日", "周一", "周二", "周三", "周四", "周五", "周六"
        });
    }
    
    /**
     * 平常使用的SimpleDateFormat中的字符代表意义：
     * y， Year， 如：yyyy
     * M, Month, 如：M
     * d, 自然日, 如：d
     * W, 月中的第几个周或和D(年中第几日)对应 , 不用管
     * w, 年的第几周, 不用管
     * a, AM/PM, 不用管
     * h, 12小时制的小时数(1~12), 如：hh
     * K, 12小时制的小时数(0~11), 如：KK
     * H, 24小时制的小时数(0~23), 如：HH
     * k, 24小时制的小时数(1~24), 如：kk
     * E, 周几
     * 
     * 利用以上字母重新可以组合成以下常用格式：
     * time="yyyy年M月d日"
     * time="yyyy年M月份"
     * desc="yyyy年M月d日，E"
     * @param args
     */
    public static void main(String[] args) {
        KKpiDateFormat fmt = new KKpiDateFormat("20070401");
        System.out.println(fmt.format("yyyy年M月"));
    }
    
    /**
     * For example, 200704 is padded to 20070401, giving y 2007, m 3 (months are zero-based) and d
     * 1. Shorter or non-digit input throws. Time-of-day fields keep the current time.
     */
    public KKpiDateFormat(String ymd) {
        if(ymd.length() == 6) {
            ymd += "01"; 
        }
        
        cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, (y = Integer.parseInt(ymd.substring(0, 4))));
        cal.set(Calendar.MONTH, (m = Integer.parseInt(ymd.substring(4, 6)) - 1));
        cal.set(Calendar.DATE, (d = Integer.parseInt(ymd.substring(6, 8))));

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setDateFormatSymbols(symbols);
        df = sdf;
    }
    
    public String format(String pattern) {
        // pattern must not be null, because equals is called on it.
        if(!pattern.equals(oldPattern)) {
            df.applyPattern(oldPattern = pattern);
        }
        
        return df.format(cal.getTime());
    }
    
    public KKpiDateFormat reset() {
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, m);
        cal.set(Calendar.DATE, d);
        return this;
    }
    
    /**
     * Calendar.add clamps the day, so Jan 31 plus one month gives the last day of February.
     */
    public KKpiDateFormat addMonths(int m) {
        cal.add(Calendar.MONTH, m);
        return this;
    }
    public KKpiDateFormat addDays(int d) {
        cal.add(Calendar.DATE, d);
        return this;
    }
    public KKpiDateFormat addYears(int y) {
        cal.add(Calendar.YEAR, y);
        return this;
    }

}
