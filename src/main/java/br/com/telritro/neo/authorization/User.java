package br.com.telritro.neo.authorization;

/**
 * Usuário da aplicação, implementado pela aplicação web.
 */
public interface User {

	/**
	 * Senha armazenada: digest do jasypt, hexadecimal MD5 ou texto puro.
	 */
	String getPassword();
}
