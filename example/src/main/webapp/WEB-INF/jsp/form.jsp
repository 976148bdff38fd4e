<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<h1>Cliente</h1>
<c:forEach items="${errors.fieldErrors}" var="erro"><p>${erro.field}: valor inválido (<c:out value="${erro.rejectedValue}"/>)</p></c:forEach>
<form method="post" action="salvar"><fieldset ${consultar ? 'disabled' : ''}>
	Id <input name="id" value="${cliente.id}"> Nome <input name="nome" value="<c:out value='${cliente.nome}'/>"> <button>Salvar</button>
</fieldset></form>
<a href="listagem">Voltar</a>
</body></html>
