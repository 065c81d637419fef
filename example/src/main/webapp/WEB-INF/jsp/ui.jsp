<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="lui" uri="/lordavex-ui"%>
<lui:doctype />
<html>
<head><title>lordavex-ui</title></head>
<body>
<lui:appletBox id="box1" titleValue="UI 组件" width="600px" showClose="true">
	<h2>notice</h2>
	<lui:notice />
	<lui:notice explanation="保存失败" success="false" />
	<h2>datetimepicker</h2>
	<lui:datetimepicker name="day" dateFmt="yyyy-MM-dd" minDate="2025-01-01" />
	<h2>PageComment, PageDesc</h2>
	<lui:PageComment pageId="ui" />
	<lui:PageDesc pageId="ui" />
	<h2>pagiLink</h2>
	<lui:pagiLink />
	<h2>SelectList</h2>
	<lui:SelectList provider="areaProvider" labels="省|市" headerValue="全部" />
</lui:appletBox>
</body>
</html>
