/*
 * Root configuration bean holding the authentication settings; WebApplicationContext exposes it
 * through getConfig.
 */
package br.com.telritro.neo.core.config;

/**
 * Configuração da aplicação, definida no XML do Spring da aplicação web.
 */
public class Config {

	private AuthenticationConfig authenticationConfig;

	public AuthenticationConfig getAuthenticationConfig() {
		return authenticationConfig;
	}

	public void setAuthenticationConfig(AuthenticationConfig authenticationConfig) {
		this.authenticationConfig = authenticationConfig;
	}
}
