/*
 * Adapts an AWT Scrollbar for the host. The major code picks its orientation. User adjustments and
 * mouse releases send ctlValue to the focus subject's observers, while values set by the host are
 * kept from echoing back. The host reads and writes the maximum and value through named
 * properties, with a 10-unit offset on the maximum for plain bars and a floor of 14 for spinners.
 * While enabled, the bar uses its own mouse handler in place of the canvas text plane's handler,
 * and setEnabled swaps the two back and forth.
 */
package dalvenix;

import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import beldavio.ConcretePvxFocusSubject;
import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

import mirilia.JavXUtil;
import mirilia.PvxHost;

/**
* AwtPvxScroll is an extension of AWT Scrollbar and furnishes additional properties and events
* to the AWT Scrollbar by implementing PvxComponent.
*
*/
public class AwtPvxScroll extends Scrollbar implements PvxComponent, AdjustmentListener {

    int ctlValue;
    boolean hasFocus,
            windowScroll, pvxEvent;
    byte major;
    String menItID = "";
    int value;
    PvxHost applet;
    AwtPvxScroll.MouseEventHandler meh;
    public boolean mse_over, spiner;
    ConcretePvxFocusSubject focusSubject;
    public static final int SMALLJUMP = 1,
            BIGJUMP = 2,
            MAXVALUE = 3,
            VALUE = 4,
            MOUSEOVER = 5;
    /**
     * Maps property names to the codes above; lookups are case-sensitive, so only these exact
     * upper-case names match.
     */
    public static final HashMap tableProps = new HashMap();

    static {
        tableProps.put("SMALLJUMP", new Integer(SMALLJUMP));
        tableProps.put("BIGJUMP", new Integer(BIGJUMP));
        tableProps.put("MAXVALUE", new Integer(MAXVALUE));
        tableProps.put("VALUE", new Integer(VALUE));
        tableProps.put("MOUSEOVER", new Integer(MOUSEOVER));
    }

    AwtPvxScroll.FocusEventHandler feh;

    public AwtPvxScroll(int ctl, byte maj, PvxHost appl) {

        // The bar starts with range 1..100 and value 1, and the cached value field below mirrors
        // that start.
        setMinimum(1);
        setMaximum(100);
        setValue(1);

        applet = appl;
        pvxEvent = false;
        windowScroll = false;

        value = 1;

        major = maj;

        // Major code 0x7c selects a vertical bar; any other code gives a horizontal one.
        if (major == 0x7c) {
            setOrientation(VERTICAL);
        } else {
            setOrientation(HORIZONTAL);
        }

        ctlValue = ctl;

        setVisible(true);

        meh = new AwtPvxScroll.MouseEventHandler();
        // Called directly rather than via setEnabled(true), because the bar is already enabled and
        // the override only acts on a state change.
        regMehList();

        feh = new AwtPvxScroll.FocusEventHandler(this);
        addFocusListener(feh);

        addAdjustmentListener(this);

        focusSubject = new ConcretePvxFocusSubject(this, applet, (PvxGUIManager) applet.getPvxGuiManager());
    }

    static class FocusEventHandler extends FocusAdapter {

        private final AwtPvxScroll owner;

        FocusEventHandler(AwtPvxScroll scroll) {
            owner = scroll;
        }

        public void focusGained(FocusEvent evt) {

            owner.hasFocus = true;
            owner.focusSubject.notifyFocusObservers(evt);
        }

        public void focusLost(FocusEvent evt) {

            owner.hasFocus = false;
            owner.focusSubject.notifyFocusObservers(evt);
        }
    }

    class MouseEventHandler implements MouseListener {

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        /**
         * Releasing the mouse on the bar sends a control event on its own, apart from any sent by
         * adjustmentValueChanged.
         */
        public void mouseReleased(MouseEvent e) {

            focusSubject.notifyCtlEventObservers(ctlValue);
		}


        public void mouseEntered(MouseEvent e) {
            mse_over = true;
        }

        public void mouseExited(MouseEvent e) {
            mse_over = false;
        }
    }
	
	/**
	 * setEnabled(false) first gives mouse input back to the canvas handler and drops meh;
	 * afterwards focusSubject is null, so nothing that notifies observers may be called.
	 */
	public void removeAllPvxListeners(){
		setEnabled(false);
		removeMouseListener(meh);
		removeFocusListener(feh);
		focusSubject.removeAll();
		feh = null;
		focusSubject = null;
	}

