/*
 * Adapts an AWT TextField for the host. Key and mouse handlers record an end-of-message code and
 * decide when to notify the focus subject's observers with ctlValue. Enter always notifies; Tab
 * and F1–F12 notify only after an edit, and the auto option notifies on every key. Each handled
 * key press then goes on to pvxKeyListener. The options bit mask decoded by scanOptions sets the
 * enabled, auto, editable, visible, trimming and edit-mode states. getPvxText packs the
 * read-and-clear end-of-message code with the text for the host, and named properties are
 * delegated to AwtMultiLine's shared helpers.
 */
package dalvenix;

import java.awt.Font;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;
import mirilia.PvxHost;

/**
* AwtPvxTextField is an extension of AWT TextField and furnishes additional properties and events
* to the AWT TextField by implementing PvxTextComponent.
*
*/
public class AwtPvxTextField extends TextField implements PvxTextComponent, ActionListener, TextListener {

    int ctlValue,
            focusValue = 0,
            options;
    byte major;
    /**
     * Holds the end-of-message code of the last key or mouse action; getEOM clears it on read.
     */
    private byte eom = 0;
    boolean hasFocus,
            changed,
            write,
            auto,
            striptrl,
            editMode,
            ctlSent,
            ctlSend;
    String message,
            format;
    PvxHost applet;
    ConcretePvxFocusSubject focusSubject;
    MouseListener mlist;
    /**
     * pkl is never added as a listener; key presses reach it only through enterListener.
     */
    pvxKeyListener pkl;
    FocusEventHandler feh;
    enterListener el;
    MouseEventHandler meh;

    public AwtPvxTextField(int ctl, String mess, Font font, int opt, String tip, int mxLen, String nulStr, String formt, byte maj, PvxHost appl, int mctl) {

        applet = appl;
        format = formt;
        options = opt;

        major = maj;
        ctlValue = ctl;
        setFont(font);
        ctlValue = ctl;
        message = mess;
        // scanOptions runs after this, so striptrl is still false here and the initial text is set
        // untrimmed.
        setText(nulStr);

        if (tip.equals(""))
            ;
            // NOP

        scanOptions();

        PvxGUIManager guiM = (PvxGUIManager) applet.getPvxGuiManager();

        feh = new FocusEventHandler(this);
        addFocusListener(feh);

        addActionListener(this);
        setFocusTraversalKeysEnabled(false); // Tab goes to the host, as in the multi-line box
        pkl = new pvxKeyListener(applet, true);
        el = new enterListener();
        addKeyListener(el);

        meh = new MouseEventHandler();
        addMouseListener(meh);
        // Read after scanOptions, which may already have filled mlist through setEnabled(false)
        // when option bit 0x1 is set.
        mlist = guiM.getHighCanvas().getTextPlaneView().getMouseEventHandler();

        focusSubject = new ConcretePvxFocusSubject(this, applet, guiM);

        addTextListener(this);
    }

    /**
     * Overrides java.awt.TextField.setEnabled to handle mouseListener too.
     */
    public void setEnabled(boolean enabled) {
        // A disabled field gets the canvas's mouse handler so clicks reach the canvas; enabling
        // removes it again, and an unchanged state does nothing.
        if (enabled != isEnabled()) {
            if (mlist == null) // not yet set by the constructor
                mlist = ((PvxGUIManager) applet.getPvxGuiManager()).getHighCanvas().getTextPlaneView().getMouseEventHandler();
            if (enabled) removeMouseListener(mlist);
            else addMouseListener(mlist);

            super.setEnabled(enabled);
        }
    }

    static class FocusEventHandler extends FocusAdapter {
        private final AwtPvxTextField owner;

        FocusEventHandler(AwtPvxTextField field) {
            owner = field;
        }

        public void focusGained(FocusEvent evt) {

            owner.hasFocus = true;
            // changed is reset on entry so only edits made during this visit count.
            owner.changed = false;
            owner.focusSubject.notifyFocusObservers(evt);
        }

