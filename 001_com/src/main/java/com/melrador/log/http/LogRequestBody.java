/*
 * Carries a list of log text entries; the setter stores the given list itself.
 */
package com.melrador.log.http;

import java.util.List;

public class LogRequestBody {

    private List<String> logInfos;

    public List<String> getLogInfos() {
        return logInfos;
    }

    public void setLogInfos(List<String> logInfos) {
        this.logInfos = logInfos;
    }
}
