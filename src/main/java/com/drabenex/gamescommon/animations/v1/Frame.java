/*
 * Reads one frame element from an XML pull parser into a name and an integer repeat count.
 */
package com.drabenex.gamescommon.animations.v1;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Frame
{
    private String name;
    private int repeat;
    
    public Frame(XmlPullParser parser) throws XmlPullParserException, IOException {
        
        parser.require(XmlPullParser.START_TAG, null, "frame");
        
        setName(parser.getAttributeValue(null, "name"));
        setRepeat(parser.getAttributeValue(null, "repeat"));
    
        // Moves the parser one event past the start tag, so for a self-closing frame it rests on
        // that frame's end tag.
        parser.next();
        
    }
    
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getRepeat()
    {
        return repeat;
    }

    /**
     * A missing or non-numeric value, such as null or "abc", sets repeat to 0.
     */
    public void setRepeat(String repeat)
    {
        try {
            this.repeat = Integer.valueOf(repeat);
        }
        catch (Exception ex) {
            this.repeat = 0;
        }
    }
}
