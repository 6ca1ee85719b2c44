/*
 * Wraps a NoSpaceOperation so that execute passes it to a listener's
 * onNoSpaceOnDeviceToPerformAction callback.
 */
package com.drabenex.chat.data.provider.broadcast;

public class BroadcastMessageOnNoSpaceOnDeviceToPerformAction extends BroadcastMessage {
    private NoSpaceOperation mReason;

    public BroadcastMessageOnNoSpaceOnDeviceToPerformAction(NoSpaceOperation reason){
        mReason = reason;
    }

    @Override
    public void execute(IBroadcastListener broadcastListener) {
        broadcastListener.onNoSpaceOnDeviceToPerformAction(mReason);
    }

    /**
     * Names the operation reported to the listener; execute passes the value through unchanged.
     */
    public enum NoSpaceOperation {
        WRITE_DATABASE,
        RECEIVE_ATTACHMENT,
        CREATE_ATTACHMENT
    }
}
