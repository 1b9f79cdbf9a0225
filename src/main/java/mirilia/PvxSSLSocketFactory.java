/*
 * Supplies a Socket for a host and a port string, given a handshake timeout.
 */
package mirilia;

import java.net.Socket;

public interface PvxSSLSocketFactory {

	public Socket makePvxSSLSocket(String host, String port, int hshakeTimeout);
}
