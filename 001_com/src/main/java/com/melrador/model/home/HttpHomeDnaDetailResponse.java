/*
 * Holds the full detail of one design record: identity and style, pricing text, designer, tags, a
 * highlights section, an artistic section, a comment section with a count, a picture list and
 * favorite state. Nested static classes model each section, and LightPointBean and ArtisticBean
 * each nest one more list-element class, so the data forms a tree whose leaves are strings, ints
 * and booleans. Every accessor stores or returns its field directly, so nested lists and objects
 * are shared with whoever holds them; nothing is validated or computed here.
 */
package com.melrador.model.home;

import java.io.Serializable;
import java.util.List;

/**
 * Of the classes here, only ImgListBean implements Serializable; the outer class and the other
 * nested classes do not, so only picture entries can go through Java serialization on their own.
 */
public class HttpHomeDnaDetailResponse {
    private String dnaId;
    private String style;
    private String styleId;
    /**
     * lightPoint, artistic and comment are single nested objects, null until set, so reading their
     * inner lists needs a null check at each level.
     */
    private LightPointBean lightPoint;
    private String vrLinkUrl;
    /**
     * commentLimitFlag is a plain int that reads 0 when unset; this class gives its values no
     * meaning.
     */
    private int commentLimitFlag;
    /**
     * favoriteNum and collectNum below are two separate counters with no link between them, and
     * neither is kept in step with userCollect.
     */
    private int favoriteNum;
    private String name;
    private String praise;
    private Designer designer;
    /**
     * Both prices are Strings, shown as given; they must be parsed before any arithmetic.
     */
    private String dnaTotalPrice;
    private String dnaPricePraise;
    private String priceType;
    private String headImgUrl;
    /**
     * The tag list is returned by reference, so editing it changes this response for every holder.
     */
    private List<String> tagList;
    private String idea;
    private ArtisticBean artistic;
    /**
     * CommentBean pairs the visible comments with commentNum; the number is stored separately and
     * is not derived from the list length.
     */
    private CommentBean comment;
    private List<ImgListBean> imgList;
    private int collectNum;
    /**
     * userCollect reads false when never set, the same value as a known not-collected state.
     */
    private boolean userCollect;

    public String getDnaId() {
        return dnaId;
    }

    public void setDnaId(String dnaId) {
        this.dnaId = dnaId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public LightPointBean getLightPoint() {
        return lightPoint;
    }

    public void setLightPoint(LightPointBean lightPoint) {
        this.lightPoint = lightPoint;
    }

    public String getVrLinkUrl() {
        return vrLinkUrl;
    }

    public void setVrLinkUrl(String vrLinkUrl) {
        this.vrLinkUrl = vrLinkUrl;
    }

    public int getCommentLimitFlag() {
        return commentLimitFlag;
    }

    public void setCommentLimitFlag(int commentLimitFlag) {
        this.commentLimitFlag = commentLimitFlag;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public Designer getDesigner() {
        return designer;
    }

    public void setDesigner(Designer designer) {
        this.designer = designer;
    }

    public String getDnaTotalPrice() {
        return dnaTotalPrice;
    }

    public void setDnaTotalPrice(String dnaTotalPrice) {
        this.dnaTotalPrice = dnaTotalPrice;
    }

    public String getDnaPricePraise() {
        return dnaPricePraise;
    }

    public void setDnaPricePraise(String dnaPricePraise) {
        this.dnaPricePraise = dnaPricePraise;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getIdea() {
        return idea;
    }

    public void setIdea(String idea) {
        this.idea = idea;
    }

    public ArtisticBean getArtistic() {
        return artistic;
    }

    public void setArtistic(ArtisticBean artistic) {
        this.artistic = artistic;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public boolean isUserCollect() {
        return userCollect;
    }

    public void setUserCollect(boolean userCollect) {
        this.userCollect = userCollect;
    }

    /**
     * One picture entry: a normal and a big image URL plus room and brand text; onlyTitle is a
     * flag set independently of the URLs and reads false unless set.
     */
    public static class ImgListBean implements Serializable {
        private String imgUrl;
        private String roomName;
        private String roomPraise;
        private String brandPraise;
        private boolean onlyTitle;
        private String bigImgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getRoomPraise() {
            return roomPraise;
        }

        public void setRoomPraise(String roomPraise) {
            this.roomPraise = roomPraise;
        }

        public String getBrandPraise() {
            return brandPraise;
        }

        public void setBrandPraise(String brandPraise) {
            this.brandPraise = brandPraise;
        }

        public boolean isOnlyTitle() {
            return onlyTitle;
        }

        public void setOnlyTitle(boolean onlyTitle) {
            this.onlyTitle = onlyTitle;
        }

        public String getBigImgUrl() {
            return bigImgUrl;
        }

        public void setBigImgUrl(String bigImgUrl) {
            this.bigImgUrl = bigImgUrl;
        }
    }

    /**
     * The artistic section: one title over a list of image URL and text pairs.
     */
    public static class ArtisticBean {
        private String artisticTitle;
        private List<ArtisticListBean> artisticList;

        public String getArtisticTitle() {
            return artisticTitle;
        }

        public void setArtisticTitle(String artisticTitle) {
            this.artisticTitle = artisticTitle;
        }

        public List<ArtisticListBean> getArtisticList() {
            return artisticList;
        }

        public void setArtisticList(List<ArtisticListBean> artisticList) {
            this.artisticList = artisticList;
        }

        /**
         * Each entry holds an image URL and a text string named artistic, the same name as the
         * outer field that holds ArtisticBean.
         */
        public static class ArtisticListBean {
            private String artisticImgUrl;
            private String artistic;

            public String getArtisticImgUrl() {
                return artisticImgUrl;
            }

            public void setArtisticImgUrl(String artisticImgUrl) {
                this.artisticImgUrl = artisticImgUrl;
            }

            public String getArtistic() {
                return artistic;
            }

            public void setArtistic(String artistic) {
                this.artistic = artistic;
            }
        }
    }

    /**
     * The highlights section: a title and subtitle over a list of PointListBean entries.
     */
    public static class LightPointBean {
        private String title;
        private String subTitle;
        private List<PointListBean> pointList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public List<PointListBean> getPointList() {
            return pointList;
        }

        public void setPointList(List<PointListBean> pointList) {
            this.pointList = pointList;
        }

        /**
         * One highlight: an int type, a title, a list of point strings and a skip URL; the type
         * reads 0 when unset, and this class gives its values no meaning.
         */
        public static class PointListBean {
            private int type;
            private String lightPointTitle;
            /**
             * point is a list, so one highlight can carry several lines of text; the getter
             * returns the stored list itself.
             */
            private List<String> point;
            private String skipUrl;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getLightPointTitle() {
                return lightPointTitle;
            }

            public void setLightPointTitle(String lightPointTitle) {
                this.lightPointTitle = lightPointTitle;
            }

            public List<String> getPoint() {
                return point;
            }

            public void setPoint(List<String> point) {
                this.point = point;
            }

            public String getSkipUrl() {
                return skipUrl;
            }

            public void setSkipUrl(String skipUrl) {
                this.skipUrl = skipUrl;
            }
        }
    }

    /**
     * Wraps the list of DnaComment entries together with a separate int count.
     */
    public static class CommentBean {
        private List<DnaComment> commentList;
        /**
         * commentNum reads 0 when unset even if commentList has entries, because neither setter
         * touches the other field.
         */
        private int commentNum;

        public List<DnaComment> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<DnaComment> commentList) {
            this.commentList = commentList;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }
    }
}
