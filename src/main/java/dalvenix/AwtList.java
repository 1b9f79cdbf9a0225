/*
 * Wraps an AWT list as a host-driven control. The host fills it with separator-delimited text
 * through loadTxt, reads and writes named properties through getPropVal and setPropVal, and reads
 * the selection back as byte records. Mouse, key and focus handlers store a one-shot
 * end-of-message code in eom and, depending on the auto flag, notify the focus subject with the
 * control number. The host later collects that code through getEOM, which clears it. Option bits
 * given at construction set the enabled, visible, auto and multi-select state, and freezePaint
 * suppresses painting while a bulk load runs.
 */
package dalvenix;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import beldavio.ConcretePvxFocusSubject;
import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;
import mirilia.PvxHost;

public class AwtList extends List implements ActionListener,PvxTextComponent {

  int ctlValue,  options,  height;
  int focusValue = 0;
  /**
   * Item number used by the ITEM and ITEMTEXT properties; it is 1-based, so 0 or a value above the
   * item count makes ITEMTEXT report to the host instead of acting.
   */
  int item;
  byte major;
  /**
   * Both separators start at 138, the same value getSep returns as 0x8a; sepload is overwritten by
   * every full load in loadTxt.
   */
  char sep=138,sepload=138;
  /**
   * Pending end-of-message code; 0 means none, and getEOM resets it to 0 after each read.
   */
  private byte eom=0;
  boolean stripPic,picFollowsData,addNull,hasFocus,auto, change,ctlSend,freezePaint,signalOnExit;
  private String message,prevMess;
  String tbl, format;
  private PvxHost applet;
  MouseListener mlist;
  pvxKeyListener pkl;
  ConcretePvxFocusSubject focusSubject;
  PropertyListHelper plh;
  FocusEventHandler feh;
  MouseEventHandler mwh;
  KeyEventHandler keh;
	/**
	 * Maps property names to the codes switched on in getPropVal and setPropVal; only names put
	 * here are recognised, so CELL_TYPE_LOOKUP and CELL_TYPE_LOOKUP_HIDE_BTN have codes but can
	 * never be matched by name.
	 */
	public static final Hashtable tableProps= new Hashtable();
	public static final int ITEMCOUNT=9,SELECTITEM=10,SELECTCOUNT=11,CELL_TYPE_LOOKUP=12,CELL_TYPE_LOOKUP_HIDE_BTN=13,FMT=14,SELECTINDEX=15,ITEM=16,CURRENTITEM=17,ITEMTEXT=18,SORT=19,DROPPEDON=20,EXPANDED=21,SEP=22,VALUE=23,SEPLOAD=24,MOUSEOVER=25,TBL=26;
	static {
		tableProps.put("CURRENTITEM",new Integer(CURRENTITEM));
		tableProps.put("ITEM",new Integer(ITEM));
		tableProps.put("ITEMCOUNT",new Integer(ITEMCOUNT));
		tableProps.put("ITEMTEXT",new Integer(ITEMTEXT));
		tableProps.put("SELECTCOUNT",new Integer(SELECTCOUNT));
		tableProps.put("SELECTINDEX",new Integer(SELECTINDEX));
		tableProps.put("SELECTITEM",new Integer(SELECTITEM));
		tableProps.put("SORT",new Integer(SORT));
		tableProps.put("FMT",new Integer(FMT));
		tableProps.put("DROPPEDON",new Integer(DROPPEDON));
		tableProps.put("EXPANDED",new Integer(EXPANDED));
		tableProps.put("SEP",new Integer(SEP));
        tableProps.put("SEPLOAD",new Integer(SEPLOAD));
		tableProps.put("VALUE",new Integer(VALUE));
		tableProps.put("MOUSEOVER",new Integer(MOUSEOVER));
		tableProps.put("TBL",new Integer(TBL));
	}


