<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><title>lordavex-base example</title>
<link rel="stylesheet" href="<%=request.getContextPath()%>/resources/css/example.css">
</head>
<body>
<h1>lordavex-base example</h1>
<ul>
	<li><a href="resources/css/example.css">a classpath file served by ResourceFilter</a></li>
	<li><a href="example/text.action?message=hello">TextResult</a></li>
	<li><a href="example/jsonList.action">JsonResult of a list</a>, <a href="example/jsonMap.action">of a map</a></li>
	<li><a href="example/encode.action?message=%E4%BD%A0%E5%A5%BD">RequestEncodeInterceptor on a GET</a></li>
	<li><a href="example/property.action">a property read from the database by SetPropertiesByIbatis</a></li>
	<li><a href="example/tags.action">every tag of lordavex-tags</a></li>
	<li><a href="example/ui.action">every component of lordavex-ui</a></li>
	<li><a href="example/charts.action">the 11 highcharts shapes, a growth column chart and a WebCharts chart</a></li>
	<li><a href="example/areaMap.action">AreaMapBaseAction's map XML</a></li>
	<li><a href="SelectList.action?provider=areaProvider&amp;level=1&amp;parentValue=2">SelectList.action</a></li>
</ul>
</body>
</html>
