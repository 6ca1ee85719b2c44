/*
 * Supplies the section type, 0 to 3, that GameSectionConverter groups games by.
 */
package com.drabenex.gamescommon.dashboard.impl.converter;

public interface IGameSectionConvertable {
    public int getSectionType();
}
