/*
 * Holds one client, an id and a name, which the controller binds from request parameters.
 */
package exemplo;

public class Cliente {

	private Integer id;
	private String nome;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
