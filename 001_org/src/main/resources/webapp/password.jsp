<%@ page pageEncoding="UTF-8" import="org.garbefen.garbefen.jsp.StaticRes"
%><%@ taglib prefix="g" uri="/WEB-INF/garbefen.tld"
%><g:base changeTimeZone="true">
<head><title>${base.bundle.str(StaticRes.PASS_TITLE)}</title></head>
<body>
<!-- The lost password page: asks for the account whose password is to be reset. -->
<h1>${base.bundle.str(StaticRes.PASS_TITLE)}</h1>
${base.bundle.str(StaticRes.PASS_HELP)}
<p>${base.bundle.str(StaticRes.PASS_WARN)}</p>
<form action="passwordSend.jsp" method="post">
<p>${base.bundle.str(StaticRes.PASS_NAME)}
<input type="text" name="user" />
<input type="submit" value="${base.bundle.str(StaticRes.PASS_BUTTON)}" /></p>
</form>
<p id="tz">${base.localTimeZone}</p>
</body>
</g:base>
