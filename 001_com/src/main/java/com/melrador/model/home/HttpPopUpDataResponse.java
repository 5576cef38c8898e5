/*
 * Models pop-up content three levels deep: the response holds an ObjBean, which holds a
 * PopUpDataBean with copy text, one hyperlink text and URL, and a list of buttons that each pair
 * copy text with a URL. Reaching a button means calling getObj, getPopUpData and getButtonList in
 * turn, and each step returns null if its setter was never called.
 */
package com.melrador.model.home;

import java.util.List;

public class HttpPopUpDataResponse {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private PopUpDataBean popUpData;

        public PopUpDataBean getPopUpData() {
            return popUpData;
        }

        public void setPopUpData(PopUpDataBean popUpData) {
            this.popUpData = popUpData;
        }

        public static class PopUpDataBean {
            private List<ButtonListBean> buttonList;
            /**
             * copyWriter appears both here and in ButtonListBean; this one belongs to the pop-up
             * body, the other to a single button, and setting one does not touch the other.
             */
            private String copyWriter;
            /**
             * The hyperlink text and URL are separate strings, with no check that both are set
             * together.
             */
            private String hyperlinkText;
            private String hyperlinkOpenUrl;

            public List<ButtonListBean> getButtonList() {
                return buttonList;
            }

            public void setButtonList(List<ButtonListBean> buttonList) {
                this.buttonList = buttonList;
            }

            public String getCopyWriter() {
                return copyWriter;
            }

            public void setCopyWriter(String copyWriter) {
                this.copyWriter = copyWriter;
            }

            public String getHyperlinkText() {
                return hyperlinkText;
            }

            public void setHyperlinkText(String hyperlinkText) {
                this.hyperlinkText = hyperlinkText;
            }

            public String getHyperlinkOpenUrl() {
                return hyperlinkOpenUrl;
            }

            public void setHyperlinkOpenUrl(String hyperlinkOpenUrl) {
                this.hyperlinkOpenUrl = hyperlinkOpenUrl;
            }

            public static class ButtonListBean {
                private String copyWriter;
                private String openUrl;

                public String getCopyWriter() {
                    return copyWriter;
                }

                public void setCopyWriter(String copyWriter) {
                    this.copyWriter = copyWriter;
                }

                public String getOpenUrl() {
                    return openUrl;
                }

                public void setOpenUrl(String openUrl) {
                    this.openUrl = openUrl;
                }
            }
        }
    }
}
