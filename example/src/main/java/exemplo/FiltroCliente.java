/*
 * Listing filter that carries the name fragment the client listing matches against.
 */
package exemplo;

import br.com.telritro.neo.controller.crud.FiltroListagem;

public class FiltroCliente extends FiltroListagem {

	private String nome;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
