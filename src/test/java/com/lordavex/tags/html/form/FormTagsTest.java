/*
 * Runs the form tags and checks the exact markup each produces. Elements run with a FormTag as
 * parent are laid out by it into a border(2) grid. With attachValidation set, their rules also
 * become a submit check script written after the form. Elements run with no parent write only
 * their own markup. The SelectH test installs a Spring bean factory so that the tag can find its
 * provider by bean name.
 */
package com.lordavex.tags.html.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordavex.commons.spring.SpringUtils;
import com.lordavex.tags.TagTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

public class FormTagsTest extends TagTestSupport {

	/**
	 * Builds one option row with keys vkey and vdesc, the shape the option-taking tags read.
	 */
	private static Map<String, Object> option(String vkey, String vdesc) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("vkey", vkey);
		m.put("vdesc", vdesc);
		return m;
	}

	/**
	 * The value is a data key, not literal text: value user shows as 张三. form may be null for an
	 * element that stands alone.
	 */
	private void element(ElementTag tag, Tag form, String name, String value, String label) throws Exception {
		tag.setName(name);
		tag.setValue(value);
		tag.setLabel(label);
		run(tag, form);
	}

	@Test
	public void formLaysItsElementsOutAndWritesTheValidationScript() throws Exception {
		data.put("user", "张三");
		FormTag form = new FormTag();
		form.setId("f1");
		form.setAction("/user/save");
		form.setLayout("border(2)");
		form.setAttachValidation(true);
		// The form is only started here, its elements run with it as parent, and doEndTag closes
		// it. The whole output is compared only after that.
		start(form, null);
		InputTextTag text = new InputTextTag();
		text.setRequired(true);
		// required puts a * marker after the label. It also adds a checkFormField call to the
		// script, which uses the label as the field's description.
		element(text, form, "userName", "user", "用户名");
		element(new InputPasswordTag(), form, "password", null, "口令");
		InputSubmitTag submit = new InputSubmitTag();
		submit.setValue("提交");
		// The submit button has no label, so the expected grid puts it in the password field's
		// cell, right after the input.
		run(submit, form);
		form.doEndTag();

		// Each row gets a 50% label cell and a 50% field cell. The action gets /app and .action.
		// The script stops the submit event as soon as one check fails.
		assertEquals("<form id=\"f1\" action=\"/app/user/save.action\" method=\"post\" style=\"margin:0px\">\n"
				+ "<table class=\"formGrid\" width=\"100%\">"
				+ "<td  align=\"left\" width=\"50%\" >用户名<span class=\"required\">*</span>"
				+ "<td  align=\"left\" width=\"50%\" ><input type=\"text\"  name=\"userName\" value=\"张三\">"
				+ "</td></tr><tr><td  align=\"left\" width=\"50%\" >口令"
				+ "<td  align=\"left\" width=\"50%\" ><input type=\"password\"  name=\"password\"><input type=\"submit\" value=\"提交\" >"
				+ "</td></tr></table></form>"
				+ "<script>Event.observe($(\"f1\"),\"submit\",function(event){"
				+ "if(!Bonc.checkFormField($(\"f1\"),\"userName\",\"required\",\"用户名\")){ Event.stop(event);return false;}"
				+ "return true;});</script>\n", output());

		// 没有id的表单: 池中复用的标签每次生成新id; 有layout而没有元素时不出错
		FormTag anonymous = new FormTag();
		int from = output().length();
		// The same FormTag runs twice with no id, and its layout is set before each run.
		for (int i = 0; i < 2; i++) {
			anonymous.setLayout("border(2)");
			run(anonymous, null);
		}
		String html = output().substring(from);
		// The pattern keeps only the first form's id. That id must start with _j and occur only
		// once, so the second run produced a different id. With a layout but no elements, each
		// form is written as empty.
		String id = html.replaceAll("(?s)\\s*<form id=\"(\\w+)\" method=\"post\" style=\"margin:0px\">\\s*</form>.*", "$1");
		assertTrue(html, id.startsWith("_j") && html.indexOf(id) == html.lastIndexOf(id) && html.endsWith("</form>\n"));
	}

	@Test
	public void checkboxAndSelectMarkTheChosenValues() throws Exception {
		data.put("options", Arrays.asList(option("1", "北京"), option("2", "上海"), option("3", "广州")));
		data.put("chosen", Arrays.asList("1", "3"));
		data.put("one", "2");
		InputCheckBoxTag checkbox = new InputCheckBoxTag();
		checkbox.setOptions("options");
		element(checkbox, null, "c", "chosen", null);
		String html = output();
		// A list value checks each option whose vkey it holds, here 1 and 3. Option 2 gets no
		// checked attribute.
		assertTrue(html, html.matches("(?s).*type=\"checkbox\" value=\"1\"  name=\"c\" checked/>.*value=\"2\"  name=\"c\"/>.*value=\"3\"  name=\"c\" checked/>.*"));

		InputSelectTag select = new InputSelectTag();
		select.setOptions("options");
		select.setNullDesc("请选择");
		// nullDesc adds a first option with value -1. The single value 2 marks 上海 as selected.
		element(select, null, "s", "one", null);
		assertTrue(output().endsWith("<select  name=\"s\"><option value=\"-1\">请选择</option><option value=\"1\">北京</option>"
				+ "<option value=\"2\" selected>上海</option><option value=\"3\">广州</option></select>"));

		data.put("odd", Arrays.asList(option("a\"b", "<i>x</i>")));
		select.setOptions("odd");
		select.setShowNull(false);
		// Both the key and the description are HTML-escaped. With showNull false the reused tag
		// drops the -1 option. No option matches 2, so none is selected.
		element(select, null, "s", "one", null);
		assertTrue(output(), output().endsWith("<option value=\"a&quot;b\">&lt;i&gt;x&lt;/i&gt;</option></select>"));
	}

	@Test
	public void selectHFillsEachLevelFromTheProvider() throws Exception {
		StaticListableBeanFactory beans = new StaticListableBeanFactory();
		// Level 0 gives 广东. Level 1 gives two cities, but only for parent gd. The expected markup
		// has no select for the third default name, county, before the script.
		beans.addBean("cityProvider", new SelectHProvider() {
			public int getMaxLevel() {
				return 1;
			}

			@SuppressWarnings("rawtypes")
			public List<Map> getOptions(int level, String parentValue, String arg) {
				List<Map> options = new ArrayList<Map>();
				if (level == 0)
					options.add(option("gd", "广东"));
				else if ("gd".equals(parentValue))
					options.addAll(Arrays.asList(option("gz", "广州"), option("sz", "深圳")));
				return options;
			}

			public String[] getDefaultNames() {
				return new String[] { "prov", "city", "county" };
			}

			public String[] getDefaultIds() {
				return null;
			}

			public String getPrefix(int level) {
				// The expected output has 省 written just before the province select and nothing
				// before the city select.
				return level == 0 ? "省" : null;
			}

			public String[] getDefaultElMods() {
				return null;
			}
		});
		SpringUtils.setBeanFactory(beans);
		// Only city has data. Still, the province list holds gd with no selection, and the city
		// list holds gd's cities, with sz selected.
		data.put("city", "sz");
		InputSelectHTag tag = new InputSelectHTag();
		tag.setProvider("cityProvider");
		// p|c gives the select id for each level. nullValue "" puts a first option with value ""
		// and the description 全部 into the city list only, and no -1 appears anywhere.
		tag.setIds("p|c");
		tag.setNullValue("");
		run(tag, null);
		String html = output();
		// Collapses whitespace before > so that attribute spacing does not matter.
		assertTrue(html, html.replaceAll("\\s+>", ">").startsWith("省<select name=\"prov\"  id=\"p\"><option value=\"gd\">广东</option></select>"
				+ "<select name=\"city\"  id=\"c\"><option value=\"\">全部</option><option value=\"gz\">广州</option>"
				+ "<option value=\"sz\" selected>深圳</option></select><script"));
		assertTrue(html, html.contains("jQuery.getJSON(Bonc.toFullPath('/SelectList'), {level: lvl,provider: 'cityProvider'"));
		// 联动重载的各级与首次输出一样用所给的空选项
		assertTrue(html, html.contains(" nullValue='', nullDesc='全部',") && !html.contains("-1")
				&& html.contains("_$next.html('<option value=\"' + nullValue + '\">' + nullDesc + '</option>');"));
	}

	@Test
	public void dateAndPropertyFormatTheFoundValue() throws Exception {
		data.put("day", "2026-12-10");
		data.put("amount", 1234.5);
		InputDateTag date = new InputDateTag();
		date.setFormatPattern("yyyy-MM-dd");
		element(date, null, "day", "day", null);
		// The string already matches the pattern, so it comes out as it is, in a readonly input
		// with a pointer cursor.
		assertTrue(output(), output().contains("name=\"day\" style=\"cursor:pointer;\" readonly value=\"2026-12-10\">"));

		InputPropertyTag property = new InputPropertyTag();
		property.setFp("#,##0.00");
		// With no name, the tag prints only the value: 1234.5 with #,##0.00 gives 1,234.50. The
		// key none has no data, so the next tag prints its nullValue -. The two outputs join as
		// 1,234.50-.
		element(property, null, null, "amount", null);
		InputPropertyTag missing = new InputPropertyTag();
		missing.setNullValue("-");
		element(missing, null, null, "none", null);
		assertTrue(output(), output().endsWith("1,234.50-"));
	}
}
