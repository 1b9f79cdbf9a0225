package beldavio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import mirilia.PvxHost;

/**
 * Passes a control's keys to the host's keyboard buffer, coded as the text
 * plane's key handler codes them: 0, shift/ctrl byte, key code for the special
 * keys; the key code alone for a plain Tab.
 * A text control (text field, multi-line, list: txtCtrl true) calls keyPressed
 * itself for its keys: it keeps its editing keys (arrows, paging, Delete, Insert)
 * and passes on Tab, the function keys and Enter (sent as CR, since such a
 * control has no keyTyped route to the host).
 */
public class pvxKeyListener extends KeyAdapter {
    PvxHost pvxHost;
    boolean txtCtrl;

    public pvxKeyListener(PvxHost host) {
        this(host, false);
    }

    public pvxKeyListener(PvxHost host, boolean txtCtrl) {
        pvxHost = host;
        this.txtCtrl = txtCtrl;
    }

    public void keyPressed(KeyEvent evt) {
        int kc = evt.getKeyCode();
        int byte2 = 0;

        if (kc == KeyEvent.VK_SHIFT || kc == KeyEvent.VK_CONTROL || evt.isConsumed()) // consumed: passed on already
            return;
        if (txtCtrl && kc != KeyEvent.VK_TAB && kc != KeyEvent.VK_ENTER
                && (kc < KeyEvent.VK_F1 || kc > KeyEvent.VK_F12))
            return;
        if (evt.isShiftDown()) byte2 = 1;
        if (evt.isControlDown()) byte2 += 2;

        switch (kc) {
            case KeyEvent.VK_ENTER:
                if (txtCtrl)
                    write1BKeyCode('\r');
                break;
            case KeyEvent.VK_DELETE:
                write3BKeyCode(46, byte2);
                evt.consume();
                break;
            case KeyEvent.VK_TAB:
                if (byte2 > 0)
                    write3BKeyCode(kc, byte2);
                else {
                    write1BKeyCode(kc);
                    evt.consume();
                }
                break;
            case KeyEvent.VK_RIGHT:
                // key code 39 is also the apostrophe character
                if (evt.getKeyChar() == '\'')
                    break;
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_END:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_F1:
            case KeyEvent.VK_F2:
            case KeyEvent.VK_F3:
            case KeyEvent.VK_F4:
            case KeyEvent.VK_F5:
            case KeyEvent.VK_F6:
            case KeyEvent.VK_F7:
            case KeyEvent.VK_F8:
            case KeyEvent.VK_F9:
            case KeyEvent.VK_F10:
            case KeyEvent.VK_F11:
            case KeyEvent.VK_F12:
                write3BKeyCode(kc, byte2);
                break;
            case KeyEvent.VK_INSERT:
                write3BKeyCode(45, byte2);
                break;
        }
    }

    void write3BKeyCode(int cc, int byte2) {
        pvxHost.write(0);
        pvxHost.write((byte) byte2);
        pvxHost.write(cc);
        pvxHost.writeflush();
    }

    void write1BKeyCode(int cc) {
        pvxHost.write(cc);
        pvxHost.writeflush();
    }
}
