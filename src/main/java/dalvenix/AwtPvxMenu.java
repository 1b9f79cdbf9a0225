package dalvenix;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

import mirilia.PvxHost;

/**
 * This class is the simple implementation of PvxMenu that provides a menu
 * structure that map's to a JPvx menu.
 */
public class AwtPvxMenu extends Menu implements ActionListener,PvxComponent {

	/**
	 * Defines default ctl for a menu
	 */
	static int DEF_MENU_CTL = 1000001;

	/**
	 * DEF_MENU_CTL means "no ctl": getCtlForMnu falls back to it and actionPerformed ignores menus
	 * that keep it.
	 */
	int ctlValue = DEF_MENU_CTL;
	int mnemonic;
	boolean hasFocus;
	boolean onMenuBar;
	byte major = 78;
	String menItID = "";

	PvxHost applet;
	Frame topFrame;
	ConcretePvxFocusSubject focusSubject;
    PvxGUIManager guiMngr;
    
	/**
	 * Creates a new Menu component
	 * 
	 * @param label -
	 *            Tag for the menu from the term server in format
	 *            "?xxx?xxxx....=nnnnnn", where nnnnn is the ctl value if less
	 *            than 1000000.
	 * @param applet -
	 *            Applet reference
	 * @param onmnubar -
	 *            True if this menu is on the main dispay menu bar
	 */
	public AwtPvxMenu(String label, PvxHost applet, boolean onmnubar) 
{

        onMenuBar = onmnubar;
		this.applet = applet;
		guiMngr = (PvxGUIManager) applet.getPvxGuiManager();

		// Only the first '&' is used; the char after it becomes the mnemonic and the start of
		// menItID. A trailing '&' throws StringIndexOutOfBoundsException. The '=' is searched
		// after the '&' has been removed.
		int hotKeyPos = label.indexOf('&');
		if (hotKeyPos != -1) {
			char hotKey = label.charAt(hotKeyPos + 1);
			label = label.substring(0, hotKeyPos) +
	 label.substring(hotKeyPos + 1);
			mnemonic = hotKey;
			menItID += hotKey;
		}

		char fc;
		int eqls = label.indexOf('=');
		if (eqls == -1) // No name return default Ctl
			setLabel(label);
		else {
			int strlen = label.length();
			setLabel(label.substring(0, eqls));
			if (strlen > eqls+1 ) {
				fc = label.charAt(eqls + 1);
				if (!Character.isDigit(fc)) {

					if (fc == 'B' || fc == 'b');
					else if (fc == 'D' || fc == 'd')
						setEnabled(false);
					else if (!onMenuBar)
						if (fc == 'C') ;

					// A letter code is skipped unless it is '-', which stays as the sign.
					// "Open=D123" disables the menu and gives ctl 123; "X=-5" gives -5.
					if (fc != '-')
						eqls++;
					ctlValue = getCtlForMnu(eqls, label);
				} else
					ctlValue = getCtlForMnu(eqls, label);

			}
		}
        addActionListener(this);
        focusSubject = new ConcretePvxFocusSubject(this, applet,guiMngr); 
	}
	public void  removeAllPvxListeners(){
	 		
		setEnabled(false);
		removeActionListener(this);
        focusSubject.removeAll();
        focusSubject = null;
	 		
	 }
	

	public void actionPerformed(ActionEvent e) {
		if (ctlValue != DEF_MENU_CTL) {
			
			// Menu-bar menus notify ctl observers; other menus send a popup response carrying ctl
			// and menItID.
			guiMngr.chosenMnuItm = menItID;
			if (onMenuBar){
				focusSubject.notifyCtlEventObservers(ctlValue);
				guiMngr.chosenMnuItm = menItID;
			}
			else 
				applet.sendPopupResponse(ctlValue,menItID);
		}

		
	}
	
	

	public PropertyListHelper getPropertyListHelper() {
		return null;
	}

	public byte getMajor() {
		return major;
	}
	
	public int getCtl() {

		return ctlValue;
	}
	
public byte getEOM(){
		return 0;
	}
	
	public int getFocusVal() {
		return 0;
	}

	public String getProps() {
		return "";

	}

	

	public String getCtlString(){
		return new StringBuffer("Ctl").append(ctlValue).toString();
		
	}

	public String getMessage() {
		return "";
	}

	/**
	 * @return String
	 */
	public String getPropVal(String propName, boolean bNumeric) {
		return "";

	}
	public void setEOM(byte eo){
		
	}
	/**
	 * @param ctl
	 */
	public void setFocusVal(int ctl) {
		
	}

	/**
	 * @param mess
	 */
	public void setMessage(String mess) {
	}
	
	/**
	 * @param propName
	 * @param writeValue
	 */
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		
	}

	public boolean hasFocus() {
		return hasFocus;
	}

	/**
	 * Get the menu call back ctl value
	 * @param eqls
	 * @param label
	 * @return int
	 */
	public static int getCtlForMnu(int eqls, String label) {
		label = label.stripTrailing(); // eqls was found in the untrimmed label
		int strlen = label.length();
		char c;
		int numCtr;
		int retValue = DEF_MENU_CTL;
		// A '-' later in the digits is kept too, so "=12-3" yields "12-3" and parseInt throws
		// NumberFormatException.
		if ((strlen> eqls+1) && (Character.isDigit(label.charAt(eqls + 1)) || 
 label.charAt(eqls + 1) == '-')) {
			for (numCtr = 1; numCtr + eqls < strlen; numCtr++) {
				c = label.charAt(eqls + numCtr);
				if (!Character.isDigit(c))
					if (numCtr == 1)
						continue;
					else if (c == '-')
						continue;
					else
						break;
			}
			String ctlval = label.substring(eqls + 1, eqls + numCtr);
			if (!ctlval.equals(""))
				retValue = Integer.parseInt(ctlval.trim());
		}
		return retValue;
	}
	/**
	 * Walks both Component and MenuComponent parents. A found Frame is cached; a null result is
	 * not, so the walk is retried on the next call.
	 */
	public Frame getTopFrame() {
		if (topFrame == null) {
			Object anchorpoint = getParent();
			while (!(anchorpoint instanceof Frame) && anchorpoint != null)
				anchorpoint = anchorpoint instanceof Component ? ((Component) anchorpoint).getParent() : ((MenuComponent) anchorpoint).getParent();
			if (anchorpoint instanceof Frame)
				topFrame = (Frame) anchorpoint;
			else
				topFrame = null;
		}
		return (topFrame);

	}
	public boolean isManagingFocus(){
 		return true;
 	}
	
	public int getMnemonic() {
		return mnemonic;
	}

	/**
	 * @param mn
	 */
	public void setMnemonic(int mn) {
		mnemonic = mn;
	}
	
	
}
