/*
 * Closes the header row, inner table and header cell that KKpiBoxTag leaves open, then opens a new
 * row and cell for the box's main content. The body is included between this start markup and the
 * closing cell and row written by doEndTag.
 */
package com.lordavex.tags.html.kkpi;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class KKpiBoxTableTag extends TagSupport {
    

    public KKpiBoxTableTag() {
        super();
    }
    
  public int doStartTag() throws JspException {
      JspWriter out = pageContext.getOut();
      StringBuffer webString = new StringBuffer();
      webString.append("</TD></TR></TABLE></TD></TR>\n<TR><TD style=\"border:none\">");
      webString.append("\n<!-- main table here -->");
      try {
        out.write(webString.toString());
      } catch(Exception e) {
        throw new JspException(e.getCause());
      }
      return EVAL_BODY_INCLUDE ;
  }
  
  /*
   * JSP 遇到页面中本标签的结束标记时，就会调用doEndTag()方法 
   */
  public int doEndTag() throws JspException {
    // Must run inside the outer table, which KKpiBoxTag's doEndTag closes afterwards.
    try {
        pageContext.getOut().write("\n</TD>\n</TR>");
    } catch(Exception e) {
        throw new JspException(e.getCause());
    }
    
    return EVAL_PAGE;
  }
}
