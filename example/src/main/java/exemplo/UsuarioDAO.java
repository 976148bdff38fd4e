/*
 * Serves logins from lines read into memory once. A login is found by comparing it with the first
 * colon-separated field of each line. The matching line's fields become a user whose stored
 * password is the second field and whose roles are the third field split on commas. setArquivo
 * must run before any lookup.
 */
package exemplo;

import br.com.telritro.neo.authorization.AuthorizationDAO;
import br.com.telritro.neo.authorization.User;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.springframework.core.io.Resource;

/**
 * Usuários lidos de um arquivo texto, um por linha: login:senha guardada:papéis separados por vírgula.
 */
public class UsuarioDAO implements AuthorizationDAO {

	private List<String> linhas;

	public void setArquivo(Resource arquivo) throws IOException {
		linhas = Files.readAllLines(arquivo.getFile().toPath());
	}

	public User findUserByLogin(String login) {
		for (String linha : linhas) {
			// A line x:p:A,B yields the fields x, p and A,B, and the first line whose login field
			// matches wins.
			String[] campos = linha.split(":");
			if (campos[0].equals(login)) {
				return new Usuario(campos);
			}
		}
		return null;
	}

	public List<String> findRolesByUser(User user) {
		return Arrays.asList(((Usuario) user).campos[2].split(","));
	}

	/**
	 * Keeps the split line: index 1 is the stored password and index 2 holds the roles that
	 * findRolesByUser reads.
	 */
	static class Usuario implements User {

		private String[] campos;

		Usuario(String[] campos) {
			this.campos = campos;
		}

		public String getPassword() {
			return campos[1];
		}
	}
}
