package com.lordavex.tags.html.form;

/**
 * <pre>
 * Input种类： {@code <input type="submit" value="确定"/>}.
 * 属性说明:
 * <font color="blue">{属性名	必需？               默认值            描述
 * :--------|:------:|:------:|:-------|
 *name           	N	-            		输入元素名称
 * value            N	"确定"      		输入元素的初始数据
 * disabled			N	空					输入元素禁用
 * elMods             N             -                 作用到input元素上的属性。示例：maxlength="20"
 * htmlAttrs	N		-		作用到input元素上的属性。示例：onblur='func1();' class="css_class1  css_class2"
 * 					对于class属性，当前类最后两层次级的直接css类，使用绝对路径，示例：[fixPoint || '/static']/css/comp/res/top-menu/activeLink.css
 *         jqueryBeans		N		无					对应jQuery插件初始化json串
 * scriptInserted	N		false		是否在html文档中插入jQuery内置class插件公共资源
 * formatExpAsHTML	N		null			作为html格式化表达式内容
 * escapeXML		N		true			escape XML文档
 * }</font>
 * </pre>
 */
public class InputSubmitTag extends InputButtonTag {
    @Override
    protected void actBeforeDoEnd() {
        super.actBeforeDoEnd();
        // Runs after super.actBeforeDoEnd(), so a value set there wins. The default text applies
        // only to null; an empty string is kept as is.
        if (getValue() == null)
            setValue("确定");
    }

    @Override
    protected String getType() {
        return "submit";
    }
}
