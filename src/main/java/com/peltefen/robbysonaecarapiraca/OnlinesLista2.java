/*
 * Holds a friend or private-conversation entry: name, profile picture, CPF and an alert string,
 * plus a creation time stamped by the full constructor. The getter names fix the stored keys, and
 * AmigosTest reads friends back through "nome" and "imagemPerfil".
 */
package com.peltefen.robbysonaecarapiraca;

import java.util.Date;

/**
 * Um amigo (Usuarios/<cpf>/Amigos) ou uma conversa privada (MensagensRegistrar/<cpf>).
 */
public class OnlinesLista2 {

    private String nome;

    private String imagemPerfil;

    private String cpf;

    /**
     * May be null; AmigosTest stores every friend with it null.
     */
    private String alertaMensagens;

    private long mensagemTime;

    public OnlinesLista2(String nome, String imagemPerfil, String cpf, String alertaMensagens) {
        this.nome = nome;
        this.imagemPerfil = imagemPerfil;
        this.cpf = cpf;
        this.alertaMensagens = alertaMensagens;

        mensagemTime = new Date().getTime();

    }

    /**
     * Used to rebuild an instance from a snapshot; mensagemTime stays 0 unless it is set.
     */
    public OnlinesLista2() {
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getImagemPerfil() {
        return imagemPerfil;
    }

    public void setImagemPerfil(String imagemPerfil) {
        this.imagemPerfil = imagemPerfil;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getAlertaMensagens() {
        return alertaMensagens;
    }

    public void setAlertaMensagens(String alertaMensagens) {
        this.alertaMensagens = alertaMensagens;
    }

    public long getMensagemTime() {
        return mensagemTime;
    }

    public void setMensagemTime(long mensagemTime) {
        this.mensagemTime = mensagemTime;
    }
}
