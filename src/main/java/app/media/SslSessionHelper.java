/*
 * Turns on TLS session ticket use for a given SSL socket through Android's SSLSockets.
 */
package app.media;

import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public abstract class SslSessionHelper {
    public static void enableSessionTickets(SSLSocket sSLSocket) {
        SSLSockets.setUseSessionTickets(sSLSocket, true);
    }
}
