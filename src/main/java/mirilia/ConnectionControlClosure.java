/*
 * Starts an extra connection on its own thread. run raises the shared spawn counter, builds a new
 * ConnectionControl for the outer control's host with the given sock value and params, and calls
 * connect with the outer GUI manager factory. In applet mode it also passes the applet, and stores
 * Window1 in the outer spwner when the top-frame check on it holds.
 */
package mirilia;

import beldavio.PvxBaseWindow;

final class ConnectionControlClosure extends Thread {
	final ConnectionControl outer;
	private final int sock;

	ConnectionControlClosure(ConnectionControl control, int sock) {
		this.outer = control;
		this.sock = sock;
	}

	public void run() {
		PvxBaseWindow bsfrm = null;
		// The class lock keeps concurrent spawns from losing increments.
		synchronized (ConnectionControl.class) { ConnectionControl.spawnCtr++; }
		ConnectionControl nwClient;
		if (JavXUtil.isApplet) {
			bsfrm = (PvxBaseWindow) this.outer.guiManager.getActiveWindows().get("Window1");
			if (this.outer.guiManager.isWindowsTopFrameNull(bsfrm)) {
				this.outer.spwner = bsfrm;
			} else {
				this.outer.spwner = null;
			}

			nwClient = new ConnectionControl(this.outer.host, this.sock, this.outer.applet, this.outer.params, this.outer.spwner, null);
		} else {
			nwClient = new ConnectionControl(this.outer.host, this.sock, null, this.outer.params, null, null);
		}

		nwClient.connect(this.outer.guiManagerFactory);
	}
}
