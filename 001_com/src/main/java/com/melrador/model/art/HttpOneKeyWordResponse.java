/*
 * Wraps a list of word strings, which is returned by reference and is null until set.
 */
package com.melrador.model.art;

import java.util.List;

public class HttpOneKeyWordResponse {
    private List<String> words;

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }
}
