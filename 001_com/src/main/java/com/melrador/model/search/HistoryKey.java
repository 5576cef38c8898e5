/*
 * Wraps the search history as a list of strings; it stays null until set.
 */
package com.melrador.model.search;

import java.util.List;

/**
 * 搜索历史
 */
public class HistoryKey {
    private List<String> historyList;

    public List<String> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<String> historyList) {
        this.historyList = historyList;
    }
}
