/*
 * A named tree node keyed by a String menuId that owns its list of child nodes; no parent link is
 * kept, so moving upward needs the caller's own path.
 */
package com.melrador.model.product;

import java.util.List;

public class TreeNode {
    private List<TreeNode> children;
    private String menuId;
    private String name;

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns false both when children is null and when it is an empty list, so callers can use
     * this one test instead of two.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }
}
