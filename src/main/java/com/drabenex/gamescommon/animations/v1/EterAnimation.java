package com.drabenex.gamescommon.animations.v1;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A frame-by-frame animation read from XML: a root element with "framerate" (frames per second)
 * and "totalFrames" attributes, holding "Part" elements.
 */
public class EterAnimation {

    private int framerate;
    private int totalFrames;
    private final List<Part> parts = new ArrayList<Part>();

    /**
     * The parser must stand on the root's start tag; unknown child elements are skipped.
     */
    public EterAnimation(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, null);
        framerate = parseInt(parser.getAttributeValue(null, "framerate"));
        totalFrames = parseInt(parser.getAttributeValue(null, "totalFrames"));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("Part".equals(parser.getName())) {
                parts.add(new Part(parser));
            } else {
                skip(parser);
            }
        }
    }

    /**
     * Moves the parser past the element whose start tag it stands on, with all its children.
     */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getFramerate() {
        return framerate;
    }

    public int getTotalFrames() {
        return totalFrames;
    }

    public List<Part> getParts() {
        return parts;
    }
}
