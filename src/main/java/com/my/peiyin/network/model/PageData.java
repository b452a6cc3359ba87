/*
 * A mutable holder for a page's title, subtitle, author and item list, read and written through
 * plain getters and setters. Every field starts as null until it is set. setItems stores the given
 * list reference itself, so later changes to that list show up through getItems.
 */
package com.my.peiyin.network.model;

import java.util.List;

public class PageData {
    // 定义一个名为`title`的私有字符串类型成员，用于存储页面标题
    private String title;
    // 定义一个名为`subtitle`的私有字符串类型成员，用于存储页面副标题
    private String subtitle;
    // 定义一个名为`author`的私有字符串类型成员，用于存储作者信息
    private String author;
    // 定义一个名为`items`的私有列表类型成员，用于存储多个项目
    private List<Item> items;

    // 设置页面标题的公共方法
    public void setTitle(String title) {
        // 将传入的`title`参数赋值给`title`成员
        this.title = title;
    }

    // 获取页面副标题的公共方法
    public String getSubtitle() {
        // 返回`subtitle`成员的值
        return subtitle;
    }

    // 设置页面项目的公共方法
    public void setItems(List<Item> items) {
        // 将传入的`items`参数赋值给`items`成员
        this.items = items;
    }

    // 获取作者信息的公共方法
    public String getAuthor() {
        // 返回`author`成员的值
        return author;
    }

    // 设置页面副标题的公共方法
    public void setSubtitle(String subtitle) {
        // 将传入的`subtitle`参数赋值给`subtitle`成员
        this.subtitle = subtitle;
    }

    // 获取页面项目的公共方法
    public List<Item> getItems() {
        // 返回`items`成员的值
        return items;
    }

    // 设置作者信息的公共方法
    public void setAuthor(String author) {
        // 将传入的`author`参数赋值给`author`成员
        this.author = author;
    }

    // 获取页面标题的公共方法
    public String getTitle() {
        // 返回`title`成员的值
        return title;
    }

    /**
     * A non-static inner class: each Item is bound to an enclosing PageData, so outside code
     * creates one with page.new Item(). It holds one text string, which stays null until setText
     * is called.
     */
    public class Item {

        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

    }
}
