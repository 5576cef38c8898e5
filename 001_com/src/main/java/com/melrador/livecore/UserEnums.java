/*
 * Classifies user ids by string prefix into three roles, each carrying a display name; every
 * static helper tests startsWith against the prefixes, so a null userId throws.
 */
package com.melrador.livecore;

public enum UserEnums {

    XIAOAI("xiaoai_","小艾"),CUSTOMER("customer_", "客户"), DESIGNER("designer_","设计师");

    private String prefix;
    private String name;

    UserEnums(String prefix, String name) {
        this.prefix = prefix;
        this.name = name;
    }

    /**
     * Returns the name of the first matching prefix, or an empty string; matching is
     * case-sensitive, so customer_42 yields CUSTOMER's name but Customer_42 yields none.
     */
    public static String getValue(String userId){
        if (userId.startsWith(XIAOAI.prefix)){
            return XIAOAI.name;
        }
        if (userId.startsWith(CUSTOMER.prefix)){
            return CUSTOMER.name;
        }
        if (userId.startsWith(DESIGNER.prefix)){
            return DESIGNER.name;
        }
        return "";
    }


    public static boolean isXiaoAi(String userId){
        if (userId.startsWith(XIAOAI.prefix)){
            return true;
        }
        return false;
    }

    public static boolean isCustomer(String userId){
        if (userId.startsWith(CUSTOMER.prefix)){
           return true;
        }
        return false;
    }
    /**
     * True when any of the three prefixes matches.
     */
    public static boolean isContain(String userId){
        if (userId.startsWith(XIAOAI.prefix) || userId.startsWith(CUSTOMER.prefix) || userId.startsWith(DESIGNER.prefix)){
            return true;
        }
        return false;
    }


    public String getPrefix() {
        return prefix;
    }
  
    
    public String getName() {
        return name;
    }
}
