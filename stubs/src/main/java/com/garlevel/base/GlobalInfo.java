/*
 * Stand-in for the LLPay SDK's (com.garlevel) run settings, which aren't served: the environment
 * type and SDK type the merchant starts it with; 0 (not set) here.
 */
package com.garlevel.base;

public class GlobalInfo {

    public static int getType() {
        return 0;
    }

    public static int getSdkType() {
        return 0;
    }
}
