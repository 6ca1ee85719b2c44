/*
 * A bag of typed attributes (int, String, boolean) keyed by name and passed to trackers. Each
 * entry is handed to a visitor through addAttributesTo, and the bag prints as a bracketed list.
 */
package com.drabenex.useranalytics;

import com.drabenex.useranalytics.attribute.Attribute;
import com.drabenex.useranalytics.attribute.AttributeVisitor;
import com.drabenex.useranalytics.attribute.BooleanAttribute;
import com.drabenex.useranalytics.attribute.IntegerAttribute;
import com.drabenex.useranalytics.attribute.StringAttribute;

import java.util.HashMap;
import java.util.Map;

public class UserInfoAttributes {
    /**
     * Keyed by name, so adding an existing name replaces the old value, even when the type
     * differs.
     */
    Map<String, Attribute> mAttributes = new HashMap<>();

    public void add(String attributeName, int attributeValue) {
        mAttributes.put(attributeName, new IntegerAttribute(attributeName, attributeValue));
    }

    public void add(String attributeName, String attributeValue) {
        mAttributes.put(attributeName, new StringAttribute(attributeName, attributeValue));
    }

    public void add(String attributeName, boolean attributeValue) {
        mAttributes.put(attributeName, new BooleanAttribute(attributeName, attributeValue));
    }

    public boolean isEmpty() {
        return mAttributes.isEmpty();
    }

    /**
     * Entries are visited in HashMap iteration order, which is not defined.
     */
    public void addAttributesTo(AttributeVisitor visitor) {
        for (Attribute a: mAttributes.values()) {
            a.addTo(visitor);
        }
    }

    @Override
    public String toString() {
        // An empty bag prints "[]". Otherwise entries appear as name:value joined by ", ", in map
        // order.
        String out = "[";
        String separation = "";
        for (Attribute a: mAttributes.values()) {
            out += separation + a.name() + ":" + a.value();
            separation = ", ";
        }
        out += "]";
        return out;
    }
}
