<#-- 级联下拉框: 每级一个select, 选择后向 /SelectList.action 请求下一级 -->
<#assign key = parameters.listKey!"vkey">
<#assign desc = parameters.listValue!"vdesc">
<#assign headerKey = parameters.headerKey!"-1">
<#assign headerValue = parameters.headerValue!"全部">
<#list parameters.names as name>
<#assign options = parameters.lists[name_index]![]>
<#assign chosen = stack.findString(name)!"">
<#if parameters.labels?? && parameters.labels[name_index]??>${parameters.labels[name_index]?html}</#if><#rt/>
<select name="${name?html}" id="${parameters.ids[name_index]?html}"<#if parameters.cssClass??> class="${parameters.cssClass?html}"</#if><#if parameters.cssStyle??> style="${parameters.cssStyle?html}"</#if>><#rt/>
<#if parameters.showNull && !(parameters.showNullOnlyIfMulti && options?size == 1)><option value="${headerKey?html}">${headerValue?html}</option></#if><#rt/>
<#list options as option><option value="${option[key]?string?html}"<#if option[key]?string == chosen> selected="selected"</#if>>${option[desc]?string?html}</option></#list></select>
</#list>
<script type="text/javascript">
(function() {
	var ids = [<#list parameters.ids as id>'${id?js_string}'<#if id_has_next>,</#if></#list>];
	var headerKey = '${headerKey?js_string}', headerValue = '${headerValue?js_string}';
	var showNull = ${parameters.showNull?string}, showNullOnlyIfMulti = ${parameters.showNullOnlyIfMulti?string};
	function fill(level, parentValue) {
		var next = document.getElementById(ids[level]);
		jQuery.getJSON('${base?js_string}/SelectList.action', {provider: '${parameters.provider?js_string}', level: level, parentValue: parentValue<#if parameters.arg??>, arg: '${parameters.arg?js_string}'</#if>}, function(data) {
			next.options.length = 0;
			if (showNull && !(showNullOnlyIfMulti && data.length == 1))
				next.options.add(new Option(headerValue, headerKey));
			jQuery.each(data, function(i, item) { next.options.add(new Option(item['${desc?js_string}'], item['${key?js_string}'])); });
			if (level + 1 < ids.length) fill(level + 1, next.value);
		});
	}
	for (var i = 0; i + 1 < ids.length; i++)
		(function(level) { document.getElementById(ids[level]).onchange = function() { fill(level + 1, this.value); }; })(i);
})();
</script>
