package com.drabenex.useranalytics.tracker;

import com.drabenex.useranalytics.attribute.AttributeVisitor;

/**
 * Converts visited attributes into the form a tracker's SDK takes.
 */
public interface TrackerAttributes<T> extends AttributeVisitor {

    T getAttributes();
}
