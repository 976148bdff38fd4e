/*
 * Runtime exception with a message and an optional cause; the tests expect it when the configured
 * security rules file does not exist.
 */
package br.com.telritro.neo.exception;

/**
 * Exceção não verificada do framework.
 */
public class NeoException extends RuntimeException {

	public NeoException(String message) {
		super(message);
	}

	public NeoException(String message, Throwable cause) {
		super(message, cause);
	}
}
