/*
 * Marker read by MultiActionController only on methods that also carry @Action; when several have
 * it, the last one found is used.
 */
package br.com.telritro.neo.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
/** Ação executada quando a url não nomeia nenhuma ação. */
public @interface DefaultAction {}
