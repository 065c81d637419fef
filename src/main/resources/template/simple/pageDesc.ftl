<#-- 页面指标说明: 由 Bonc.linkThisPage 载入 -->
<#assign divId = parameters.id!("pageDesc_" + parameters.pageId!)>
<div id="${divId?html}"></div><script type="text/javascript">Bonc.linkThisPage('/dsscommon/pagedesc/PageDesc.action?pageId=${parameters.pageId!?url('UTF-8')}','${divId?js_string}');</script>
