/*
 * Checks DateUtils parsing of compact, dashed, single-digit-hour, millisecond and month-first
 * forms, along with year shifting, first day of the month and week names, then the chained shifts
 * of KKpiDateFormat.
 */
package com.lordavex.commons.lang;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import com.lordavex.tags.html.kkpi.KKpiDateFormat;

import org.junit.Test;

public class DateHelpersTest {

	@Test
	public void dateUtilsParsesLooseFormsAndShiftsDates() throws Exception {
		assertEquals("2026-12-10", DateUtils.format(DateUtils.parse("20261210"), "yyyy-MM-dd"));
		// GregorianCalendar months are zero-based, so 2 is March.
		assertEquals(new GregorianCalendar(2012, 2, 8, 14, 25, 36).getTime(), DateUtils.parse("2012-03-08 14:25:36"));
		assertEquals("2026-12-10 08:05", DateUtils.format(DateUtils.parse("2026-12-10 8:05"), "yyyy-MM-dd HH:mm"));
		assertEquals("2012-03-08 14:25:36.123", DateUtils.format(DateUtils.parse("2012-03-08 14:25:36.123"), "yyyy-MM-dd HH:mm:ss.SSS"));
		// This eight-digit text is read as month, day, year.
		assertEquals("2012-12-08", DateUtils.format(DateUtils.parse("12082012"), "yyyy-MM-dd"));
		// Going back one year from a leap day lands on the 28th of February.
		assertEquals("20270228", DateUtils.addYears("20280229", -1, "yyyyMMdd"));
		assertEquals("20261201", DateUtils.getFirstDayOfMonth("20261210", "yyyyMMdd", "yyyyMMdd"));
		assertEquals("星期四", DateUtils.getWeekName(DateUtils.parse("20261210")));
	}

	@Test
	public void kkpiDateFormatShiftsFromItsDay() {
		KKpiDateFormat fmt = new KKpiDateFormat("202612");
		assertEquals("2026年12月", fmt.format("yyyy年M月"));
		// The month-only input starts on day 1, so adding one month gives the first day of the
		// next month.
		assertEquals("2027-01-01 周五", fmt.addMonths(1).format("yyyy-MM-dd E"));
		// reset() returns to the starting month before the shift, so the earlier addMonths does
		// not carry over.
		assertEquals("2025-12-01", fmt.reset().addYears(-1).format("yyyy-MM-dd"));
	}
}
