/*
 * Checks that IQManager records an IQ as sent before handing it to the connection. The stub
 * connection's sendPacket looks the IQ up from a second thread, as the XMPP reader would on an
 * early answer, and blocks until that lookup ends or 300 ms pass.
 */
package com.drabenex.chat.data.provider.xmpp;

import static org.junit.Assert.assertTrue;

import com.drabenex.chat.data.provider.xmpp.iq.DeleteMessageIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class IQManagerTest {

    // The server may answer an IQ before sendPacket returns; the answer's lookup on the reader's
    // thread must still find the IQ as sent, or the answer is dropped.
    @Test
    public void anAnswerReadBeforeTheSendReturnsFindsTheIQSent() throws Exception {
        IQManager iqManager = IQManager_.getInstance_(RuntimeEnvironment.getApplication());
        // The lambda given to init accepts every connection it is asked about.
        iqManager.init(connection -> true);
        AtomicBoolean answerFound = new AtomicBoolean();
        // A one-element array lets the anonymous connection store the thread for the test to join
        // afterwards.
        Thread[] answering = new Thread[1];
        XMPPTCPConnection connection = new XMPPTCPConnection("localhost") {
            @Override
            public void sendPacket(Packet packet) {
                // The lookup runs on another thread while sendPacket is still in progress, so it
                // only succeeds if sendIQ recorded the packet id beforehand.
                answering[0] = new Thread(() -> answerFound.set(iqManager.isSentIQ(packet.getPacketID())));
                answering[0].start();
                try {
                    // The bounded join keeps sendPacket from hanging if the lookup blocks.
                    answering[0].join(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        IQ iq = new DeleteMessageIQ("m1");
        iq.setPacketID("41");

        iqManager.sendIQ(iq, connection);
        // The unbounded join waits for the lookup to finish even if it outlasted those 300 ms.
        answering[0].join();
        assertTrue(answerFound.get());
    }
}
