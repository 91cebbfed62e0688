/*
 * Holds one registered user's fields as strings, plus a creation time. The empty constructor, with
 * a public getter and setter for each field, lets the database write an instance and rebuild it
 * from a snapshot by property name. The full constructor fills every field and stamps
 * mensagemTime.
 */
package com.peltefen.robbysonaecarapiraca;

import java.util.Date;

/**
 * Um usuário registrado, como Resultado o grava em REGISTROS/Registrados e Onlines o lista.
 */
public class OnlinesLista {

    private String nome;

    private String imagem;

    private String cpf;

    private String matricula;

    private String setor;

    private String cargo;

    /**
     * Kept as a String rather than a boolean.
     */
    private String online;

    private long mensagemTime;

    public OnlinesLista(String nome, String imagem, String cpf, String matricula, String setor, String cargo, String online) {
        this.nome = nome;
        this.imagem = imagem;
        this.cpf = cpf;
        this.matricula = matricula;
        this.setor = setor;
        this.cargo = cargo;
        this.online = online;

        // Milliseconds since the epoch at construction, the same value System.currentTimeMillis()
        // returns.
        mensagemTime = new Date().getTime();

    }

    /**
     * Leaves every string null and mensagemTime at 0 until the setters run.
     */
    public OnlinesLista() {
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getSetor() {
        return setor;
    }

    public void setSetor(String setor) {
        this.setor = setor;
    }

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public long getMensagemTime() {
        return mensagemTime;
    }

    public void setMensagemTime(long mensagemTime) {
        this.mensagemTime = mensagemTime;
    }
}
