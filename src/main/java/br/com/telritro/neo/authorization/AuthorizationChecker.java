/*
 * Decides whether the logged-in user may reach the current module. It reads an XML rules file,
 * whose path comes from the authentication configuration, into a map from module name to role
 * names, then checks the user's roles against the entry for the request context's current module.
 * The map is rebuilt from the file on every hasPermission call and published in the static
 * PERMISSION_CACHE field. External entities in the file are served from a bundled DTD through
 * AuthorizationCheckerResolver.
 */
package br.com.telritro.neo.authorization;

import br.com.telritro.neo.core.standard.Neo;
import br.com.telritro.neo.core.web.DefaultWebRequestContext;
import br.com.telritro.neo.core.web.NeoWeb;
import br.com.telritro.neo.core.web.WebApplicationContext;
import br.com.telritro.neo.exception.NeoException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AuthorizationChecker {

	protected static final String DTD_LOCATION = "br/com/telritro/neo/core/config/security-constraints.dtd";

	protected ClassLoader classLoader = this.getClass().getClassLoader();

	private static String NODE_MODULE = "module";
	private static String ATTRIBUTE_MODULENAME = "name";
	private static String NODE_RULE = "rule";

	/**
	 * The field is only ever replaced by a complete new map and never changed in place, so with
	 * volatile a reader sees either the previous map or the new one whole.
	 */
	public static volatile HashMap<String, List<String>> PERMISSION_CACHE;

	public boolean hasPermission(HttpServletRequest request, User usuario) {
		if (request != null && usuario != null) {
			// The reload runs before the lookup, so edits to the rules file apply on the next
			// request.
			loadPermissions();
			DefaultWebRequestContext webRequestContext = (DefaultWebRequestContext) NeoWeb.getRequestContext();
			String module = webRequestContext.getCurrentModule();
			
			// Example: if module "vendas" lists "ADMIN" and "VENDEDOR", a user holding only
			// "VENDEDOR" is allowed on the second loop step.
			List<String> roles = PERMISSION_CACHE.get(module);
			// A module absent from the file, or present without rule elements, is denied to
			// everyone.
			if(roles != null && roles.size() > 0){
				boolean hasRole = false;
				for (String roleName : roles) {
					if(webRequestContext.hasRole(roleName)){
						hasRole = true;
						break;
					}
				}
				return hasRole;
			}
			else {
				return false;
			}
		}
		return false;
	}

	private void loadPermissions() {
		// cache desligado: as permissões são recarregadas a cada chamada
		HashMap<String, List<String>> permissions = new HashMap<String, List<String>>();
		
	    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	    try {
	    	// The cast requires the application context to be a WebApplicationContext, because the
	    	// file is read as a web resource through the servlet context.
	    	ServletContext context = ((WebApplicationContext)NeoWeb.getApplicationContext()).getServletContext();
	    	String rulesPath = Neo.getApplicationContext().getConfig().getAuthenticationConfig().getXmlSecurityRules();
	        InputStream inputStream = context.getResourceAsStream(rulesPath);
	        
	        if(inputStream == null){
	        	throw new NeoException("O arquivo de configuração da autorização não foi encontrado. [" + rulesPath + "]");
	        }

			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
	        documentBuilder.setEntityResolver(new AuthorizationCheckerResolver(classLoader));
	
	        Document document;
	        try {
	        	document = documentBuilder.parse(inputStream);
	        } finally {
	        	// The stream is closed even when parsing fails.
	        	inputStream.close();
	        }
	
	        Element element = document.getDocumentElement();
	        // getElementsByTagName matches module elements at any depth, not only direct children
	        // of the root.
	        NodeList modules = element.getElementsByTagName(NODE_MODULE);
	        
	        for (int i = 0; i < modules.getLength(); i++) {
	        	Element moduleElement = ((Element) modules.item(i));
		        
	        	//buscando as regras do módulo
	        	NodeList rules = moduleElement.getElementsByTagName(NODE_RULE);
	        	List<String> moduleRules = new ArrayList<String>();
	        	
	        	for (int j = 0; j < rules.getLength(); j++) {
	        		// The text is used untrimmed, so surrounding whitespace becomes part of the
	        		// role name.
	        		String authName = rules.item(j).getTextContent();
	        		moduleRules.add(authName);
	        	}
	        	// A repeated module name replaces the earlier entry.
	        	permissions.put(moduleElement.getAttribute(ATTRIBUTE_MODULENAME), moduleRules);
			}
	        PERMISSION_CACHE = permissions;
	    } catch (SAXException e) {
	        // Parser and IO failures all become NeoException, so a malformed file fails the
	        // request instead of falling back to the previous map.
	        throw new NeoException("Erro no processamento da leitura dos módulos", e);
	    } catch (ParserConfigurationException e) {
	        throw new NeoException("O arquivo de configuração da autorização não é válido", e);
	    } catch (IOException e) {
	        throw new NeoException("Erro no processamento da leitura dos módulos", e);
	    }
	}
}
