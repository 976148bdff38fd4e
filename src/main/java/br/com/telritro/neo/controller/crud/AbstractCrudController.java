/*
 * Base controller for a CRUD screen. Subclasses implement the listing, entry, create, edit, save
 * and delete actions, while the annotations here bind each method to its action name, mark the
 * listing as the default action and name the listing in @OnErrors for create, edit, view and
 * delete. Consultar is the only action implemented here: it marks the request as view-only and
 * reuses doEditar.
 */
package br.com.telritro.neo.controller.crud;

import br.com.telritro.neo.controller.Action;
import br.com.telritro.neo.controller.Command;
import br.com.telritro.neo.controller.DefaultAction;
import br.com.telritro.neo.controller.Input;
import br.com.telritro.neo.controller.MultiActionController;
import br.com.telritro.neo.controller.OnErrors;
import br.com.telritro.neo.core.web.WebRequestContext;

import org.springframework.web.servlet.ModelAndView;

/**
 * FILTRO, bounded by FiltroListagem, is the parameter of doListagem only; FORMBEAN is the
 * parameter of every other action.
 */
public abstract class AbstractCrudController<FILTRO extends FiltroListagem, FORMBEAN> extends MultiActionController {

	//Ações de listagem
	public static final String LISTAGEM  				= "listagem";
	public static final String ENTRADA  				= "entrada";
	
	//Ações de edição
	public static final String CRIAR 					= "criar";
	public static final String EDITAR					= "editar";
	/**
	 * EDITAR and CONSULTAR are separate actions that run the same doEditar implementation.
	 */
	public static final String CONSULTAR				= "consultar";
	
	//Ações de gravação
	public static final String SALVAR  					= "salvar";
	public static final String EXCLUIR  				= "excluir";
	
	/**
	 * Ação principal do CRUD.
	 * 
	 * Esta ação é responsável por exibir a lista de registros que atendem aos filtros 
	 * informados pelo usuario. Esta ação está associada a url <i>/listagem</i>
	 */
	@DefaultAction
	@Action(LISTAGEM) 
	@Input(LISTAGEM) 
	@Command(session=true, validate=true) 
	public abstract ModelAndView doListagem(WebRequestContext request, FILTRO filtro) throws CrudException;
	
	/**
	 * Ação responsável por processar a requisição que exibe o formulario com 
	 * as informações de um registro a ser editado. 
	 * 
	 * A ação é executada através da url <i>/entrada</i>.
	 */
	@Action(ENTRADA) 
	@Input(ENTRADA) 
	public abstract ModelAndView doEntrada(WebRequestContext request, FORMBEAN formbean) throws CrudException;
	
	/**
	 * Ação responsável por processar a requisição que cria o formulario com 
	 * as informações default de um registro a ser validado.
	 *
	 * A ação é executada através da url <i>/criar</i>.
	 */
	@Action(CRIAR) 
	@OnErrors(LISTAGEM) 
	public abstract ModelAndView doCriar(WebRequestContext request, FORMBEAN form) throws CrudException;
	
	/**
	 * Ação responsável por processar a requisição que cria o formulario com 
	 * as informações de um registro a ser visualizado.
	 * 
	 * A ação executa os mesmos procedimentos da ação de edição. 
	 * No entanto um atributo é disponiblizado na requisição para indicar a 
	 * visualização do registro. Desta forma a view(jsp) tem condição de apenas exibir 
	 * as informações do registro.
	 * 
	 * A ação é executada através da url <i>/consultar</i>.
	 * 
	 * @see AbstractCrudController#doEditar(WebRequestContext, Object)
	 */
	@Action(CONSULTAR) 
	@OnErrors(LISTAGEM) 
	public ModelAndView doConsultar(WebRequestContext request, FORMBEAN formbean) throws CrudException {
		// The attribute key is the action name "consultar", set to true before delegating so that
		// doEditar and its view can tell viewing from editing. Any change to a subclass's doEditar
		// affects both actions.
		request.setAttribute(CONSULTAR, true);
		return doEditar(request, formbean);
	}
	
	/**
	 * Ação responsável por processar a requisição que exibe o formulario com 
	 * as informações de um registro a ser editado ou pesquisado. 
	 * 
	 * A ação é executada através da url <i>/editar</i>.
	 */
	@Action(EDITAR) 
	@OnErrors(LISTAGEM) 
	public abstract ModelAndView doEditar(WebRequestContext request, FORMBEAN formbean) throws CrudException;
	
	/**
	 * Ação responsável por processar a requisição que atualiza as informações 
	 * de um registro que está sendo editado.
	 * 
	 * A ação é executada através da url <i>/salvar</i>
	 */
	@Action(SALVAR) 
	@Command(validate=true) 
	@Input(ENTRADA) 
	public abstract ModelAndView doSalvar(WebRequestContext request, FORMBEAN formbean) throws CrudException ;
	
	/**
	 * Ação responsável por processar a requisição que exclui um registro.
	 * 
	 * A ação é executada através da url <i>/excluir</i>.
	 */
	@Action(EXCLUIR) 
	@OnErrors(LISTAGEM) 
	public abstract ModelAndView doExcluir(WebRequestContext request, FORMBEAN formbean) throws CrudException ;
}
