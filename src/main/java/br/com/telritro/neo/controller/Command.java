/*
 * Runtime method annotation read by MultiActionController before binding. session keeps one bound
 * command per controller class and method across requests, and validate reroutes the request when
 * binding fails.
 */
package br.com.telritro.neo.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
/** Como o comando da ação é obtido. */
public @interface Command {
	/** Guarda o comando na sessão. */
	boolean session() default false;

	/** Executa a ação de entrada (@Input) quando há erros de conversão. */
	boolean validate() default false;
}
