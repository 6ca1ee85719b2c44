/*
 * Holds a name and a value fixed at construction; each concrete subclass passes itself to an
 * AttributeVisitor through addTo, so callers can handle each value type separately.
 */
package com.drabenex.useranalytics.attribute;

public abstract class Attribute<T> {

    private String mName;
    private T mValue;

    public Attribute(String name, T value) {
        mName = name;
        mValue = value;
    }

    public abstract void addTo(AttributeVisitor visitor);

    public String name() {
        return mName;
    }

    public T value() {
        return mValue;
    }

    /**
     * Equality needs the same concrete class, name and value; equals and hashCode both dereference
     * name and value, so neither may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Attribute<?> attribute = (Attribute<?>) o;

        return mName.equals(attribute.mName) && mValue.equals(attribute.mValue);

    }

    @Override
    public int hashCode() {
        int result = mName.hashCode();
        result = 31 * result + mValue.hashCode();
        return result;
    }
}
