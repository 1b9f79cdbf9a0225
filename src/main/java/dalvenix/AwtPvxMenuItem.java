/*
 * Builds a menu item from an encoded label: the first '&' marks a hotkey, the first tab becomes
 * spaces, and an optional '=' suffix can disable the item and supplies its control number through
 * AwtPvxMenu.getCtlForMnu. When the item is chosen, it sends ctlValue and the hotkey ID menItID to
 * one of two places. On the menu bar they go to the focus subject's observers and the GUI manager;
 * in a popup menu they go to the host's popup response. setCtl can later fill in a missing control
 * number and prepend to the ID. Most PvxComponent members return fixed values.
 */
package dalvenix;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

import mirilia.PvxHost;

public class AwtPvxMenuItem extends MenuItem implements ActionListener, PvxComponent {

    /**
     * Stays -1 until the '=' suffix or setCtl supplies a control number; setCtl only overwrites it
     * while it is still -1.
     */
    int ctlValue = -1;
    int mnemonic;
    boolean hasFocus;
    boolean onMenuBar;
    byte major = 0x4e;
    /**
     * Collects hotkey characters: the label's own hotkey first, then setCtl prepends its hotKey,
     * e.g. label hotkey 'O' followed by setCtl(12, "F") gives "FO".
     */
    String menItID = "";
    PvxHost applet;
    Frame topFrame;
    ConcretePvxFocusSubject focusSubject;
    PvxGUIManager guiMngr;

    public AwtPvxMenuItem(String label, PvxHost applet, boolean onmnubar) {
        this.onMenuBar = onmnubar;
        this.applet = applet;

        // Only the first '&' is handled; it is removed and the character after it becomes the
        // mnemonic, e.g. "&Open" shows "Open" with mnemonic 'O' (79). A label ending in '&' makes
        // charAt throw StringIndexOutOfBoundsException.
        int htK = label.indexOf('&');

        if (htK != -1) { // extract the hotkey

            char hotKey = label.charAt(htK + 1);
            label = label.substring(0, htK) + label.substring(htK + 1);
            mnemonic = hotKey;

            menItID = menItID + hotKey;
        }

        int tab = label.indexOf('\t');

        if (tab != -1) {

            // Only the first tab is replaced, by four spaces, so "Open\tCtrl+O" displays as "Open
            // Ctrl+O".
            label = label.substring(0, tab) + "    " + label.substring(tab + 1);
        }

        guiMngr = (PvxGUIManager) applet.getPvxGuiManager();

        int eqls = label.indexOf('=');

        if (eqls == -1) {
            setLabel(label);
        } else { // search for control field

            int strlen = label.length();
            // Everything before '=' is the visible label; the full label and the '=' index go on
            // to AwtPvxMenu.getCtlForMnu.
            setLabel(label.substring(0, eqls));

            if (strlen > eqls + 1) {

                char fc = label.charAt(eqls + 1);

                if (strlen > eqls + 1 && !Character.isDigit(fc)) {
                    if (fc == 'B' || fc == 'b') {
                    }

                    if (fc == 'D' || fc == 'd') {
                        setEnabled(false);
                    }

                    if (onMenuBar || fc == 'C') {
                    }

                    // A letter after '=' (such as D, which disabled the item above) is skipped by
                    // moving eqls one place, so getCtlForMnu gets the letter's index; a '-' leaves
                    // eqls on '='.
                    if (fc != '-') {
                        eqls++; // ignore special values.
                    }

                    ctlValue = AwtPvxMenu.getCtlForMnu(eqls, label);
                } // find the control field if supplied.
                else {
                    ctlValue = AwtPvxMenu.getCtlForMnu(eqls, label);
                }
            }
        }

        addActionListener(this);
        focusSubject = new ConcretePvxFocusSubject(this, applet, guiMngr);
    }

    /**
     * Disables the item, detaches it from its own action events and clears the focus subject
     * through removeAll.
     */
    public void removeAllPvxListeners() {
        setEnabled(false);
        removeActionListener(this);
        focusSubject.removeAll();
    }

    class FocusEventHandler implements FocusListener {

        public void focusGained(FocusEvent evt) {

            hasFocus = true;

            if (onMenuBar) {
                registerCtl();
            }
        }

        public void focusLost(FocusEvent evt) {
            hasFocus = false;

            if (onMenuBar) {
                registerCtlLostFocus();
            }
        }
    }

    public void registerCtl() {
        guiMngr.setHighCtrl(this);
    }

    public void registerCtlLostFocus() {
        // Hands ctlValue to the text plane view's mouse handler on the high canvas as the last
        // control to lose focus.
        guiMngr.getHighCanvas().getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
    }

    public void actionPerformed(ActionEvent e) {

        // Menu-bar items notify observers with ctlValue and store menItID on the GUI manager;
        // popup items send both straight to the host.
        if (onMenuBar) { // subject is the MenuItem
            focusSubject.notifyCtlEventObservers(ctlValue);

            guiMngr.chosenMnuItm = menItID;
        } else { // popup menu item
            applet.sendPopupResponse(ctlValue, menItID);
        }
    }

    // Methods from PvxComponent.java ------------------ 
    public PropertyListHelper getPropertyListHelper() {
        return null;
    }

    public byte getMajor() {
        return major;
    }

    public int getCtl() {
        return ctlValue;
    }

    public byte getEOM() {
        return 0;
    }

    public int getFocusVal() {
        return 0;
    }

    public String getProps() {
        return "";
    }

    public String getCtlString() {
        // For example, ctlValue 12 gives "Ctl12" and an unset item gives "Ctl-1".
        return new StringBuffer("Ctl").append(ctlValue).toString();
    }

    public String getMessage() {
        return "";
    }

    public String getPropVal(String propName, boolean bNumeric) {
        return "";
    }

    public void setEOM(byte eo) {
    }

    public void setFocusVal(int ctl) {
    }

    public void setMessage(String mess) {
    }

    public void setPropVal(String propName, String writeValue, boolean bNumeric) {
    }

    // End of methods from PvxComponent.java ------------------ 
    public boolean hasFocus() {
        return hasFocus;
    }

    public boolean isFocusTraversable() {
        return true;
    }

    public int getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(int mn) {
        mnemonic = mn;
    }

    public void setCtl(int ctlVal, String hotKey) {

        if (ctlValue == -1) {
            ctlValue = ctlVal;
        }

        menItID = hotKey + menItID;
    }

    public void setSelected(boolean select) {
    }
}
