/*
 * Holds one chat message as plain mutable data: text, author name, profile image, a cpf string, an
 * audio link and an image link each with a companion reference string, and like, gif and pontos
 * values, all kept as Strings. The full constructor stamps the creation time itself, while the
 * empty constructor and the getter and setter pairs let each field be filled one at a time.
 */
package com.peltefen.robbysonaecarapiraca;

import java.util.Date;

public class ChatMensagens {

    private String mensagemText;

    private String mensagemUser;

    private String imagemPerfil;

    /**
     * Milliseconds since the Unix epoch; it stays 0 when the no-argument constructor is used and
     * no setter is called.
     */
    private long mensagemTime;

    private String linkaudio;

    private String pegarReferenceLink;

    private String linkImagem;

    private String pegarReferenceLinkImagem;

    private String cpf;

    private String like;

    private String gif;

    private String pontos;

    /**
     * Parameter order is not field order: cpf comes fourth, before linkaudio, so callers passing
     * positional arguments must follow this signature exactly.
     */
    public ChatMensagens(String mensagemText, String mensagemUser, String imagemPerfil, String cpf, String linkaudio,
                         String pegarReferenceLink, String linkImagem, String pegarReferenceLinkImagem, String like, String gif, String pontos) {
        this.mensagemText = mensagemText;
        this.mensagemUser = mensagemUser;
        this.imagemPerfil = imagemPerfil;
        this.cpf = cpf;
        this.linkaudio = linkaudio;
        this.pegarReferenceLink = pegarReferenceLink;
        this.linkImagem = linkImagem;
        this.pegarReferenceLinkImagem = pegarReferenceLinkImagem;
        this.like = like;
        this.gif = gif;
        this.pontos = pontos;

        // Taken from the device clock when the object is built, so the caller cannot supply it
        // here; two messages built one after another get non-decreasing times only if the clock is
        // not moved back.
        mensagemTime = new Date().getTime();

    }

    /**
     * Leaves every String field null and mensagemTime at 0 until the setters fill them.
     */
    public ChatMensagens() {
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getPontos() {
        return pontos;
    }

    public void setPontos(String pontos) {
        this.pontos = pontos;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getPegarReferenceLink() {
        return pegarReferenceLink;
    }

    public void setPegarReferenceLink(String pegarReferenceLink) {
        this.pegarReferenceLink = pegarReferenceLink;
    }

    public String getLinkImagem() {
        return linkImagem;
    }

    public void setLinkImagem(String linkImagem) {
        this.linkImagem = linkImagem;
    }

    public String getPegarReferenceLinkImagem() {
        return pegarReferenceLinkImagem;
    }

    public void setPegarReferenceLinkImagem(String pegarReferenceLinkImagem) {
        this.pegarReferenceLinkImagem = pegarReferenceLinkImagem;
    }

    public String getImagemPerfil() {
        return imagemPerfil;
    }

    public void setImagemPerfil(String imagemPerfil) {
        this.imagemPerfil = imagemPerfil;
    }

    public String getMensagemText() {
        return mensagemText;
    }

    public void setMensagemText(String mensagemText) {
        this.mensagemText = mensagemText;
    }

    public String getMensagemUser() {
        return mensagemUser;
    }

    public void setMensagemUser(String mensagemUser) {
        this.mensagemUser = mensagemUser;
    }

    public String getLinkaudio() {
        return linkaudio;
    }

    public void setLinkaudio(String linkaudio) {
        this.linkaudio = linkaudio;
    }

    public long getMensagemTime() {
        return mensagemTime;
    }

    /**
     * Replaces the constructor's timestamp without any check, so a value in seconds or a negative
     * value is stored as given.
     */
    public void setMensagemTime(long mensagemTime) {
        this.mensagemTime = mensagemTime;
    }
}
