/*
 * Drives the authentication filter with mock requests against a Spring context that holds the
 * framework context and a map-backed authorizationDAO. usuario registers users and roles, and
 * executar sends one POST under context path /app carrying the shared session. Each test checks
 * whether the filter redirects, forwards or passes the request. The session is replaced after each
 * call because a login swaps it, and each request is bound to the thread so that Neo.getUser reads
 * its user.
 */
package br.com.telritro.neo.authorization;

import static org.junit.Assert.*;

import br.com.telritro.neo.core.config.AuthenticationConfig;
import br.com.telritro.neo.core.config.Config;
import br.com.telritro.neo.core.standard.Neo;
import br.com.telritro.neo.core.web.WebApplicationContext;
import br.com.telritro.neo.exception.NeoException;
import br.com.telritro.neo.view.menu.MenuTag;

import java.util.*;
import java.util.concurrent.*;

import org.apache.commons.codec.digest.DigestUtils;
import org.jasypt.util.password.StrongPasswordEncryptor;
import org.junit.*;
import org.springframework.mock.web.*;
import org.springframework.web.context.request.*;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class AuthenticationControlFilterTest {

	private AuthenticationConfig authenticationConfig = new AuthenticationConfig();
	private Map<String, User> usuarios = new HashMap<String, User>();
	/**
	 * Roles are keyed by the user object itself, and lambdas compare by identity, so each
	 * registration gets its own entry.
	 */
	private Map<User, List<String>> papeis = new HashMap<User, List<String>>();
	private String senhaAtualizada;
	/**
	 * Captures the rehashed password that the filter hands over, instead of persisting it.
	 */
	private AuthenticationControlFilter filter = new AuthenticationControlFilter() {
		public void updatePasswordOnDataBase(User usuario, String hashSenha) {
			senhaAtualizada = hashSenha;
		}
	};
	/**
	 * Plays the browser's session: every request reuses it until executar swaps in the session the
	 * filter left behind.
	 */
	private MockHttpSession session = new MockHttpSession();
	private MockHttpServletRequest request;
	private MockHttpServletResponse response;
	private MockFilterChain chain;

	@Before
	public void setUp() {
		authenticationConfig.setLoginMapper("/login");
		authenticationConfig.setLoginPage("/login.jsp");
		authenticationConfig.setIndexPage("/inicio");
		authenticationConfig.setXmlSecurityRules("/seguranca.xml");
		Config config = new Config();
		config.setAuthenticationConfig(authenticationConfig);
		// Creating WebApplicationContext makes Spring call setApplicationContext, which registers
		// it as Neo's static context for the filter and AuthorizationManager.
		GenericWebApplicationContext spring = new GenericWebApplicationContext(new MockServletContext());
		spring.registerBean(WebApplicationContext.class, () -> {
			WebApplicationContext context = new WebApplicationContext();
			context.setConfig(config);
			return context;
		});
		spring.registerBean("authorizationDAO", AuthorizationDAO.class, () -> new AuthorizationDAO() {
			public User findUserByLogin(String login) {
				return usuarios.get(login);
			}

			public List<String> findRolesByUser(User user) {
				return papeis.get(user);
			}
		});
		// refresh creates both singletons, so Neo is registered before any test request.
		spring.refresh();
	}

	private User usuario(String login, String senha, String... papeisDoUsuario) {
		// User declares only getPassword, so a lambda returning the stored form serves as a user.
		User user = () -> senha;
		usuarios.put(login, user);
		papeis.put(user, Arrays.asList(papeisDoUsuario));
		return user;
	}

	/** Executa o filtro com a requisição ligada à thread, como faz o RequestContextListener. */
	private void executar(String uri, String... parametros) throws Exception {
		request = new MockHttpServletRequest("POST", "/app" + uri);
		request.setContextPath("/app");
		request.setSession(session);
		// Parameters come as name and value pairs, so (username, u, password, p) gives two
		// parameters.
		for (int i = 0; i < parametros.length; i += 2) {
			request.addParameter(parametros[i], parametros[i + 1]);
		}
		response = new MockHttpServletResponse();
		chain = new MockFilterChain();
		// Binds the request to this thread, as NeoWeb.getRequestContext requires.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		filter.doFilter(request, response, chain);
		// After a login the request holds a new session, which later calls must carry.
		session = (MockHttpSession) request.getSession();
	}

	@Test
	public void loginComCadaFormaDeSenhaGuardadaVaiParaAPaginaInicial() throws Exception {
		// The same password stored as a jasypt digest, as an MD5 hex digest and as plain text.
		String[] senhas = { new StrongPasswordEncryptor().encryptPassword("segredo"), DigestUtils.md5Hex("segredo"), "segredo" };
		for (String senha : senhas) {
			User user = usuario("ana", senha);
			senhaAtualizada = null;
			// A fresh session for each stored form, seeded with a menu cache that must not survive
			// the login.
			MockHttpSession sessaoAntiga = session = new MockHttpSession();
			session.setAttribute(MenuTag.MENU_CACHE_MAP, "menu");
			executar("/login", "username", "ana", "password", "segredo");

			assertEquals("/app/inicio", response.getRedirectedUrl());
			assertTrue(sessaoAntiga.isInvalid());
			assertSame(user, Neo.getUser());
			assertNull(session.getAttribute(MenuTag.MENU_CACHE_MAP));
			// senha != senhas[0] compares references, so only the digest form expects no rehash,
			// while the MD5 and plain forms must be replaced by a jasypt digest of the typed
			// password.
			assertEquals(senha != senhas[0], senhaAtualizada != null);
			assertTrue(senhaAtualizada == null || new StrongPasswordEncryptor().checkPassword("segredo", senhaAtualizada));
		}
	}

	@Test
	public void semUsuarioMostraOLoginEDepoisVaiParaAPaginaPedida() throws Exception {
		usuario("ana", "segredo");
		// Without a user the filter forwards to the login page, sets no error flag and never calls
		// the chain.
		executar("/cadastro/cliente/listagem");
		assertEquals("/login.jsp", response.getForwardedUrl());
		assertNull(request.getAttribute("login_error"));
		assertNull(chain.getRequest());

		executar("/login", "username", "ana", "password", "segredo");
		// The requested page is remembered through the carried session, so the login redirects
		// there instead of to the index page.
		assertEquals("/app/cadastro/cliente/listagem", response.getRedirectedUrl());
	}

	@Test
	public void senhaErradaOuUsuarioVazioMostramOLoginComErro() throws Exception {
		usuario("ana", "segredo");
		for (String login : new String[] { "ana", "" }) {
			// A wrong password and an empty login with the right password must fail the same way.
			executar("/login", "username", login, "password", login.isEmpty() ? "segredo" : "errada");
			assertEquals("/login.jsp", response.getForwardedUrl());
			assertEquals(true, request.getAttribute("login_error"));
			assertNull(Neo.getUser());
		}
	}

	@Test
	public void acessoAoModuloPelosPapeisDasRegras() throws Exception {
		// Turns on module checks: /cadastro/... belongs to module cadastro, and the rules must let
		// ADMIN in and keep VENDAS out.
		authenticationConfig.setUseStaticModuleAccess(true);
		usuario("ana", "segredo", "ADMIN");
		usuario("bia", "segredo", "VENDAS");
		executar("/login", "username", "ana", "password", "segredo");
		executar("/cadastro/cliente/listagem");
		assertSame(request, chain.getRequest());

		// A second login in the same session replaces the user.
		executar("/login", "username", "bia", "password", "segredo");
		executar("/cadastro/cliente/listagem");
		assertNull(chain.getRequest());
		// A denial answers 403 without calling the chain.
		assertEquals(403, response.getStatus());
	}

	@Test
	public void acessoAoModuloEmRequisicoesSimultaneas() throws Exception {
		authenticationConfig.setUseStaticModuleAccess(true);
		usuario("ana", "segredo", "ADMIN");
		executar("/login", "username", "ana", "password", "segredo");
		executar("/cadastro/cliente/listagem");
		MockHttpServletRequest pedido = request;
		// RequestContextHolder is per thread, so the worker binds the same request itself before
		// checking 300 times; a single false result sticks through &=.
		Callable<Boolean> verificar = () -> {
			RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(pedido));
			boolean permitido = true;
			for (int i = 0; i < 300; i++) {
				permitido &= new AuthorizationChecker().hasPermission(pedido, Neo.getUser());
			}
			return permitido;
		};
		FutureTask<Boolean> outra = new FutureTask<>(verificar);
		new Thread(outra).start();
		// The main thread runs the same checks while the worker is running, and both must get
		// permission every time.
		assertTrue(verificar.call());
		assertTrue(outra.get());
	}

	@Test(expected = NeoException.class)
	public void arquivoDeRegrasAusente() throws Exception {
		// Reuses the module test with a path to no file, which must raise NeoException.
		authenticationConfig.setXmlSecurityRules("/inexistente.xml");
		acessoAoModuloPelosPapeisDasRegras();
	}
}
