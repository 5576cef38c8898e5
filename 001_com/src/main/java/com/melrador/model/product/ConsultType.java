package com.melrador.model.product;

/**
 * @Description: 客服匹配需求类型
 */
public class ConsultType {
    /**
     * 套装定制
     */
    public static final Long SUIT_CONSULT = 1L;
    /**
     * 空间定制
     */
    public static final Long SPACE_CONSULT = 2L;
    /**
     * 单品定制
     */
    public static final Long PRODUCT_CONSULT = 3L;
}
