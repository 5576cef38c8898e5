/*
 * A page of Case entries with a TreeNode classification list and a long page total;
 * HttpInspirationResponse embeds one as moreCaseResponse.
 */
package com.melrador.model.inspiration;

import com.melrador.model.product.TreeNode;

import java.util.List;

public class HttpCaseListResponse {
    /**
     * Both lists are stored and returned by reference, and are null until set.
     */
    private List<TreeNode> classifyTreeList;
    private long totalPages;
    private List<Case> caseList;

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

    public List<Case> getCaseList() {
        return caseList;
    }

    public void setCaseList(List<Case> caseList) {
        this.caseList = caseList;
    }
}
