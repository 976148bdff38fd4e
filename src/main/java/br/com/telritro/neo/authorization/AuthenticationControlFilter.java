/*
 * Guards every request it filters. Requests whose URI ends with the configured login mapping are
 * treated as login attempts: the username is looked up through the "authorizationDAO" bean, the
 * password is checked against the stored value, the session is renewed and the browser is
 * redirected. Any other request without a user in the request context has its URL saved in the
 * session under "originator" and is forwarded to the login page, so the next successful login
 * returns there. Authenticated requests continue down the chain, after a per-module role check
 * when static module access is enabled. Subclasses change behaviour by overriding doLogin,
 * updateUserInfo, updatePasswordOnDataBase and the dispatch methods.
 */
package br.com.telritro.neo.authorization;

import br.com.telritro.neo.core.config.AuthenticationConfig;
import br.com.telritro.neo.core.standard.ApplicationContext;
import br.com.telritro.neo.core.standard.Neo;
import br.com.telritro.neo.core.web.DefaultWebRequestContext;
import br.com.telritro.neo.core.web.NeoWeb;
import br.com.telritro.neo.core.web.WebRequestContext;
import br.com.telritro.neo.exception.NeoException;
import br.com.telritro.neo.view.menu.MenuTag;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.jasypt.util.password.StrongPasswordEncryptor;

/**
 * Filtro para controlar login dos usuários.
 */
public class AuthenticationControlFilter implements Filter {

	/**
	 * não faz nada
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	/** Controla a autenticação (login) de usuários nas requisições web da aplicação.
	 * <br>
	 * No login, o usuário é guardado no contexto e o cache do menu é limpo.
	 * Nas demais requisições, verifica se há usuário logado e, se configurado, a permissão de acesso ao módulo.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		// The casts assume an HTTP container, and a non-HTTP request fails here with
		// ClassCastException.
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		HttpServletResponse httpServletResponse = (HttpServletResponse) response;
		
		// recupera configuração da aplicação
		ApplicationContext context = Neo.getApplicationContext();
		AuthenticationConfig authenticationConfig = context.getConfig().getAuthenticationConfig();
		
		// A missing authentication configuration stops every filtered request, not only login
		// attempts.
		if(authenticationConfig == null){
			throw new NeoException("As configurações de autenticação não foram definidas.");
		}
		
		// verifica se a requisição é a de login
		if (doLogin() && httpServletRequest.getRequestURI().endsWith(authenticationConfig.getLoginMapper())) {
			
			// The match uses endsWith, so a mapping "/login" matches both "/app/login" and
			// "/app/admin/login"; when doLogin returns false, even the login URI goes to the
			// branch below.
			this.authenticateUser(httpServletRequest, httpServletResponse, chain, authenticationConfig);
		
		} else {
		
			WebRequestContext requestContext = NeoWeb.getRequestContext();
			if (requestContext.getUser() == null) {
				// doAuth forwards to the login page and never calls the chain, so the requested
				// resource is not served.
				this.doAuth(httpServletRequest, httpServletResponse, authenticationConfig);
			} else {
				
				// When this flag is off, any logged-in user reaches every resource. When it is on,
				// permissions are loaded into the request context before the checker reads roles
				// from it.
				if(authenticationConfig.getUseStaticModuleAccess()){
					// preenche o contexto com dados de permissão
					context.getAuthorizationManager().loadPermissions(requestContext);
					
					// confirma se o acesso é permitido com base na configuração módulos e acesso(xml específico)
					AuthorizationChecker checker = new AuthorizationChecker();
					// The checker rereads the rules file on each call and denies modules that have
					// no rules.
					boolean isPermitted = checker.hasPermission(httpServletRequest, Neo.getUser());
					
					if(isPermitted){
						chain.doFilter(request, response);	
					} else {
						// Answers with HTTP 403, and the chain is not called.
						this.dispachNoPermission(httpServletResponse);
					}
				}
				else {
					chain.doFilter(request, response);
				}
			}
		}
	}

	/**
	 * 
	 * Indica que o filtro controla a autenticação (login) do usuário. 
	 * <br><br>
	 * OBS.: este método deve retornar <b>true</b> e ser sobrescrito em caso especial.
	 */
	public boolean doLogin() {
		// Returning false disables the login branch, so every request, the login URI included,
		// goes through the logged-in check.
		return true;
	}

