/*
 * Renders a chain of linked select elements, one per level, from a SelectHProvider bean found by
 * name, followed by a jQuery script that reloads the next level by a JSON request when an earlier
 * select changes. genContent first calls initOnGenContent to build per-render arrays of names,
 * ids, extra attributes and initial values, all indexed by level. The options for each level are
 * then fetched with the value chosen at the level before it. Provider beans are cached in a static
 * map shared by every instance.
 */
package com.lordavex.tags.html.form;

import com.lordavex.commons.spring.SpringUtils;
import com.lordavex.tags.TagUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * Input种类： N层级联动select集.
 * 属性说明:
 * <font color="blue">{属性名	必需？	默认值	描述
 * :-------|:-----:|:------|:-------|
 * provider      	Y	-	select联动数据提供器（spring bean名称）
 * names      	N	-	各级select名称，用|分隔，同时作为各级初始值表达式。不给则取provider默认名称
 * ids	N			-			对应级联select的id，用|分隔。不给则取provider默认id，仍没有则自动生成id
 * nullDesc		N		全部			空选项的描述
 * nullValue		N		-1			空选项的值
 * elMods	N			-			作用到input元素上的属性。作用到每一级select上。示例：maxlength="20|30|20"
 * showNull	N			true		为每一级联动显示全部select选项
 * showNullOnlyIfMulti	N			true	为true时，select只有一个下拉数据则不显示全部选项
 * htmlAttrs	N		-		作用到select元素上的属性。示例：onblur='func1();' class="css_class1  css_class2"
 * 					对于class属性，当前类最后两层次级的直接css类，使用绝对路径，示例：[fixPoint || '/static']/css/comp/res/top-menu/activeLink.css
 * arg	N			-		provider行为参数
 * onChange	N	-	作用到每一级select上的onchange属性值
 * }</font>
 * </pre>
 */
public class InputSelectHTag extends ElementTag {

    private static final long serialVersionUID = 4388743855869922367L;

    @Override
    public CharSequence genContent() throws JspException {

        // This must run first: it sets providerObj and fills aNames, aIds, aMods and values, which
        // the loop below indexes by level.
        initOnGenContent();

        StringBuilder sb = new StringBuilder();

        CharSequence globalMods = genHtmlAttrs();
        // The shared attributes are padded with spaces so they don't run into the id attribute
        // before them or the per-level mods after them.
        if (globalMods != null)
            globalMods = " " + globalMods + " ";

        // Carries the value picked or defaulted at one level into the provider query for the next
        // level; level 0 is queried with null.
        String parentValue = null;
        for (int level = 0; level < aNames.length; level++) {
            // The provider may give markup to place before each select; null adds nothing.
            String prefix = providerObj.getPrefix(level);
            if (prefix != null)
                sb.append(prefix);
            sb.append("<select");
            sb.append(" name=\"" + aNames[level] + "\" ");
            sb.append(" id=\"" + aIds[level] + "\" ");
            sb.append(globalMods);
            // aMods may be null or shorter than the number of levels; levels past its end get no
            // extra attributes.
            if (aMods != null && level < aMods.length)
                sb.append(aMods[level]);
            if (onChange != null)
                sb.append(" onchange=\"" + onChange + "\" ");
            sb.append(">");

            String aValue = values[level];
            // The returned key becomes the parent value for the next level, so the options below
            // depend on what was selected, or defaulted, here.
            parentValue = appendOptions(sb,
                    providerObj.getOptions(level, parentValue, arg), aValue);

            sb.append("</select>");
        }

        appendJs(sb);

        return sb;
    }

