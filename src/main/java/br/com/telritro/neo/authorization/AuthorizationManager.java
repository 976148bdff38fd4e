/*
 * Loads the current user's roles into the request context through the DAO bean the application
 * registers.
 */
package br.com.telritro.neo.authorization;

import br.com.telritro.neo.core.standard.Neo;
import br.com.telritro.neo.core.web.DefaultWebRequestContext;
import br.com.telritro.neo.core.web.WebRequestContext;

public class AuthorizationManager {

	/**
	 * Preenche o contexto com os papéis do seu usuário, obtidos do bean <i>authorizationDAO</i>.
	 */
	public void loadPermissions(WebRequestContext requestContext) {
		// Looks the bean up on every call through Neo's static context, so that context must
		// already be registered, and the cast requires the context that NeoWeb creates.
		AuthorizationDAO authorizationDAO = (AuthorizationDAO) Neo.getApplicationContext().getBean("authorizationDAO");
		((DefaultWebRequestContext) requestContext).setRoles(authorizationDAO.findRolesByUser(requestContext.getUser()));
	}
}
