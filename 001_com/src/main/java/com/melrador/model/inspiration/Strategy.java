/*
 * One strategy entry: a name, a primitive long id that defaults to 0, and a list of image URL
 * strings.
 */
package com.melrador.model.inspiration;

import java.util.List;

public class Strategy {
    private String strategyName;
    private long strategyId;
    /**
     * Stored and returned as the same list reference; null until set.
     */
    private List<String> imageList;

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
