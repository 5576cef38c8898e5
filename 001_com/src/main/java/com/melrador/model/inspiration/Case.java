/*
 * Describes one case for a list: a long id, image URLs, a designer link, id and name, a case name,
 * a read count, a style name and a size.
 */
package com.melrador.model.inspiration;

import java.util.List;

public class Case {
    /**
     * The case id is a primitive long that defaults to 0, whereas designerId is a String.
     */
    private long caseId;
    /**
     * Stores and returns the caller's list reference unchanged; it is null until setImageList is
     * called.
     */
    private List<String> imageList;
    /**
     * A URL string; nothing here checks its form.
     */
    private String designerUrl;
    private String caseName;
    /**
     * readCount and size are Strings, so any numeric use needs parsing first.
     */
    private String readCount;
    private String styleName;
    private String size;
    private String designerId;
    private String designerName;

    public long getCaseId() {
        return caseId;
    }

    public void setCaseId(long caseId) {
        this.caseId = caseId;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getDesignerUrl() {
        return designerUrl;
    }

    public void setDesignerUrl(String designerUrl) {
        this.designerUrl = designerUrl;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDesignerId() {
        return designerId;
    }

    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }
}
