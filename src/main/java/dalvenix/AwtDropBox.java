package dalvenix;

import java.awt.Choice;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

import beldavio.ConcretePvxFocusSubject;
import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;
import mirilia.PvxHost;

/**
 * AWT DropBox class
 */
public class AwtDropBox extends Choice  implements PvxTextComponent {
	private boolean hasFocus;
	private boolean auto;
	private boolean keypressed;
    private boolean pvxAction;
    private boolean ctlSent;
    private boolean ctlSend;
	// tracks whether the content was changed; it is reset when the
	// ctrl gains or loses the focus, when an item is selected and
	// when text is loaded. While it is true the ctrl signals on lost focus.
	private boolean changed;

	/**
	 * ctrl number
	 * @see #getCtl
	 */
	int ctlValue;

	/**
	 * the options of the ctl header
	 * @see #setSignalOnLostFocus
	 */
	int options;

	/**
	 * the focus value
	 * @see #getFocusVal
	 * @see #setFocusVal
	 */
	int focusValue = 0;

	int item;

	/**
	 * Major for the input field
	 * @see #getMajor
	 */
	byte major;

	/**
	 * the end of message value, cleared when it is read
	 * @see #setEOM
	 * @see #getEOM
	 */
	private byte eom = 0;

	char sep = '¨';
	char sepload;

	/**
	 * the message
	 * @see #getMessage
	 * @see #setMessage
	 */
	String message;

	String prevMess;

	/**
	 * the table of values
	 * @see #getPvxSelectedItem
	 */
	String tbl;

	String allTableProps;

	/**
	 * the host that created this component
	 * @see #AwtDropBox
	 */
	PvxHost applet;

	/**
	 * the subject in the Mediator paradigm
	 * @see #removeAllPvxListeners
	 */
	ConcretePvxFocusSubject focusSubject;

	/**
	 * mouse listener of the text plane view
	 * @see #AwtDropBox
	 * @see #removeAllPvxListeners
	 * @see #setEnabled
	 */
	MouseListener mlist;

	FocusEventHandler feh;

