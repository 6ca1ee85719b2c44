/*
 * Opens a named resource as a stream by trying raw app resources first, then assets. The private
 * getResource and tryDifferent recurse into each other and share a list of locations that already
 * failed, so none is retried. The first location that yields a stream is stored, so later calls
 * start there.
 */
package com.drabenex.gamescommon.resources;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Resource {

    enum ResourceLocation {
        SD, ASSETS, RES
    }

    /**
     * Overwritten only by a successful lookup, so a resource found in assets is looked up there
     * first next time.
     */
    private ResourceLocation location = ResourceLocation.RES;
    private String path;
    private String name;

    public Resource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public InputStream getResource(Context context) {
        return getResource(context, location, new ArrayList<ResourceLocation>());
    }

    private InputStream getResource(Context context, ResourceLocation location, List<ResourceLocation> wasNotFoundIn) {
        InputStream is = null;
        switch (location) {
        case RES:
            try {
                int resId = context.getResources().getIdentifier(name, null, context.getPackageName());
                is = context.getResources().openRawResource(resId);
            } catch (Exception e1) {
                wasNotFoundIn.add(ResourceLocation.RES);
                is = tryDifferent(context, wasNotFoundIn);
            }
            break;
        case ASSETS:

            try {
                is = context.getAssets().open((path != null ? path + "/" : "") + this.name);
            } catch (IOException e) {
                wasNotFoundIn.add(ResourceLocation.ASSETS);
                is = tryDifferent(context, wasNotFoundIn);
            }
            break;

        }
        // The check stops outer recursion frames from overwriting the winner: if RES fails and
        // ASSETS succeeds, the inner call stores ASSETS and the outer RES frame, already listed,
        // leaves it.
        if (is != null && !wasNotFoundIn.contains(location)) {
            this.location = location;
        }
        return is;
    }

    private InputStream tryDifferent(Context context, List<ResourceLocation> wasNotFoundIn) {
        InputStream is = null;
        // Picks the first location not yet listed, in the order ASSETS, RES, SD; if all are listed
        // the stream stays null.
        if (wasNotFoundIn.contains(ResourceLocation.ASSETS)) {
            if (wasNotFoundIn.contains(ResourceLocation.RES)) {
                // pendiente SD
                if (!wasNotFoundIn.contains(ResourceLocation.SD)) {
                    is = getResource(context, ResourceLocation.SD, wasNotFoundIn);
                }
            } else {
                is = getResource(context, ResourceLocation.RES, wasNotFoundIn);
            }
        } else {
            is = getResource(context, ResourceLocation.ASSETS, wasNotFoundIn);
        }
        return is;
    }

}
