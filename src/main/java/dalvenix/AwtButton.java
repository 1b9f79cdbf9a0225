package dalvenix;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxButtonComponent;
import beldavio.PvxGUIManager;
import beldavio.pvxKeyListener;

import mirilia.PvxHost;

/**
 * AWT button control.
 */

public class AwtButton extends Button implements ActionListener, PvxButtonComponent {

	/**
	 * Object storage
	 */
	int ctlValue;
	int options;
	int focusValue = 0;
	

	/**
	 * options flags
	 * options & 0x00000001 : Disabled
	 * options & 0x00000002 : Invisible
	 * options & 0x00000004 : No border
	 * options & 0x00100000 : Transparent
	 * options & 0x00200000 : Signal Only
	 * options & 0x00400000 : No border
	 * options & 0x02000000 : Hyperlink
	 * options & 0x04000000 : Hyperlink highlight on mouse over
	 */
	 String message, prevMess;
	 boolean hasFocus, noBorder, transParent, makeVisible, signlOnly;
	 byte major;
	 /**
	  * Records how the button was last activated: 13 for Enter, 32 for Space, 1 for a mouse press.
	  * It starts at 13, and getActivatedBy resets it to 0.
	  */
	 byte ativatedBy = 13;
	 PvxHost applet;
	 Image icon;
	 String iconName;
	 MouseListener mlist;
	 Color hypOvr, hyp;
	 ConcretePvxFocusSubject focusSubject;
	 PropertyListHelper plh;
	 FocusEventHandler feh;
	/**
	 * AwtButton Constructor.
	 *
	 * @param	c control number.
	 * @param	t label.
	 * @param	o opt number.
	 * @param	tip tollTip number->label.
	 * @param	f font.
	 * @param	m message.
	 * @param   hotkey char.
	 * @param	mi major number.
	 * @param	appl applet
	 * @param	iimg_flag image on left.
	 * @param	mnu_ctl menu control number.
	 * @param	init_icon button image.
   */
	public AwtButton(int c, String t, int o, String tip/*tool tip*/,
		Font f, String m/*msg*/, char hotkey, byte mi, PvxHost appl, boolean iimg_flag, int mnu_ctl, Image init_icon) {
		super(t);
		icon = init_icon;
		applet = appl;
		PvxGUIManager guiM = (PvxGUIManager) applet.getPvxGuiManager();

		options = o;
		// Runs after applet is set, because setEnabled(false) reads applet while mlist is still
		// null.
		scanOptions();
	
		major = mi;
		setFont(f);
		ctlValue = c;
		message = m;
		feh = new FocusEventHandler(this);
		addFocusListener(feh);
		addMouseListener(new MouseEventHandler());
		addKeyListener(new KeyEventHandler(this));
		addActionListener(this);
		addKeyListener(new pvxKeyListener(applet));
		mlist = (((DefaultPvxCanvas) guiM.getHighCanvas()).getTextPlaneView().
			getMouseEventHandler()).getMouseListener();

		focusSubject = new ConcretePvxFocusSubject(this,applet,guiM);
	}

	public void paint(Graphics g) {
			// The icon is stretched to the whole button. The transparent fill is drawn over it in
			// palette colour 15, inset by one pixel.
			if (icon != null) {
					g.drawImage(icon, 0, 0, getWidth(), getHeight(), this);
			}
			if (transParent) {
				g.setColor(PvxGUIManager.extendedScreenColours[15]);
				g.fillRect(1,1,getWidth()-1,getHeight()-1);
			} 
	}

	/**
	 * Remove refs so GC'ing is easier.
	 */
	public void removeAllPvxListeners() {
		// setEnabled(false) goes through the override below, which adds mlist as a mouse listener.
		// The removeMouseListener call below takes it off again.
		setEnabled(false);
		removeFocusListener(feh);
		removeActionListener(this);
		removeMouseListener(mlist);
		focusSubject.removeAll();

		feh = null;
		focusSubject = null;
	}

	private void scanOptions() {
			if ((options & 0x00000001) != 0)
					setEnabled(false);
			if ((options & 0x00000002) != 0)
					setVisible(false);
			// Both bits mean no border, as the flag table lists.
			if ((options & 0x00000004) != 0 || (options & 0x00400000) != 0)
					noBorder = true;
			if ((options & 0x00100000) != 0)
					transParent = true;
			if ((options & 0x00200000) != 0)
					signlOnly = true;
			if ((options & 0x02000000) != 0) {
				hyp = new Color(0,0,128);
				setForeground(hyp);
				// an AWT label draws no markup: the colour marks the hyperlink
			}

			// The mouse-over flag also sets the normal hyperlink colour, so mouseExited always has
			// a colour to restore.
			if ((options & 0x04000000) != 0) {
				hypOvr = new Color(0,0,255);
				if (hyp == null) {
					hyp = new Color(0,0,128);
					setForeground(hyp);
				}
			}

	}

