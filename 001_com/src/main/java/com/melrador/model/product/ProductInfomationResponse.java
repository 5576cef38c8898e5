/*
 * Describes one product: its id, name, images, current and market prices, model, delivery city,
 * rich-text description, main and secondary detail lists, price visibility, sales, status and a
 * first introduction page. It only stores values, and no field is computed from another. Every
 * getter returns the stored value or reference as set.
 */
package com.melrador.model.product;

import java.io.Serializable;
import java.util.List;

/**
 * Marked Serializable, so Java serialization succeeds only if the objects held inside its lists
 * are serializable too.
 */
public class ProductInfomationResponse implements Serializable {
    /**
     * @Field productId : 20022
     * 产品Id
     */
    private Long productId;
    /**
     * @Field name : 利基 书桌 日式 后现代 日式茶几/大板 现货3
     * 产品名称
     */
    private String name;
    /**
     * 图片列表
     */
    private List<String> pictureUrlOriginal;
    /**
     * @Field priceCurrent : 1111.0
     * 售价
     */
    private double priceCurrent;
    /**
     * @Field priceMarket : 11110.0
     * 市场价
     */
    private double priceMarket;
    /**
     * @Field productModel : 8494X-F2141
     * 产品型号
     */
    private String productModel;
    /**
     * @Field deliveryCity : 广州市
     * 配送城市
     */
    private String deliveryCity;
    /**
     * @Field graphicDescription : <p>这是什么 测试5</p>
     * 图文描述
     */
    private String graphicDescription;
    /**
     * @Field mainDetails : [{"title":"材质","description":"实木材质"}]
     * 主商品详情
     */
    private List<ProductDetail> mainDetails;
    /**
     * @Field adnexalDetails : [{"title":"材质","description":"实木材质"}]
     * 副商品详情
     */
    private List<ProductDetail> adnexalDetails;

    /**
     * @Field priceHide : 0
     * 0隐藏， 1显示
     */
    private int priceHide;
    /**
     * @Field sales : 123
     * 已售数量
     */
    private Integer sales;

    /**
     * As an int, status starts at 0 when never set, which reads the same as an explicit 0.
     */
    private int status;       //   产品状态  0 上架；1下架
    /**
     * Stored and returned as the same list reference, so changes made to it after setDetailList
     * show through getDetailList.
     */
    private List<String> detailList; //产品介绍第一页
    /**
     * 产品介绍第一页标题名称
     */
    private String firstContentsName;

    public String getFirstContentsName() {
        return firstContentsName;
    }

    public void setFirstContentsName(String firstContentsName) {
        this.firstContentsName = firstContentsName;
    }

    public List<String> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<String> detailList) {
        this.detailList = detailList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Boxed Long, so productId can be null, while the price fields, priceHide and status are
     * primitives that default to 0.
     */
    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPictureUrlOriginal() {
        return pictureUrlOriginal;
    }

    public void setPictureUrlOriginal(List<String> pictureUrlOriginal) {
        this.pictureUrlOriginal = pictureUrlOriginal;
    }

    /**
     * Prices are doubles; the samples 1111.0 and 11110.0 show the two prices are stored
     * independently, and binary doubles hold values such as 0.1 only approximately.
     */
    public double getPriceCurrent() {
        return priceCurrent;
    }

    public void setPriceCurrent(double priceCurrent) {
        this.priceCurrent = priceCurrent;
    }

    public double getPriceMarket() {
        return priceMarket;
    }

    public void setPriceMarket(double priceMarket) {
        this.priceMarket = priceMarket;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public String getGraphicDescription() {
        return graphicDescription;
    }

    public void setGraphicDescription(String graphicDescription) {
        this.graphicDescription = graphicDescription;
    }

    public List<ProductDetail> getMainDetails() {
        return mainDetails;
    }

    public void setMainDetails(List<ProductDetail> mainDetails) {
        this.mainDetails = mainDetails;
    }

    public List<ProductDetail> getAdnexalDetails() {
        return adnexalDetails;
    }

    public void setAdnexalDetails(List<ProductDetail> adnexalDetails) {
        this.adnexalDetails = adnexalDetails;
    }

    /**
     * priceHide defaults to 0 when unset, so a value that was never set cannot be told apart from
     * an explicit 0.
     */
    public int getPriceHide() {
        return priceHide;
    }

    public void setPriceHide(int priceHide) {
        this.priceHide = priceHide;
    }

    /**
     * Integer rather than int, so sales can be null where none was set, unlike status and
     * priceHide.
     */
    public Integer getSales() {
        return sales;
    }

    public void setSales(Integer sales) {
        this.sales = sales;
    }
}
