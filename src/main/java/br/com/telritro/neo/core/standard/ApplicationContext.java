/*
 * Framework view of the application context: its configuration, its authorization manager and
 * lookup of beans by name.
 */
package br.com.telritro.neo.core.standard;

import br.com.telritro.neo.authorization.AuthorizationManager;
import br.com.telritro.neo.core.config.Config;

public interface ApplicationContext {

	Config getConfig();

	AuthorizationManager getAuthorizationManager();

	Object getBean(String name);
}
