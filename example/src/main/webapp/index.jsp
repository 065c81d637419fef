<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><title>lordavex-base example</title></head>
<body>
<h1>lordavex-base example</h1>
<ul>
</ul>
</body>
</html>
