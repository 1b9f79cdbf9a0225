package dalvenix;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxButtonComponent;
import beldavio.PvxGUIManager;
import beldavio.pvxKeyListener;

import mirilia.PvxHost;

/**
 * AWT Checkbox control.
 */

public class AWTCheckBox extends Checkbox
	implements ItemListener, PvxButtonComponent {
	//
	int ctlValue;
	int options;
	int focusValue = 0;
	public int subId;
	

	boolean hasFocus, noImage, signlOnly, isRadioBtn;

	String message, prevMess;
	byte major, eom;
	String off, on;
	Color bgCol;
	PvxHost applet;
	MouseListener mlist;
	String iconName;
	ConcretePvxFocusSubject focusSubject;
	PropertyListHelper plh;
	FocusEventHandler feh;

	/**
	 * AWTCheckBox Constructor.
	 *
	 * @param	c   control number.
	 * @param	t   label.
	 * @param	o   options.
	 * @param	tip tooltip help.
	 * @param	ph  off and on state characters.
	 * @param	f   font.
	 * @param	cg  sub id (radio button number).
	 * @param	m   message.
	 * @param	appl applet.
	 */
	 
	public AWTCheckBox(int c, String t, int o, String tip,
			 String ph, Font f, int cg, String m, byte mj, PvxHost appl,int pw, Color bgCol, int mnu_ctl,CheckboxGroup cbgrp) {
			// Passing the group to the superclass puts the box in that group, where AWT keeps at
			// most one box checked. A null group gives an independent checkbox. Either way it
			// starts unchecked.
			super(t,cbgrp, false);

			// A non-null group is what marks this control as a radio button. getChkState and
			// getPropVal then report the group's selection instead of the on/off text.
			if(cbgrp != null) {isRadioBtn = true;}

			setBackground(bgCol);

			applet = appl;
			PvxGUIManager	guiM = (PvxGUIManager) applet.getPvxGuiManager();
			setSubId(cg);
			major = mj;
			noImage = true;
			// ph must not be null. Its first character is the off text and the rest is the on
			// text, so "NY" gives off "N" and on "Y". A one-character ph leaves on as "". An empty
			// ph falls back to "0" and "1".
			if (ph.equals(""))
			{
				off = "0";
				on = "1";
			}
			else
			{
				off = ph.substring(0,1);
				on = ph.substring(1);
			}
			options = o;
			scanOptions();
			setFont(f);
			ctlValue = c;
			message = m;
			feh = new FocusEventHandler(this);
			addFocusListener(feh);
			addItemListener(this);
			addKeyListener(new pvxKeyListener(applet));
			mlist = (((DefaultPvxCanvas) guiM.getHighCanvas()).getTextPlaneView().
				getMouseEventHandler()).getMouseListener();
			addKeyListener(new EnterListener(this));
			focusSubject = new ConcretePvxFocusSubject(this,applet,guiM);
		}

	/**
	 * Enter is sent to the host at once as a carriage return (0x0d) and flushed, then marked
	 * consumed.
	 */
	static class EnterListener extends KeyAdapter {
		final AWTCheckBox	checkBox;

		EnterListener(AWTCheckBox box) {
			checkBox = box;
		}

		public void keyPressed(KeyEvent evt) {
			switch (evt.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					checkBox.applet.write(0x0d);
					checkBox.applet.writeflush();
					evt.consume();
			}
		}
	}

	/**
	 * Remove refs so GC'ing is easier.
	 */
	public void removeAllPvxListeners() {
		// Disabled first so no more input reaches handlers whose references are cleared below.
		// After this call applet and focusSubject are null, so the handlers would fail if the
		// control were used again.
		setEnabled(false);
		removeItemListener(this);
		removeMouseListener(mlist);
		removeFocusListener(feh);
		focusSubject.removeAll();
		// Dropping the group takes this box out of the radio set.
		setCheckboxGroup(null);
		applet = null;

		mlist = null;
		focusSubject = null;
		plh = null;
		feh = null;
	}

	/**
	 * Text between the first '{' and the first '}' becomes the icon name and is cut from the
	 * label: "{save}OK" gives icon "save" and label "OK". Empty braces, or a '}' before the '{',
	 * leave the text as it is. The icon name is reset to "" on every call.
	 */
	public void setText(String writeValue) {
		iconName = "";
		int opnBrcI = writeValue.indexOf('{');

		if (opnBrcI != -1) {
			int closeBrcI = writeValue.indexOf('}');
			if (closeBrcI > opnBrcI + 1) {
				iconName = writeValue.substring(opnBrcI+1, closeBrcI);
				writeValue = writeValue.substring(0, opnBrcI) + writeValue.substring(closeBrcI + 1);
			}
		}
		super.setLabel(writeValue);
	}

	/**
	 * Only bits 0x1, 0x2 and 0x00200000 are read here. Each one can switch its setting on but
	 * never off.
	 */
	private void scanOptions() {
		if ((options & 0x00000001) != 0) { // disabled
			setEnabled(false);
		}
		if ((options & 0x00000002) != 0) { // invisible
			setVisible(false);
		}
		if ((options & 0x00200000) != 0)
			signlOnly = true;
	}

	/**
	 * Return the state of this checkbox.
	 *
	 * @return	state of chck box.
	 */
	public byte[] getChkState() {
		// A radio button returns two bytes: subId cut to a byte (200 becomes -56), then the
		// end-of-message byte, which getEOM clears. A plain checkbox returns the on or off text in
		// the platform default charset.
		byte[] retVal = null;
		if (isRadioBtn) {
			retVal = new byte[2];
			retVal[0] = (byte)getSubId();
			retVal[1] = getEOM();
		}
		else if (getState())
			retVal = on.getBytes();
		else
			retVal = off.getBytes();
		return retVal;
	}

	/**
	 * Set state from string.
	 *
	 * @param	s input string.
	 */
	public void setPvxState(String s) {
		// The match is case-sensitive, and text equal to neither on nor off is ignored. A
		// programmatic setState fires no ItemEvent, so this does not notify the host back.
		if (s.equals(on))
			setState(true);
		else if (s.equals(off))
			setState(false);
	}

	/**
	 * Item Listener interface
	 *
	 * @param	i   event.
	 */
	public void itemStateChanged(ItemEvent i) {
			focusSubject.notifyCtlEventObservers(ctlValue);
	}

	/**
	 * Item Listener interface stuff - return major number.
	 *
	 * @return  major number.
	 */
	public byte getMajor() {
		return major;
	}

	/**
	 * Item Listener interface stuff - return eom.
	 *
	 * @return  eom.
	 */
	public byte getEOM() {
		// Read-once: the stored byte is cleared, so each end-of-message character is reported with
		// only one state.
		byte retByte = eom;
		eom = 0;
		return retByte;
	}

	/**
	 * Set eom.
	 *
	 * @param	eo character
	 */
	public void setEOM(byte eo) {
		eom = eo;
	}

	/**
	 * Key eventhandler that records the end-of-message character.
	 */
	static class KeyEventHandler extends KeyAdapter {
	
		final AWTCheckBox	checkBox;

		KeyEventHandler(AWTCheckBox box) {
				checkBox = box;
		}

		public void keyPressed(KeyEvent evt) {
			int kc = evt.getKeyCode();
			switch (kc) {
				case KeyEvent.VK_TAB:
					checkBox.setEOM((byte) 9);
					break;
				case KeyEvent.VK_ENTER:
					checkBox.setEOM((byte) '\r');
					break;
			}
		}
	}

	/**
	 * doClick. Does nothing.
	 */
	public void doClick(int a) {
	}
		
	/**
	 * Get ctl value.
	 *
	 * @return ctl value.
	 */
	public int getCtl() {
		return ctlValue;
	}

		/**
		 * getProps - return property values in order of property names.
		 *
		 * Not used in checkBox proporties are got by one item at a time
		 * by calling getPropVal
		 *
		 * @return string containing the list of properties vlaues.
		 */
		public String getProps() {
			return "";
		}
		
		/**
		 * setIconName -
		 * 
		 * Set photo name.
		 *
		 * @param String value of photo name.
		 */
		public void setIconName(String icn) {
			iconName = icn;
		}
		
		/**
		 * getIconName -
		 * 
		 * Get photo name.
		 *
		 * @return String value of photo name.
		 */
		public String getIconName() {
			return iconName;
		}

		/**
		 * Get named property value.
		 *
		 * @return property value.
		 */
		public String getPropVal(String propName, boolean bNumeric) {
			String retVal = "";
			if (propName.equalsIgnoreCase("value")) {
				// For a radio button the value is the subId of the group's selected box. It is "0"
				// when nothing is selected or the selected box is not an AWTCheckBox.
				if (isRadioBtn) {
					if(getCheckboxGroup().getCurrent() != null &&
							getCheckboxGroup().getCurrent() instanceof AWTCheckBox) {
						retVal += ((AWTCheckBox)(getCheckboxGroup().getCurrent())).subId;
					}
					else
						retVal = "0";
				} else {
					// A plain checkbox reports "1" or "0" whatever its on/off text is. Property
					// names other than value and text return "".
					if (getState()) {
						retVal += "1";
					} else {
						retVal = "0";
					}
				}
			}
			else if (propName.equalsIgnoreCase("text")) {
				retVal = getLabel();
			}
			return retVal;
		}

		/**
		 * setPropVal.  Only the value property is supported.
		 *
		 * @param propName name of property to set.
		 * @param writeValue value to set.
		 */
		public void setPropVal(String propName, String writeValue, boolean bNumeric) {
			// Property names other than value are ignored.
			if (propName.equalsIgnoreCase("value")) {
				setPvxState(writeValue);
			}
		}

	/**
	 * getCtl - return string "Ctl" + ctl number.
	 *
	 * @return string containing Ctl number.
	 */
	public String getCtlString() {
		return "Ctl" + ctlValue;
	}

	/**
	 * isManagingFocus..
	 *
	 * @return true.
	 */
	public boolean isManagingFocus() {
		return true;
	}

	/**
	 * isFocusTraversable.
	 *
	 * @return true.
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * getMessage.
	 *
	 * @return message
	 */
	public String getMessage() { return message;}

	/**
	 * setMessage
	 *
	 * @param	m message
	 */
	public void setMessage(String m) { message = m;}

	/**
	* Focus subject
	*/
	static class FocusEventHandler extends FocusAdapter {
			final AWTCheckBox	checkBox;

		FocusEventHandler(AWTCheckBox box) {
				checkBox = box;
		}

		public void focusGained(FocusEvent evt) {
			// The field is set before the observers run, so anything that reads it during
			// notification sees the new value.
			checkBox.hasFocus = true;
			checkBox.focusSubject.notifyFocusObservers(evt);
		}

		public void focusLost(FocusEvent evt) {
			checkBox.hasFocus = false;
			checkBox.focusSubject.notifyFocusObservers(evt);
			}
	}

	public void setFocusVal(int cVal) {focusValue = cVal;}
	
	public int getFocusVal() {return focusValue;}

	public boolean getSignalOnly() { return signlOnly; }
	
	public void setSignalOnly(boolean b) { signlOnly = b; }

	/**
	 * This reports keyboard focus, not the checked state.
	 */
	public boolean isSelected() {return hasFocus();}
	
	public PropertyListHelper getPropertyListHelper() {return plh;}
	
	public void setPropertyListHelper(PropertyListHelper p) {plh = p;}
	
	/**
	 * set subId.
	 *
	 * @param subId subId number.
	 */
	void setSubId(int subId) {
		this.subId = subId;
	}

	/**
	 * get subId.
	 *
	 * @return subId number.
	 */
	int getSubId() {
		return subId;
	}

}
