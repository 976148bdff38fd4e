<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<h1>Clientes</h1>
<p><c:out value="${error}"/></p>
<form action="listagem">Nome <input name="nome" value="<c:out value='${filtro.nome}'/>"> <button>Filtrar</button></form>
<table>
<c:forEach items="${clientes}" var="cliente">
	<tr><td>${cliente.id}</td><td><c:out value="${cliente.nome}"/></td>
	<td><a href="editar?id=${cliente.id}">editar</a> <a href="consultar?id=${cliente.id}">consultar</a> <a href="excluir?id=${cliente.id}">excluir</a></td></tr>
</c:forEach>
</table>
<a href="criar">Novo cliente</a>
</body></html>
