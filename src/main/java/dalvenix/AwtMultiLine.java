/*
 * Wraps an AWT TextArea as a host-driven text control that reports user actions to observers
 * through a ConcretePvxFocusSubject. Key, mouse and focus handlers set a one-byte end-of-message
 * code (eom) and a changed flag, and notify observers with ctlValue. getPvxText then reads and
 * clears that code and packs it with the text. Line breaks and the configurable separator
 * character are swapped both ways between the widget and the host. Named properties are read and
 * written through the dynProps table, and the static helpers work on any TextComponent.
 */
package dalvenix;

import java.awt.Font;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import beldavio.ConcretePvxFocusSubject;
import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;
import mirilia.PvxHost;

public class AwtMultiLine extends TextArea implements PvxTextComponent{

	/**
	 * Comma-delimited list returned by getProps, with a leading and trailing comma around each
	 * name.
	 */
	public static final String avalProps = ",Len,Lock,Nul,Scroll,Sep,SelectLength,SelectOffset,SelectText,SignalOnExit,Uppercase,";
    int ctlValue;
    int options;
    int sep;  
    int focusValue = 0;
    byte major;
    /**
     * One-shot code: getEOM returns it and resets it to 0, so each value is reported once.
     */
    private byte eom = 0;
    boolean hasFocus;
    boolean auto;
    boolean striptrl;
    boolean ctlSent;
    boolean ctlSend;
    public boolean changed;
    String message;
    String prevMess;
    String nulStr; 
    ActionListener actionListener;
    PvxHost applet;
    MouseListener mlist; 
    pvxKeyListener pkl;
    int mctl;
  	ConcretePvxFocusSubject focusSubject; 
    FocusEventHandler feh;
	private final static int LEN = 1, 
							 SELECTLENGTH = 2, 
	    					 SELECTOFFSET = 3,
	    					 SELECTTEXT = 5,
							 LOCK = 6,
						 	 NUL = 7,
							 SCROLL = 8,
	    				 	 UPPERCASE = 10,
							 SEP = 11;
	        					
	/**
	 * Maps upper-case property names to the id constants above; getPropVal and setPropVal only act
	 * on names found here.
	 */
	public static final Hashtable dynProps = new Hashtable();
    
	// Table of property names and corresponding ids
	static {
	
		dynProps.put("LEN",new Integer(LEN));
		dynProps.put("LOCK",new Integer(LOCK));
		dynProps.put("NUL",new Integer(NUL));
		dynProps.put("SCROLL",new Integer(SCROLL));
		dynProps.put("SELECTLENGTH",new Integer(SELECTLENGTH));
		dynProps.put("SELECTOFFSET",new Integer(SELECTOFFSET));
		dynProps.put("SELECTTEXT",new Integer(SELECTTEXT));
		dynProps.put("SEP",new Integer(SEP));
		dynProps.put("UPPERCASE",new Integer(UPPERCASE));

	}

   public AwtMultiLine(int ctl, int height, int width, String mess, Font font, int opt, 
   				String tip, int mxLen, String nulStr, byte maj, PvxHost appl, int sp, int mctl) {
                
       	super(height, width);
        // sep is set before setText below, which uses it to turn separator characters into
        // newlines.
        sep = sp;
        applet = appl;
        major = maj;    
        ctlValue = ctl;
        setFont(font);
        ctlValue = ctl;
        options = opt;
        message = mess;
        this.nulStr = nulStr;
        // striptrl is still false here because scanOptions runs after, so the initial text is
        // never trimmed.
        setText(nulStr);
		tip.equals("");
       	scanOptions();
		this.mctl = mctl;
		addAllList();
    }

    public void setEnabled(boolean enabled) {
		if (enabled != isEnabled()) {
			// TextArea starts enabled, so scanOptions only reaches this branch when option bit 1
			// asks for a disabled control.
			if (mlist == null) // not yet set by the constructor
				mlist = ((DefaultPvxCanvas) ((PvxGUIManager) applet.getPvxGuiManager()).getHighCanvas()).getTextPlaneView().getMouseEventHandler().getMouseListener();
			// While disabled, the text plane's canvas mouse listener is attached so clicks on the
			// control reach the canvas; enabling detaches it again.
			if (enabled) {
				removeMouseListener(mlist);
			} else {
				addMouseListener(mlist);
			}
			super.setEnabled(enabled);
		}
	}

