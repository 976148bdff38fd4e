package br.com.telritro.neo.controller;

public abstract class MultiActionController {
}
