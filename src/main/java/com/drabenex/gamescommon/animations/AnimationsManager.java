package com.drabenex.gamescommon.animations;

import android.content.Context;

import com.drabenex.gamescommon.resources.ResourceManager;

/**
 * Bean holding what the animations load their frames with; the generated subclass injects it.
 */
public class AnimationsManager {

    protected Context mContext;

    protected ResourceManager mResourceManager;
}
