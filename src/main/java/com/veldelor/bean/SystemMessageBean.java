/*
 * System message list response that reuses the PrivateMessageBean.MessageItem fields and adds an
 * int id per item.
 */
package com.veldelor.bean;

import java.util.List;

public class SystemMessageBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean extends PrivateMessageBean.MessageItem {
        private int id;

        public int getId() {
            return id;
        }
    }
}
