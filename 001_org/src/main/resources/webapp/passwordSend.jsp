<%@ page pageEncoding="UTF-8" import="org.garbefen.garbefen.jsp.JspRes"
%><%@ taglib prefix="g" uri="/WEB-INF/garbefen.tld"
%><g:base>
<g:passwordSend var="result" />
<head><title>${base.bundle.str(result == 'sent' ? JspRes.PSEND_TITLE : JspRes.PSEND_ERROR_TITLE)}</title></head>
<body>
<!-- Tells what became of the password reset request; the result is also in the class. -->
<div class="${result}">${base.bundle.str(
    result == 'sent' ? JspRes.PSEND_SENT :
    result == 'badEmail' ? JspRes.PSEND_BAD_EMAIL :
    result == 'retry' ? JspRes.PSEND_RETRY : JspRes.PSEND_NO_ACCOUNT,
    [base.userName.replace('&', '&amp;').replace('<', '&lt;')].toArray())}</div>
</body>
</g:base>