	private void authenticateUser(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain, AuthenticationConfig authConfig) throws IOException, ServletException {

		String login = httpServletRequest.getParameter("username");
		// A missing or empty username becomes "0" before the lookup, so findUserByLogin never
		// receives null or an empty string.
		login = login != null && !login.equals("")? login : "0";
		
		String password = httpServletRequest.getParameter("password");
		// The same substitution means verifyPassword always receives a non-null password.
		password = password != null && !password.equals("")? password : "0";
		
        AuthorizationDAO authorizationDAO = (AuthorizationDAO) Neo.getApplicationContext().getBean("authorizationDAO");
        
        User user = authorizationDAO.findUserByLogin(login);
        
		// An unknown login and a wrong password both end in the same dispachError call, which sets
		// login_error.
		if (user != null && verifyPassword(user, password)) {

        	// recupera o contexto
        	DefaultWebRequestContext requestContext = (DefaultWebRequestContext) NeoWeb.getRequestContext();
        	
        	// atualiza informações do usuário
        	user = updateUserInfo(user, httpServletRequest, httpServletResponse);
        	// By default updateUserInfo returns the user unchanged. An override that returns null
        	// rejects a login whose password was correct, before the session is renewed or the
        	// user is stored.
        	if(user == null) {
    			dispachError(httpServletRequest, httpServletResponse, authConfig);
        		return;
        	}
        	
        	// gera uma nova sessão para o usuário autenticado, mantendo os atributos existentes
        	renewSession(httpServletRequest);
        	
          	// Session renewal runs before this and before the menu cache reset, so that reset
          	// writes into the new session and not the invalidated one.
          	requestContext.setUser(user);
          	
        	// força reconstrução do menu
          	httpServletRequest.getSession().setAttribute(MenuTag.MENU_CACHE_MAP, null);

          	// redireciona para a página de origem ou, na falta dela, para a página inicial
			Object origin = httpServletRequest.getSession().getAttribute("originator");
			// "originator" was written by doAuth on an earlier unauthenticated request and
			// survives renewSession because attributes are copied. Example: without it, context
			// path "/app" and index page "/home.jsp" give "/app/home.jsp".
			if(origin == null){
				origin = httpServletRequest.getContextPath() + authConfig.getIndexPage();
			}
  			// The cast holds for the values written by doAuth and by the fallback above, both
  			// Strings.
  			httpServletResponse.sendRedirect((String) origin);
        	
        } else {
			dispachError(httpServletRequest, httpServletResponse, authConfig);
		}
	}

