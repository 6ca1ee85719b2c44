/*
 * Parses a users IQ payload into a UsersIQ holding one User per user element. parseIQ finds each
 * user start tag, creates the User and reads its numeric id attribute. parseUser then walks that
 * user's child elements, fills the User's fields and appends it to the list. The two methods share
 * the mUser and users fields, and users is replaced with a new list at the start of every parseIQ
 * call.
 */
package com.drabenex.chat.data.provider.xmpp.provider;

import com.drabenex.chat.data.provider.xmpp.iq.UsersIQ;
import com.drabenex.chat.log.CLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UsersIQProvider implements IQProvider {

    UsersIQ.User mUser;
    ArrayList<UsersIQ.User> users;

    public UsersIQProvider() {
    }

    @Override
    public UsersIQ parseIQ(XmlPullParser parser) throws Exception {
        boolean done = false;
        users = new ArrayList<>();
        while (!done) {
            int eventType = parser.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("user".equals(name)) {
                        mUser = new UsersIQ.User();
                        // The id attribute is required. If it is absent or not a number,
                        // Long.valueOf throws a NumberFormatException and the whole parse fails.
                        mUser.setUserId(Long.valueOf(parser.getAttributeValue("", "id")));
                        parseUser(parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // parseUser has already consumed each user end tag, so the first end tag seen
                    // here belongs to the enclosing element.
                    done = true;
                    break;
            }
        }

        return(new UsersIQ(users));
    }

    private void parseUser(XmlPullParser parser) throws XmlPullParserException, IOException {
        // parseUser expects each child to begin with its start tag right after the previous
        // element, with no text between elements. Each case has to leave the parser on that
        // child's end tag, so that the next() at the bottom of the loop moves on to the next child
        // or to the user end tag.
        int eventType = parser.next();

        while (eventType != XmlPullParser.END_TAG) {
            switch (parser.getName()) {
                case "displayName":
                    // An empty displayName gives END_TAG straight away. The parser is then already
                    // on the end tag, so no extra next() is made.
                    if (parser.next() == XmlPullParser.TEXT) {
                        mUser.setDisplayName(parser.getText());
                        parser.next();
                    }
                    break;
                case "picture":
                    parser.next();
                    String photoUrl = parser.getText();
                    mUser.setPhotoUrl(photoUrl);
                    // If getText yields null, the parser is already on the picture end tag, so the
                    // extra next() is skipped.
                    if (mUser.getPhotoUrl() != null) { //IF Facebook Picture
                        try {
                            String[] parts = photoUrl.split("/");
                            String id = parts[3];
                            if (!id.equals("") && parts[2].equals("graph.facebook.com"))
                            {
                                mUser.setFacebookId(id);
                                mUser.setPhotoUrl(null);
                            }
                        } catch (Exception ex) {
                            CLogger.e("XMPP", "PLAY-1752",ex);
                        }
                        parser.next();
                    }
                    break;
                case "isFavorite":
                    parser.next();
                    // Boolean.valueOf gives true only for "true", ignoring case. Any other text,
                    // including an empty one, gives false.
                    mUser.setFavorite(Boolean.valueOf(parser.getText()));
                    parser.next();
                    break;
                case "hasCrackme":
                    parser.next();
                    mUser.setHasCrackMe(Boolean.valueOf(parser.getText()));
                    parser.next();
                    break;
                case "lastActivity":
                    if (parser.next() == XmlPullParser.TEXT) {
                        // lastActivity is read as milliseconds since the epoch. Non-numeric text
                        // throws a NumberFormatException.
                        mUser.setLastActivity(new Date(Long.valueOf(parser.getText())));
                        parser.next();
                    }
                    break;
                case "isBlocked":
                    parser.next();
                    mUser.setBlocked(Boolean.valueOf(parser.getText()));
                    parser.next();
                    break;
                // An unknown child is assumed to hold exactly one text node. The two next() calls
                // step over that text to the child's end tag, so an unknown element with no text
                // would move the parser past its own end tag.
                default:
                    parser.next();
                    parser.next();
                    break;
            }
            eventType = parser.next();
        }
        users.add(mUser);
    }

}
