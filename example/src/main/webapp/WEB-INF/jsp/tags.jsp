<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="l" uri="/lordavex-tags"%>
<l:head title="lordavex-tags" includes="struts" meddle="true" />
<body>
<h2>url, link</h2>
<p>url: <l:url value="/example/tags?sortCol=area" /> path: <l:url path="/resources/css/example.css" /></p>
<p><l:link href="/example/text" params="message:areaId, province" target="_blank">link with params</l:link></p>

<h2>tabMenu</h2>
<l:tabMenu value="menus" tabName="tab1" />

<h2>tabSpan</h2>
<l:tabSpan value="tabs" pageType="page" />
<l:tabSpan value="tabs" pageType="div" height="60" />

<h2>form</h2>
<l:form id="demoForm" action="/example/tags" layout="border(2)" attachValidation="true">
	<l:text label="用户名" name="userName" value="areaId" required="true" maxLength="20" />
	<l:password label="口令" name="password" />
	<l:hidden name="province" value="province" />
	<l:file label="附件" name="upload" />
	<l:checkbox label="多选" name="chosen" value="chosen" options="options" />
	<l:radio label="单选" name="areaId" value="areaId" options="options" />
	<l:select label="下拉" name="areaSelect" value="areaId" options="options" nullDesc="请选择" />
	<l:selectH label="省市" provider="areaProvider" />
	<l:date label="日期" name="day" value="day" formatPattern="yyyy-MM-dd" />
	<l:month label="月份" name="month" value="day" formatPattern="yyyy-MM" />
	<l:property label="金额" value="amount" fp="#,##0.00" />
	<l:html label="说明" value="<b>html</b>" />
	<l:label value="一个标签" />
	<l:button value="按钮" onclick="alert(1)" />
	<l:submit value="提交" />
	<l:reset value="重置" />
</l:form>
<form action="tags.action"><l:retainParams excepts="sortCol,sortOrder" /></form>

<h2>grid</h2>
<table class="grid">
	<l:gHead action="/example/tags">
		<tr><th>地区</th><th><l:gh col="amount">金额</l:gh></th><th><l:gh col="rate">增幅</l:gh></th><th>日期</th></tr>
	</l:gHead>
	<l:gBody value="rows">
		<tr><td><l:gd value="area" /></td><td><l:gd value="amount" fp="#,##0.00" /></td><td><l:gd value="rate" fp="0.0%" signColorEnabled="true" /></td><td><l:gd value="day" fp="yyyy-MM-dd" nullValue="-" /></td></tr>
	</l:gBody>
</table>

<h2>pageComment, pageDesc</h2>
<l:pageComment pageId="tags" />
<l:pageDesc pageId="tags" />

<h2>KKPIBox, KKPIBoxTable, KKPIQuery</h2>
<l:KKPIBox title="用户指标" width="100%">
	<l:KKPIQuery name="area;month" dsName="areaDs;monthDs" desc="地区;月份" value="areaSel;monthSel" colNum="2" />
	<l:KKPIBoxTable>
		<table><tr><td>KPI</td></tr></table>
	</l:KKPIBoxTable>
</l:KKPIBox>
</body>
</html>
