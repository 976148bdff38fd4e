/*
 * Adapts one servlet request. The user lives in the session under a fixed key, attributes go to
 * the request, the module is derived from the path, and roles are held only by this object.
 * Because NeoWeb makes one instance per request, roles must be loaded on each request before
 * hasRole is asked.
 */
package br.com.telritro.neo.core.web;

import br.com.telritro.neo.authorization.User;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DefaultWebRequestContext implements WebRequestContext {

	private static final String USER = "USER";

	private HttpServletRequest request;
	private List<String> roles;

	public DefaultWebRequestContext(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * @return o usuário guardado na sessão atual
	 */
	public User getUser() {
		// getSession(false) avoids creating a session just to read it, so no session means no
		// user.
		HttpSession session = request.getSession(false);
		return session != null ? (User) session.getAttribute(USER) : null;
	}

	public void setUser(User user) {
		// Creates the session when none exists, so the user outlives this request.
		request.getSession().setAttribute(USER, user);
	}

	public void setAttribute(String name, Object value) {
		request.setAttribute(name, value);
	}

	/**
	 * @return o primeiro segmento do caminho após o contexto (<i>/cadastro/cliente/listagem</i> é o módulo <i>cadastro</i>)
	 */
	public String getCurrentModule() {
		// Strips the context path and keeps the first segment. With context /app,
		// /app/cadastro/cliente/listagem becomes /cadastro/cliente/listagem and then cadastro; a
		// bare / gives an empty module.
		return request.getRequestURI().substring(request.getContextPath().length()).replaceFirst("^/([^/]*).*$", "$1");
	}

	/**
	 * Papéis do usuário, preenchidos pelo gerenciador de autorização.
	 */
	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public boolean hasRole(String role) {
		// Every check is false before setRoles is called or when the roles are null.
		return roles != null && roles.contains(role);
	}
}