        public void focusLost(FocusEvent evt) {
            owner.hasFocus = false;
            // Observers are notified before changed is cleared, so getSignalOnLostFocus still sees
            // edits made during the visit.
            owner.focusSubject.notifyFocusObservers(evt);
            owner.changed = false;
        }
    }

    class enterListener implements KeyListener {

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent evt) {
        }

        public void keyPressed(KeyEvent evt) {
            if (!hasFocus)
                requestFocus();

            int kc = evt.getKeyCode();

            // Alt combinations and bare modifier keys return early, so they reach neither the
            // control-event check nor pkl.
            if (evt.isAltDown() || kc == KeyEvent.VK_ALT ||
                    kc == KeyEvent.VK_SHIFT || kc == KeyEvent.VK_CONTROL)
                return;

            switch (kc) {
                case KeyEvent.VK_ENTER:

                    // Enter forces changed, so it always sends a control event, even without an
                    // edit.
                    setEOM((byte) 0);
                    changed = true;
                    ctlSend = true;
                    break;

                case KeyEvent.VK_TAB:

                    // Tab carries end-of-message code 9 but sends a control event only if the text
                    // changed or auto is on.
                    setEOM((byte) 9);

                    ctlSend = true;

                /*
                pvxKeyListener's keyPressed is called to pass tab character to CTERM keyboard buffer.
                */
                    pkl.keyPressed(evt);
                    evt.consume(); // passed on: the call after the switch skips it
                    break;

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

                    // After an edit the code is the key code plus 17, e.g. F1 (112) gives 129,
                    // stored as byte -127; an unchanged field records 0 and sends nothing unless
                    // auto is on.
                    if (changed) {
                        setEOM((byte) (kc + 17));
                    } else {
                        setEOM((byte) 0);
                    }

                    ctlSend = true;
                    break;

            }

            // With auto on, every non-modifier key sends a control event; otherwise only Enter, or
            // Tab and F-keys after an edit, do. ctlSend is cleared after every key, so a request
            // never carries over to the next key.
            if (auto || (changed && ctlSend)) {
                focusSubject.notifyCtlEventObservers(ctlValue);
                changed = false;
                ctlSend = false;
                ctlSent = true;
            }
            ctlSend = false;

            pkl.keyPressed(evt);
        }
    }

    class MouseEventHandler implements MouseListener {

        // Ignore the events and catch the double clicked
        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {

            // A double click records code 2 and always sends a control event; a single click
            // records 1 and sends only when auto is on.
            if (e.getClickCount() > 1) { // Double Clicked

                setEOM((byte) 2);
                focusSubject.notifyCtlEventObservers(ctlValue);
            } else {
                setEOM((byte) 1);

                // Generate Ctl Event if Auto Option is on.
                if (auto) focusSubject.notifyCtlEventObservers(ctlValue);
            }
        }
    }

    /**
     * Method removeAllPvxListeners. To be called while destroying the component
     */
    public void removeAllPvxListeners() {
        // Disabling first hands mouse input back to the canvas handler; afterwards focusSubject is
        // null, so nothing that notifies observers may be called.
        setEnabled(false);

        removeActionListener(this);
        focusSubject.removeAll();

        removeFocusListener(feh);
        feh = null;
        focusSubject = null;

        removeKeyListener(el);
        el = null;

        removeMouseListener(meh);
        meh = null;
    }

    public void scanOptions() {

        // Each bit is tested on its own. Only the disabled bit 0x1 is applied both ways; the
        // others only switch a state on, so rescanning with a bit cleared leaves auto, striptrl,
        // editMode, editability and visibility unchanged.
        if (((options & 0x1)) > 0)
            setEnabled(false);
        else setEnabled(true);

        if ((options & 0x1000) > 0) {
            auto = true;
        }

        if ((options & 0x80) > 0)
            ; // NOP

        if ((options & 0x800) > 0) {
            setEditable(false);
        }

        if ((options & 0x2) > 0) {
            setVisible(false);
        }

        if ((options & 0x100000) > 0) {
            striptrl = true;
        }

        if ((options & 0x8) > 0) {
            editMode = true;
        }
    }

    /**
     * AWT fires this on Enter; only focus is taken here, since enterListener already handles the
     * control event.
     */
    public void actionPerformed(ActionEvent ae) {

        if (!hasFocus)
            requestFocus();
    }

    // Methods from PvxComponent.java ------------------ 
    public byte getMajor() {
        return major;
    }

    public byte getEOM() {
        // Read-and-clear: a second call returns 0 until a new key or mouse action sets the code
        // again.
        byte retByte = eom;
        eom = 0;
        return retByte;
    }

    public void setEOM(byte eo) {
        eom = eo;
    }

    public void setFocusVal(int ctl) {
        focusValue = ctl;
    }

    public int getFocusVal() {
        return focusValue;
    }

    // Methods from PvxTextComponent.java ------------------ 
    // implement the interface for additional methods, propVal
    public boolean getSignalOnLostFocus() {
        // True when bit 0x200 is set or the text changed since focus was gained, e.g. options
        // 0x200 always signals.
        if (((options & 0x200) != 0) || changed) return true;
        else return false;
    }

    public void setSignalOnLostFocus(boolean signlOnExit) {
        // The flag lives in bit 0x200 of options, the same bit getSignalOnLostFocus tests.
        options = JavXUtil.turnOnOrOffBit(signlOnExit, options, 0x200);
    }

    public void setAuto(boolean aut) {
        auto = aut;
    }

    public boolean getAuto() {
        return auto;
    }

    public int getCtl() {
        return ctlValue;
    }

    public String getProps() {
        return "";
    }

    public String getPropVal(String propName, boolean bNumeric) {
        String retVal = "";

        // Names outside AwtMultiLine.dynProps read as an empty string; setPropVal ignores them
        // likewise.
        if (AwtMultiLine.dynProps.containsKey(propName)) { // permitted property
            retVal = AwtMultiLine.getMultiPropVal(propName, bNumeric, this);
        }

        return retVal;
    }

    public void setPropVal(String propName, String writeValue, boolean bNumeric) {
        if (AwtMultiLine.dynProps.containsKey(propName)) { // permitted property
            AwtMultiLine.setMultiPropVal(propName, writeValue, bNumeric, this);
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String mess) {
        message = mess;
    }

    public String getCtlString() {
        return new StringBuffer("Ctl").append(ctlValue).toString();
    }

    public PropertyListHelper getPropertyListHelper() {
        return null;
    }

    public void setPropertyListHelper(PropertyListHelper initPlh) {
        // NOP
    }

    public byte[] getPvxText() {
        // The text comes from the overriding getText, so striptrl trimming applies here too.
        String retString = getText();
        int len = retString.length();
        // Layout is the end-of-message byte, two 0xff bytes, then one byte per character, e.g.
        // "AB" gives 5 bytes. Building it clears eom, and each char keeps only its low 8 bits.
        byte[] returnTxt = new byte[len + 3];
        returnTxt[0] = getEOM();
        returnTxt[1] = (byte) 0xff;
        returnTxt[2] = (byte) 0xff;

        for (int i = 0; i < len; i++) {
            returnTxt[i + 3] = (byte) retString.charAt(i);
        }

        return returnTxt;
    }

    public void textValueChanged(TextEvent e) {

        // Any text change marks the field edited, which gates Tab and F-key control events and the
        // lost-focus signal.
        changed = true;
    }

    // This trims surrounding whitespace and control characters when returning getText();
    public String getText() {
        if (striptrl) {
            return super.getText().trim();
        }

        return super.getText();
    }

    // This trims surrounding whitespace and control characters prior to text being used in Comp
    public void setText(String text) {
        if (striptrl) {
            super.setText(text.trim());
        } else {
            super.setText(text);
        }
    }

    public boolean hasFocus() {
        return hasFocus;
    }
}