  public AwtList(int ctl, int hite, String mess, Font font,int opt,String tip, String tblS, byte maj,PvxHost appl, int mnu_ctl, String fmt) {
    // A '{' followed later by a '}' sets stripPic, and a '{' that is not the first character also
    // sets picFollowsData: "{p}" sets only stripPic, "a{p}" sets both.
    format=fmt.trim();
    int indxBrc=format.indexOf('{');
    if(indxBrc>=0&&format.indexOf('}')>indxBrc){
      stripPic=true;
      if(indxBrc>0){
        picFollowsData=true;
      }
    }
    applet=appl;
	PvxGUIManager guiM=(PvxGUIManager)applet.getPvxGuiManager();
    height=hite;
    tbl=tblS;
    major=maj;
    setFont(font);
    ctlValue=ctl;
    options = opt;
    message=mess;
    setVisible(true);
    tip.equals("");
    // The canvas mouse listener is fetched before scanOptions runs, so a disabling option bit can
    // attach it through setEnabled.
    mlist=((DefaultPvxCanvas)guiM.getHighCanvas()).getTextPlaneView().getMouseEventHandler().getMouseListener();
    scanOptions();
    feh=new FocusEventHandler(this);
    addFocusListener(feh);
    mwh=new MouseEventHandler();
    addMouseListener(mwh);
    keh=new KeyEventHandler(this); 
    addKeyListener(keh);
    pkl=new pvxKeyListener(applet, true);
    // Handlers read focusSubject through the owner only when events fire, so creating it last
    // still precedes any notification.
    focusSubject=new ConcretePvxFocusSubject(this,applet,guiM);
  }

  /**
   * Returns without calling the superclass, so listeners registered on this list receive no item
   * events.
   */
  protected void processItemEvent(ItemEvent e){
    return;
  }

  public void removeAllPvxListeners() {
    // Disabling first attaches the canvas mouse listener through setEnabled; afterwards
    // focusSubject and pkl are null, so call this only when the list is being discarded.
    setEnabled(false);
    removeActionListener(this);
    removeFocusListener(feh);
    feh=null;
    focusSubject.removeAll();
    focusSubject=null;
    removeMouseListener(mwh);
    mwh=null;
    removeKeyListener(keh);
    keh=null;
    pkl=null;
  }
  /**
   * Bit 1 disables, bit 2 hides, bit 4096 sets auto and bit 8192 turns on multi-select plus
   * separator-terminated selection bytes; auto and addNull are only ever set here, never cleared.
   */
  public void scanOptions() {
    if ((options & 1) != 0) {
      setEnabled(false);
    }
    else {
      setEnabled(true);
    }
    if ((options & 8192) != 0) {
      addNull = true;
      setMultipleMode(true);
    }
    if ((options & 2) != 0) {
      setVisible(false);
    }
    else {
      setVisible(true);
    }
    if ( (options & 4096) != 0) {
      auto = true;
    }
  }

  /**
   * Returns the end-of-message code followed by the 1-based selected index as two big-endian
   * bytes: index 299 becomes 300, sent as 0x01 and 0x2C; no selection gives 0,0.
   */
  public byte[] getSelectPvxRow(){
    byte[] returnTxt;
    int si1 = getSelectedIndex();
    si1++;
    returnTxt = new byte[3];
    returnTxt[0] = getEOM();
    returnTxt[1] = (byte) ( (si1 >> 8) & 0xff);
    returnTxt[2] = (byte) (si1 & 0xff);
    return returnTxt;
  }
  public PropertyListHelper getPropertyListHelper() {
    return plh;
  }

  public void setPropertyListHelper(PropertyListHelper initPlh) {
    plh=initPlh;
  }
  
  public byte getEOM() {
    byte retByte = eom;
    eom = 0;
    return retByte;
  }

