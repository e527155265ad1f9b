/*
 * Private message list response. Its items take the common message fields from MessageItem, which
 * SystemMessageBean.ItemsBean also extends.
 */
package com.veldelor.bean;

import java.util.List;

public class PrivateMessageBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean extends MessageItem {
        /**
         * id lives in the subclass because its type differs: String here, int in
         * SystemMessageBean.
         */
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * 私信和系统公告共有的字段
     */
    public static class MessageItem {
        private String title;
        private String content;
        private String creationTime;
        private String url;
        private boolean readed;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public String getUrl() {
            return url;
        }

        public boolean isReaded() {
            return readed;
        }
    }
}