    /**
     * Appends the optional null option and then one option per map, and returns the key to use as
     * the next level's parent. With the null option shown, that key is nullValue unless an option
     * matches value. Without the null option, it is the first key unless a later key matches.
     * Example with keys [a, b]: value "b" gives "b", value "x" gives "-1" with the null option
     * shown, and "a" without it.
     */
    private String appendOptions(StringBuilder sb, List<Map> options,
                                 String value) {
        String ret = null;

        // The null option is left out only when showNullOnlyIfMulti is set and the list holds
        // exactly one option; a null list with showNull still gets it.
        if (showNull && !(showNullOnlyIfMulti && options != null && options.size() == 1)) {
            ret = nullValue;
            sb.append("<option value=\"" + nullValue + "\">" + nullDesc + "</option>");
        }

        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                Map m = options.get(i);
                Object key = m.get(TagUtils.VKEY);
                // Matching uses equals against the String value, so only a key that is an equal
                // String is marked selected.
                boolean selected = (key.equals(value));
                // The first key is taken while ret is still null, and a selected key always
                // overrides it.
                if (selected || ret == null)
                    ret = key.toString();
                // Both key and description are HTML-escaped; a missing description prints as
                // "null" through String.valueOf.
                sb.append("<option value=\"" + com.lordavex.commons.lang.StringUtils.escapeHTML(key.toString()) + "\"" + (selected ? " selected" : "")
                        + ">" + com.lordavex.commons.lang.StringUtils.escapeHTML(String.valueOf(m.get(TagUtils.VDESC))) + "</option>");
            }
        }

        return ret;
    }

    @Override
    protected void releaseOnEnd() {
        // Clears the per-render arrays and resets every attribute to its declared default
        // (nullValue "-1", both show flags true).
        super.releaseOnEnd();

        providerObj = null;
        aNames = null;
        aIds = null;
        aMods = null;
        values = null;

        provider = null;
        names = null;
        ids = null;
        elMods = null;

        nullValue = "-1";
        nullDesc = null;

        showNull = true;
        showNullOnlyIfMulti = true;
        arg = null;
        onChange = null;
    }

    private void initOnGenContent() throws JspException {
        // A blank provider name raises IllegalArgumentException, and a name with no bean raises
        // IllegalStateException.
        providerObj = getProviderObj(provider);
        int maxLevel = providerObj.getMaxLevel();

        // The names attribute is split on '|'; for example, "prov|city|county" gives three levels.
        aNames = names == null ? providerObj.getDefaultNames() : names.split("\\|");
        if (aNames == null)
            throw new JspException("Illegal names :" + Arrays.toString(aNames));
        int level = aNames.length;
        // The level count is capped at maxLevel + 1, so getMaxLevel is taken as the highest
        // zero-based level; for example, four names with max level 2 keep three.
        level = maxLevel + 1 > level ? level : maxLevel + 1;
        // Zero levels would render nothing, so it is rejected.
        if (level == 0)
            throw new JspException("Illegal names :" + Arrays.toString(aNames));
        aNames = Arrays.copyOfRange(aNames, 0, level);

        values = new String[level];
        // Each name is also looked up as the initial value for its level; a result that is not a
        // String fails the cast.
        for (int i = 0; i < values.length; i++)
            values[i] = (String) TagUtils.findValue(pageContext, aNames[i]);


        // Ids come from the attribute first, then from the provider's defaults, and otherwise from
        // one generated id per level.
        if (ids != null) {
            aIds = ids.split("\\|");
        } else {
            aIds = providerObj.getDefaultIds();
            if (aIds == null) {
                aIds = new String[level];
                for (int i = 0; i < aIds.length; i++) {
                    aIds[i] = TagUtils.nextId();
                }
            }
        }
        // The id array is cut to the level count so it lines up with aNames.
        aIds = Arrays.copyOfRange(aIds, 0, level);

        // This may stay null; genContent checks it before indexing.
        aMods = elMods == null ? providerObj.getDefaultElMods() : elMods.split("\\|");

        // The default description is applied here rather than in the field, so releaseOnEnd can
        // reset it to null.
        if (nullDesc == null)
            nullDesc = "全部";
    }

    private void appendJs(StringBuilder sb) {
        TagUtils.nextId();

        sb.append("<script type=\"text/javascript\">");

        sb.append("jQuery('");
        // The change handler is bound to every select except the last, since the last level has
        // nothing after it to reload; for example, ids [a, b, c] give the selector '#a,#b'.
        for (int i = 0; i < aIds.length - 1; i++) {
            sb.append("#" + aIds[i] + "");
            if (i < aIds.length - 2)
                sb.append(",");
        }
        sb.append("').change(");

        sb.append(" function(event){");
        sb.append(" var fireNext = false,_$ = jQuery(this), ids=[");
        for (int i = 0; i < aIds.length; i++) {
            if (i > 0)
                sb.append(",");
            sb.append("'" + aIds[i] + "'");
        }
        sb.append("],");
        sb.append(" nullValue='" + (nullValue == null ? "" : nullValue) + "',");
        sb.append(" nullDesc='" + nullDesc + "',");
        sb.append(" showNull=" + showNull + ",");
        // lvl is the changed select's index plus one, so it is both the index in ids of the select
        // to reload and the level sent to the server.
        sb.append(" showNullOnlyIfMulti=" + showNullOnlyIfMulti + ", lvl = jQuery.inArray(_$.attr('id'), ids) + 1;");

        // The request carries the level, the provider name, the changed select's value and, only
        // when set, arg.
        sb.append(" jQuery.getJSON(Bonc.toFullPath('/SelectList'), "
                + "{level: lvl,"
                + "provider: '" + provider + "',"
                + "parentValue: _$.val()"
                + (arg == null ? "" : ",arg:'" + arg + "'")
                + "},");

        sb.append(" function(data) {");
        sb.append(" var nextId = ids[lvl],_$next = jQuery('#' + nextId);");

        // The same null-option rule as appendOptions is applied to the returned rows.
        sb.append(" if(showNull && !(showNullOnlyIfMulti && data.length==1)){");
        sb.append(" _$next.html('<option value=\"' + nullValue + '\">' + nullDesc + '</option>');");
        sb.append(" }");
        sb.append(" else{");
        // No null option is inserted here, so the reloaded select starts on a real value and
        // fireNext is set.
        sb.append("  _$next.html('');fireNext=true;}");

        sb.append(" jQuery.each(data, function(i, item){");
        sb.append(" _$next.append(jQuery('<option/>').val(item.vkey).text(item.vdesc));");
        sb.append(" });");

        sb.append(" if (fireNext && lvl + 1 < ids.length) {");
        sb.append(" jQuery('#' + ids[lvl + 1]).change();");
        sb.append("  }");
        // In this branch every select after the reloaded one is reset to just the null option.
        sb.append("else {");
        sb.append(" for (var i = lvl + 1; i < ids.length; i++) {");
        sb.append(" jQuery('#' + ids[i]).html('<option value=\"' + nullValue + '\">' + nullDesc + '</option>');");
        sb.append(" }");
        sb.append(" }");
        sb.append(" });");

        sb.append("});");

        sb.append(" </script>");
    }

    /**
     * Returns the cached provider for the name, or fetches the Spring bean, caches it and returns
     * it; the ConcurrentHashMap lets concurrent renders share the cache.
     */
    static SelectHProvider getProviderObj(String name) {
        if (StringUtils.isBlank(name))
            throw new IllegalArgumentException("provider name is mandatory[" + name + "]!");
        SelectHProvider obj = providerObjs.get(name);

        if (obj == null) {
            obj = (SelectHProvider) SpringUtils.getBean(name);
            if (obj != null)
                providerObjs.put(name, obj);
        }
        if (obj == null)
            throw new IllegalStateException("can't find bean with provider name[" + name + "]!");

        return obj;
    }

    private SelectHProvider providerObj = null;

    /**
     * Shared by all instances; entries are added on first lookup and never removed here.
     */
    private static Map<String, SelectHProvider> providerObjs = new ConcurrentHashMap<>();

    /**
     * Derived per render by initOnGenContent and cleared in releaseOnEnd.
     */
    private String[] aNames;
    private String[] aIds;
    private String[] aMods;
    private String[] values;

    /**
     * Tag attributes, set through the setters below.
     */
    private String provider;
    private String names;
    private String ids;
    private String elMods;
    private String nullValue = "-1";
    private String nullDesc;
    private boolean showNull = true;
    private boolean showNullOnlyIfMulti = true;
    private String arg;
    private String onChange;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getNullValue() {
        return nullValue;
    }

    public void setNullValue(String nullValue) {
        this.nullValue = nullValue;
    }

    public boolean isShowNullOnlyIfMulti() {
        return showNullOnlyIfMulti;
    }

    public void setShowNullOnlyIfMulti(boolean showNullOnlyIfMulti) {
        this.showNullOnlyIfMulti = showNullOnlyIfMulti;
    }

    public String getElMods() {
        return elMods;
    }

    public void setElMods(String elMods) {
        this.elMods = elMods;
    }

    public boolean isShowNull() {
        return showNull;
    }

    public void setShowNull(boolean showNull) {
        this.showNull = showNull;
    }

    public String getNullDesc() {
        return nullDesc;
    }

    public void setNullDesc(String nullDesc) {
        this.nullDesc = nullDesc;
    }

    public String getArg() {
        return arg;
    }

    public void setArg(String arg) {
        this.arg = arg;
    }

    public String getOnChange() {
        return onChange;
    }

    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }
}
