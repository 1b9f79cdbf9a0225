/*
 * Shows a text-plane canvas from DefaultPvxCanvas inside a top-level AWT Frame, positioned
 * absolutely. The frame is sized as character count times character size plus the frame insets.
 * The insets are cached in static fields shared by all instances: until a frame has been shown
 * they are unknown, so setVisible measures them through correctFrameSize and resizes the frame,
 * and later frames size themselves directly in the constructor. The frame also manages menu-bar
 * cleanup, an optional toolbar, and a wait dialog or wait button overlay. dispose tears all of
 * this down in a fixed order. Most PvxWindow and PvxComponent queries return fixed values.
 */
package dalvenix;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;
import beldavio.TextPlaneModel;
import beldavio.pvxWindowListener;

import mirilia.JavXUtil;
import mirilia.PvxHost;

public class AwtDialogueFrame
        extends Frame
        implements PvxWindow, PvxComponent {


    DefaultPvxCanvas canvas;
    DefaultPvxCanvas owner;


    /**
     * Menu bars of this window, keyed by Ctl plus a control number; removeAllFromMenuBar clears
     * its entry.
     */
    Hashtable menuBars = new Hashtable();



    private boolean windScrllWidth = false;


    private boolean windScrllHeight = false;


    private boolean resizable;

    /**
     * Set when the cached static insets are not yet known; setVisible then measures the real
     * insets once the frame is showing.
     */
    private boolean needsCorrectInsets;

    public boolean mnuBar;

    int argWidth;
    int argHeight;

    /**
     * Sentinel meaning no menu-bar control number; while it holds this value, removeAllFromMenuBar
     * skips the table lookups.
     */
    int mnuBarCtl = -500000;



    PvxHost applet;

    int origWidth;
    int origHeight;

    int retoreWidth;
    int restoreHeight;


    public static final int borderW = 8;


    Point restoreXY;

    MenuBar mb;

    TextPlaneModel planeModel;
    AwtDefaultTextPlaneView view;




    pvxWindowListener pwl;




    Image offScreenBuffer;


    Button waitBtn;

    AwtDialog waitDial;



    /**
     * Frame insets shared by every instance. The first frame made visible records them in
     * correctFrameSize, and later frames use them in the constructor. They start at -1, meaning
     * unknown. The top inset is kept separately with and without a menu bar, because a menu bar
     * changes it.
     */
    public static int standardFrameInsetsLeft = -1, standardFrameInsetsRight = -1, standardFrameInsetsTopWMnuBar = -1, 
           standardFrameInsetsTopNoMnuBar = -1, standardFrameInsetsBottom = -1;
    
   private Panel toolBar;




    public AwtDialogueFrame(int x, int y,
                            int argWidthInit, int argHeightInit,
                            String title, int[] curAttrb,
                            int winNumb, boolean resizableInit,
                            boolean closable, boolean maximizable,
                            boolean iconifiable, boolean withTitle,
                            boolean txtWin, boolean statBr,
                            PvxHost appl, boolean canHaveMnu,
                            boolean resizeable, boolean rszWScrl,

                            boolean dialogBox, boolean border


                            ) {


        super(title); // create awt.Frame



        applet = appl;


        argWidth = argWidthInit;
        argHeight = argHeightInit;


        resizable = resizableInit;

        setResizable(resizableInit);

        mnuBar = canHaveMnu;

        // A menu bar set here changes the top inset, which is why the inset chosen below depends
        // on mnuBar.
        if (mnuBar) {
            mb = new MenuBar();
            Menu m = new Menu("Help");

            mb.add(m);
            setMenuBar(mb);

        }


        canvas = new DefaultPvxCanvas(x, y,
                                      argWidth, argHeight,
                                      2, curAttrb, winNumb,
                                      txtWin,
                                      title, applet);

        planeModel = canvas.getTextPlaneModel();
        view = (AwtDefaultTextPlaneView) canvas.getTextPlaneView();


        // A dialogue-box plane gets a dialog frame; otherwise the plane gets an internal frame
        // with the requested title and border.
        if (dialogBox)
            planeModel.addDialFrm(false);
        else
            planeModel.addInternalFrm(withTitle, border);


                        Component canvasComp =
                                canvas.getTextPlaneView().
                                getImplComponent();



    // Canvas pixel size is character count times character size; for example, 80 columns of
    // 8-pixel characters give 640.
    int cvsWid = planeModel.getCharWidth() * argWidthInit;
    int cvsHit = argHeightInit * planeModel.getCharHeight();

    int cvsYP = 0;
    int cvsXP = 0;


     // initial size of windows
    int winWdI = 0;
    int winHtI = 0;

     //insets are corrected in setVisible, as the frame is not yet visible here


     if( standardFrameInsetsBottom < 1) needsCorrectInsets = true;
     else
     {
        // With known insets, the canvas is offset by the left inset and the frame is widened by
        // left plus right. Any cached value below 1, including the initial -1, counts as unknown
        // and leaves the offsets at 0 for correctFrameSize to fix.
        cvsXP =  standardFrameInsetsLeft;
        winWdI = standardFrameInsetsLeft + standardFrameInsetsRight;
     }

     if(mnuBar)
     {
          if (standardFrameInsetsTopWMnuBar < 1)  needsCorrectInsets = true;
          else{
               // Example: top 30, bottom 4, and left and right 4 with a 640x400 canvas give a
               // 648x434 frame with the canvas at (4,30).
               winHtI = standardFrameInsetsTopWMnuBar+ standardFrameInsetsBottom; //add value to frame size

                cvsYP = standardFrameInsetsTopWMnuBar;
              }
     }
     else
     {
       if (standardFrameInsetsTopNoMnuBar < 1)  needsCorrectInsets = true;
       else{
           winHtI = standardFrameInsetsTopNoMnuBar + standardFrameInsetsBottom; //add value to frame size

            cvsYP = standardFrameInsetsTopNoMnuBar;
           }
     }

                // With no layout manager, the bounds set next are final; validate does not move
                // the canvas.
                setLayout(null);// absolute positioning


                canvasComp.setBounds(cvsXP,cvsYP, cvsWid  ,cvsHit);



                add(canvasComp);


        validate();      // tell frame that canvas must now be relaid out.
        setSize(cvsWid + winWdI,cvsHit + winHtI);    


        setBackground(Color.darkGray);






        // The listener is kept in pwl so dispose can detach and clear it.
        pwl = new pvxWindowListener(this,  applet);
        this.addWindowListener(pwl);

        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        setBackground(PvxGUIManager.screenColours[15]);

    }    // - - - - - - - - end of constructor - - - - - - -





    protected void processWindowEvent(WindowEvent e) {
        // On J9, iconifying the window sends control -1999 to the host and returns without calling
        // super, so window listeners never see that event; all other events take the normal path.
        if (JavXUtil.isJ9) {
            if (e.getID() == WindowEvent.WINDOW_ICONIFIED) {

                applet.sendCtl(-1999);
                return;
            }
        }
        super.processWindowEvent(e);
    }



    public void removeAllPvxListeners()
    {

    }

    public PvxCanvas getCanvas()
    {

        return canvas;
    }

    public Hashtable getActiveCtrls() {
        return view.getActiveCtrls();
    }


     /* The active menu's for this window (if any) are removed */
    public void removeAllFromMenuBar() {

        // The key is Ctl plus the control number, e.g. Ctl12. The window's own table is tried
        // first when the window has a menu bar; otherwise the GUI manager's shared table is used.
        if (mnuBarCtl != -500000) {
            if (mnuBar &&
                menuBars.containsKey("Ctl" + Integer.toString(mnuBarCtl))
                ) {
                menuBars.remove("Ctl" + Integer.toString(mnuBarCtl));
            }
            else if (applet
                        .getPvxGuiManager()
                        .getMenuBars() != null &&
                        applet
                        .getPvxGuiManager()
                        .getMenuBars()
                        .containsKey("Ctl" + Integer.toString(mnuBarCtl))
                    ) {
                applet
                .getPvxGuiManager()
                .getMenuBars()
                .remove("Ctl" + Integer.toString(mnuBarCtl));
            }

        }

        MenuBar menBar;
        // Without a menu bar there is nothing to strip.
        if ((menBar = getMenuBar()) == null) {
            setMenuBar(null);
            return;
        }



        // iterate backwards as menus are removed while looping
        for (int x = menBar.getMenuCount() - 1; x >= 0; x--) {
            Menu menuComp = menBar.getMenu(x);
            // Custom menus also lose their items and listeners before the menu itself is removed
            // from the bar.
            if (menuComp instanceof AwtPvxMenu) {
               AwtPvxMenu mnut  = (AwtPvxMenu) menuComp;
               mnut.removeAll();
               mnut.removeAllPvxListeners();

            }
            menBar.remove(menuComp);
        }

        setMenuBar(null);

    }



    public void dispose() {
        // Teardown order matters here. Controls and menus are removed while applet and view are
        // still set, because removeAllFromMenuBar reads the GUI manager through applet, which is
        // cleared afterwards.
        setVisible(false);



        removeAllCtrl(true);


        removeAllFromMenuBar();






        // Clears the manager's high window and drops this frame from its active-window list.
        applet.getPvxGuiManager().setHighWindow(null);


        if (applet.getPvxGuiManager().getActiveWindows().contains(this)) {
            applet.getPvxGuiManager().getActiveWindows().remove(this);
        }


       applet = null;
       canvas.setToNull();
       canvas = null;


        setMenuBar(null);
        mb = null;


        planeModel = null;


        removeWindowListener(pwl);
        pwl.setToNull();
        pwl = null;

       removeAll();


        // The wait button and wait dialog are released after removeAll; the dialog is a separate
        // window, so it needs its own dispose.
        if (waitBtn != null) {
            remove(waitBtn);
            waitBtn = null;
        }

        if (waitDial != null) {
            waitDial.dispose();
            waitDial = null;
        }
        super.dispose();
    }


    public void destroy() {
    }

    public void addToWidth(int wid) {
        // The resize happens between invalidate and validate so the frame is laid out again; only
        // the width changes.
        invalidate();
        setSize(getSize().width + wid, getSize().height);
        validate();
    }


    public void addToHeight(int hite) {

        invalidate();
        setSize(getSize().width, getSize().height + hite);
        validate();
    }

    /**
     * Scrolling is not supported: the getters return false and the setters ignore their argument.
     */
    public boolean getScrllWidth() {
        return false;
    }

    public boolean getScrllHeight() {
        return false;
    }


    public void setScrllWidth(boolean scrollWidth) {
    }


    public void setScrllHeight(boolean scrollHeight) {
    }


    /**
     * Fixed answers to PvxWindow and PvxComponent queries: the frame reports itself as a dialogue
     * without a menu, with no properties and control number 0, and it always claims focus.
     */
    public boolean isDialogue() {
        return true;
    }

    public boolean isDialWMnu() {
        return false;
    }

    public void setSelectedFrame(PvxBaseWindow internalFrame) {
    }

    public Container getPvxCompContainer() {
        return (Container) canvas.getTextPlaneView();
    }

    public Container getDeskTopContainer() {
        return this;
    }

    public Component getGlassPane() {
        return null;
    }


    public boolean hasFocus() {
        return true;
    }

    public byte getMajor() {

        return 87;
    }

    public int getCtl() {
        return 0;
    }

    public String getProps() {
        return "";
    }


    public String getPropVal(String propName, boolean iPropNumber) {


        return "";
    }


    public void setPropVal(String propName, String writeValue,
                           boolean iPropNumber) {
    }

    public String getCtlString() {
        return "0";
    }

    public int getFocusVal() {
        return 0;
    }


    public String getMessage() {
        return "";
    }

    public void setMessage(String msg) {
    }

    public void setFocusVal(int ctl) {
    }

    public  byte getEOM(){
      return 0;
    }
    public  void setEOM(byte eom)
    {

    }

    public PropertyListHelper getPropertyListHelper() {

        return null;
    }


    public Component getImplComponent() {
        return this;
    }




    /**
     * super.setVisible must run first because insets are only reliable once the frame is showing.
     * correctFrameSize then runs once, since it clears needsCorrectInsets.
     */
    public void setVisible(boolean b) {

        super.setVisible(b);

        if( isVisible() && needsCorrectInsets)
            correctFrameSize();

    }

    public void scrlRemoveCtls(int scrlX1, int scrlY1, int scrlX2, int scrlY2) {
        view.scrlRemoveCtls(scrlX1, scrlY1, scrlX2, scrlY2);
    }

    public void removeAllCtrl(boolean disposed) {
        view.removeAllCtrl(disposed);
    }


    public void setWaitDial(Object dial)
    {
        // Only an AwtDialog or a Button is accepted; any other object is ignored. A dialog set
        // here takes precedence in showWaitDial and hideWaitDial.
        if (dial instanceof AwtDialog) {
            waitDial = (AwtDialog) dial;
        }
        else if (dial instanceof Button)
        {
            waitBtn = (Button) dial;
        }
    }


    public void showWaitDial()
    {


        // Without the manager's screen size the clipping below cannot be done, so nothing is
        // shown.
        if(PvxGUIManager.screenSize == null)
        {
            return;
        }


        if (waitDial != null)
        {
            if (!waitDial.isVisible()) {
                // The dialog covers the frame at its location, clipped to the screen. For example,
                // a 1400x900 frame on a 1280x1024 screen gives a 1280x900 dialog.
                waitDial.setLocation(this.getLocation()); // need to position it so that it is always visible
                int dialW = Math.min(this.getWidth(), PvxGUIManager.screenSize.width);
                int dialH = Math.min(this.getHeight(), PvxGUIManager.screenSize.height);
                waitDial.setSize(dialW, dialH);
                waitDial.setVisible(true);


            }
        }
        else if (waitBtn != null)
        {
            // Returns when the button is already added, so repeated calls do not add it twice; a
            // frame of zero size is skipped.
            if (waitBtn.getParent() == this)
                return;
            if (getWidth() > 0 && getHeight() > 0) {
                int dialW = Math.min(this.getWidth(), PvxGUIManager.screenSize.width);
                int dialH = Math.min(this.getHeight(),
                                     PvxGUIManager.screenSize.height);

                waitBtn.setBounds(0, 0,  dialW,
                                  dialH);
                // Index 0 puts the button at the front of the frame's children, above the canvas.
                add(waitBtn, 0);
                waitBtn.setVisible(true);
            }
        }
    }


    public void hideWaitDial()
    {

        // If a wait dialog exists but is hidden, the button branch runs instead; it removes the
        // button only when one was set.
        if (waitDial != null && waitDial.isVisible()) {

                waitDial.setVisible(false);
        }
        else if (waitBtn != null)
        {
            waitBtn.setVisible(false);
            remove(waitBtn);
        }

    }

    // resized insets
    private void correctFrameSize()
    {

            // Measures the real insets, stores them in the shared static fields for later frames,
            // then sizes the frame to the view plus insets and any toolbar height. Example: a
            // 640x400 view, left and right insets of 4, top 50, bottom 4 and a 16-pixel toolbar
            // give a 648x470 frame with the view at (4,66).
            Insets insets = getInsets();
         standardFrameInsetsLeft = insets.left;
         standardFrameInsetsRight = insets.right;
         standardFrameInsetsBottom = insets.bottom;
         int dlHeight;


           if(mnuBar)
           {

                standardFrameInsetsTopWMnuBar = insets.top;

                int toolbarH;

                if(toolBar != null)
                {

                    // The toolbar sits just under the top inset and pushes the view down by its
                    // height.
                    toolBar.setLocation(standardFrameInsetsLeft, standardFrameInsetsTopWMnuBar);
                    toolbarH = JavXUtil.TOOLBAR_H;

                } else toolbarH =0;



                dlHeight = view.getHeight()+ 
                        standardFrameInsetsTopWMnuBar + 
                        standardFrameInsetsBottom + toolbarH;



              setSize (view.getWidth() + standardFrameInsetsRight + standardFrameInsetsLeft, dlHeight);




              view.setLocation(standardFrameInsetsLeft, standardFrameInsetsTopWMnuBar + toolbarH);



                // The corrected frame height is kept in origHeight.
                origHeight = getHeight();



           }
           else
           {
                standardFrameInsetsTopNoMnuBar = insets.top;
                int toolbarH;

                if(toolBar != null)
                {

                    toolBar.setLocation(standardFrameInsetsLeft, standardFrameInsetsTopNoMnuBar);
                     toolbarH = JavXUtil.TOOLBAR_H;

                } else toolbarH =0;

                dlHeight = view.getHeight()+ 
                        standardFrameInsetsTopNoMnuBar + 
                        standardFrameInsetsBottom + toolbarH;

               setSize (view.getWidth() + standardFrameInsetsRight + standardFrameInsetsLeft, dlHeight);

                view.setLocation(standardFrameInsetsLeft,standardFrameInsetsTopNoMnuBar + toolbarH);

                origHeight = getHeight();


           }


        // Clearing the flag stops setVisible from resizing the frame again on later shows.
        needsCorrectInsets = false;

    }

    public void addToolBar(Panel bar) {
        toolBar = bar;
        
        // Sets the global toolbar height, shared by every frame, to this frame's character height;
        // correctFrameSize and getWIN_Y read it.
        JavXUtil.TOOLBAR_H = planeModel.getCharHeight();

        toolBar.setBackground( PvxGUIManager.extendedScreenColours[15] );
        // The toolbar width is the larger of the frame width and the screen width held by
        // JavXUtil.
        int mainWinW = Math.max(getWidth(),  JavXUtil.screenWidth);

        toolBar.setSize(mainWinW,  JavXUtil.TOOLBAR_H );
        toolBar.setLayout(null); // absolute positioning
        toolBar.setVisible(true);

        add(toolBar, 0);  // adding to top most level at front


    }
  
    //returns offset of canvas within frame
    public int getWIN_Y()
    {
        // Returns the top inset for the current menu state plus the toolbar height; e.g. 30 with a
        // menu bar and a 16-pixel toolbar gives 46. Before any frame has measured insets, the
        // field still holds -1.
        int retVal = 0;
        
        if(getMenuBar() != null)
            retVal = standardFrameInsetsTopWMnuBar;
        else
            retVal = standardFrameInsetsTopNoMnuBar;
        
        if(toolBar != null)
            retVal += JavXUtil.TOOLBAR_H;
        
        return retVal;
        
        
    }


}
