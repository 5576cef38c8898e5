/*
 * A serializable price band: the scope text starts out non-null and the prize starts at zero.
 */
package com.melrador.model;

import java.io.Serializable;

/**
 * 功能描述:  价格段包实体类
 */
public class PriceScopeModel implements Serializable {

    private static final long serialVersionUID = 3587080481675311170L;

    public String scope = "";

    public int prize;
}
