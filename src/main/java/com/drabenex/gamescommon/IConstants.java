/*
 * Exposes the raw resource id sfx_achievement_unlocked as a shared constant.
 */
package com.drabenex.gamescommon;

public interface IConstants
{

   public final static int ACHIEVEMENT_UNLOCK = R.raw.sfx_achievement_unlocked;

}
