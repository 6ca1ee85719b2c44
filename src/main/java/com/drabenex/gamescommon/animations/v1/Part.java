/*
 * Parses a Part element by reading its name, posX and posY attributes and then walking its child
 * events. Each frame child becomes a Frame, and any other element is handed to EterAnimation.skip.
 * The getters expose the parsed values, and the frames list is returned as held.
 */
package com.drabenex.gamescommon.animations.v1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Part
{
    private float posX;
    private float posY; 
    private String name;
    private List<Frame> frames = new ArrayList<Frame>();
    
    public Part(XmlPullParser parser) throws XmlPullParserException, IOException {
        
        parser.require(XmlPullParser.START_TAG, null, "Part");
        
        setName(parser.getAttributeValue(null, "name"));
        setPosX(parser.getAttributeValue(null, "posX"));
        setPosY(parser.getAttributeValue(null, "posY"));
        
        // Stops at the next END_TAG event, which ends the part once each child has been consumed
        // by Frame or skip.
        while (parser.next() != XmlPullParser.END_TAG) {
            
            // Text and other non-start events between children are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            
            String name = parser.getName();
            
            if (name.equals("frame")) {
            
                frames.add(new Frame(parser));
            } 
            else {
                EterAnimation.skip(parser);
            }       
            
        }
         
    }
    
    public float getPosX()
    {
        return posX;
    }

    /**
     * Missing or unparsable coordinates fall back to 0. For example, "1.5" gives 1.5f, but "" or
     * null gives 0.
     */
    public void setPosX(String posX)
    {
        try {
            this.posX = Float.valueOf(posX);
        }
        catch (Exception ex) {
            this.posX = 0;
        }
        
    }

    public float getPosY()
    {
        return posY;
    }

    /**
     * Uses the same fallback to 0 as posX.
     */
    public void setPosY(String posY)
    {
        try {
            this.posY = Float.valueOf(posY);
        }
        catch (Exception ex) {
            this.posY = 0;
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<Frame> getFrames()
    {
        return frames;
    }
    
}
