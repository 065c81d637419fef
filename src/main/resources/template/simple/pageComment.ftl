<#-- 页面注释: 由 Bonc.linkThisPage 载入 -->
<#assign divId = parameters.id!("pageComment_" + parameters.pageId!)>
<div id="${divId?html}"></div><script type="text/javascript">Bonc.linkThisPage('/dsscommon/pagedesc/PageComment.action?pageId=${parameters.pageId!?url('UTF-8')}','${divId?js_string}');</script>
