/*
 * Plain data holder for one update of the floating window: an int type code and a nested ParamBean
 * with the order and solution ids, a current-page flag and a MsgBean holding a status code and
 * text. Setters store values as given, with no checks, and getters hand them back unchanged.
 */
package com.melrador.util;

/**
 * The render-progress floating window's message, sent by React Native (updatePopView) and
 * posted on EventBus. type: 0 show, 1 refresh, 2 hide, 3 solution page flag, 4 show again,
 * 5 dismiss.
 */
public class EventUpdateFloatingMessage {

    /**
     * An unset type stays 0, the same code the class comment gives for show.
     */
    private int type;
    /**
     * Null until setParam is called, so readers must check it before reaching the ids or msg.
     */
    private ParamBean param;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ParamBean getParam() {
        return param;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    public static class ParamBean {
        private String orderId;
        private String solutionId;
        private String solutionVersionId;
        /**
         * Defaults to false when never set.
         */
        private boolean currentPage;
        /**
         * May be null; a bean without msg carries no status or text.
         */
        private MsgBean msg;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getSolutionId() {
            return solutionId;
        }

        public void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }

        public String getSolutionVersionId() {
            return solutionVersionId;
        }

        public void setSolutionVersionId(String solutionVersionId) {
            this.solutionVersionId = solutionVersionId;
        }

        public boolean isCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(boolean currentPage) {
            this.currentPage = currentPage;
        }

        public MsgBean getMsg() {
            return msg;
        }

        public void setMsg(MsgBean msg) {
            this.msg = msg;
        }

        public static class MsgBean {
            /** 3 queued, 1 rendering, 2 rendered */
            private int status;
            private String text;

            /**
             * Returns 0 when status was never set, which is none of the three listed codes.
             */
            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
