/*
 * Holds one article comment for display: the user name, the time and the comment text, each as a
 * plain String with no parsing or formatting done here.
 */
package com.melrador.model.comment;

public class ArticleComment270
{

    /**
     * 用户名称
     */
    private String displayUserName;

    /**
     * 评论时间
     */
    private String displayTime;

    /**
     * 评论内容
     */
    private String comment;
    
    public String getDisplayUserName()
    {
        return displayUserName;
    }

    public void setDisplayUserName(String displayUserName)
    {
        this.displayUserName = displayUserName;
    }

    /**
     * The time is kept as text, so any ordering or date arithmetic has to parse it first.
     */
    public String getDisplayTime()
    {
        return displayTime;
    }

    public void setDisplayTime(String displayTime)
    {
        this.displayTime = displayTime;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }
}
