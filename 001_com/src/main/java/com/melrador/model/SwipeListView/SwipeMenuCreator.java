/*
 * Callback interface whose single method receives a SwipeMenu to build.
 */
package com.melrador.model.SwipeListView;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
