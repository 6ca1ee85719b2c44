/*
 * Attribute with an Integer value; addTo calls the visitor's IntegerAttribute overload, so the
 * visitor gets the concrete type.
 */
package com.drabenex.useranalytics.attribute;

public class IntegerAttribute extends Attribute<Integer> {

    public IntegerAttribute(String name, Integer value) {
        super(name, value);
    }

    @Override
    public void addTo(AttributeVisitor visitor) {
        visitor.addAttribute(this);
    }
}
