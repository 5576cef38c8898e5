/*
 * Callback for a chosen TreeNode; null means closed without choice.
 */
package com.melrador.ui.menu;

import com.melrador.model.product.TreeNode;

public interface OnMenuChangeListener {
	void OnMenuSelected(TreeNode node);
}
