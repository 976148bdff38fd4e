/*
 * Static holder of the single application context, shared by all threads and replaced by each new
 * registration. getUser reads the user through the request bound to the calling thread, so it
 * returns null when that request has no session or no user.
 */
package br.com.telritro.neo.core.standard;

import br.com.telritro.neo.authorization.User;
import br.com.telritro.neo.core.web.NeoWeb;

public class Neo {

	private static ApplicationContext applicationContext;

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Registra o contexto da aplicação, na sua criação.
	 */
	public static void setApplicationContext(ApplicationContext applicationContext) {
		Neo.applicationContext = applicationContext;
	}

	/**
	 * @return o usuário do contexto da requisição atual
	 */
	public static User getUser() {
		return NeoWeb.getRequestContext().getUser();
	}
}
