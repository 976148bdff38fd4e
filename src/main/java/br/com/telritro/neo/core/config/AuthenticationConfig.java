/*
 * Holds the authentication settings, filled as bean properties and read through Config.
 */
package br.com.telritro.neo.core.config;

/**
 * Configuração da autenticação, definida no XML do Spring da aplicação web.
 */
public class AuthenticationConfig {

	/**
	 * Path of the login submission, /login in the tests.
	 */
	private String loginMapper;
	/**
	 * Page the request is forwarded to when login is needed or fails, given without the context
	 * path, for example /login.jsp.
	 */
	private String loginPage;
	/**
	 * Page the user is redirected to after a login with no earlier request pending; the tests
	 * expect the context path in front, as in /app/inicio.
	 */
	private String indexPage;
	/**
	 * When true, access to each module is checked against the roles in the security rules.
	 */
	private boolean useStaticModuleAccess;
	/**
	 * Location of the security rules; the tests expect NeoException when no file exists there.
	 */
	private String xmlSecurityRules;

	public String getLoginMapper() {
		return loginMapper;
	}

	public void setLoginMapper(String loginMapper) {
		this.loginMapper = loginMapper;
	}

	public String getLoginPage() {
		return loginPage;
	}

	public void setLoginPage(String loginPage) {
		this.loginPage = loginPage;
	}

	public String getIndexPage() {
		return indexPage;
	}

	public void setIndexPage(String indexPage) {
		this.indexPage = indexPage;
	}

	public boolean getUseStaticModuleAccess() {
		return useStaticModuleAccess;
	}

	public void setUseStaticModuleAccess(boolean useStaticModuleAccess) {
		this.useStaticModuleAccess = useStaticModuleAccess;
	}

	public String getXmlSecurityRules() {
		return xmlSecurityRules;
	}

	public void setXmlSecurityRules(String xmlSecurityRules) {
		this.xmlSecurityRules = xmlSecurityRules;
	}
}
