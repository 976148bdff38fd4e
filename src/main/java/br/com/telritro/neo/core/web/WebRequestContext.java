/*
 * Per-request facade over the servlet request, which actions receive as their first argument.
 */
package br.com.telritro.neo.core.web;

import br.com.telritro.neo.authorization.User;

/**
 * Contexto de uma requisição web.
 */
public interface WebRequestContext {

	User getUser();

	/**
	 * Define um atributo da requisição.
	 */
	void setAttribute(String name, Object value);
}