  public void setEOM(byte eo) {
    eom = eo;
  }
  /**
   * Builds the end-of-message code, the marker bytes 255,255, then the selected text; in
   * multi-select mode each item carries a trailing sepload, so "A" and "B" selected give
   * A,138,B,138 after the header.
   */
  public byte[]  getMultiSelValBytes() {
    byte[] returnTxt, retBytes=null;
    if (addNull) {
      int[] indeces = getSelectedIndexes();
      int selectCount = indeces.length;
      if (selectCount == 0) {
        // No selection in multi-select mode yields null rather than a header-only record, so
        // callers must check.
        return null;
      }
      else if (selectCount >= 2) {
        ArrayList rows = new ArrayList();
        int numBytes = 0;
        for (int x = 0; x < selectCount; x++) {
          byte[] row = getSelValBytes(indeces[x]);
          numBytes = numBytes + row.length;
          rows.add(row);
        }
        Iterator it = rows.iterator();
        retBytes = new byte[numBytes];
        int destPos = 0;
        while (it.hasNext()) {
          byte[] row = (byte[]) it.next();

          int rowLen = row.length;

          System.arraycopy(row, 0, retBytes, destPos, rowLen);
          destPos = destPos + rowLen;
        }
      }
      else {
        // Exactly one selection, so getSelectedIndex still returns it in multiple mode.
        retBytes = getSelValBytes(getSelectedIndex());
      }
    }
    else {
      retBytes = getSelValBytes(getSelectedIndex());
    }

    int len = retBytes.length;
    returnTxt = new byte[len+3];
    returnTxt[0] = getEOM();
    returnTxt[1] = (byte) ( 255);
    returnTxt[2] = (byte) ( 255);
    System.arraycopy(retBytes, 0, returnTxt, 3, len);
    return returnTxt;
  }

  public byte[] getSelValBytes(int nIndx) {
    if(nIndx==-1){
      // No selection reports code 11 to the host and contributes no bytes, leaving a three-byte
      // header-only record.
      applet.synCan(11);
      return "".getBytes();
    }
    String lbtxt = getItem(nIndx);

    if (lbtxt == null) {
      lbtxt = "";
    }
    if(addNull){
      lbtxt=new StringBuffer(String.valueOf(lbtxt)).append(sepload).toString();
    }
    try {
      // ISO-8859-1 maps each char up to 255 to one byte, so the separator 138 survives as a single
      // byte.
      return lbtxt.getBytes("ISO-8859-1");
    }
    catch (Exception ue) {
      return "".getBytes();
    }
  }

  /**
   * When tbl is set, each selected index maps to the tbl character at that position: tbl "ABC"
   * with index 1 selected returns "B"; an index past the end of tbl returns null.
   */
  public Object getSelectedValue(){
    if(!tbl.equals("")){
        int x = getSelectedIndex();
        if(x>=0&&tbl.length()>x)
          return new StringBuffer("").append(tbl.charAt(x)).toString();
        else
          return null;

    }else
        return super.getSelectedItem();
  }
  public void setSelectedPvxValue(String tblIndx){
    if(!tbl.equals("")){
        // Matches by the position of the value within tbl; an empty value matches position 0, so
        // the deselect branch below is reached only when tbl is empty.
        int x=tbl.indexOf(tblIndx);
        if(x!=-1&&x<getItemCount()){
            select(x);
        }
    }else if(!tblIndx.equals("")){
        int siz=getItemCount();
        for(int x=0;x<siz;x++){
            String elm=getItem(x);
            if(elm.equals(tblIndx)){
                select(x);
                break;
            }
        }
    }else if(tblIndx.equals("")){
        int sltx=getSelectedIndex();
        if(sltx!=-1)
            deselect(sltx);
    }
  }

/**
 * BEGIN EVENT HANDLING - EVENT INTERFACES
 */

