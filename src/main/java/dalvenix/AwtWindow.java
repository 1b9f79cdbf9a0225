/*
 * Implements an AWT window as a panel hosting one canvas component, sized from the character grid
 * of its text plane model. Control lookups and removals are passed to the canvas's view, while
 * most PvxComponent queries return fixed values. After dispose, the canvas, model and host
 * references are null.
 */
package dalvenix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;

import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;
import beldavio.TextPlaneModel;

import mirilia.PvxHost;

public class  AwtWindow extends Panel implements PvxWindow , PvxComponent{

    DefaultPvxCanvas canvas;
    DefaultPvxCanvas owner;
    java.util.Hashtable menuBars = new java.util.Hashtable();
    private boolean resizable;
    private boolean windScrllWidth = false;
    private boolean windScrllHeight = false;
    int argWidth;
    int argHeight;
    int mnuBarCtl = -500000;


    PvxHost applet;
    int origWidth, origHeight, retoreWidth, restoreHeight;
    String title;
    TextPlaneModel planeModel;

    Image offScreenBuffer;
    AwtDefaultTextPlaneView view;
    public AwtWindow(int x, int y, int argWidt, int argHeigh,
                      String initTitle, int[] curAttrb, int winNumb,
                      boolean resizabl, boolean closable, boolean maximizable,
                      boolean iconifiable, boolean withTitle, boolean textWin,
                      boolean statBr,  PvxHost appl ,boolean canHaveMnu,
                      boolean resizeable, boolean rszWScrl, boolean border,Frame parent) {

        applet =  appl;
        title = initTitle;
        argWidth = argWidt;
        argHeight = argHeigh;
        resizable = resizabl;

        // a text window needs a title
        if ((withTitle == false) && textWin)  textWin = false;

            // The canvas is built with a border value of 2 and the adjusted text flag, so a text
            // window requested without a title is created as a non-text one.
            canvas = new DefaultPvxCanvas(x, y, argWidth, argHeight, 2, curAttrb,
                                       winNumb, textWin, title, applet);


         planeModel = canvas.getTextPlaneModel();
         // The cast requires the GUI manager to have produced an AwtDefaultTextPlaneView.
         view  = ( AwtDefaultTextPlaneView)canvas.getTextPlaneView();
         planeModel.addInternalFrm(withTitle,border);
        Component canvasComp = canvas.getTextPlaneView().getImplComponent();
        // Pixel size is character count times cell size; for example, 80 columns of 8-pixel-wide
        // cells give 640 pixels.
        int cvsWid =  planeModel.getCharWidth() * argWidt;
        int cvsHit = argHeigh * planeModel.getCharHeight();
        canvasComp.setSize(cvsWid, cvsHit);

        // With no layout manager, the canvas keeps the size set above and stays at its default
        // location instead of being resized by the panel.
        setLayout(null);
        add(canvasComp);

        validate();
        // The panel is 3 pixels wider than the canvas, and its height adds the top and bottom
        // insets to the canvas height.
        setSize(cvsWid + 3, cvsHit + this.getInsets().top + this.getInsets().bottom);

        setBackground(java.awt.Color.darkGray);
        // This second call replaces the dark grey, so palette entry 15 is the colour that shows.
        setBackground(PvxGUIManager.screenColours[15]);

    }

    public void removeAllPvxListeners(){

    }

    public String getTitle() {
        return title;
    }

    public PvxCanvas getCanvas() {
        return canvas;
    }

    public java.util.Hashtable getActiveCtrls() {
        return view.getActiveCtrls();
    }

     /**
      * Controls are removed while the view and canvas are still set. The panel is then detached
      * from its top frame if there is one, and only afterwards are the references cleared.
      */
     public void dispose() {
         removeAllCtrl(true);
         setVisible(false);
         applet.getPvxGuiManager().getHighCtrl();
         Frame frm = canvas.getTextPlaneView().getTopFrame();
         if (frm != null){
             frm.remove(this);
         }
         applet = null;
         canvas.setToNull();
         canvas = null;
         planeModel = null;
         removeAll();
   }



    public void destroy() {

    }

    public void removeAllCtrl(boolean disposed) {
        view.removeAllCtrl(disposed);
    }

    public void scrlRemoveCtls(int scrlX_1, int scrlY_1, int scrlX_2,
                               int scrlY_2) {
        view.scrlRemoveCtls(scrlX_1, scrlY_1, scrlX_2, scrlY_2);
    }

    /**
     * Invalidating before the resize and validating after it makes AWT lay the panel out again at
     * the new size.
     */
    public void addToWidth(int wid) {
        this.invalidate();
        this.setSize(this.getSize().width + wid,this.getSize().height);
        this.validate();
    };

    public void addToHeight(int hite) {
        this.invalidate();
        this.setSize(this.getSize().width ,this.getSize().height + hite);
        this.validate();

    };

    public boolean getScrllWidth() { return false; };

    public boolean getScrllHeight() { return false; };

    public void setScrllWidth(boolean width) { };

    public void setScrllHeight(boolean height) { };

    public boolean isDialogue() {return false; };

    public boolean isDialWMnu() {return false; } ;

    public  void toFront() {} ;
     public void setSelectedFrame(PvxBaseWindow internalFrame) {};

    public Container getPvxCompContainer() { return view;};

    public Container getDeskTopContainer(){ return this; };
     public Component getGlassPane(){ return null; };

    /**
     * Focus is always reported as held, whatever the real AWT focus state is.
     */
    public boolean hasFocus () {return true;};

    /**
     * getMajor returns 87, and the other component queries return zero, empty strings or null,
     * while their setters ignore their input.
     */
    public byte getMajor(){ return 87; };

    public int getCtl() {return 0; };
    public String getProps(){return ""; };
    public String getPropVal(java.lang.String s, boolean flag){ return "";};
    public void    setPropVal(String str1, String  str2, boolean flag) {};
    public String getCtlString() {return "0";};
    public int getFocusVal(){ return 0; };
    public String getMessage(){ return ""; };
    public void    setMessage(String mess){ };
    public void    setFocusVal(int ctl) {} ;
    public byte    getEOM(){ return 0; };
    public void setEOM(byte eo){ };

    public PropertyListHelper getPropertyListHelper(){ return null; };
    /**
     * The panel itself is the AWT component placed for this window.
     */
    public Component getImplComponent(){ return this; };
    public int getWIN_Y(){ return 0; }
}