	/**
	 * getMajor.
	 *
	 * @return	major number
	 */
	public byte getMajor() {
		return major;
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
		 * @return string containing the list of properties vlaues.
		 */
		public String getProps() {
			return "Auto,BackColour,BackColor,Col,Cols,CtlName," +
							"CurrentItem,Enabled,Focus," +
							"Font,Height,hWnd,Key," +
							"Left,Line,Lines,Parent," +
							"TextColour,TextColor," +
							"Top,Visible," +
							"Width,Msg";
		}

	/**
	 * Get named property value.
	 *
	 * @return property value.
	 */
	public String getPropVal(String propName, boolean bNumeric) {
		String retVal = "";
		if (propName.equalsIgnoreCase("text")) {
			retVal = super.getLabel();
		}
		return retVal;
	}

	public void setPropVal(String propName, String writeValue,
			boolean bNumeric) {
		// Button doesn't support setting of properties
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
	 * ActionListener interface.
	 * @param ae event
	 */
	public void actionPerformed(ActionEvent ae) {
		// Actions while the button is unfocused reach the host only in signal-only mode.
		if (hasFocus || signlOnly)
			focusSubject.notifyCtlEventObservers(ctlValue);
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
	 * Acts only on a real change, so repeated calls never add mlist twice. While the button is
	 * disabled, mouse events go to the canvas handler. mlist is looked up here when it is still
	 * null, which happens when the constructor's scanOptions disables the button.
	 */
	public void setEnabled(boolean enable) {
		if (enable != isEnabled()) {
			if (mlist == null) {
				mlist = ((DefaultPvxCanvas)
					((PvxGUIManager)applet.getPvxGuiManager()).getHighCanvas()).
					getTextPlaneView().getMouseEventHandler();
			}
			// While disabled, mouse events go to the canvas handler
			if (enable) {
				removeMouseListener(mlist);
			} else {
				addMouseListener(mlist);
			}
			super.setEnabled(enable);
		}
	}

	/**
	 * isManagingFocus..
	 *
	 * @return true.
	 */
	public boolean isManagingFocus() {
		return true;
	}
	
	public boolean isFocusTraversable() {return true;}

	/**
	 * Read-once: the activation character is returned and then cleared to 0.
	 */
	public String getActivatedBy() {
		String ret = ""+(char)ativatedBy;
		ativatedBy = 0;
		return ret;
	}

	/**
	 * getMessage.
	 *
	 * @return message
	 */
	public String getMessage() { return message;}

	/**
	 * setMessage.
	 *
	 * @param	m message
	 */
	public void setMessage(String m) { message = m;}

	/**
	 * get signal only.
	 *
	 * @return signlOnly value.
	 */
	public boolean getSignalOnly() { return signlOnly; }
	
	/**
	 * set signal only.
	 *
	 * @param b signlOnly value.
	 */
	public void setSignalOnly(boolean b) { signlOnly = b; }

	public void setText(String writeValue) {
		iconName = "";
		int opnBrcI = writeValue.indexOf('{');

		if (opnBrcI != -1) {
			int closeBrcI = writeValue.indexOf('}');
			if (closeBrcI > opnBrcI + 1) {
				iconName = writeValue.substring(opnBrcI+1, closeBrcI);
				writeValue = (writeValue.substring(0, opnBrcI) + writeValue.substring(closeBrcI + 1));
			}
		}
		super.setLabel(writeValue);
	}

	/**
	 * Focus eventhandler.
	 */
	static class FocusEventHandler extends FocusAdapter {
		final AwtButton button;

		FocusEventHandler(AwtButton button) {
			this.button = button;
		}

		public void focusGained(FocusEvent evt) {
			button.hasFocus = true;
			button.focusSubject.notifyFocusObservers(evt);
		}

		public void focusLost(FocusEvent evt) {
			button.hasFocus = false;
			button.focusSubject.notifyFocusObservers(evt);
		}
	}

	static class KeyEventHandler extends KeyAdapter {
		final AwtButton button;

		KeyEventHandler(AwtButton button) {
			this.button = button;
		}

		public void keyPressed(KeyEvent evt) {
			// Enter notifies the host directly when the button is focused or signal-only. Space
			// only records its code.
			if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
				button.ativatedBy = 13;
				if (button.hasFocus || button.signlOnly)
					button.focusSubject.notifyCtlEventObservers(button.ctlValue);
			} else if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
				button.ativatedBy = 32;
			}
		}
	}

	class MouseEventHandler implements MouseListener {
		public void mouseClicked(MouseEvent evt) {
		}

		public void mouseReleased(MouseEvent evt) {
		}

		public void mousePressed(MouseEvent evt) {
			// Recorded on press, before the release that completes the click.
			ativatedBy = 1;
		}

		public void	mouseEntered(MouseEvent evt) {
			if ((options & 0x00000004) != 0) {
				// auto resize image is not handled
			}
			// The mouse-over colour is shown only with flag 0x04000000. mouseExited restores hyp.
			if ((options & 0x04000000) != 0) {
				setForeground(hypOvr);
			}
		}

		public void mouseExited(MouseEvent evt) {
			if ((options & 0x04000000) != 0) {
				setForeground(hyp);
			}
		}		
	}
	  
	public void setFocusVal(int cVal) {focusValue = cVal;}
	
	public int getFocusVal() {return focusValue;}

	public void setPvxState(String s) {}

	public boolean isSelected() {return hasFocus();}

	/**
	 * Returns the field kept by FocusEventHandler instead of asking AWT, and isSelected relies on
	 * it.
	 */
	public boolean hasFocus() {return hasFocus;}
	
	/**
	 * A button has no end-of-message character: this always returns 0, and setEOM ignores its
	 * argument.
	 */
	public byte getEOM() {return 0;}
	
	public void setEOM(byte e) {}
	
	public PropertyListHelper getPropertyListHelper() {return plh;}
	
	public void setPropertyListHelper(PropertyListHelper p) {plh = p;}
	
}