	  public void actionPerformed(ActionEvent ae) {
		  if(!hasFocus)
			  requestFocus();
		  if(auto){
		      focusSubject.notifyCtlEventObservers(ctlValue);
		      change=false;
		  }
	  }
	  public byte getMajor() {
	    return major;
	  }
	  /**
	   * The guard keeps the canvas mouse listener from being added or removed twice; a disabled
	   * list forwards its mouse events to the canvas handler, an enabled one keeps them to itself.
	   */
	  public void setEnabled(boolean enabled) {
		  if(enabled!=isEnabled()){
			  if(mlist==null){
				  mlist=((DefaultPvxCanvas)((PvxGUIManager)applet.getPvxGuiManager()).getHighCanvas()).getTextPlaneView().getMouseEventHandler().getMouseListener();
			  }
			  if(enabled)
				  removeMouseListener(mlist);
			  else
				  addMouseListener(mlist);

			  super.setEnabled(enabled);
		  }
	  }
	  public int getCtl() {
	    return ctlValue;
	  }
	  public String getProps() {
	    // Comma-delimited list of extra property names this control supports.
	    return ",SignalOnExit,";
	  }
	  public String getPropVal(String propName, boolean bNumeric) {
	    if(tableProps.containsKey(propName)){
	      int prop=((Integer)tableProps.get(propName)).intValue();
	      switch(prop){
	        case(ITEMCOUNT):
	              return new StringBuffer("").append(getItemCount()).toString();
	        case (SELECTINDEX):
	        case (SELECTITEM):	
	        case (CURRENTITEM):
			  // Selection properties are 1-based and 0 means none; with indices {2,5} selected the
			  // first one is reported as "3".
			  int [] itemsSl=getSelectedIndexes();
		      if(itemsSl.length<2)
				return new StringBuffer("").append(getSelectedIndex()+1).toString();
			  else
				return new StringBuffer("").append(itemsSl[0]+1).toString();
	        case(SELECTCOUNT):
	              if(getSelectedIndexes()!=null)
	                return new StringBuffer("").append(getSelectedIndexes().length).toString();
	              return new StringBuffer("").append(sepload).toString();
	        case(ITEM):
	              return new StringBuffer("").append(item).toString();
	        case(ITEMTEXT):
	              if(item>0&&(item-1)<getItemCount())
	                return new StringBuffer("").append(getItem(item-1)).toString();
	              applet.synCan(11);
	              return "";
	        case(SEP):
	              return new StringBuffer("").append(sep).toString();
	        case(SEPLOAD):
	              return new StringBuffer("").append(sepload).toString();
	        case(TBL):
	              return tbl;
	        // Recognised names without a case here, such as SORT or FMT, read as empty.
	        default:
	              return "";
	      }
	    }else
	      return "";
	  }
	   public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		    if(tableProps.containsKey(propName)){
		      int prop=((Integer)tableProps.get(propName)).intValue();
		      switch(prop){
		        case (SELECTINDEX):
		        case (SELECTITEM):
		        case (CURRENTITEM):
		              // Only a leading digit is checked; the value is converted to a 0-based index
		              // and out-of-range numbers are ignored.
		              if(!writeValue.equals("")&&Character.isDigit(writeValue.charAt(0))){
		            	int selItem=Integer.parseInt(writeValue)-1;
		            	if(selItem>=0&&selItem<getItemCount())
		            		select(selItem);
		              }
		              break;
		        case(ITEM):
		              item=JavXUtil.stringToInt(writeValue);// this is pvx 1-based
		              break;
		        case(ITEMTEXT):
		              if(item>0&&(item-1)<getItemCount()){
		                // Replacing an item removes it and inserts the new text at the same slot:
		                // item 3 removes index 2, then adds at index 2.
		                loadTxt("",item);
		                loadTxt(writeValue,item);
		              }else{
		                applet.synCan(11);
		              }
		              break;
		        case(SEP):
		              sep=writeValue.charAt(0);
		              break;
		        case(SEPLOAD):
		              sepload=writeValue.charAt(0);
		              break;
		        case(TBL):
		              tbl=writeValue;
		              break;
		      }
		    }    
		  }

	  public String getCtlString() {
	    return new StringBuffer("Ctl").append(ctlValue).toString();
	  }
	  public void doClick(int time) {
	    return;
	  }
	  public String stripImageName(String txt){
	    // With picFollowsData, "data<sep>pic<sep>rest" becomes "data<sep>rest"; a separator at
	    // position 0 leaves the text unchanged.
	    if(picFollowsData){
	      int xSep=txt.indexOf(sep);
	      if(xSep>0){
	        int xSep2=txt.indexOf(sep,xSep+1);
	        if(xSep2>xSep){
	          String newTxt=txt.substring(0,xSep);
	          newTxt=new StringBuffer(String.valueOf(newTxt)).append(txt.substring(xSep2)).toString();
	          txt=newTxt;
	        }else{ //single sep followed by data is not standard. Kill any text thereafter.
	          txt=txt.substring(0,xSep);
	        }
	      }
	    }else{
	      // Otherwise everything before the first separator is dropped and the separator itself
	      // kept, so "pic<sep>data" becomes "<sep>data".
	      int xSep=txt.indexOf(sep);
	      if(xSep!=-1)
	        txt=txt.substring(xSep);
	    }
	    return txt;
	  }

	  /**
	   * An insrtPos of -1 replaces the whole list, 0 appends, and any other value is a 1-based
	   * position the text is inserted before; empty text removes the whole list or the item at
	   * that position.
	   */
	  public void loadTxt(String txt, int insrtPos){
	    if(txt.equals("")){
	      if(insrtPos==-1)
	        removeAll();
	      else
	        remove(insrtPos-1);
	    }else if(insrtPos==-1){
	      removeAll();
  	      insrtPos=0;
	      // The last character of a full load is taken as its separator and kept in sepload, so
	      // later selection bytes end with that same character.
	      sepload=txt.charAt(txt.length()-1);
	      int xpos=txt.indexOf(sepload);
	      if(xpos!=-1){
	        // Suppresses the paint methods below while items are added one by one.
	        freezePaint=true;
	        // Tracing "A|B|C|": "A" is added, i jumps to 1, the loop step moves it to 2 and "B" is
	        // added, then "C"; the empty tail after the final '|' is skipped. Consecutive
	        // separators add empty items.
	        for(int i=0;i<txt.length();i++){
	          add(txt.substring(i,xpos),insrtPos);
	          insrtPos++;
	          i=xpos;
	          xpos=txt.indexOf(sepload,i+1);
	          if(xpos==-1){ //last item
	            String iTxt=txt.substring(i+1,txt.length());
  		        if(!iTxt.equals(""))
                  add(iTxt, insrtPos);
  		        i=txt.length();
	          }
	        }
	        freezePaint=false;
	      }else{ //...only one item, not terminated with a sep
		        add(txt,insrtPos); 
	      }
	    }else if(insrtPos==0){
	      insrtPos=getItemCount();
	      add(txt,insrtPos);
	    }else{
	      // Converts the 1-based position to the list's 0-based index, so existing items from
	      // there shift down.
	      insrtPos--;
	      add(txt,insrtPos);
	    }
	  }
	//* PvxTextComponent interface //

		  public int getSep(){
			  return 0x8a;
		  }

		  public void setSep(int sep){
			  return;
		  }
		  public boolean isLoading(){
			  return false;
		  }
		  public boolean hasFocus(){
			  return hasFocus;
		  }
		  public boolean isManagingFocus(){return true;}
		  public boolean isFocusTraversable(){return true;}

	//* END PvxTextComponent interface //

