package beldavio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import mirilia.PvxHost;

/** Window listener of a dialogue frame: its close box does not close the
 *  window, it tells the host with CTL 4 (the close CTL of a window).
 */
public class pvxWindowListener extends WindowAdapter {
    PvxWindow pvxWin;
    PvxHost pvxHost;

    public pvxWindowListener(PvxWindow win, PvxHost host) {
        pvxWin = win;
        pvxHost = host;
    }

    public void windowClosing(WindowEvent e) {
        pvxHost.sendCtl(4);
    }

    public void setToNull() {
        pvxWin = null;
        pvxHost = null;
    }
}
