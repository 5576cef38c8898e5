/*
 * Holds a single int feedback id, which reads 0 when never set.
 */
package com.melrador.model.product;

public class HttpFeedbackResponse {
    private int feedbackId;

    public int getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }
}