/**
 * FOCUS EVENT HANDLING
 */
	  static class FocusEventHandler extends FocusAdapter {
		  final AwtList owner;

		  FocusEventHandler(AwtList list) {
	    		this.owner = list;
		  }

		  public void focusGained(FocusEvent e){
			  owner.hasFocus=true;
			  // Observers are told of every focus change, and the pending change flag is cleared
			  // in both directions.
			  owner.focusSubject.notifyFocusObservers(e);
			  owner.change=false;
		  }

		  public void focusLost(FocusEvent e){
			  owner.hasFocus=false;
			  owner.focusSubject.notifyFocusObservers(e);
			  owner.change=false;
		  }
	  }

/**
 * MOUSE EVENT HANDLING
 */
	  class MouseEventHandler implements MouseListener{

		  public void mouseEntered(MouseEvent e) {
		  }
		  public void mouseExited(MouseEvent e) {
		  }
		  public void mousePressed(MouseEvent e) {
		  }
		  public void mouseReleased(MouseEvent e) {
		  }

		  /**
		   * A single click stores code 1 and a double click code 2; observers are notified on
		   * every click in auto mode, otherwise only on double clicks.
		   */
		  public void mouseClicked(MouseEvent e) {
			  if(e.getClickCount()>1){
				  setEOM((byte)2);
			  }else{
				  setEOM((byte)1);
			  }
		      	  if(auto){
		      		  focusSubject.notifyCtlEventObservers(ctlValue);
		      		  change=false;
		      	  }else if(e.getClickCount()>1){
		      		  focusSubject.notifyCtlEventObservers(ctlValue);
		      		  change=false;
		      	  }
		  }

	  }