    /**
     * @param  ctl --     ctrl number
     * @param  height --  NOT USED
     * @param  mess --    message attached to the ctl, may be ""
     * @param  font --    the current Font
     * @param  opt --     options from the ctl header
     * @param  tip --     NOT USED
     * @param  tblCon --  table of values associated to the ctl
     * @param  maj --     value of the major attribute
     * @param  appl --    the host that created this component
     * @param  mny_ctl -- NOT USED
     */
	public AwtDropBox(int ctl, int height, String mess, Font font, int opt,
					  String tip, String tblCon, byte maj, PvxHost appl, int mny_ctl) {

		applet = appl;
		keypressed = false;
		major = maj;
		tbl = tblCon;
	    // Only a major of 100 is rewritten, to 68, and only then is the property list set; for any
	    // other major getProps returns null.
	    if (major == 100) {
			major = 68;
			allTableProps = ",DroppedOn,Item,ItemCount,ItemText,Sep,SepLoad,";
	    }
		// Starts true, so until the first focus change, selection or load, getSignalOnLostFocus
		// reports true.
		changed = true;
		ctlValue = ctl;

		setFont(font);
		ctlValue = ctl;
		options = opt;
		message = mess;

		PvxGUIManager guiM = (PvxGUIManager)applet.getPvxGuiManager();

		feh = new FocusEventHandler(this);
		addFocusListener(feh);


		addMouseListener(new MouseEventHandler()); // for double-click
        addKeyListener(new pvxKeyListener(applet));
		addItemListener(new ListEventHandler());

		// The text plane view's listener is attached only while this box is disabled (see
		// setEnabled), so presses on a disabled box reach it.
		mlist = ((DefaultPvxCanvas)guiM.getHighCanvas()).
				getTextPlaneView().getMouseEventHandler().getMouseListener();

		// register the focus events in the mediator
		focusSubject = new ConcretePvxFocusSubject(this, applet, guiM);
        // Runs after mlist is set, so a disable option goes through setEnabled with the canvas
        // listener already known.
        scanOptions();
	}
    //*************************************************************
    /**
     * remove all listeners from the component
     */
    public void removeAllPvxListeners() {

        // Disabling first adds mlist when the box was enabled; removing it next leaves no canvas
        // listener behind.
        setEnabled(false);
        removeMouseListener(mlist);
        removeFocusListener(feh);
        focusSubject.removeAll();
        feh = null;
        focusSubject = null;
    }
    /**
     * "Load" Text
     * @param txt -- new selected item
     * @param insrtPos -- where to insert it
     *
    */
   public void loadTxt(String txt, int insrtPos) {
        pvxAction = true;
		changed = false;

        // Empty text clears every item whatever insrtPos is.
        if (txt.equals("")) {
			removeAll();
        }
        else if (insrtPos == -1) {
            // the last character is the separator of the items
            sepload = txt.charAt(txt.length()-1);
			txt = txt.substring(0,txt.length()-1);
            if ((getItemCount()) != 0)
                removeAll();
            insrtPos = 0;
            int xpos = txt.indexOf(sepload);
			boolean noDelim = false;
			// No separator, or only one at the very end, keeps the text as one item: "A,," loads
			// the single item "A,".
			if (xpos == -1 || xpos == txt.length()-1)
				noDelim = true;
            if(!noDelim) {
                // StringTokenizer skips empty tokens, so "A,,B," gives just A and B.
                StringTokenizer toke = new StringTokenizer(txt,
                     new StringBuffer("").append(sepload).toString());
		    	while(toke.hasMoreElements()) {
                    insert(toke.nextToken(), insrtPos);
	    			insrtPos++;
		    		}
        	}
	        else
    		    insert(txt, insrtPos); // alone then
        }
        else if (insrtPos == 0) {
            // Position 0 appends after the last item.
            insrtPos = getItemCount();
		    insert(txt, insrtPos);
        }
        else
           {
            // Position 1 inserts before the first item. A negative position other than -1 reaches
            // insert() still negative, which Choice rejects.
            insrtPos--; // positions from the host are 1-based
            insert(txt, insrtPos);
         }
        pvxAction = false;
	}
    /**
     * scan for options
     */
    private void scanOptions() {
        if ((options & 1) != 0)
            setEnabled(false);
        if ((options & 2) != 0)
            setVisible(false);
        if ((options & 4096) != 0)
            auto = true;
    }

    static class FocusEventHandler extends FocusAdapter {
        final AwtDropBox dropBox;

        FocusEventHandler(AwtDropBox d){
            dropBox = d;
        }

        public void focusGained(FocusEvent evt) {
            dropBox.hasFocus = true;
            dropBox.focusSubject.notifyFocusObservers(evt);
            // Cleared only after the observers are notified, so during the notification
            // getSignalOnLostFocus still reflects changes made while focused.
            dropBox.changed = false;
        }
        public void focusLost(FocusEvent evt) {
            dropBox.hasFocus = false;
            dropBox.focusSubject.notifyFocusObservers(evt);
            dropBox.changed = false;
        }
    } // end focus handler



