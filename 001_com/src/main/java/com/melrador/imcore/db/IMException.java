/*
 * The exception message and the text field both hold the QueryEnum text. The numeric code is not
 * kept.
 */
package com.melrador.imcore.db;

/**
 * 发送消息异常：text 为结果码的说明
 */
public class IMException extends Exception {
    public String text;

    public IMException(QueryEnum queryEnum) {
        super(queryEnum.getText());
        this.text = queryEnum.getText();
    }
}
