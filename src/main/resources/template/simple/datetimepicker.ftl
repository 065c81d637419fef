<#-- 日期选择输入框, 点击时由 WdatePicker 选择 -->
<input type="text" class="Wdate<#if parameters.cssClass??> ${parameters.cssClass?html}</#if>"<#rt/>
<#if parameters.name??> name="${parameters.name?html}"</#if><#if parameters.id??> id="${parameters.id?html}"</#if><#rt/>
<#if parameters.nameValue??> value="${parameters.nameValue?html}"</#if><#if parameters.readonly> readonly="readonly"</#if><#rt/>
<#if parameters.cssStyle??> style="${parameters.cssStyle?html}"</#if><#rt/>
 onclick="WdatePicker({<#if parameters.dateFmt??>dateFmt:'${parameters.dateFmt?js_string?html}'</#if><#if parameters.minDate??>,minDate:'${parameters.minDate?js_string?html}'</#if><#if parameters.maxDate??>,maxDate:'${parameters.maxDate?js_string?html}'</#if>})"/>
