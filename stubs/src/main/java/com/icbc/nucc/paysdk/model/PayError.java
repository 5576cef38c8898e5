/*
 * Stand-in for the ICBC/NUCC pay SDK's error model (com.icbc.nucc.paysdk.model), which isn't
 * served: the error type a pay result carries to PayResultListener.onError.
 */
package com.icbc.nucc.paysdk.model;

public class PayError {
    private String errorType;

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }
}