	/**
	 * Copies every attribute of the current session, invalidates it and creates a new session with
	 * the same values. The session identifier therefore changes at login while data such as
	 * "originator" is kept. With no existing session it does nothing, and the later getSession()
	 * creates one.
	 */
	private void renewSession(HttpServletRequest httpServletRequest) {
		HttpSession oldSession = httpServletRequest.getSession(false);
		if (oldSession == null) {
			return;
		}
		Map<String, Object> attributes = new HashMap<String, Object>();
		Enumeration<String> names = oldSession.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			attributes.put(name, oldSession.getAttribute(name));
		}
		oldSession.invalidate();
		HttpSession newSession = httpServletRequest.getSession(true);
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			newSession.setAttribute(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Stored values are told apart by shape. 64 characters of the Base64 alphabet are checked with
	 * jasypt's StrongPasswordEncryptor, 32 lowercase hex characters are compared with the MD5 hex
	 * of the input, and anything else is compared as plain text. Only the last two set
	 * salvaNoBanco, so a match in those formats is re-hashed with StrongPasswordEncryptor and
	 * handed to updatePasswordOnDataBase, which does nothing unless overridden.
	 */
	protected boolean verifyPassword(User usuario, String senha) {
		boolean passwordOk = false;
		boolean salvaNoBanco = false;
		
		StrongPasswordEncryptor encriptador = new StrongPasswordEncryptor();
		
		if(usuario != null && usuario.getPassword() != null) {
			// A stored value of this shape is never tried as MD5 or plain text, even when the
			// digest check fails.
			if(usuario.getPassword().matches("[a-zA-Z0-9\\+/]{64}")) {
				if(encriptador.checkPassword(senha, usuario.getPassword())) {
					passwordOk = true;
				}
			} else {
				// Uppercase hex values do not match here and fall through to the plain-text
				// comparison.
				if(usuario.getPassword().matches("[0-9a-f]{32}")) {
					salvaNoBanco = true;
					if(DigestUtils.md5Hex(senha).equals(usuario.getPassword())) {
						passwordOk = true;
					}
				} else {
					salvaNoBanco = true;
					if(usuario.getPassword().equals(senha)) {
						passwordOk = true;
					}
				}
			}
		}
		
		if(passwordOk) {
			// jasypt salts each digest, so the same password gives a different string on every
			// call. The digest is computed on every success but passed on only when salvaNoBanco
			// is set.
			String hashSenha = encriptador.encryptPassword(senha);
			if(salvaNoBanco) {
				this.updatePasswordOnDataBase(usuario, hashSenha);
			}
		}
		return passwordOk;
	}

	public void doAuth(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, AuthenticationConfig authConfig) throws IOException, ServletException {

		// INFORMANDO URL ORIGINADORA ------------------------------------------
		String uri = httpServletRequest.getRequestURI();
		// Example: context path "/app", URI "/app/pedidos" and query "id=3" store
		// "/app/pedidos?id=3".
		String queryString = httpServletRequest.getQueryString() != null ? 	"?" + httpServletRequest.getQueryString()	: "";
		String contextPath = httpServletRequest.getContextPath() != null ? httpServletRequest.getContextPath() : "";
		
		// The substring assumes the URI starts with the context path: it cuts that many characters
		// from the URI and then puts the path back in front.
		httpServletRequest.getSession().setAttribute("originator", contextPath + uri.substring(contextPath.length()) + queryString);

		// VALIDA USUARIO ---------------------------------------------------
		User user = NeoWeb.getRequestContext().getUser();
		if (user == null) {
			// Passing false shows the login page without the login_error flag. When called from
			// doFilter the user is always null at this point.
			this.dispachError(httpServletRequest, httpServletResponse, authConfig, false);
		}
	}

	/**
	 * Método para atualizar as informações do usuário após a conferencia dos dados de login bem sucedida.
	 */
	public User updateUserInfo(User user, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException, ServletException {
		// Returning null here makes authenticateUser reject the login.
		return user;
	}
	
	/**
	 * Método para ser implementado, caso utilize-se um novo tipo de criptografia e precise salvar a senha novamente.
	 * Este método não fará nada por padrão.
	 */
	public void updatePasswordOnDataBase(User usuario, String hashSenha) {
		
	}

	/**
	 * Failed logins go through this overload, which sets login_error to true before forwarding.
	 */
	public void dispachError(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, AuthenticationConfig authConfig)
			throws IOException, ServletException {

		this.dispachError(httpServletRequest, httpServletResponse, authConfig, true);
	}

	public void dispachError(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, AuthenticationConfig authConfig, Boolean loginError)
			throws IOException, ServletException {

		if(loginError){
			httpServletRequest.setAttribute("login_error", true);
		}
		
		// A forward, not a redirect, keeps the request URL and lets the login page read request
		// attributes such as login_error.
		httpServletRequest.getRequestDispatcher(authConfig.getLoginPage()).forward(httpServletRequest, httpServletResponse);
	}
	
	protected void dispachNoPermission(HttpServletResponse httpServletResponse) throws IOException, ServletException {
		httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
	}

	public void destroy() {
	}
}
