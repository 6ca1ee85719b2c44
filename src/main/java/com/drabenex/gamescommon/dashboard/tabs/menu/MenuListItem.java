/*
 * Immutable data for one dashboard menu row, built through the nested ItemBuilder, whose setters
 * return the builder for chaining. The row view reads the text, icon, count, new flag and optional
 * notification key from it, and the fragment's default click handling switches on its type.
 */
package com.drabenex.gamescommon.dashboard.tabs.menu;

public class MenuListItem {

    /**
     * In BaseMenuFragment only FACEBOOK, TWITTER and PRO trigger a default action.
     */
    public enum ItemType {
        NORMAL, FACEBOOK, TWITTER, PROFILE, PRO,
    }

    ;

    private final int id;
    private final String text;
    private final int imageResource;
    private final int itemCount;
    private final ItemType type;
    private final boolean newItem;
    /**
     * Null or empty means the row registers no badge observer.
     */
    private final String notificationKey;

    private MenuListItem(int id, String text, int imageResource, int itemCount, ItemType type,
                         boolean newItem, String notificationKey) {
        this.id = id;
        this.text = text;
        this.imageResource = imageResource;
        this.itemCount = itemCount;
        this.type = type;
        this.newItem = newItem;
        this.notificationKey = notificationKey;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getItemCount() {
        return itemCount;
    }

    public boolean isNew() {
        return newItem;
    }


    public ItemType getType() {
        return type;
    }

    public String getNotificationKey() {
        return notificationKey;
    }

    /**
     * Fields left unset keep Java defaults: ID 0, null text and key, count 0, not new.
     */
    public static class ItemBuilder {

        private String text;
        private int imageResource;
        private int id;
        private int itemCount;
        private ItemType type;
        private boolean newItem;
        private String notificationKey;

        /**
         * Defaults to NORMAL, so items built without a type get no default click action.
         */
        public ItemBuilder() {
            this.type = ItemType.NORMAL;
        }

        /**
         * Copies the current field values, so the builder can be changed and built again without
         * affecting earlier items.
         */
        public MenuListItem build() {
            return new MenuListItem(id, text, imageResource, itemCount, type, newItem, notificationKey);
        }

        public ItemBuilder id(int id) {
            this.id = id;
            return this;
        }

        public ItemBuilder text(String text) {
            this.text = text;
            return this;
        }

        public ItemBuilder imageResource(int imageResource) {
            this.imageResource = imageResource;
            return this;
        }

        public ItemBuilder itemCount(int itemCount) {
            this.itemCount = itemCount;
            return this;
        }

        public ItemBuilder type(ItemType type) {
            this.type = type;
            return this;
        }

        public ItemBuilder newItem(boolean newItem) {
            this.newItem = newItem;
            return this;
        }

        public ItemBuilder notificationKey(String notificationKey) {
            this.notificationKey = notificationKey;
            return this;
        }
    }
}
