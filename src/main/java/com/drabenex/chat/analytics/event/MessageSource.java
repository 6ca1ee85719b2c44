package com.drabenex.chat.analytics.event;

/**
 * Where a sent message came from: the camera, the gallery, a share from another app, or none.
 */
public enum MessageSource {
    CAMERA,
    GALLERY,
    NULL,
    SHARE
}
