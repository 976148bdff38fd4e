package br.com.telritro.neo.controller.crud;

/**
 * Filtro da ação de listagem, estendido pelos filtros de cada CRUD.
 */
public class FiltroListagem {
}
