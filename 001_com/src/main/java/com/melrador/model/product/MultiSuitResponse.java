/*
 * Wraps a paged list of MultiSuit entries and a list of Space rooms inside a nested DataModel,
 * next to a top-level classification tree list. Callers reach the suits through
 * getDataModel().getList(), which throws a NullPointerException if dataModel was never set.
 */
package com.melrador.model.product;

import com.melrador.model.space.Space;

import java.util.List;

public class MultiSuitResponse {
    private DataModel dataModel;
    private List<TreeNode> classifyTreeList;

    public DataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    public List<TreeNode> getClassifyTreeList() {
        return classifyTreeList;
    }

    public void setClassifyTreeList(List<TreeNode> classifyTreeList) {
        this.classifyTreeList = classifyTreeList;
    }

    /**
     * Static nested, so it can be built without an enclosing MultiSuitResponse instance;
     * totalPages is a primitive int that reads 0 when unset.
     */
    public static class DataModel {
        private int totalPages;
        private List<MultiSuit> list;
        private List<Space> roomList;

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public List<MultiSuit> getList() {
            return list;
        }

        public void setList(List<MultiSuit> list) {
            this.list = list;
        }

        public List<Space> getRoomList() {
            return roomList;
        }

        public void setRoomList(List<Space> roomList) {
            this.roomList = roomList;
        }
    }
}
