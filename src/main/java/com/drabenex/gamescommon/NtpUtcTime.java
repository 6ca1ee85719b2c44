package com.drabenex.gamescommon;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Used to request an NTP time. This is used when you want an accurate UTC time (and you can't trust
 * the system clock on the device).
 *  
 */
public class NtpUtcTime
{
    /**
     * Performs a request.
     * 
     * @param timeServer
     * @param timeout
     * @return UTC time (milliseconds since the epoch 1-1-1970)
     * @throws IOException
     */
    public long requestTime(String timeServer, int timeout) throws IOException
    {
        DatagramSocket socket = new DatagramSocket();
        try
        {

        // Timeout is in milliseconds; receive throws SocketTimeoutException, an IOException, if no
        // reply arrives. Zero waits forever.
        socket.setSoTimeout(timeout);

        InetAddress address = InetAddress.getByName(timeServer);

        // 48 bytes is the NTP packet size; the reply overwrites this same buffer.
        byte[] buffer = new byte[48];

        DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

        // Initialise the packet.
        buffer[0] = 27;
        writeTimeStamp(buffer, 40);

        socket.send(request);

        DatagramPacket response = new DatagramPacket(buffer, buffer.length);

        socket.receive(response);

        // Offset 32 holds the server's receive timestamp.
        mNtpTime = readTimeStamp(buffer, 32);

        }
        finally
        {
            socket.close();
        }

        return mNtpTime;
    }

    private long mNtpTime;

    private long read32(byte[] buffer, int offset)
    {
        byte b0 = buffer[offset];
        byte b1 = buffer[offset + 1];
        byte b2 = buffer[offset + 2];
        byte b3 = buffer[offset + 3];

        // Convert signed numbers to unsigned.
        int i0 = ((b0 & 0x80) == 0x80 ? (b0 & 0x7F) + 0x80 : b0);
        int i1 = ((b1 & 0x80) == 0x80 ? (b1 & 0x7F) + 0x80 : b1);
        int i2 = ((b2 & 0x80) == 0x80 ? (b2 & 0x7F) + 0x80 : b2);
        int i3 = ((b3 & 0x80) == 0x80 ? (b3 & 0x7F) + 0x80 : b3);

        // Example: byte 0x80 (-128) becomes 128, so bytes 00 00 01 00 give 256.
        return ((long) i0 << 24) + ((long) i1 << 16) + ((long) i2 << 8) + i3;
    }

    private long readTimeStamp(byte[] buffer, int offset)
    {
        long seconds = read32(buffer, offset);
        // fraction counts 1/2^32 seconds, so 0x80000000 gives 500 ms. Timestamps before 1970 come
        // out negative.
        long fraction = read32(buffer, offset + 4);
        // Seconds between the NTP epoch (1900) and the Unix epoch (1970).
        return ((seconds - 0x83AA7E80L) * 1000) + (fraction * 1000L / 0x100000000L);
    }

    private void writeTimeStamp(byte[] buffer, int offset)
    {
        for (int i = offset; i < offset + 8; i++)
        {
            buffer[i] = 0x00;
        }
    }
}
