/*
 * Dispatches each request to one annotated method of the concrete controller.
 * handleRequestInternal takes the last url segment, getAcao finds the matching or default method,
 * and executar creates or reuses the command, binds the request onto it and invokes the method
 * with the thread's request context. Binding errors and exceptions reroute by name through @Input
 * and @OnErrors, using the same lookup. Action methods take a WebRequestContext and a command and
 * return a ModelAndView. A request must be bound to the thread.
 */
package br.com.telritro.neo.controller;

import br.com.telritro.neo.core.web.NeoWeb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;
import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Controlador que executa a ação cujo nome (@Action) é o último segmento da url ou, na falta dela, a ação padrão (@DefaultAction).
 * <br>
 * As anotações são procuradas também nos métodos sobrescritos das superclasses.
 */
public abstract class MultiActionController extends AbstractController {

	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String uri = request.getRequestURI();
		// getRequestURI excludes the query string, so /app/cadastro/cliente/salvar?id=7 gives
		// salvar, while a trailing slash gives an empty name that only the default action serves.
		return executar(request, getAcao(uri.substring(uri.lastIndexOf('/') + 1)));
	}

	private Method getAcao(String nome) {
		Method acaoPadrao = null;
		// Only @Action methods count, and bridge methods are skipped so a generic override is used
		// with its own parameter types. An exact name match returns at once, while a default is
		// only a fallback, and a default must also carry @Action.
		for (Method metodo : getClass().getMethods()) {
			Action action = AnnotationUtils.findAnnotation(metodo, Action.class);
			if (metodo.isBridge() || action == null) {
				continue;
			}
			if (action.value().equals(nome)) {
				return metodo;
			}
			if (AnnotationUtils.findAnnotation(metodo, DefaultAction.class) != null) {
				acaoPadrao = metodo;
			}
		}
		return acaoPadrao;
	}

	/**
	 * Executa a ação com o comando ligado aos parâmetros da requisição.
	 * Os erros de conversão ficam no atributo <i>errors</i> e a mensagem de erro da ação no atributo <i>error</i>.
	 */
	private ModelAndView executar(HttpServletRequest request, Method acao) throws Exception {
		Command command = AnnotationUtils.findAnnotation(acao, Command.class);
		boolean naSessao = command != null && command.session();
		// Session key per controller class and action method, for example
		// exemplo.ClienteController.doListagem, so actions never share a stored command.
		String chave = getClass().getName() + "." + acao.getName();
		Object comando = naSessao ? request.getSession().getAttribute(chave) : null;
		if (comando == null) {
			// Resolves the second parameter against the concrete class, so a generic parameter
			// declared in a superclass becomes FiltroCliente or Cliente for ClienteController.
			comando = BeanUtils.instantiateClass(ResolvableType.forMethodParameter(acao, 1, getClass()).resolve());
		}
		ServletRequestDataBinder binder = new ServletRequestDataBinder(comando);
		// Binding a reused session command overwrites only the fields present in this request, so
		// a later request without parameters keeps the earlier filter values.
		binder.bind(request);
		// Stored after binding so that a newly created command is kept as well.
		if (naSessao) {
			request.getSession().setAttribute(chave, comando);
		}
		BindingResult errors = binder.getBindingResult();
		// Only conversion errors from binding count here, and @Input must be present whenever
		// validate is true. The command, with the failed fields left unset, passes unchanged to
		// the @Input action: id=abc on salvar leaves id null and runs entrada.
		if (command != null && command.validate() && errors.hasErrors()) {
			request.setAttribute("errors", errors);
			acao = getAcao(AnnotationUtils.findAnnotation(acao, Input.class).value());
		}
		try {
			// Exceptions thrown by the action itself arrive wrapped in InvocationTargetException,
			// while other reflection failures propagate unchanged.
			return (ModelAndView) acao.invoke(this, NeoWeb.getRequestContext(), comando);
		} catch (InvocationTargetException e) {
			OnErrors onErrors = AnnotationUtils.findAnnotation(acao, OnErrors.class);
			if (onErrors == null) {
				// Without @OnErrors the action's own exception is rethrown unwrapped, so a checked
				// CrudException reaches the caller as it was thrown.
				ReflectionUtils.rethrowException(e.getTargetException());
			}
			request.setAttribute("error", e.getTargetException().getMessage());
			// The fallback goes through executar again, so it gets its own command bound from the
			// same request and its own @OnErrors handling. In the tests, excluir throwing for id 9
			// ends in listagem with the message in error.
			return executar(request, getAcao(onErrors.value()));
		}
	}
}
