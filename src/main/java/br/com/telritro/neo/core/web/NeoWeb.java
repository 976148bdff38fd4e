/*
 * Gives static access to the framework context and to the request context of the request bound to
 * the current thread.
 */
package br.com.telritro.neo.core.web;

import br.com.telritro.neo.core.standard.ApplicationContext;
import br.com.telritro.neo.core.standard.Neo;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class NeoWeb {

	/**
	 * Request attribute under which the per-request context is cached.
	 */
	private static final String REQUEST_CONTEXT = WebRequestContext.class.getName();

	public static ApplicationContext getApplicationContext() {
		return Neo.getApplicationContext();
	}

	/**
	 * @return o contexto da requisição atual, criado uma vez por requisição
	 */
	public static WebRequestContext getRequestContext() {
		// Throws IllegalStateException when no request is bound to the thread, so a listener or
		// the caller must bind one first.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		WebRequestContext requestContext = (WebRequestContext) request.getAttribute(REQUEST_CONTEXT);
		// Caching the context in the request keeps one context per request, so roles set by
		// AuthorizationManager are still there for later calls.
		if (requestContext == null) {
			requestContext = new DefaultWebRequestContext(request);
			request.setAttribute(REQUEST_CONTEXT, requestContext);
		}
		return requestContext;
	}
}
