/*
 * Settings response holding a list of entries, each with name, title, images and action strings.
 */
package com.veldelor.bean;

import java.util.List;

public class SetBean {

    private List<Setting4IndexsBean> setting4Indexs;

    public List<Setting4IndexsBean> getSetting4Indexs() {
        return setting4Indexs;
    }

    public static class Setting4IndexsBean {
        private String name;
        private String title;
        private String images;
        private String action;

        public String getName() {
            return name;
        }

        /**
         * name and title can be overwritten client-side, while images and action have no setters.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImages() {
            return images;
        }

        public String getAction() {
            return action;
        }
    }
}