    /**
     * While enabled, the bar's own handler replaces the text plane view's handler; unRegMehList
     * swaps them back.
     */
    private void regMehList() {

        PvxGUIManager guiM = (PvxGUIManager) applet.getPvxGuiManager();
        addMouseListener(meh);
        removeMouseListener(((DefaultPvxCanvas) guiM.getHighCanvas()).getTextPlaneView().getMouseEventHandler());
    }

    private void unRegMehList() {

        PvxGUIManager guiM = (PvxGUIManager) applet.getPvxGuiManager();
        addMouseListener(((DefaultPvxCanvas) guiM.getHighCanvas()).getTextPlaneView().getMouseEventHandler());
        removeMouseListener(meh);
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
        return ",MaxValue,SmallJump,BigJump";
    }

    public String getCtlString() {
        return new StringBuffer("Ctl").append(ctlValue).toString();
    }

    public String getMessage() {
        return "";
    }

    public String getPropVal(String propName, boolean bNumeric) {
        String retVal = "";

        // Names not in tableProps, or without a case below such as SMALLJUMP and BIGJUMP, give an
        // empty string.
        if (tableProps.containsKey(propName)) {
            int prop = ((Integer) tableProps.get(propName)).intValue();

            switch (prop) {
                case MAXVALUE:
                    // Subtracts the 10 that setPropVal added: writing MAXVALUE "50" sets maximum
                    // 60, and reading it back returns "50".
                    retVal = Integer.toString(getMaximum() - 10);
                    break;
                case VALUE:
                    retVal = Integer.toString(getValue());
                    break;
                case MOUSEOVER:
                    // Reported as "0" while the pointer is over the bar and "-1" otherwise, as
                    // tracked by mouseEntered and mouseExited.
                    if (mse_over) {
                        retVal = "0";
                    } else {
                        retVal = "-1";
                    }
                default:
                    break;
            }
        }

        return retVal;
    }

    public void setEOM(byte eo) {
    }

    public void setFocusVal(int ctl) {
    }

    public void setMessage(String mess) {
    }

    public void setPropVal(String propName, String writeValue, boolean bNumeric) {
        if (tableProps.containsKey(propName)) {
            int prop = ((Integer) tableProps.get(propName)).intValue();

            switch (prop) {
                case MAXVALUE:
                    int maxValue = JavXUtil.stringToInt(writeValue);
                    // AWT's default visible amount for a Scrollbar is 10, and the largest
                    // reachable value is maximum minus visible amount. Adding 10 therefore lets
                    // the value reach maxValue.
                    setMaximum(maxValue + 10);
                    break;
                case VALUE:
                    // A plain bar passes getMaximum() - 10, so setPvxValue adds the 10 back and
                    // the maximum stays put, e.g. maximum 60 passes 50 and gets 60 again; a
                    // spinner passes its maximum unchanged.
                    setPvxValue(JavXUtil.stringToInt(writeValue), spiner ? getMaximum() : getMaximum() - 10);
                    break;
                default:
                    break;
            }
        }
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {

        // Host-driven changes made inside setPvxValue are skipped; user changes update the cached
        // value and send a control event.
        if (!pvxEvent) {

            value = getValue();
            focusSubject.notifyCtlEventObservers(ctlValue);
        }
    }
	
	// Other methods ------------------
    public boolean isFocusTraversable() {
        return true;
    }


    /**
     * Overrides java.awt.Scrollbar.setEnabled to handle unRegMehList() and regMehList() too.
     */
    public void setEnabled(boolean enabled) {
        // Acting only on a real state change keeps the listener swap paired with the actual
        // enabled state.
        if (enabled != isEnabled()) {
            if (enabled) regMehList();
            else unRegMehList();

            super.setEnabled(enabled);
        }
    }

    /**
     * Applies the same maximum rule as setPvxValue, then returns the current value.
     */
    public int getPvxValue(int maxValue, int incrMark, int incrArrows) {
        if (spiner) {
            // A spinner's maximum gets no offset but is at least 14, e.g. maxValue 5 gives 14 and
            // maxValue 30 gives 30.
            setMaximum(Math.max(maxValue, 14));
        } else {
            setMaximum(maxValue + 10);
        }

        // Mark and arrow increments are ignored; the current value is returned.
        return getValue();
    }

    public void setPvxValue(int newValue, int maxValue) {
        if (spiner) {
            setMaximum(Math.max(maxValue, 14));
        } else {
            setMaximum(maxValue + 10);
        }

        // The flag brackets setValue, so any adjustment event it raises is ignored by
        // adjustmentValueChanged rather than sent back as a control event.
        pvxEvent = true;
        setValue(newValue);
        pvxEvent = false;
    }
}
