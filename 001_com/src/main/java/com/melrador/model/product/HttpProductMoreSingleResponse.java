/*
 * Returns a page of ProductSummary items with the total page count and a classification tree list.
 */
package com.melrador.model.product;

import java.util.List;

public class HttpProductMoreSingleResponse {
    /**
     * Stored separately from singleList; nothing here filters the items by these nodes.
     */
    private List<TreeNode> classifyTreeList;
    private int totalPages;
    private List<ProductSummary> singleList;

    public List<TreeNode> getClassifyTreeList() {
        return classifyTreeList;
    }

    public void setClassifyTreeList(List<TreeNode> classifyTreeList) {
        this.classifyTreeList = classifyTreeList;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<ProductSummary> getSingleList() {
        return singleList;
    }

    public void setSingleList(List<ProductSummary> singleList) {
        this.singleList = singleList;
    }
}
