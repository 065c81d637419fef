/*
 * Wraps a header's body in a sort link. doStartTag gets an opening and a closing fragment from the
 * enclosing GridHeadTag for column col and prints the first before the body. doEndTag prints the
 * second.
 */
package com.lordavex.tags.html.grid;

import com.lordavex.tags.TagUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class GridHeadCellTag extends TagSupport {
    
    public int doStartTag() throws JspException {
        Tag parentTag = findAncestorWithClass(this, GridHeadTag.class);
        if(parentTag == null) {
            throw new JspException("<gh> must be enclosed by <gHead>.");
        }
        
        GridHeadTag p = (GridHeadTag) parentTag;
        link = p.genLink(col);
        TagUtils.print(pageContext, link[0]);
        return EVAL_BODY_INCLUDE;
    }

    /**
     * link is only set by doStartTag, so this relies on that call having run first.
     */
    public int doEndTag() throws JspException {
        TagUtils.print(pageContext, link[1]);
        col = null;
        link = null;
        return EVAL_PAGE;
    }

    private String col;
    public String getCol() {
        return col;
    }
    public void setCol(String col) {
        this.col = col;
    }
    
    private String link[] = null;
}
