/*
 * Attribute with a String value; addTo calls the visitor's StringAttribute overload, so the
 * visitor gets the concrete type.
 */
package com.drabenex.useranalytics.attribute;

public class StringAttribute extends Attribute<String> {

    public StringAttribute(String name, String value) {
        super(name, value);
    }

    @Override
    public void addTo(AttributeVisitor visitor) {
        visitor.addAttribute(this);
    }
}
