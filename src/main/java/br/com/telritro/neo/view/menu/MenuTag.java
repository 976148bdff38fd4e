/*
 * Holds the name of the session attribute for the menu cache, which login leaves behind in the old
 * session.
 */
package br.com.telritro.neo.view.menu;

public class MenuTag {

	/** Atributo da sessão com o cache do menu. */
	public static final String MENU_CACHE_MAP = "MENU_CACHE_MAP";
}
