/*
 * Exercises Utils helpers: string helpers, date and number formatting, rate strings, sorting on a
 * numeric column, building a tree from parent ids, and reading the paging parameter stored on a
 * request.
 */
package com.lordavex.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lordavex.base.dao.PagiParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class UtilsTest {

	@Test
	public void stringHelpers() {
		assertEquals("", Utils.nullToEmpty(null));
		assertEquals(null, Utils.emptyToNull(""));
		assertEquals("%ab%", Utils.like("ab", true));
		assertEquals("ab", Utils.like("ab", false));
		assertEquals(null, Utils.like(null, true));
		// isEmpty treats "-1" and blank text as empty but not "0".
		assertTrue(Utils.isEmpty("-1"));
		assertTrue(Utils.isEmpty(" "));
		assertFalse(Utils.isEmpty("0"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", Utils.encodeHTML("<a href=\"x\">&"));
		assertEquals("a-b-c", Utils.replaceString("a.b.c", ".", "-"));
		// The pattern is taken literally: ".*" is not a regex and "$" is not a group reference.
		assertEquals("x$y$", Utils.replaceString("x.*y.*", ".*", "$"));
	}

	@Test
	public void dateAndNumberHelpers() {
		// Slash-separated input without zero padding is accepted.
		assertEquals("2026-02-28", Utils.DateFormat("2026/2/28", "yyyy-MM-dd"));
		Calendar cal = Calendar.getInstance();
		// Adding 28 days to the last day of January gives the 28th of February, and adding one
		// month keeps day 28, giving the 28th of March.
		cal.setTime(Utils.addMonths(Utils.addDates(Utils.toDate("2026-01-31"), 28), 1));
		assertEquals("2026-03-28", Utils.DateFormat(cal, "yyyy-MM-dd"));
		assertEquals("星期六", Utils.DateFormat("20261212", "E"));
		assertEquals("星期日", Utils.DateFormat("20261213", "E"));
		// Calendar months are zero-based, so DECEMBER is 11.
		assertEquals(Calendar.DECEMBER, Utils.StrToCal("20261212").get(Calendar.MONTH));
		assertEquals("1,234.50", Utils.NumFormat("1234.5", "#,##0.00"));
		assertEquals("-", Utils.NumFormat(null, "#,##0.00", "-"));
		// The results fit (a − b) / b. 150 against 100 gives 50.00%, and 50 against 100 gives
		// -50.00%. true wraps the value in a span, the extra false switches its class, and a zero
		// base gives "--".
		assertEquals("50.00%", Utils.calRate(150, 100, false));
		assertEquals("<span class=\"rateLess\">-50.00%</span>", Utils.calRate(50, "100", true));
		assertEquals("<span class=\"rateGreater\">-50.00%</span>", Utils.calRate(50, 100, true, false));
		assertEquals("--", Utils.calRate(50, 0, true));
		// The given separator is stripped before parsing.
		assertEquals(1234.5, Utils.getObjectdouble("1,234.5", ","), 0);
	}

	@Test
	public void sortOrdersByTheNumericColumn() {
		List<Map> rows = new ArrayList<Map>();
		for (String v : new String[] { "3", "10", "2" }) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("v", v);
			rows.add(row);
		}
		// Values compare as numbers: "10" sorts above "3", though as text it would sort below.
		assertEquals("[{v=10}, {v=3}, {v=2}]", Utils.doSort(rows, "v", "desc").toString());
		assertEquals("[{v=2}, {v=3}, {v=10}]", Utils.doSort(rows, "v", "asc").toString());
	}

	@Test
	public void treelizeHangsChildrenUnderTheirParents() {
		TreeNode root = new TreeNode("1", "0"), child = new TreeNode("2", "1"), grandChild = new TreeNode("3", "2");
		// Input order puts the grandchild first, so parents are found whatever the order. "0" is
		// the parent id of roots.
		List<TreeNode> tree = Utils.treelize(Arrays.asList(grandChild, child, root), "0");
		assertEquals(Arrays.asList(root), tree);
		assertEquals(Arrays.asList(child), root.getChildren());
		assertEquals(Arrays.asList(grandChild), child.getChildren());
	}

	/**
	 * Only the final call, on a request without the attribute, may throw. The earlier asserts must
	 * pass before it.
	 */
	@Test(expected = IllegalStateException.class)
	public void getPagiParamFromTheRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		PagiParam pagiParam = new PagiParam(15);
		request.setAttribute("pagiParam", pagiParam);
		assertSame(pagiParam, Utils.getPagiParam(request));
		assertEquals(15, Utils.getPagiParam(request).getPageSize());
		Utils.getPagiParam(new MockHttpServletRequest());
	}
}
