/*
 * Renders a titled box as an HTML table, optionally wrapped in a form. doStartTag writes the form
 * opening, an optional customization icon and popup, the outer table and a header row with an icon
 * and the title. It leaves that header markup open for the body, such as KKpiBoxTableTag, to
 * close. doEndTag closes the table and the form, and resets most attributes in a finally block so
 * a reused handler starts from defaults.
 */
package com.lordavex.tags.html.kkpi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class KKpiBoxTag extends TagSupport {
    
    
    private String width = "100%";// KKpiBox 宽度
    private String title = "";// KKpiBox 标题
    private String style = "";// KKpiBox表头样式   
    private String method = "";// 表单method
    private String name = null;// 表单name
    private String id = "";// 表单id
    private String action = "";// 表单action

    private String measureId = ""; //配置显示指标指定的measureId
    private boolean noBorder = false; //是否不显示边框
    
    private String imgPath = "";
    private static final long serialVersionUID = 1L;
    /**
     * Used as a prefix for three CSS classes: the table, the header cell with t, and the title
     * cell with txt.
     */
    private String className = "kbox";
    
    public KKpiBoxTag() {
        super();
    }
    
  public int doStartTag() throws JspException {
      // Recomputed on every start from the request's context path, so images resolve under any
      // deployment path.
      imgPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath()+"/resources/base/css/images/tag/";
      JspWriter out = pageContext.getOut();
      StringBuffer webString = new StringBuffer();
      // A form is written only when name is non-null. id, method and action attributes appear only
      // when non-empty.
      if (name != null) {
        webString.append("<FORM ");
        webString.append(" name =\"" + name + "\" ");
        if (id.length() > 0)
          webString.append(" id =\"" + id + "\" ");
        if (method.length() > 0)
          webString.append(" method =\"" + method + "\" ");
        if (action.length() > 0)
          webString.append(" action =\"" + action + "\" ");
        
        webString.append(">");
      }
      String strCustomizationHTML = "";
      String strDiv = "";
      // With an empty measureId both strings stay empty, and appending them adds nothing.
      if(!"".equals(measureId)) {
              
          strCustomizationHTML = "<IMG SRC=\"" + imgPath + "customization.gif\" align=\"absmiddle\" ititle=\"配置显示列\" style=\"cursor:pointer;\" onClick=\"customizationView('" + measureId + "');\">";
          strDiv = "\n<DIV class=d9_pop id=\"customizationDiv\" style=\"position:absolute;Display:none;left:0;top:35;width:100%;z-index:10011;\" onclick=\"event.cancelBubble=true;\">";
          
          strDiv+="<span id=\"customizationSpan\"></span>";
          
          strDiv += "\n</DIV>";
      }
      webString.append(strDiv);
      webString.append("\n<TABLE width=\"");      
      webString.append(width);
      
      String squareSrc;
      // Only the exact value desc picks the alternate icon. The default empty style and any other
      // value use the bar image.
      if("desc".equals(getStyle()))
          squareSrc = imgPath+"redsquare_desc.gif";
      else
          squareSrc = imgPath+"redbar.gif";
      // With noBorder, _nb is appended, so kbox becomes kbox_nb and the header cell uses kboxt_nb
      // instead of kboxt.
      webString.append("\"\tclass="+(noBorder?className+"_nb":className)+" cellpadding=0 cellspacing=0>");
      webString.append("<TR><TD WIDTH='100%' class="+(noBorder?className+"t_nb":className+"t")+"><TABLE WIDTH='100%' BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD width=\"1\" align=\"right\" style=\"border:none;padding-right:2px\"><IMG SRC=\""+squareSrc+"\" align=\"absmiddle\">&nbsp;</TD><TD class="+className+"txt style=\"border:none;text-align:left;\">" + title + "&nbsp;&nbsp;&nbsp;&nbsp;"+strCustomizationHTML+"</TD>");
      try {
        out.write(webString.toString());
      } catch(Exception e) {
        throw new JspException(e.getCause());
      }
      return EVAL_BODY_INCLUDE ;
  }
  
  /*
   * JSP 遇到页面中的</JSPD:KKPIBox>标记时，就会调用doEndTag()方法 
   */
  public int doEndTag() throws JspException {
    try {
        pageContext.getOut().write("</TABLE>");
        // This check must see the same name as doStartTag, so the reset of name waits for the
        // finally block.
        if (name != null)
            pageContext.getOut().write("\n</FORM>");
    } catch(Exception e) {
        throw new JspException(e.getCause());
    } finally {
        // The finally block resets fields even when writing fails. measureId and style are not
        // among them.
        width = "100%";
        title = "";
        method = "";
        name = null;
        id = "";
        action = "";
        noBorder = false;
        className = "kbox";
        
    }
    
    return EVAL_PAGE;
  }
  
    public boolean isNoBorder() {
        return noBorder;
    }

    public void setNoBorder(boolean noBorder) {
        this.noBorder = noBorder;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    //================== getter setter==================//
  
  public String getWidth() {
    return width;
  }
  public void setWidth(String strWidth) {
    this.width = strWidth;
  }
  public String getTitle() {
    return title;
  }
  public String getStyle() {
    return style;
  }
  public void setTitle(String strTitle) {
    this.title = strTitle;
  }
  public void setStyle(String style) {
    this.style = style;
  }
  public String getMethod() {
    return method;
  }
  public void setMethod(String strMethod) {
    this.method = strMethod;
  }
  public String getName() {
    return name;
  }
  public void setName(String strName) {
    this.name = strName;
  }
  /**
   * Overrides TagSupport's getId with this class's own id field, which defaults to empty rather
   * than null. setId writes that same field.
   */
  @Override
  public String getId() {
    return id;
  }
  public void setId(String strId) {
    this.id = strId;
  }
  public String getAction() {
    return action;
  }
  public void setAction(String strAction) {
    this.action = strAction;
  }
    public String getMeasureId() {
        return measureId;
    }
    public void setMeasureId(String strMeasureId) {
        this.measureId = strMeasureId;
        
    }
}
