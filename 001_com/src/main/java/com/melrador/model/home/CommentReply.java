/*
 * Holds one reply's text as a single String; it is the element type of DnaComment's reply list.
 */
package com.melrador.model.home;

public class CommentReply {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
