<#-- AppletBox 开始: 标题栏(最小化/关闭)和内容区 -->
<div class="appletBox<#if parameters.cssClass??> ${parameters.cssClass?html}</#if>" id="${parameters.id?html}"<#if parameters.align??> align="${parameters.align?html}"</#if> style="<#if parameters.width??>width:${parameters.width?html};</#if><#if parameters.cssStyle??>${parameters.cssStyle?html}</#if>">
<div class="appletBoxTitle"><span>${parameters.titleValue!?html}</span><#rt/>
<#if parameters.showMM> <a href="javascript:void(0)" class="appletBoxMM" onclick="var b=document.getElementById('${parameters.id?js_string}_body');b.style.display=b.style.display=='none'?'':'none';">_</a></#if><#rt/>
<#if parameters.showClose> <a href="javascript:void(0)" class="appletBoxClose" onclick="document.getElementById('${parameters.id?js_string}').style.display='none';">X</a></#if></div>
<div class="appletBoxBody" id="${parameters.id?html}_body"<#if parameters.height??> style="height:${parameters.height?html}"</#if>>
