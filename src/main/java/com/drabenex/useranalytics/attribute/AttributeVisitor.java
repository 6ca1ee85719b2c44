package com.drabenex.useranalytics.attribute;

/**
 * Receives each attribute with its concrete type.
 */
public interface AttributeVisitor {

    void addAttribute(IntegerAttribute attribute);

    void addAttribute(StringAttribute attribute);

    void addAttribute(BooleanAttribute attribute);
}
