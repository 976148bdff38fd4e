package br.com.telritro.neo.authorization;

import java.util.List;

/**
 * Acesso aos usuários e papéis, implementado pela aplicação web e declarado como o bean <i>authorizationDAO</i>.
 */
public interface AuthorizationDAO {

	/**
	 * @return o usuário com o login informado ou null
	 */
	User findUserByLogin(String login);

	/**
	 * @return os nomes dos papéis do usuário
	 */
	List<String> findRolesByUser(User user);
}
