package com.veldelor.bean;

import java.util.List;

public class SystemMessageBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String title;
        private String content;
        private String creationTime;
        private String url;
        private boolean readed;

        public int getId() {
            return id;
        }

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
