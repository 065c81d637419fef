<#-- 分页链接: 首页、上一页、页码、下一页、末页; action 以 ? 或 & 结束 -->
<#assign p = parameters.pagiParam>
<#assign total = p.totalRowNum>
<#if total lt 0><#assign total = 0></#if>
<#assign pageCount = ((total + p.pageSize - 1) / p.pageSize)?floor>
<#if pageCount lt 1><#assign pageCount = 1></#if>
<#assign current = p.currentPageNum>
<#macro link page text>
<#assign url = parameters.action + parameters.name + ".currentPageNum=" + page?c + "&" + parameters.name + ".pageSize=" + p.pageSize?c + "&" + parameters.name + ".totalRowNum=" + total?c>
<#if page == current || page lt 1 || page gt pageCount><span class="disabled">${text}</span><#rt/>
<#elseif parameters.target??><a href="javascript:void(0)" onclick="jQuery('#${parameters.target?js_string?html}').load('${url?js_string?html}');">${text}</a><#rt/>
<#elseif parameters.xa><a href="javascript:void(0)" onclick="jQuery(this).parents('.xaContainer:first').load('${url?js_string?html}');">${text}</a><#rt/>
<#else><a href="${url?html}">${text}</a><#rt/>
</#if>
</#macro>
<div class="pagiLink"<#if parameters.id??> id="${parameters.id?html}"</#if>>共${total?c}条 第${current?c}/${pageCount?c}页 <#rt/>
<@link page=1 text="首页"/> <@link page=current - 1 text="上一页"/><#rt/>
<#list ([current - 4, 1]?sort?last)..([current + 4, pageCount]?sort?first) as n> <#if n == current><span class="current">${n?c}</span><#else><@link page=n text=n?c/></#if></#list><#rt/>
 <@link page=current + 1 text="下一页"/> <@link page=pageCount text="末页"/></div>
