package com.drabenex.notifications.firebase.fcmmessagingservice;

public final class R {
    private R() { }
}
