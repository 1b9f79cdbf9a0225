package beldavio;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The contract between the host and a toolkit-specific GUI layer. Controls are addressed by name,
 * and methods that also take a Hashtable look the name up in that table.
 */
public interface GUIManagerI {

    public String[] getAvailableFontNames();

    public String getObjectNameFromList();

    public String getFileBox(String dir, String title, boolean save);

    public String getColourAtIndex(String idx);

    public boolean canAccessClipBoard();

    public void clipBoardWrite(byte[] data);

    public byte[] clipBoardRead();

    public void endSession(PvxBaseWindow pvxBaseWindow);

    public void initSession(PvxBaseWindow pvxBaseWindow);

    public boolean isSigned();

    public void displayTitle(String title);

    public void displayLoginBox(UserLogin userLogin, String title,
                                String firstLbl, String secLbl);

    public PvxBaseWindow getHighWindow();

    public void removeCtrl(String ctlName, PvxBaseWindow win);
    /**
     * Sets the active window i.e. the window with focus
     */

    public void setHighWindow(PvxBaseWindow win);
    /**
     * Returns the active windows
     */
    public Hashtable getActiveWindows();

    public void focusOnTextPlane();

    public void handleMnemonic(int mnemonic);

    public boolean isRepaintRequired();

    public void doRepaint();

    public void setDragDrop(int dragCtl,int dropCtl, int fireCtl);

    public PvxComponent getHighCtrl() ;
    public void setHighCtrl(PvxComponent ctrl) ;
    public Hashtable getHighActiveCtrls();
    public void setHighActiveCtrls(Hashtable ctrls);
    public Hashtable getGlobalCtrls() ;
    public void setGlobalCtrls(Hashtable ctrls);

    /**
     * Like most control methods here, this declares a checked Exception, so every caller must
     * catch or rethrow it.
     */
    public void hideCtrl(String ctlName,Hashtable ctrls)  throws Exception;

    public void showCtrl(String ctlName,Hashtable ctrls)  throws Exception;
    /**
     * Returns visiblity status of the control
     */
    public byte[] getTriState(String ctlName, Hashtable ctrls)  throws Exception;
    /**
     * Returns the string value  for a field, able to deal with prefix (index of a selection)
     */
    public byte[] findInCtrl(String ctlName,int keyOffset) throws Exception;
    public byte[] readTxtCtrl(String ctlName) throws Exception;


    public byte[] readTxtCtrlBytes(String ctlName,Hashtable ctrls)  throws Exception;

    public int readScrollBar(PvxComponent ctrl,int maxValue, int markerIncr, int bttnIncr);
    public void writeScrollBar(PvxComponent ctrl,int value, int maxValue);
  /**
   * ArrayIndexOutOfBoundsException is unchecked, so declaring it does not force callers to catch
   * it.
   */
  public void loadTxtCtrl(byte[] prop,String ctlName) throws Exception, ArrayIndexOutOfBoundsException;
   public void writeTxtCtrl(byte[] newval, String ctlName) throws Exception;
   /**
    * Changes the lock flag for various Controls
    */
   public void lockCtrl(String ctlName,Hashtable ctrls, boolean editable)  throws Exception;
  /**
   * Sets Control A particular focus
   */
   public void setFocusFlag(String ctlName, int focus)  throws Exception;
  /**
   * Sets focus on a particular Control
   */
  public void gotoCtrl(String ctlName, Hashtable ctrls)  throws Exception;

  /**
   * Adds a generic control
   */
   public void addCtrl(byte[] val, byte category)  throws Exception;

   /**
    * Adds a control with a text item
    */
   public void addTextCtrl(byte[] val, byte category)  throws Exception;

   /**
    * Add a scroll Bar
    */
   public void addScrollBar(byte[] val, byte category)  throws Exception;

   /**
    * Sets the button off for a radio group the button is part of
    */
   public void radioButtonOff(String ctlName)  throws Exception;

    /**
    * highlights a button
    */
  public void buttonON(String ctlName,Hashtable ctrls);


    /**
    * Enables or disables a field
    */
    public void enableCtrl(String ctlName, boolean enab, Hashtable ctrls) throws Exception;

    /**
    * Adds a column, row or cell to a grid
    */
   public void gridAdd(String ctlName, Hashtable ctrls,
                       int addrow, int addcolumn) throws Exception;

    public void gridDel(String ctlName, Hashtable ctrls,
                        int row, int column) throws Exception;

    public void gridClear(String ctlName, Hashtable ctrls,
                        int row,int column,int numRows, int numColumns) throws Exception;

