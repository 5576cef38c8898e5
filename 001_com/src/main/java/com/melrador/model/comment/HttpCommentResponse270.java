/*
 * Wraps a list of ArticleComment270 entries with a separate total count.
 */
package com.melrador.model.comment;

import java.util.List;

public class HttpCommentResponse270
{
    private List<ArticleComment270> commentList;
    /**
     * Set independently of commentList, so it can differ from commentList.size(); nothing here
     * ties the two together.
     */
    private int commentTotal;
    
    public List<ArticleComment270> getCommentList()
    {
        return commentList;
    }
    
    public void setCommentList(List<ArticleComment270> commentList)
    {
        this.commentList = commentList;
    }
    
    public int getCommentTotal()
    {
        return commentTotal;
    }
    
    public void setCommentTotal(int commentTotal)
    {
        this.commentTotal = commentTotal;
    }
}
