/*
 * Renders a JSP query-condition picker: a clickable summary showing each condition's current
 * value, followed by a hidden pop-up DIV with one selection panel per condition and OK/Cancel
 * buttons. init splits the semicolon-separated attributes name, desc, dsName, value and colNum
 * into parallel lists indexed by condition. doStartTag then calls getWebString, which asks
 * getSubString for each panel. The name prefix picks the panel: date, month, svc, or a default
 * Datastore grid, each reading data from a request attribute named by dsName. Panels add the
 * chosen item's label to lstDisplay, so the summary is assembled only after every panel is built.
 */
package com.lordavex.tags.html.kkpi;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.tags.TagUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class KKpiQueryTag extends TagSupport
{
    private static final long serialVersionUID = 1L;
    /**
     * Raw tag attributes; each holds several entries separated by ';', and entries are matched by
     * position across name, desc, dsName, value and colNum.
     */
    private String name;
    private String desc;
    private String dsName;
    private String value;
    private String colNum;
    /**
     * Parallel per-condition lists refilled by init; index i in every list refers to the same
     * condition.
     */
    private List lstNames;
    private List lstDesc;
    private List lstDsNames;
    private List lstValues;
    /**
     * init leaves this list empty: panel builders add the selected label while rendering, and
     * getWebString pads an empty string when a panel selects nothing, so it stays aligned with the
     * other lists.
     */
    private List lstDisplay;
    private List lstColNum;
    /**
     * Set in doStartTag; prefix for every arrow image URL.
     */
    private String imgPath;

    public KKpiQueryTag()
    {
        name = "";
        desc = "";
        dsName = "";
        value = "";
        colNum = "";
        lstNames = new ArrayList();
        lstDesc = new ArrayList();
        lstDsNames = new ArrayList();
        lstValues = new ArrayList();
        lstDisplay = new ArrayList();
        lstColNum = new ArrayList();
        imgPath = "";
        ctrlNameGindMap = new HashMap();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String strName)
    {
        name = strName;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String strDesc)
    {
        desc = strDesc;
    }

    public String getDsName()
    {
        return dsName;
    }

    public void setDsName(String strDsName)
    {
        dsName = strDsName;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String strValue)
    {
        value = strValue;
    }

    public String getColNum()
    {
        return colNum;
    }

    public void setColNum(String colNum)
    {
        this.colNum = colNum;
    }

    public int doStartTag()
        throws JspException
    {
        // Built per request so image URLs carry the application's context path.
        imgPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath() + "/resources/base/css/images/tag/";
        JspWriter out = pageContext.getOut();
        try
        {
            out.write(getWebString());
            // The tag body is never evaluated; all output comes from getWebString.
            return SKIP_BODY;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Rethrows with the underlying cause of the caught exception rather than the exception
            // itself.
            throw new JspException(e.getCause());
        }
    }

    public int doEndTag()
    {
        // Clears four attributes after each use. desc keeps its value, and the lists are cleared
        // by init on the next render.
        name = "";
        dsName = "";
        value = "";
        colNum = "";
        return EVAL_PAGE;
    }

    private String getWebString()
        throws JspException
    {
        try
        {
            // Validation and parsing must finish before any list is read below; failures surface
            // as JspException carrying the original exception.
            init();
        }
        catch(Exception e)
        {
            throw new JspException(e.getMessage(), e);
        }
        StringBuffer webString = new StringBuffer();
        StringBuffer webDivString = new StringBuffer();
        // One id for the pop-up DIV and one for the summary span. They refer to each other through
        // the descId attribute and the __d9Show/__d9Cancel calls.
        String d9Id = getNextGInd();
        String descId = getNextGInd();
        webDivString.append("\n<DIV class=d9_pop id=\"" + d9Id + "\" descId=\"" + descId + "\" style=\"position:absolute;DISPLAY:none;z-index:10001;\" onclick=\"event.cancelBubble=true;\">");
        webDivString.append("\n<TABLE>\n<TR>");
        for(int i = 0; i < lstDsNames.size(); i++)
        {
            String ctrlName = null;
            webDivString.append("\n\t<TD class=d9_title align=\"center\">");
            webDivString.append((String)lstDesc.get(i));
            webDivString.append("<input type=\"hidden\" name=\"");
            webDivString.append(ctrlName = (String)lstNames.get(i));
            // The hidden input submits the condition's current value under the control name; its
            // id comes from the per-name cache, so the date arrows built later reuse it.
            webDivString.append("\" id=\"" + getGIndByCtrlName(ctrlName) + "\" value=\"");
            webDivString.append(StringEscapeUtils.escapeHtml((String)lstValues.get(i)) + "\"");
            // For date and month controls, the request attribute named by dsName must be a String
            // array whose first two entries are the lower and upper limits, written as min and
            // max. Month controls are also flagged monthOnly.
            if(isDateTypeCtrl(ctrlName))
            {
                String dateLimits[] = (String[])pageContext.getRequest().getAttribute((String)lstDsNames.get(i));
                webDivString.append(" min=\"" + StringEscapeUtils.escapeHtml(dateLimits[0]) + "\" max=\"" + StringEscapeUtils.escapeHtml(dateLimits[1]) + "\"" + (isMonthCtrl(ctrlName) ? " monthOnly=\"true\"" : ""));
            }
            webDivString.append(">");
            webDivString.append("</TD>");
        }

        // Header for the extra column that holds the OK and Cancel buttons.
        webDivString.append("\n\t<TD class=d9_title align=\"center\">操作</TD>");
        webDivString.append("\n</TR>\n<TR>");
        for(int i = 0; i < lstDsNames.size(); i++)
        {
            webDivString.append("\n  <TD valign=\"top\">");
            webDivString.append(getSubString(i));
            // getSubString may add this condition's label to lstDisplay. If it added nothing (size
            // still equals i), an empty label is padded so index i keeps matching condition i.
            if(lstDisplay.size() == i)
                lstDisplay.add("");
            webDivString.append("\n  </TD>");
        }

        webDivString.append("\n<TD valign=\"top\"><table><tr><td><input type=\"submit\" value=\"确定\"></td></tr><tr><td><input type=\"button\" onclick=\"__d9Cancel()\" value=\"取消\"></td></tr></table>\t</TD>");
        webDivString.append("\n</TR>\n</TABLE>\n</DIV>");
        // Any click on the page body cancels the pop-up; the DIV's own onclick sets cancelBubble
        // so clicks inside it never reach the body.
        webDivString.append("<script>document.body.attachEvent(\"onclick\", function(){__d9Cancel('" + d9Id + "');});</script>");
        webString.append("\n<TD align=\"right\">");
        webString.append("<span class=d9_sel_desc id=\"" + descId + "\" onclick=\"__d9Show('" + d9Id + "')\" ititle=\"点击显示查询条件\">");
        // Thanks to the padding above, lstDisplay has one entry per condition here.
        for(int i = 0; i < lstDisplay.size(); i++)
        {
            webString.append((String)lstDesc.get(i) + " : ");
            String ctrlName = (String)lstNames.get(i);
            if(isDateTypeCtrl(ctrlName))
            {
                boolean bm = isMonthCtrl(ctrlName);
                String titlePrevious = bm ? "上个月" : "上一日";
                String titleNext = bm ? "下个月" : "下一日";
                String dateLimits[] = (String[])pageContext.getRequest().getAttribute((String)lstDsNames.get(i));
                String selValue = (String)lstValues.get(i);
                String gind = getGIndByCtrlName(ctrlName);
                // Limits are compared as strings, so the value and limits must share a fixed-width
                // form: "9" compares above "10". At or below the minimum, the previous arrow is
                // drawn with the greyed _lower image and no onclick.
                if(selValue.compareTo(dateLimits[0]) > 0)
                    webString.append("<img valign=\"absmiddle\" ititle=\"" + titlePrevious + "\" onclick=\"d9calclk()\" style=\"cursor:pointer\" id=\"" + gind + "_datedecr\" height=11 width=6 hspace=5 border=0 src='" + imgPath + "left_arrow.gif'/>");
                else
                    webString.append("<img valign=\"absmiddle\" id=\"" + gind + "_datedecr\" height=11 width=6 hspace=5 border=0 src='" + imgPath + "left_arrow_lower.gif'/>");
                // Labels are stored unescaped by the panel builders and escaped only here.
                webString.append(StringEscapeUtils.escapeHtml((String)lstDisplay.get(i)));
                // Mirror of the previous-arrow rule against the upper limit.
                if(selValue.compareTo(dateLimits[1]) < 0)
                    webString.append("<img valign=\"absmiddle\" ititle=\"" + titleNext + "\" onclick=\"d9calclk()\" style=\"cursor:pointer\" id=\"" + gind + "_dateincr\" height=11 width=6 hspace=5 border=0 src='" + imgPath + "right_arrow.gif'/>");
                else
                    webString.append("<img valign=\"absmiddle\" id=\"" + gind + "_dateincr\" height=11 width=6 hspace=5 border=0 src='" + imgPath + "right_arrow_lower.gif'/>");
            } else
            {
                webString.append(StringEscapeUtils.escapeHtml((String)lstDisplay.get(i)));
            }
            webString.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        }

        webString.append("</span>");
        // The pop-up DIV is emitted inside the same table cell, right after the summary span.
        webString.append(webDivString);
        return webString.append("</TD>").toString();
    }

    /**
     * Returns the same id for every call with the same control name on this instance, so the
     * hidden input, date arrows and calendar panel of one condition share it. The first call draws
     * a fresh id from the counter.
     */
    private String getGIndByCtrlName(String ctrlName)
    {
        Object o = ctrlNameGindMap.get(ctrlName);
        if(o != null)
            return (String)o;
        String gind = getNextGInd();
        ctrlNameGindMap.put(ctrlName, gind);
        return gind;
    }

    /**
     * Control name to id cache. Nothing in this class clears it, so it lasts as long as the tag
     * instance.
     */
    private Map ctrlNameGindMap;

    /**
     * Prefix tests are case-sensitive.
     */
    private boolean isDateTypeCtrl(String ctrlName)
    {
        return ctrlName.startsWith("date") || ctrlName.startsWith("month");
    }

    private boolean isMonthCtrl(String ctrlName)
    {
        return ctrlName.startsWith("month");
    }

    /**
     * date is tested before month and svc; any other name falls through to the Datastore grid.
     */
    private StringBuffer getSubString(int iRow)
    {
        String strName = (String)lstNames.get(iRow);
        if(strName.startsWith("date"))
            return getDateQueryString(strName, iRow);
        if(strName.startsWith("month"))
            return getMonthQueryString(strName, iRow);
        if(strName.startsWith("svc"))
            return getSvcQueryString(strName, iRow);
        // One fresh id per panel, given to the selected cell and registered in __ctrlMapD9 under
        // the control name.
        String strGInd = getNextGInd();
        String strDsname = (String)lstDsNames.get(iRow);
        // init stores only parseable numbers here, so this parse succeeds; the value sets how many
        // cells go in each row.
        int iColumn = Integer.parseInt((String)lstColNum.get(iRow));
        String strValue = (String)lstValues.get(iRow);
        Datastore ds = (Datastore)pageContext.getRequest().getAttribute(strDsname);
        // With no Datastore under that attribute the panel is empty and adds no label;
        // getWebString then pads an empty one.
        if(ds == null)
            return new StringBuffer();
        StringBuffer webString = new StringBuffer();
        webString.append("<TABLE WIDTH=\"100%\" class=d9_pop_table cellSpacing=1 cellPadding=1 border=0>");
        if(ds.rowCount() > 0)
        {
            try
            {
                int rowCount = ds.rowCount();
                // Rows are walked from 1 to rowCount; column 1 is the submitted value and column 2
                // the visible label.
                for(int i = 1; i <= rowCount; i++)
                {
                    // Starts a new row at items 1, 1+iColumn, 1+2·iColumn; with iColumn 3 that is
                    // items 1, 4, 7. The iColumn == 1 test is needed because i % 1 is always 0. A
                    // column count of 0 makes the modulo throw ArithmeticException, caught below,
                    // leaving a table with no rows.
                    if(iColumn == 1 || i % iColumn == 1)
                        webString.append(i > 1 ? "</TR><TR>" : "<TR>");
                    String sTemp1 = ds.getItemString(i, 1);
                    String sTemp2 = ds.getItemString(i, 2);
                    webString.append("<TD style=\"text-align:left\" vname=\"" + strName + "\" vvalue=\"" + StringEscapeUtils.escapeHtml(sTemp1) + "\" onmouseover=\"d9tdov(this)\" onmouseout=\"d9tdou(this)\" onclick=\"d9clk(this)\" ");
                    // The matching item is marked selected, and its unescaped label goes to
                    // lstDisplay for the summary.
                    if(sTemp1.equals(strValue))
                    {
                        webString.append("class=d9_pop_td_sel sel='true' id='" + strGInd + "'><script>__ctrlMapD9.put('" + strName + "',document.getElementById('" + strGInd + "'));</script>");
                        lstDisplay.add(sTemp2);
                    } else
                    {
                        webString.append("class=d9_pop_td>");
                    }
                    webString.append(StringEscapeUtils.escapeHtml(sTemp2) + "</TD>");
                }

                // Pads the last row to full width: 7 items in 3 columns leaves 7 % 3 = 1 cell, so
                // the loop adds two empty cells. When all items fit in one row, no padding is
                // added.
                if(rowCount > iColumn && rowCount % iColumn > 0)
                {
                    for(int i = rowCount % iColumn; i < iColumn; i++)
                        webString.append("<TD class=d9_pop_td></TD>");

                }
                webString.append("</TR>");
            }
            catch(Exception e)
            {
                // Errors are only printed; the table is still closed at the end, but the open row
                // is not.
                e.printStackTrace();
            }
        }
        return webString.append("</TABLE>");
    }

    /**
     * Static and synchronized because gInd is shared by all instances and requests. The postfix
     * increment and % are applied before concatenation, so ids run __gind971_0 through
     * __gind971_9998 and then repeat.
     */
    private static synchronized String getNextGInd()
    {
        return "__gind971_" + gInd++ % 9999;
    }

    /**
     * Shared id counter; read and advanced only through getNextGInd.
     */
    private static int gInd = 0;
    private static final String INDENT = "&nbsp;&nbsp;&nbsp;";

    private StringBuffer getDateQueryString(String strName, int iRow)
    {
        String gind = getGIndByCtrlName(strName);
        // The formatted current value is added as the summary label before anything else, so this
        // panel always adds exactly one lstDisplay entry.
        lstDisplay.add((new KKpiDateFormat((String)lstValues.get(iRow))).format("yyyy年M月d日"));
        StringBuffer DateQueryString = new StringBuffer();
        DateQueryString.append("<TABLE>");
        DateQueryString.append("<TR><TD valign=\"middle\" align=\"center\">");
        DateQueryString.append("<img onclick=\"d9calclk()\" id='" + gind + "_yeardecr' src=\"" + imgPath + "left_arrow.gif\" height=11 width=6 hspace=5 border=0>");
        DateQueryString.append("<span id=\"" + gind + "_year\"></span>");
        DateQueryString.append("<img onclick=\"d9calclk()\" id='" + gind + "_yearincr' src=\"" + imgPath + "right_arrow.gif\" height=11 width=6 hspace=5 border=0>");
        DateQueryString.append("</TD></TR><TR><TD>");
        DateQueryString.append("<TABLE class=d9_pop_table cellSpacing=1 cellPadding=1 border=0 width=\"100%\"><TBODY id=\"" + gind + "_month\">");
        // Twelve month cells in 2 rows of 6; the number is j + (i-1)*6, so row 2, column 3 shows
        // 9.
        for(int i = 1; i <= 2; i++)
        {
            DateQueryString.append("<TR>");
            for(int j = 1; j <= 6; j++)
            {
                DateQueryString.append("<td class=d9_pop onmouseover=\"d9calover()\" onmouseout=\"d9calout()\" onclick=\"d9calclk()\">");
                DateQueryString.append(j + (i - 1) * 6);
                DateQueryString.append("月</td>");
            }

            DateQueryString.append("</TR>");
        }

        DateQueryString.append("</TBODY></TABLE></TD></TR><TR><TD>");
        // Weekday header starts on Monday (一) and ends on Sunday (日).
        DateQueryString.append("<TABLE class=d9_pop_table cellSpacing=1 cellPadding=1 border=0 width=\"100%\" id=\"" + gind + "_month\"><tbody>");
        DateQueryString.append("<TR>");
        DateQueryString.append("<td class=d9_pop_td><b>一</b></td>");
        DateQueryString.append("<td class=d9_pop_td><b>二</b></td>");
        DateQueryString.append("<td class=d9_pop_td><b>三</b></td>");
        DateQueryString.append("<td class=d9_pop_td><b>四</b></td>");
        DateQueryString.append("<td class=d9_pop_td><b>五</b></td>");
        DateQueryString.append("<td class=d9_pop_td><b>六</b></td>");
        DateQueryString.append("<td class=d9_pop_td><b>日</b></td>");
        DateQueryString.append("</TR></tbody><tbody id=\"" + gind + "_date\">");
        // 42 day cells (6 weeks × 7) are left empty; the deferred __initCalendar call receives the
        // same gind that prefixes every id in this panel.
        for(int i = 1; i <= 6; i++)
        {
            DateQueryString.append("<TR>");
            for(int j = 1; j <= 7; j++)
                DateQueryString.append("<td class=d9_pop_td onmouseover=\"d9calover()\" onmouseout=\"d9calout()\" onclick=\"d9calclk()\"></td>");

            DateQueryString.append("</TR>");
        }

        DateQueryString.append("</tbody></TABLE></TD></TR></TABLE>");
        DateQueryString.append("<script defer>__initCalendar('" + gind + "');</script>");
        return DateQueryString;
    }

    private StringBuffer getSvcQueryString(String strName, int iRow)
    {
        // Like the Datastore grid this uses one fresh id for the selected cell, but its data is a
        // List of Maps, and an empty value selects the first item.
        String strGInd = getNextGInd();
        String strDsname = (String)lstDsNames.get(iRow);
        int iColumn = Integer.parseInt((String)lstColNum.get(iRow));
        String strValue = (String)lstValues.get(iRow);
        // Each list entry must be a Map holding TagUtils.VKEY, TagUtils.VDESC and a numeric vlvl
        // string.
        List dsList = (List)pageContext.getRequest().getAttribute(strDsname);
        if(dsList == null)
            return new StringBuffer();
        StringBuffer webString = new StringBuffer();
        webString.append("\n    <!-- begin -->");
        webString.append("\n <TABLE WIDTH=\"100%\" class=d9_pop_table cellSpacing=1 cellPadding=1 border=0>");
        if(dsList.size() > 0)
        {
            // The first entry's level is the base that indents are measured from; if it is missing
            // or not numeric, the error is printed and 0 is used.
            int topLevel = 0;
            try
            {
                topLevel = Integer.parseInt((String)((Map)dsList.get(0)).get("vlvl"));
            }
            catch(Exception e1)
            {
                e1.printStackTrace();
            }
            // ceil(size / iColumn) full-width rows: 7 items in 3 columns give 3 rows of 3, with
            // the last two cells empty.
            for(int i = 1; i <= Math.ceil((double)dsList.size() / iColumn); i++)
            {
                webString.append("\n        <TR>");
                for(int j = 1; j <= iColumn; j++)
                {
                    webString.append("<TD style=\"text-align:left\" ");
                    // 1-based position of this cell; positions past the end of the list render as
                    // empty cells.
                    if(j + iColumn * (i - 1) > dsList.size())
                    {
                        webString.append("class=d9_pop_td >");
                    } else
                    {
                        String sTemp1 = "";
                        String sTemp2 = "";
                        String prefix = "";
                        boolean sel = false;
                        try
                        {
                            // cell positions are 1-based, list indices 0-based
                            Map mp = (Map)dsList.get(j + iColumn * (i - 1) - 1);
                            sTemp1 = (String)mp.get(TagUtils.VKEY);
                            sTemp2 = (String)mp.get(TagUtils.VDESC);
                            // Indent depth is this entry's level minus the base level.
                            prefix = getTreeIndent(Integer.parseInt((String)mp.get("vlvl")) - topLevel);
                        }
                        catch(Exception e)
                        {
                            // A malformed entry still renders as a selectable cell with empty key
                            // and label.
                            e.printStackTrace();
                            sTemp1 = "";
                            sTemp2 = "";
                        }
                        webString.append("vname =\"");
                        webString.append(strName);
                        webString.append("\" vvalue=\"");
                        webString.append(StringEscapeUtils.escapeHtml(sTemp1));
                        webString.append("\" onmouseover=\"d9tdov(this)\" onmouseout=\"d9tdou(this)\" onclick=\"d9clk(this)\" ");
                        // With no value supplied, position 1 is the default selection; otherwise
                        // the item whose key equals the value is. Either way its raw label goes to
                        // lstDisplay.
                        if(strValue.equals("") && j + iColumn * (i - 1) == 1)
                        {
                            webString.append("class=d9_pop_td_sel style=\"text-decoration:none\" sel='true' id='" + strGInd + "'>");
                            webString.append("<script>__ctrlMapD9.put('" + strName + "',document.getElementById('" + strGInd + "'));</script>");
                            lstDisplay.add(sTemp2);
                            sel = true;
                        } else
                        if(!strValue.equals("") && sTemp1.equals(strValue))
                        {
                            webString.append("class=d9_pop_td_sel style=\"text-decoration:none\" sel='true' id='" + strGInd + "'>");
                            webString.append("<script>__ctrlMapD9.put('" + strName + "',document.getElementById('" + strGInd + "'));</script>");
                            lstDisplay.add(sTemp2);
                            sel = true;
                        } else
                        {
                            webString.append("class=d9_pop_td>");
                        }
                        // The selected item's label is underlined, and the tree indent goes before
                        // it, outside the span.
                        webString.append(prefix + "<span" + (sel ? " style=\"text-decoration:underline\"" : "") + ">" + StringEscapeUtils.escapeHtml(sTemp2) + "</span>");
                        webString.append("</TD>");
                    }
                }

                webString.append("</TR>");
            }

        }
        webString.append("\n    </TABLE>");
        webString.append("\n    <!-- end -->");
        return webString;
    }

    /**
     * Depth 0 or less gives no indent; depths 1–4 take INDENTS[depth-1] (3, 6, 9 or 12 spaces).
     * Deeper levels build (depth-1)×3 spaces, so depth 5 also gives 12 and depth 6 gives 15.
     */
    private static String getTreeIndent(int indentNumber)
    {
        if(--indentNumber < 0)
            return "";
        if(indentNumber < INDENTS.length)
            return INDENTS[indentNumber];
        String ret = "";
        for(int i = 0; i < indentNumber; i++)
            ret = ret + INDENT;

        return ret;
    }

    /**
     * Precomputed indents of 3, 6, 9 and 12 non-breaking spaces.
     */
    private static final String INDENTS[] = {
        "&nbsp;&nbsp;&nbsp;", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
    };

    private StringBuffer getMonthQueryString(String strName, int iRow)
    {
        String gind = getGIndByCtrlName(strName);
        // "01" is appended to the stored value before formatting with a year-and-month pattern; as
        // with dates, exactly one summary label is added.
        lstDisplay.add((new KKpiDateFormat((String)lstValues.get(iRow) + "01")).format("yyyy年M月"));
        StringBuffer DateQueryString = new StringBuffer();
        DateQueryString.append("<TABLE>");
        DateQueryString.append("<TR><TD valign=\"middle\" align=\"center\">");
        DateQueryString.append("<img onclick=\"d9calclk()\" id='" + gind + "_yeardecr' src=\"" + imgPath + "left_arrow.gif\" height=11 width=6 hspace=5 border=0>");
        DateQueryString.append("<span id=\"" + gind + "_year\"></span>");
        DateQueryString.append("<img onclick=\"d9calclk()\" id='" + gind + "_yearincr' src=\"" + imgPath + "right_arrow.gif\" height=11 width=6 hspace=5 border=0>");
        DateQueryString.append("</TD></TR><TR><TD>");
        DateQueryString.append("<TABLE class=d9_pop_table cellSpacing=1 cellPadding=1 border=0 width=\"100%\"><TBODY id=\"" + gind + "_month\">");
        // monthId runs from 1 to 12 across 4 rows of 3 cells; unlike the date panel there is no
        // day grid.
        int monthId = 1;
        for(int i = 1; i <= 4; i++)
        {
            DateQueryString.append("<TR>");
            for(int j = 1; j <= 3; j++)
            {
                DateQueryString.append("<td class=d9_pop onmouseover=\"d9calover()\" onmouseout=\"d9calout()\" onclick=\"d9calclk()\">");
                DateQueryString.append(monthId++);
                DateQueryString.append("月</td>");
            }

            DateQueryString.append("</TR>");
        }

        DateQueryString.append("</TBODY></TABLE></TD></TR>");
        DateQueryString.append("</TABLE>");
        DateQueryString.append("<script defer>__initCalendar('" + gind + "');</script>");
        return DateQueryString;
    }

    private void init()
        throws JspException
    {
        // Must run before rendering: it validates the required attributes, then clears and refills
        // every list, so lists left from an earlier use are discarded.
        if(StringUtils.isBlank(name))
            throw new JspException("name 不能为空");
        if(StringUtils.isBlank(dsName))
            throw new JspException("dsName 不能为空");
        if(StringUtils.isBlank(desc))
            throw new JspException("desc 不能为空");
        // String.split drops trailing empty entries, so "a;b;" yields two parts; counts are
        // compared after that.
        String sDsName[] = dsName.split(";");
        String sName[] = name.split(";");
        String sDesc[] = desc.split(";");
        // value and colNum may be absent or shorter than name; missing entries are defaulted per
        // index below.
        String sValue[] = value != null ? value.split(";") : null;
        String sColnum[] = colNum != null ? colNum.split(";") : null;
        lstDsNames.clear();
        lstDesc.clear();
        lstNames.clear();
        lstValues.clear();
        lstColNum.clear();
        lstDisplay.clear();
        // The dsName and name counts must match exactly, and desc must match them too.
        if(sDsName == null || sName == null || sDsName.length == 0 || sDsName.length != sName.length)
            throw new JspException("查询项与数据集不符！");
        if(sDesc == null || sDesc.length == 0 || sDesc.length != sName.length)
        {
            throw new JspException("查询项与说明不符！");
        } else
        {
            for(int i = 0; i < sDsName.length; i++)
            {
                lstDsNames.add(i, sDsName[i]);
                lstNames.add(i, sName[i]);
                lstDesc.add(i, sDesc[i]);
                String sTemp = "1";
                try
                {
                    // A parseable entry is kept as given; a missing or non-numeric entry, or an
                    // explicit -1, becomes 4 for data sources starting with area and 1 otherwise.
                    // Example: colNum "3" with dsName "x;areaY;z" gives 3, 4, 1.
                    sTemp = String.valueOf(Integer.parseInt(sColnum[i]));
                }
                catch(Exception e)
                {
                    sTemp = "-1";
                }
                if(sDsName[i].startsWith("area") && sTemp.equals("-1"))
                    sTemp = "4";
                else
                if(sTemp.equals("-1"))
                    sTemp = "1";
                lstColNum.add(i, sTemp);
                sTemp = "";
                try
                {
                    // The value entry is not the value itself but the name of a request attribute
                    // holding it; a missing entry or attribute gives an empty string.
                    sTemp = sValue[i];
                }
                catch(Exception e)
                {
                    sTemp = "";
                }
                Object tValue = pageContext.getRequest().getAttribute(sTemp);
                // Stored as Object, but getWebString casts each entry to String, so the attribute
                // must hold a String.
                lstValues.add(i, tValue == null ? "" : tValue);
            }
        }
    }
}
