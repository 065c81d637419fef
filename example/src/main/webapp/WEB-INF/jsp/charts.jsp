<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="l" uri="/lordavex-tags"%>
<html>
<head><title>charts</title></head>
<body>
<h2>highcharts</h2>
<l:highcharts id="line" shape="line" data="chartRows" xcol="x" ycol="y" scol="s" formatCol="f" unitCol="u" title="折线图" width="400" height="250" />
<l:highcharts id="column" shape="column" data="chartRows" xcol="x" ycol="y" scol="s" formatCol="f" unitCol="u" title="柱状图" width="400" height="250" />
<l:highcharts id="pie" shape="pie" data="chartRows" xcol="x" ycol="y" scol="s" formatCol="f" unitCol="u" title="饼图" width="400" height="250" />
<l:highcharts id="regression" shape="regression" data="chartRows" xcol="x" ycol="y" scol="s" formatCol="f" unitCol="u" isRegressionCol="r" title="回归图" width="400" height="250" />
<l:highcharts id="bar" shape="bar" data="chartRows" xcol="x" ycol="y" scol="s" formatCol="f" unitCol="u" title="条形图" width="400" height="250" />
<l:highcharts id="area" shape="area" data="chartRows" xcol="x" ycol="y" scol="s" formatCol="f" unitCol="u" title="区域图" width="400" height="250" />
<l:highcharts id="combo" shape="combo" data="chartRows" xcol="x" ycol="y" scol="s" formatCol="f" unitCol="u" title="组合图" width="400" height="250" />
<l:highcharts id="dynamic" shape="dynamic" data="chartRows" xcol="x" ycol="y" scol="s" formatCol="f" unitCol="u" title="动态图" width="400" height="250" />
<l:highcharts id="combo2" shape="combo2" data="chartRows" xcol="x" ycol="y" scol="s" formatCol="f" unitCol="u" chartTypeCol="t" title="组合图2" width="400" height="250" />
<l:highcharts id="scatter" shape="scatter" data="pointRows" xcol="x" ycol="y" scol="s" xcolKpiInfo="收入/万元/0.00" ycolKpiInfo="成本/万元/0.00" title="散点图" width="400" height="250" />
<l:highcharts id="symbols" shape="symbols" data="pointRows" xcol="x" ycol="y" scol="s" xxcol="xx" xcolKpiInfo="收入/万元/" ycolKpiInfo="成本/万元/0.00" title="符号图" width="400" height="250" />
<l:highcharts id="unknown" shape="radar" data="chartRows" />

<h2>growthColumnChart</h2>
<l:growthColumnChart value="growthRows" title="收入增长" width="500" height="240" />

<h2>WebCharts chart</h2>
<l:chart data="chartRows" xcol="x" ycol="y" scol="s" width="400" height="250" action="showDetail">
	<l:chartStyle><frameChart is3D="false"><title>WebCharts</title></frameChart></l:chartStyle>
</l:chart>
</body>
</html>
