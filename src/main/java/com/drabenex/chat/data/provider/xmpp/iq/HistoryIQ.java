/*
 * Requests history for one conversation and parses the server's reply. The caller sets the
 * conversation id and optional head and tail packet ids before sending; getChildElementXML writes
 * them as a query in the history namespace. The nested Provider turns an incoming reply into a new
 * HistoryIQ that holds only the result flag, leaving the id, head and tail null.
 */
package com.drabenex.chat.data.provider.xmpp.iq;

import java.io.Serializable;
import java.util.Locale;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class HistoryIQ extends IQ implements Serializable {

    private static final long serialVersionUID = -48857032941380221L;

    private String mConversationId;
    private String mHead;
    private String mTail;
    private boolean mResultOk = false;

    public void setConversationId(String conversationId) {
        this.mConversationId = conversationId;
    }

    public void setHead(String packetId) {
        this.mHead = packetId;
    }

    public void setTail(String packetId) {
        this.mTail = packetId;
    }

    public boolean isResultOk() {
        return mResultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.mResultOk = resultOk;
    }

    @Override
    public CharSequence getChildElementXML() {

        final StringBuilder sb = new StringBuilder();

        sb.append(String.format(Locale.getDefault(), "<query xmlns='drabenex:iq:history' conversation_id='%s'>", mConversationId));

        // Head and tail are each optional; a null one leaves its element out, so only a tail gives
        // the query with just a tail element inside.
        if (mHead != null) {
            sb.append(String.format(Locale.getDefault(), "<head>%s</head>", mHead));
        }

        if (mTail != null) {
            sb.append(String.format(Locale.getDefault(), "<tail>%s</tail>", mTail));
        }

        sb.append("</query>");

        return sb.toString();
    }

    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {

            // Reads result from the current start tag; true only for "ok" in any letter case, and
            // false when the attribute is missing, since equalsIgnoreCase(null) returns false.
            final String result = parser.getAttributeValue("", "result");

            final HistoryIQ historyIQ = new HistoryIQ();
            historyIQ.setResultOk("ok".equalsIgnoreCase(result));

            return historyIQ;
        }
    }
}
