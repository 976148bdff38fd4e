/*
 * Checked exception thrown by CRUD actions; its message is what reaches the error request
 * attribute.
 */
package br.com.telritro.neo.controller.crud;

public class CrudException extends Exception {

	public CrudException(String message) {
		super(message);
	}
}
