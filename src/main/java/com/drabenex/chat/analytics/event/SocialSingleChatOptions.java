/*
 * Records an action taken from a single chat's options, with a friendship flag and a referral. The
 * private constructor leaves the nested Builder as the way to create it, and build fails unless a
 * referral was chosen.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class SocialSingleChatOptions extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.SOCIAL_SINGLE_CHAT_OPTIONS;
    }

    private SocialSingleChatOptions(boolean isFriend, String action, String from) {
        // is_friend is stored as 1 or 0.
        setBooleanAttribute("is_friend", isFriend);
        attributes.add("action", action);
        attributes.add("referral", from);
    }

//    <editor-fold desc="Builder">
    public static class Builder {
        private String referral;
        private String action;
        private Boolean isFriend;

        public Builder(String action, boolean isFriend) {
            this.action = action;
            this.isFriend = isFriend;
        }

        /**
         * fromChatList and fromChatWindow overwrite the same field, so whichever is called last
         * before build wins.
         */
        public Builder fromChatList() {
            this.referral = "chat_list";
            return this;
        }

        public Builder fromChatWindow() {
            this.referral = "chat_window";
            return this;
        }

        public SocialSingleChatOptions build() {
            assertReferralPresent();
            SocialSingleChatOptions optionsEvent = new SocialSingleChatOptions(isFriend, action, referral);
            return optionsEvent;
        }

        /**
         * Throws IllegalArgumentException when neither referral method was called, e.g. new
         * Builder(action, true).build().
         */
        private void assertReferralPresent() {
            if (referral == null)
                throw new IllegalArgumentException("Se requieren el referral");
        }
    }
//    </editor-fold>
}