    /**
     * Option bits: 1 disables, 2 hides, 2048 makes it read-only, 4096 turns on auto-notify,
     * 1048576 trims text; auto and striptrl are only ever set here, never cleared.
     */
    public void scanOptions() {
        if ((options & 1) != 0)
            setEnabled(false);
        else
            setEnabled(true);
        if ((options & 4096) != 0)
            auto = true;
        if ((options & 2048) != 0)
            setEditable(false);
        if ((options & 1048576) != 0)
			striptrl = true;
        if ((options & 2) != 0)
            setVisible(false);
        
     }
     private void addAllList(){
     	focusSubject = new ConcretePvxFocusSubject(this, applet,
				(PvxGUIManager) applet.getPvxGuiManager());   
     	feh = new FocusEventHandler();
     	addFocusListener(feh);
     	addKeyListener(new enterListener());
     	// pkl receives every key press forwarded by enterListener after this control's own
     	// handling.
     	pkl = new pvxKeyListener(applet, true);
     	addMouseListener(new MouseEventHandler());
     	PvxGUIManager guiM = (PvxGUIManager)applet.getPvxGuiManager();
     	mlist = ((DefaultPvxCanvas) guiM.getHighCanvas()).getTextPlaneView().
    getMouseEventHandler().getMouseListener();
     	}
     public void removeAllPvxListeners(){
     	 
 		 // Disabling first attaches mlist, so the removal below detaches it again whatever the
 		 // previous state was.
 		 setEnabled(false);
		 removeMouseListener(mlist);
		 removeFocusListener(feh);
         focusSubject.removeAll();
         feh  = null;
         focusSubject = null;
  
 	} 	 
 	class enterListener implements KeyListener {

         public void keyReleased(KeyEvent e) {
         }
		 
		 public void keyTyped(KeyEvent  evt) {
			 
		 }
        /**
         * Handle key pressed
         * 
         * @param evt - Event
         */

