/*
 * Pairs a payload with a section type for one free-games row; the adapter recognises such rows by
 * this class.
 */
package com.drabenex.gamescommon.dashboard.impl.adapter;

public class ListMoreFreeGamesItem<T> {

    private T m_item;
    private int m_sectionType;


    public ListMoreFreeGamesItem(T item, int m_sectiontype) {
        this.m_item = item;
        this.m_sectionType = m_sectiontype;
    }

    public T getItem(){
        return m_item;
    }

    public int getSectionType(){
        return m_sectionType;
    }

}
