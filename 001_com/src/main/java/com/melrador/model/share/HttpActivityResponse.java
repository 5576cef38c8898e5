/*
 * Response holding a single boolean flag, which reads false until setIsShare stores a value.
 */
package com.melrador.model.share;

public class HttpActivityResponse {
    private boolean isShare;

    public boolean getIsShare() {
        return isShare;
    }

    public void setIsShare(boolean share) {
        isShare = share;
    }
}