		 public void keyPressed(KeyEvent  evt) {
		 	int kc = evt.getKeyCode();
			// Alt combinations and bare Alt, Shift or Ctrl presses are ignored entirely.
			if (!evt.isAltDown() && kc != KeyEvent.VK_ALT && kc != KeyEvent.VK_SHIFT && kc != KeyEvent.VK_CONTROL) {
			// Any other non-function key marks the text as changed, so a later function key can
			// send a control event.
			if (kc < KeyEvent.VK_F1 || kc > KeyEvent.VK_F12)
				changed = true;
			switch (kc) {
	        // Tab reports code 9, clears changed, and returns without notifying observers.
	        case KeyEvent.VK_TAB :
				setEOM((byte)9);
				changed = false;
				ctlSent = true;
				pkl.keyPressed(evt);
				return;

	         case KeyEvent.VK_ENTER :
	        	 setEOM((byte)0);
	        	 break;
	        case KeyEvent.VK_F1 : 
	        case KeyEvent.VK_F2 : 	
	        case KeyEvent.VK_F3 : 
	        case KeyEvent.VK_F4 :
	        case KeyEvent.VK_F5: 
	        case KeyEvent.VK_F6 :
	        case KeyEvent.VK_F7 : 	
	        case KeyEvent.VK_F8: 
	        case KeyEvent.VK_F9 :
	        case KeyEvent.VK_F10 : 
	        case KeyEvent.VK_F11 :	
	        case KeyEvent.VK_F12: 
	        	// The code is the key code plus 17, so F1 (112) gives 129 and F12 (123) gives 140,
	        	// both stored as negative bytes. An unchanged field sends 0 instead.
	        	if (changed) {
	        		setEOM((byte) (kc+17));
	        	}
	        	else{
	        		setEOM((byte)0);	
	        	}
	        	ctlSend = true;
	        	break; 

			default:
				break;
			}
			// Observers are notified on every key when auto is set, and otherwise only for a
			// function key after an edit.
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
	}
    class MouseEventHandler implements MouseListener { 	
    	
    	public void mouseEntered(MouseEvent e) {}
    	public void mouseExited(MouseEvent e) {}
    	public void mouseClicked(MouseEvent e) {}
    	public void mouseReleased(MouseEvent e) {}
    	public void mousePressed(MouseEvent e) {
            // A multi-click reports code 2 and always notifies; a single press reports 1 and
            // notifies only in auto mode.
            if (e.getClickCount() > 1) { 
                setEOM((byte)2);
                focusSubject.notifyCtlEventObservers(ctlValue);
            }
            else {  
                setEOM((byte)1); 
                if (auto)  {
                    focusSubject.notifyCtlEventObservers(ctlValue);
                }
            }
        }

			
	};
    

   
	public void registerCtl(){    
  		((PvxGUIManager) applet.getPvxGuiManager()).setHighCtrl(this);
    }
    
	public void registerCtlLostFocus(){    
		((PvxGUIManager) applet.getPvxGuiManager()).getHighCanvas().getTextPlaneView().getMse().setLstCtrlToLoseFocus (ctlValue);
	}
 
    class FocusEventHandler implements FocusListener {
        public void focusGained ( FocusEvent  evt ){
        	hasFocus = true;
        	changed = false;
			focusSubject.notifyFocusObservers(evt);
           
        };  
        public void focusLost ( FocusEvent  evt ){
            hasFocus = false;
            // Observers are notified before changed is cleared, so getSignalOnLostFocus still
            // reflects edits during notification.
            focusSubject.notifyFocusObservers(evt);
            changed = false;
        }
	};
	
    /**
     * @return the EOM byte, two 0xFF bytes and the text with line breaks
     *         replaced by the separator
     */
    public byte[] getPvxText() {
        // Newlines become the separator character; getText is used, so trimming applies when
        // striptrl is set.
        String retString = getText().replace('\n',(char)sep);
        int len = retString.length();
		// Example: "ab\ncd" with sep 44 becomes "ab,cd", so the 8-byte result is the eom code,
		// 0xFF, 0xFF, then a, b, comma, c, d.
		byte [] returnTxt = new byte[len+3];
		// getEOM also resets the stored code to 0.
		returnTxt[0]=getEOM();
		returnTxt[1] = (byte) 0xFF;
        returnTxt[2] = (byte) 0xFF;
		try { 
			// ISO-8859-1 yields one byte per char, so exactly len bytes fill the array after the
			// 3-byte header.
			System.arraycopy(retString.getBytes("ISO-8859-1"),0,returnTxt,3,len);
		}
		 catch(UnsupportedEncodingException e) {
        
		 }           
        return returnTxt;
    }
    
    /**
     * @see java.awt.TextComponent#getText()
     */
    public String getText() {                
		if (striptrl)
			return super.getText().trim();
		else
			return super.getText();
    }

    /**
     * @see java.awt.Component#isFocusTraversable()
     */

    public boolean isFocusTraversable() {
        return true;
    }

	public boolean getAuto() {
		return auto;
	}
	
	/*
	 * True if the signal on exit bit is set or the text was changed
	 */
	public boolean getSignalOnLostFocus() {
		// Bit 0x200 of options is the same bit that setSignalOnLostFocus updates.
		if (((options & 0x200) != 0) || changed)
	
				return true;
		
		return false;
	}

	/**
	 * @param init_auto
	 */
	public void setAuto(boolean init_auto) {
		auto = init_auto;
	}
	
	/**
	 * set the signal to true or false
	 * bit 9  
	 * @param signlOnExit
	 */
	public void setSignalOnLostFocus(boolean signlOnExit) {
	
		options = JavXUtil.turnOnOrOffBit(signlOnExit, options, 0x200);
		
	}

    
   public PropertyListHelper getPropertyListHelper() {
       return null;
   }
  
    /* (non-Javadoc)
	 * @see beldavio.PvxComponent#getMajor()
	 */
	public byte getMajor() {
		return major;
	}
	
	public int getCtl() {
        
        		return ctlValue;
    	}
    	
    	public byte getEOM(){
		byte retByte = eom;
		eom = (byte) 0;
		return retByte;
	}
	
	public int getFocusVal() {
		return focusValue;
	}
    public String getProps() {
		return avalProps;
	}
	public String getCtlString(){
		// Example: ctlValue 42 gives "Ctl42".
		return new StringBuffer("Ctl").append(ctlValue).toString();
		
	}
    
    public String getMessage() {
        return message;
    }
    
    /**
     * @return String
     */
    public String getPropVal(String propName, boolean bNumeric) {
		String retVal = "";
		if (dynProps.containsKey(propName)) {
			// Names absent from dynProps return ""; LEN is present but no case handles it, so it
			// also yields "".
			switch (((Integer) dynProps.get(propName)).intValue()) {
			case NUL :
				retVal = nulStr;
				break;
			case SCROLL :
				// The scroll policy maps to 0 for none, 1 for vertical, 2 for horizontal and 3 for
				// both.
				switch (getScrollbarVisibility()) {
				case TextArea.SCROLLBARS_BOTH :
					retVal = "3";
					break;
				case TextArea.SCROLLBARS_VERTICAL_ONLY :
					retVal = "1";
					break;
				case TextArea.SCROLLBARS_HORIZONTAL_ONLY :
					retVal = "2";
					break;
				case TextArea.SCROLLBARS_NONE :
					retVal = "0";
					break;
				
				}
				break;
			
			case SEP :
				retVal = new StringBuffer("").append((char)sep).toString();
				break;

			default:
				retVal = getMultiPropVal(propName, bNumeric, this);
				break;
			}
		}
		return retVal;
	}
    
    /**
     * Requires propName to be a dynProps key, because the unboxing of the lookup fails on a
     * missing name; UPPERCASE always reports "0".
     */
    public static String getMultiPropVal(String propName, boolean bNumeric, TextComponent txtComp) {
		String retVal = "";
		switch (((Integer) dynProps.get(propName)).intValue()) {
		case SELECTLENGTH :
			if (txtComp.getSelectedText() == null)
				return "0";
			retVal = Integer.toString(txtComp.getSelectionEnd() - txtComp.getSelectionStart());
			break;
		case SELECTOFFSET :
		    {   
		        if (txtComp.getSelectedText() == null) //return offset of 0 if no selected text
		            return "0";
		    	int selStart = txtComp.getSelectionStart();
    			// A negative selection start is reported as the text length.
    			if (selStart < 0) selStart = txtComp.getText().length();
    			retVal = Integer.toString(selStart);
		    }
			break;
		case SELECTTEXT :
			if (txtComp.getSelectedText() != null)
				retVal = txtComp.getSelectedText();
			break;
		case LOCK:
			// LOCK reads "1" when the control is not editable and "0" when it is.
			if (txtComp.isEditable())
				retVal = "0";
			else
				retVal = "1";
			break;
		case UPPERCASE:
		    retVal = "0";
		    break;
		}
		return retVal;
	}

	/**
	 * @param eo
	 */
	public void setEOM(byte eo) {
		eom = eo;	
	}
    
	/**
	 * @param ctl
	 */
	public void setFocusVal(int ctl) {
		focusValue = ctl;
	}

	/**
	 * @param mess
	 */
	public void setMessage(String mess) {
		message = mess;
	}
	     
    public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		if (dynProps.containsKey(propName)) {
			switch (((Integer) dynProps.get(propName)).intValue()) {
			
			case NUL :
				nulStr = writeValue;
				break;
			case SCROLL :
				break;
			case SEP :
				// Only the first character becomes the separator; an empty value throws
				// StringIndexOutOfBoundsException.
				sep = writeValue.charAt(0);
				break;
			default:
				setMultiPropVal(propName, writeValue, bNumeric, this);
				break;
			}

		}
	}
    /**
     * Same key precondition as getMultiPropVal; the numeric cases throw NumberFormatException on
     * non-numeric input.
     */
    public static void setMultiPropVal(String propName, String writeValue, boolean bNumeric, TextComponent txtComp) {
		switch (((Integer) dynProps.get(propName)).intValue()) {
		case SELECTLENGTH :
			// The length is applied from the current start; for example, start 4 with value "3"
			// sets the end to 7.
			txtComp.setSelectionEnd(Integer.parseInt(writeValue) + txtComp.getSelectionStart());
			break;
		case SELECTOFFSET :
			txtComp.setSelectionStart(Integer.parseInt(writeValue));
			break;
		case SELECTTEXT :
			String txt = txtComp.getText();
			// Matching ignores case and selects only the first occurrence; no match leaves the
			// selection unchanged.
			int strPos = txt.toUpperCase().indexOf(writeValue.toUpperCase());
			if (strPos != -1)
				txtComp.select(strPos, strPos + writeValue.length());
			break;
		case LOCK:
			// Only "0" unlocks; any other value makes the text read-only.
			if (writeValue.equals("0"))
				txtComp.setEditable(true);
			else
				txtComp.setEditable(false);
			break;
		}
    }
    
    /**
     * @param text
     */
    public void setText(String text) {
        // Separator characters become newlines, the reverse of getPvxText.
        text = text.replace((char)sep,'\n');
        if (striptrl)
			super.setText(text.trim());
		else
			super.setText(text);
    }

    public boolean hasFocus() {
        // Returns the flag kept by FocusEventHandler rather than AWT's own focus state.
        return hasFocus;
    }
}