    public byte[] gridRead(byte[] gridBuffer,Hashtable ctrls);

    public void gridLock(String ctlName, Hashtable ctrls,
                         int row,int column, boolean editable) throws Exception;
    public void gridWrite(byte[] gridBuffer,Hashtable ctrls);
    /**
    * Returns the row column data and name for the currently
    * selected grid control
    */
    public byte[] gridSelect(byte[] obiValue,Hashtable ctrls);
    /**
    * Searches for a text or value in a grid
    */
    public byte[] gridFind(String ctlName, Hashtable ctrls,
                   int searchmode, int colTOFind)  throws NullPointerException ;
    /**
     * gridFind, gridGoto and gridAuto declare only the unchecked NullPointerException, so callers
     * are not forced to handle anything.
     */
    public void gridGoto(String ctlName, Hashtable ctrls,
                         int row, int column)  throws NullPointerException ;

    public void gridAuto(String ctlName, Hashtable ctrls)  throws NullPointerException ;

    public String getComponentPropertyValue(String propName, Object target,  boolean bNumeric);
    public void setComponentPropertyValue(String propName, String newVal, Object target,  boolean bNumeric);

    public void updateLookAndFeel( String lookName,boolean isFile);
    public void setLookAndFeel(String lookAndFeel );
    public boolean messageBox( String title, String message);
    public String addOptionMsgBox( String options, String message, String title);
    public Hashtable getMenuBars();
    public void setMenuBars(Hashtable menubars);
    public void    addMenuBar( byte[] menuAttrData) ;
    public void    addPopupMenu( byte[] menuAttrData) ;
    public void    menuEnable( String mnItId, boolean enable);
    public void    setMenuBarOn( String  mnItId, boolean on);
    public void    removeMenuBar() ;
    public byte[] readMenuBar();
    public void    clearMenuBar() ;
    public void    gotoMenuBar() ;
    public void    destroyPopupMenu() ;
    public char finalizeUpPopup();
    public String getLookAndFeelName();
    public void setTopContainer(Object javxApplet);
    public void    invokeInEventQue( Runnable runnable) throws Exception;
    public void    getURLResource(  String resource) throws Exception;
    public int addDefObject(Object target, int x, int y, int w,int h);

    public void windowMediaPlayer(StringTokenizer toke, int tokeCnt,
                                  String name, AbstractMultiMediaPlayer player, int ctl);
    public int putMediaPlayer(int retCode,StringTokenizer toke,
                               int tokeCnt ,String name,
                               AbstractMultiMediaPlayer player, int ctl);

    public  int getTxWorH(byte[] data, boolean width);

    public void setOptionPanVis(boolean bOptionFrm);

    public boolean isOptionPanVis();

    public void setPopupVis(boolean vis);

    public boolean isPopupVis();

    public  boolean isWindowsTopFrameNull(PvxBaseWindow pvxBaseWindow);

    /**
     * Returns a byte Array represnting the required returns the MSE
     * This is the content returned for a mFILE. ie FIB, FIN etc
     *
     * @return byte[] returned content.
     */
    abstract public byte[] getMSEValue();

    /**
     * Returns a byte Array represnting the required returns the FIB
     * This is the content returned for a mFILE. ie FIB, FIN etc
     *
     * @return byte[] returned content.
     */
    abstract public byte[] getFIBValue();

    /**
     * Returns a byte Array represnting the required returns the FIN
     * This is the content returned for a mFILE. ie FIB, FIN etc
     *
     * @return byte[] returned content.
     */
    abstract public byte[] getFINValue();
    /**
    * Returns a byte Array represnting the required returns the FIN
    * This is the content returned for a mFILE. ie FIB, FIN etc
    *
    * @return byte[] returned content.
    */
    public byte[] getFINValue(String name);

    /**
     * Puts the data back into the obi structures
     * to get the contents returns the obi array
     *
     * @param data byte[]
     * @return byte[]
     */
    abstract public byte[] getOBJValue(byte[] data, String ctlName);

    /**
     * The abstract modifier adds nothing here, since every interface method without a body is
     * already abstract.
     */
    abstract public void addPvxOCXListener(String eventName,String ctlName,String ctlToFire) ;

    public  int getCharsSentToScreen();

    public void addJavaComponent( boolean visible, Object target, String ctlName, int x, int y, int w, int h);

    public String getUIDefaults(String type);

    public void setWDWICON(Object iconName);

    public void sizeWindow(int x,int y, int width, int height);

   }
