/*
 * Exercises the CRUD controller's dispatch through a minimal subclass whose actions return fixed
 * view names. It sends GET requests to /app/cadastro/cliente/<action> with a shared session and
 * checks the chosen view, the bound command and the request attributes the dispatch leaves.
 */
package br.com.telritro.neo.controller.crud;

import static org.junit.Assert.*;

import br.com.telritro.neo.core.web.WebRequestContext;

import org.junit.Test;
import org.springframework.mock.web.*;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.request.*;
import org.springframework.web.servlet.ModelAndView;

public class AbstractCrudControllerTest {

	public static class Filtro extends FiltroListagem {
		private String nome;

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}
	}

	public static class Form {
		private Integer id;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}
	}

	/**
	 * Each action returns its command under a fixed view, so the view name shows which action ran,
	 * and excluir always throws to exercise the error route.
	 */
	public static class Controller extends AbstractCrudController<Filtro, Form> {
		public ModelAndView doListagem(WebRequestContext request, Filtro filtro) {
			return new ModelAndView(LISTAGEM, "filtro", filtro);
		}

		public ModelAndView doEntrada(WebRequestContext request, Form form) {
			return new ModelAndView(ENTRADA, "form", form);
		}

		public ModelAndView doCriar(WebRequestContext request, Form form) {
			return doEntrada(request, form);
		}

		public ModelAndView doEditar(WebRequestContext request, Form form) {
			return new ModelAndView(EDITAR, "form", form);
		}

		public ModelAndView doSalvar(WebRequestContext request, Form form) {
			return new ModelAndView(SALVAR, "form", form);
		}

		public ModelAndView doExcluir(WebRequestContext request, Form form) throws CrudException {
			throw new CrudException("Registro inexistente: " + form.getId());
		}
	}

	private Controller controller = new Controller();
	private MockHttpSession session = new MockHttpSession();
	private MockHttpServletRequest request;

	/**
	 * No context path is set, since only the last segment matters for dispatch; the thread binding
	 * is needed because actions receive NeoWeb's request context.
	 */
	private ModelAndView executar(String acao, String... parametros) throws Exception {
		request = new MockHttpServletRequest("GET", "/app/cadastro/cliente/" + acao);
		request.setSession(session);
		for (int i = 0; i < parametros.length; i += 2) {
			request.addParameter(parametros[i], parametros[i + 1]);
		}
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		return controller.handleRequest(request, new MockHttpServletResponse());
	}

	@Test
	public void semAcaoNaUrlExecutaAListagemComOFiltroGuardadoNaSessao() throws Exception {
		// An empty action name reaches the default listing, whose filter is bound from nome and
		// kept in the session, so the later call without parameters gets the same instance.
		ModelAndView listagem = executar("", "nome", "ana");
		assertEquals("listagem", listagem.getViewName());
		assertEquals("ana", ((Filtro) listagem.getModel().get("filtro")).getNome());
		assertSame(listagem.getModel().get("filtro"), executar("listagem").getModel().get("filtro"));
	}

	@Test
	public void consultarMarcaOAtributoEExecutaEditar() throws Exception {
		// consultar ends in the editar view with id 7 bound and sets the request attribute
		// consultar to true.
		ModelAndView editar = executar("consultar", "id", "7");
		assertEquals("editar", editar.getViewName());
		assertEquals(7, (int) ((Form) editar.getModel().get("form")).getId());
		assertEquals(true, request.getAttribute("consultar"));
	}

	@Test
	public void erroDeConversaoExecutaAAcaoDeEntrada() throws Exception {
		// abc cannot convert to Integer, so salvar is replaced by the entrada input action and the
		// binding result is exposed as errors.
		assertEquals("entrada", executar("salvar", "id", "abc").getViewName());
		assertTrue(((BindingResult) request.getAttribute("errors")).hasFieldErrors("id"));
	}

	@Test
	public void excecaoDaAcaoExecutaAAcaoDeOnErrors() throws Exception {
		// The CrudException message for id 9 ends up in error, and the listing view is shown
		// instead.
		assertEquals("listagem", executar("excluir", "id", "9").getViewName());
		assertEquals("Registro inexistente: 9", request.getAttribute("error"));
	}
}
