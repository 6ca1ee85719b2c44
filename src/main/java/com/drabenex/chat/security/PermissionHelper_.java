package com.drabenex.chat.security;

import android.content.Context;

/**
 * The helper keeps its state in static fields, so a new instance per call is enough.
 */
public final class PermissionHelper_
    extends PermissionHelper
{

    private Context context_;

    private PermissionHelper_(Context context) {
        context_ = context;
    }

    public static PermissionHelper_ getInstance_(Context context) {
        return new PermissionHelper_(context);
    }
}
