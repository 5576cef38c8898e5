/*
 * Plain holder for a file response: a string-to-string extras map, a file message id and a
 * FileBody. Setters store the given references directly and getters return them unchanged.
 */
package com.melrador.imcore.msg;

import java.util.HashMap;

public class FileRespBody {
    private HashMap<String, String> fileEx;
    private String fileMessageId;
    private FileBody fileBody;


    public HashMap<String, String> getFileEx() {
        return fileEx;
    }

    public void setFileEx(HashMap<String, String> fileEx) {
        this.fileEx = fileEx;
    }

    public String getFileMessageId() {
        return fileMessageId;
    }

    public void setFileMessageId(String fileMessageId) {
        this.fileMessageId = fileMessageId;
    }

    public FileBody getFileBody() {
        return fileBody;
    }

    public void setFileBody(FileBody fileBody) {
        this.fileBody = fileBody;
    }
}