	/**
	 * notifies the observers with the ctl value
	 * whenever an item is selected from the DropBox
	 */
    class ListEventHandler implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Observers get the ctrl number, not the item; they read the selection through the
			// getters.
			focusSubject.notifyCtlEventObservers(ctlValue);
			changed = false;
		} // end itemStateChanged
    } // end ListEventHandler
	//********************************************************

	// to handle a double-click
    class MouseEventHandler implements MouseListener {

		public void mouseEntered(MouseEvent e) {} // required by MouseListener
		public void mouseExited(MouseEvent e) {}
		public void mouseClicked(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}

		public void mousePressed(MouseEvent e) {
			// A double press sets EOM 2 and a single press 1; the value stays until getEOM reads
			// it.
			if (e.getClickCount() > 1)
				setEOM((byte) 2);
			else
				setEOM((byte) 1);
		} // end mouse pressed
	}// end MouseEventHandler

     public void setEnabled(boolean enabled) {
        // Acts only on a real change, so mlist is never added twice or removed when absent.
        if(enabled != isEnabled()) {
			if (mlist == null) { // not yet set by the constructor
				PvxGUIManager g = (PvxGUIManager)applet.getPvxGuiManager();
				mlist = ((DefaultPvxCanvas)g.getHighCanvas()).
				getTextPlaneView().getMouseEventHandler();
			}

			if(enabled) {
				removeMouseListener(mlist);
			} else {

				addMouseListener(mlist);
			}
	        super.setEnabled(enabled);
        }
     }

	// *********** specific overridden methods ************

	public boolean getAuto() {
		return auto;
	}

	public boolean getSignalOnLostFocus() {

		// Signals when option bit 512 is set or the content changed.
		if (((options & 512) == 0) && !changed)
			return false;

		return true;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public void setSignalOnLostFocus(boolean signlOnExit) {
		options = JavXUtil.turnOnOrOffBit(signlOnExit, options, 512);
	}

	// ********* the helper methods **********
	public PropertyListHelper getPropertyListHelper() { return null; }

	// methods for the PvxText behaviour
	public byte getMajor() { return major; }
	public int getCtl() { return ctlValue; }
	/**
	 * Read-and-clear: a second call returns 0, so only the first selection report carries the
	 * end-of-message value.
	 */
	public byte getEOM() {
		byte retByte = eom;
		eom = 0;
		return retByte;
	}
	public int  getFocusVal() { return focusValue; }
	public String getProps() { return allTableProps; }
	public String getCtlString() { return new StringBuffer("Ctl").append(ctlValue).toString(); }
	public String getMessage() { return message; }
	public String getPropVal(String propName, boolean bNumeric) {
		 String retVal = "";

		// Any other property name, and "VALUE" with no selection in text mode, gives "".
		if (propName.equals("VALUE"))
			if (bNumeric)
				retVal = new StringBuffer("").append(getSelectedIndex()+1).toString();
			else if (getSelectedItem() != null) // none while the box is empty
				retVal = getSelectedItem();

		return retVal;
	}

	public void setEOM(byte eo) {
		eom = eo ;
	}
	public void setFocusVal(int ctl) {
		focusValue = ctl;
	}
	public void setMessage(String mess) { message = mess; }
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
	}

	//*******************************************************
	// methods returning the selection data               ***
	//*******************************************************
	public byte[] getSelectedPvxRow() {
		// EOM, then the 1-based row as a big-endian 16-bit number: index 299 gives row 300, bytes
		// 0x01 0x2C. Rows above 65535 keep only their low 16 bits; no selection gives row 0.
		byte[] returnTxt = new byte[3];
		int si1 = getSelectedIndex();
		si1++;		// 1-based row
		returnTxt[0] = getEOM();
   		returnTxt[1] = (byte)((si1 >> 8) & 0xff );
   		returnTxt[2] = (byte)(si1 & 0xff );

		return returnTxt;							//   selected item, no other data
	}

	public byte[] getPvxSelectedItem() {
		byte[] returnTxt;
		int len, x;


		// Without a table the selected text follows the two 0xff bytes, each char cut to its low 8
		// bits; "AB" gives EOM, 0xff, 0xff, 'A', 'B'.
		if (tbl.equals("")) {
			String retString = getSelectedItem();
			if (retString == null)
				return null;
			len = retString.length();
			returnTxt = new byte[3 + len];
			returnTxt[0] = getEOM();
			returnTxt[1] = (byte)0xff;
			returnTxt[2] = (byte)0xff;
			for (int i = 0; i < len; i++)
				returnTxt[i+3]= (byte) retString.charAt(i);
		}
		else {
			x = getSelectedIndex();
			// With a table the one char at the selected index is sent: tbl "XYZ" and index 1 send
			// 'Y'. No selection or an index past the table gives null.
			if (x >= 0 && tbl.length() > x) {
				returnTxt = new byte[4];
				returnTxt[0] = getEOM();
				returnTxt[1] = (byte)0xff;
				returnTxt[2] = (byte)0xff;
				returnTxt[3] = (byte) tbl.charAt(x);
			}
			else
				return null;
		}
		return returnTxt;
	}

}
