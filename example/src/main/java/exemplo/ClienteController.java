/*
 * Keeps clients in an in-memory map and serves the CRUD actions over it. Listing filters the map's
 * values by name, create and edit show the form, and save and delete change the map and then
 * redirect to the listing. Edit and delete look the client up by the bound id and fail with
 * CrudException when no client has it.
 */
package exemplo;

import br.com.telritro.neo.controller.crud.AbstractCrudController;
import br.com.telritro.neo.controller.crud.CrudException;
import br.com.telritro.neo.core.web.WebRequestContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.web.servlet.ModelAndView;

/**
 * CRUD dos clientes, guardados em memória.
 */
public class ClienteController extends AbstractCrudController<FiltroCliente, Cliente> {

	/**
	 * Keyed by id in insertion order, so the listing shows clients in the order they were first
	 * saved, and saving an existing id replaces that client in place.
	 */
	private Map<Integer, Cliente> clientes = new LinkedHashMap<Integer, Cliente>();

	public ModelAndView doListagem(WebRequestContext request, FiltroCliente filtro) {
		// A null filter name lists every client; otherwise the match is a case-sensitive
		// substring, so na matches Ana but not ANA.
		return new ModelAndView(LISTAGEM, "filtro", filtro).addObject("clientes", clientes.values().stream()
				.filter(cliente -> filtro.getNome() == null || cliente.getNome().contains(filtro.getNome())).collect(Collectors.toList()));
	}

	public ModelAndView doEntrada(WebRequestContext request, Cliente cliente) {
		return new ModelAndView("form", "cliente", cliente);
	}

	public ModelAndView doCriar(WebRequestContext request, Cliente cliente) {
		return doEntrada(request, cliente);
	}

	public ModelAndView doEditar(WebRequestContext request, Cliente cliente) throws CrudException {
		// Shows the stored client rather than the bound command, so the form displays the saved
		// values.
		return doEntrada(request, buscar(cliente.getId()));
	}

	public ModelAndView doSalvar(WebRequestContext request, Cliente cliente) {
		clientes.put(cliente.getId(), cliente);
		return new ModelAndView("redirect:" + LISTAGEM);
	}

	public ModelAndView doExcluir(WebRequestContext request, Cliente cliente) throws CrudException {
		// Looking the client up first makes an unknown id throw instead of quietly removing
		// nothing.
		clientes.remove(buscar(cliente.getId()).getId());
		return new ModelAndView("redirect:" + LISTAGEM);
	}

	private Cliente buscar(Integer id) throws CrudException {
		Cliente cliente = clientes.get(id);
		if (cliente == null) {
			throw new CrudException("Cliente não encontrado: " + id);
		}
		return cliente;
	}
}
