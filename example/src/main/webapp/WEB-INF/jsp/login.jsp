<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<h1>Entrar</h1>
<c:if test="${login_error}"><p>Usuário ou senha inválidos.</p></c:if>
<form method="post" action="${pageContext.request.contextPath}/login">
	Usuário <input name="username"> Senha <input type="password" name="password"> <button>Entrar</button>
</form>
</body></html>
