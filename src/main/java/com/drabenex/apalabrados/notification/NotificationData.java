/*
 * Fixed numeric notification ids for the game, chat, user and tournament categories, read through
 * getId().
 */
package com.drabenex.apalabrados.notification;

public class NotificationData {
    public static enum NotificationId {
        GAME(1010),
        CHAT(1020),
        USER(1030),
        TOURNAMENT(1050);

        private int notiId;

        NotificationId(int notiId) {
            this.notiId = notiId;
        }

        public int getId() {
            return notiId;
        }
    }
}
