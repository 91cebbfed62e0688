/*
 * Holds one chat message with the same set of values as ChatMensagens under other names: body for
 * the text, author for the sender, imagem for the picture and createTime for the timestamp. The
 * full constructor records the creation time, and the empty constructor with the getter and setter
 * pairs allows filling each field separately.
 */
package com.peltefen.robbysonaecarapiraca;

import java.util.Date;

public class ChatMensagens2 {

    private String cpf;

    private String body;

    private String author;

    /**
     * Milliseconds since the Unix epoch; 0 after the no-argument constructor until setCreateTime
     * is called.
     */
    private long createTime;

    private String linkaudio;

    private String pegarReferenceLink;

    private String imagem;

    private String linkImagem;

    private String pegarReferenceLinkImagem;

    private String like;

    private String gif;

    private String pontos;

    /**
     * Arguments follow the same order as in ChatMensagens, with cpf fourth before linkaudio, so a
     * caller can pass the same values to either class in one order.
     */
    public ChatMensagens2(String body, String author, String imagem, String cpf, String linkaudio,
                          String pegarReferenceLink, String linkImagem, String pegarReferenceLinkImagem, String like, String gif, String pontos) {
        this.body = body;
        this.author = author;
        this.imagem = imagem;
        this.cpf = cpf;
        this.linkaudio = linkaudio;
        this.pegarReferenceLink = pegarReferenceLink;
        this.linkImagem = linkImagem;
        this.pegarReferenceLinkImagem = pegarReferenceLinkImagem;
        this.like = like;
        this.gif = gif;
        this.pontos = pontos;

        // Read from the device clock at construction time rather than supplied by the caller.
        createTime = new Date().getTime();

    }

    /**
     * Leaves all String fields null and createTime at 0.
     */
    public ChatMensagens2() {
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

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLinkaudio() {
        return linkaudio;
    }

    public void setLinkaudio(String linkaudio) {
        this.linkaudio = linkaudio;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Stores any long unchanged, replacing the constructor's timestamp.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