/**
 * KEY EVENT HANDLING
 */	  static class KeyEventHandler extends KeyAdapter {
		  final AwtList owner;

		  KeyEventHandler(AwtList list) {
	    		this.owner = list;
		  }

	  public void keyPressed(KeyEvent e) {
	    int kc=e.getKeyCode();
    
	    switch(kc){
	      // Enter notifies at once and returns, so it is never forwarded to pkl.
	      case(KeyEvent.VK_ENTER)   : owner.setEOM( (byte)13);owner.focusSubject.notifyCtlEventObservers(owner.ctlValue);owner.change=false;return;
	      case(KeyEvent.VK_TAB)   : owner.setEOM( (byte)9);owner.ctlSend=true;break;
	      // F1 to F12 store codes 129 to 140, the key code plus 17, cast to a byte.
	      case(KeyEvent.VK_F1)    : owner.setEOM( (byte) (112+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F2)    : owner.setEOM( (byte) (113+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F3)    : owner.setEOM( (byte) (114+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F4)    : owner.setEOM( (byte) (115+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F5)    : owner.setEOM( (byte) (116+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F6)    : owner.setEOM( (byte) (117+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F7)    : owner.setEOM( (byte) (118+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F8)    : owner.setEOM( (byte) (119+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F9)    : owner.setEOM( (byte) (120+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F10)    : owner.setEOM( (byte) (121+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F11)    : owner.setEOM( (byte) (122+17));owner.ctlSend=true;break;
	      case(KeyEvent.VK_F12)    : owner.setEOM( (byte) (123+17));owner.ctlSend=true;break;
	    }
	    // Tab and function keys notify only when auto is set or a change is pending; otherwise
	    // ctlSend stays set for a later key.
	    if(owner.auto||(owner.ctlSend&&owner.change)){
	      owner.focusSubject.notifyCtlEventObservers(owner.ctlValue);
	      owner.ctlSend=false;
	      owner.change=false;
	    }
	    // Every key except Enter is also passed on to the host's key listener.
	    owner.pkl.keyPressed(e);
	  }
	}


	 public String getMessage(){
	      return message;
	}
	   public void setMessage(String mess){
	     message=mess;
	   }

	   public void setAuto(boolean aut){
	     auto=aut;
	   }
	   public boolean getAuto(){
	     return auto;
	   }
	   public void setFocusVal(int ctl){
	     focusValue=ctl;
	   }
	   public int getFocusVal(){
	     return focusValue;
	   }

	   public boolean getSignalOnLostFocus(){
	            if(signalOnExit)
	                return true;
	            else
	                return false;
	   }

	   public void setSignalOnLostFocus(boolean signlOnExit){
	       signalOnExit=signlOnExit;
	   }

	   public void paint(Graphics g){
	        // Painting is skipped while a bulk load in loadTxt is under way.
	        if(freezePaint)
	            return;
		super.paint(g);
	   }

	   public void update(Graphics g){
	        if(freezePaint)
	            return;
		super.update(g);
	   }

	   public void paintAll(Graphics g){
	        if(freezePaint)
	            return;
		super.paintAll(g);
	   }

}
