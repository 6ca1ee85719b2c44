/*
 * Attribute with a Boolean value; addTo calls the visitor's BooleanAttribute overload, so the
 * visitor gets the concrete type.
 */
package com.drabenex.useranalytics.attribute;

public class BooleanAttribute extends Attribute<Boolean> {

    public BooleanAttribute(String name, Boolean value) {
        super(name, value);
    }

    @Override
    public void addTo(AttributeVisitor visitor) {
        visitor.addAttribute(this);
    }
}
