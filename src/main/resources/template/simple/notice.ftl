<#-- 操作结果提示 -->
<#if parameters.explanation??>
<div class="notice ${parameters.success?string('noticeSuccess', 'noticeFailure')}"<#if parameters.id??> id="${parameters.id?html}"</#if>>${parameters.explanation?html}</div>
</#if>
