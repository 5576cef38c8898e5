/*
 * Result of the forgot-password step. Its one property, retieveKey, must match the response field
 * name exactly.
 */
package com.melrador.model;

import java.io.Serializable;

/**
 * 功能描述: 忘记密码model
 */
public class RetieveModel implements Serializable {

    /**
     * retieveKey : 467CA616IWQ
     */

    private String retieveKey;

    public String getRetieveKey() {
        return retieveKey;
    }

    public void setRetieveKey(String retieveKey) {
        this.retieveKey = retieveKey;
    }
}
