/*
 * A page of PictureAlbum entries with a TreeNode classification list, a long page total and a
 * record total.
 */
package com.melrador.model.inspiration;

import com.melrador.model.product.TreeNode;

import java.util.List;

public class HttpPictureListResponse {
    private List<TreeNode> classifyTreeList;
    private long totalPages;
    /**
     * PictureAlbum is Serializable, but the list here is stored by reference and is null until
     * set.
     */
    private List<PictureAlbum> pictureList;
    /**
     * The record total is a String while totalPages is a long, so comparing them needs parsing.
     */
    private String totalRecords;

    public List<TreeNode> getClassifyTreeList() {
        return classifyTreeList;
    }

    public void setClassifyTreeList(List<TreeNode> classifyTreeList) {
        this.classifyTreeList = classifyTreeList;
    }

    public long getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(long totalPages) {
        this.totalPages = totalPages;
    }

    public List<PictureAlbum> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<PictureAlbum> pictureList) {
        this.pictureList = pictureList;
    }

    public String getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords;
    }
}
