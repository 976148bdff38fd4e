/*
 * Bridges the Spring container and the framework. Spring injects the config, its own context and
 * the servlet context, and receiving the Spring context registers this object as Neo's static
 * context. Beans are then looked up by name through Spring, which is how AuthorizationManager
 * reaches authorizationDAO.
 */
package br.com.telritro.neo.core.web;

import br.com.telritro.neo.authorization.AuthorizationManager;
import br.com.telritro.neo.core.config.Config;
import br.com.telritro.neo.core.standard.ApplicationContext;
import br.com.telritro.neo.core.standard.Neo;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ServletContextAware;

/**
 * Contexto de uma aplicação web, criado pelo Spring a partir do XML da aplicação.
 */
public class WebApplicationContext implements ApplicationContext, ApplicationContextAware, ServletContextAware {

	private Config config;
	/**
	 * Created together with this object, so each context has its own manager.
	 */
	private AuthorizationManager authorizationManager = new AuthorizationManager();
	private org.springframework.context.ApplicationContext springContext;
	private ServletContext servletContext;

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public AuthorizationManager getAuthorizationManager() {
		return authorizationManager;
	}

	public Object getBean(String name) {
		// Needs setApplicationContext to have run first, and an unknown name raises Spring's
		// lookup exception.
		return springContext.getBean(name);
	}

	public void setApplicationContext(org.springframework.context.ApplicationContext springContext) {
		this.springContext = springContext;
		// Registering here, while Spring builds the bean, makes the context visible statically
		// before any request arrives; a later context replaces it.
		Neo.setApplicationContext(this);
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
}
