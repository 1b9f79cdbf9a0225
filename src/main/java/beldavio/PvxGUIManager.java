package beldavio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxHost;

import calmefen.DefaultPvxComponent;
import calmefen.OCXHelper;

/**
 * The toolkit-independent part of the GUI manager: the control and window
 * tables, the information blocks (MSE, FIB, FIN, OBJ), focus bookkeeping,
 * colours, fonts, clipboard and the other services the host asks for.
 * dalvenix.AwtGUIManager adds the AWT windows and controls.
 */
public abstract class PvxGUIManager implements GUIManagerI, PvxFocusObserver {

    public static Dimension screenSize;

    // the 16 text colours; [15] is the window background
    public static Color[] screenColours = {
        new Color(0, 0, 0), new Color(128, 0, 0), new Color(0, 128, 0), new Color(128, 128, 0),
        new Color(0, 0, 128), new Color(128, 0, 128), new Color(0, 128, 128), new Color(192, 192, 192),
        new Color(128, 128, 128), new Color(255, 0, 0), new Color(0, 255, 0), new Color(255, 255, 0),
        new Color(0, 0, 255), new Color(255, 0, 255), new Color(0, 255, 255), new Color(255, 255, 255)};

    static final String[] colourNames = {
        "BLACK", "DARK RED", "DARK GREEN", "DARK YELLOW", "DARK BLUE", "DARK MAGENTA", "DARK CYAN", "LIGHT GREY",
        "DARK GREY", "RED", "GREEN", "YELLOW", "BLUE", "MAGENTA", "CYAN", "WHITE"};

    // the palette of controls; [15] is the button and tool-bar background
    public static Color[] extendedScreenColours = new Color[16];

    public static Color textCtrlColor = Color.white;

    // upper-case property name -> the code AwtGUIManager's get/setComponentPropertyValue switch on
    public static Hashtable comnProps = new Hashtable();

    public static String commonProps = "BackColor,BackColour,Col,Cols,CtlName,Enabled,Focus,Font,Height,hWnd,Left,Line,Lines,Msg,OnFocusCtl,Parent,PropList,PropSep,PropValues,Text,TextColor,TextColour,Top,Value,Visible,Width,";

    public static Image wdwIcon;

    public static Frame WINDOW_ON_TOP = null;

    static {
        System.arraycopy(screenColours, 0, extendedScreenColours, 0, 16);
        extendedScreenColours[15] = Color.lightGray;

        comnProps.put("BACKCOLOR", Integer.valueOf(0));
        comnProps.put("BACKCOLOUR", Integer.valueOf(1));
        comnProps.put("COL", Integer.valueOf(2));
        comnProps.put("COLS", Integer.valueOf(3));
        comnProps.put("CTLNAME", Integer.valueOf(4));
        comnProps.put("ENABLED", Integer.valueOf(5));
        comnProps.put("HEIGHT", Integer.valueOf(6));
        comnProps.put("HWND", Integer.valueOf(7));
        comnProps.put("LEFT", Integer.valueOf(9));
        comnProps.put("LINE", Integer.valueOf(10));
        comnProps.put("LINES", Integer.valueOf(11));
        comnProps.put("PARENT", Integer.valueOf(12));
        comnProps.put("TEXTCOLOR", Integer.valueOf(13));
        comnProps.put("TEXTCOLOUR", Integer.valueOf(14));
        comnProps.put("TOP", Integer.valueOf(15));
        comnProps.put("VALUE", Integer.valueOf(16));
        comnProps.put("VISIBLE", Integer.valueOf(17));
        comnProps.put("WIDTH", Integer.valueOf(18));
        comnProps.put("AUTO", Integer.valueOf(19));
        comnProps.put("FOCUS", Integer.valueOf(22));
        comnProps.put("FONT", Integer.valueOf(23));
        comnProps.put("MSG", Integer.valueOf(24));
        comnProps.put("ONFOCUSCTL", Integer.valueOf(25));
        comnProps.put("TEXT", Integer.valueOf(26));
        comnProps.put("SIGNALONEXIT", Integer.valueOf(29));
        comnProps.put("PROPVALUES", Integer.valueOf(32));
        comnProps.put("PROPLIST", Integer.valueOf(33));
        comnProps.put("PROPSEP", Integer.valueOf(34));
    }

    public ConnectionControl pvxHost;
    protected Hashtable highActiveCtrls;
    protected Hashtable ActiveWindows;
    protected Hashtable globalCtrls;
    protected Hashtable topMenu;
    protected ScndWindowList winList;
    protected OCXHelper ocxHelper;
    protected PvxCanvas oldCvs;
    protected boolean optionPanVis;
    protected boolean paintPrev;
    public boolean speedVisible;
    public String chosenMnuItm = "";

    PvxComponent highCtrl;
    Hashtable menuBars;
    boolean popupVis;
    int charsSent;
    Object topContainer;

    public PvxGUIManager(PvxHost host) {
        pvxHost = (ConnectionControl) host;
        highActiveCtrls = new Hashtable();
        ActiveWindows = new Hashtable();
        globalCtrls = new Hashtable();
        topMenu = new Hashtable();
        menuBars = new Hashtable();
        winList = new ScndWindowList();
        ocxHelper = new OCXHelper();
    }

    // ---- hooks of the toolkit

    public abstract PvxCanvas getHighCanvas();

    public abstract TextPlaneView makeTextPlaneView(PvxCanvas canvas, Component statBar, PvxHost host);

    public abstract Window getMainWindow();

    public abstract Point getViewableColumnsRow(PvxWindow w);

    public abstract void addWindow(int argX, int argY, int argWidth, int argHeight, String title, int nxtWinNum, int[] curAttrb, int[] winOpts, boolean dialogBox, boolean textWin);

    public abstract void gotoWindow(int gotoWind);

    public abstract void moveWindow(int posX, int posY);

    public abstract void destroyNxtWind(int windNumb);

    // ---- static helpers

    /** palette index of c, dflt when c is not in the palette */
    public static int getIndexOfColor(Color c, int dflt) {
        for (int i = 0; i < screenColours.length; i++) {
            if (screenColours[i].equals(c)) {
                return i;
            }
        }
        return dflt;
    }

    /**
     * The font spec at indx (2-byte length, then "name,size[,styles]"; a negative
     * size is a percentage of curFontSize, styles "B" and "I") as a Font.decode
     * string "name-STYLE-size"; null when the length is 0. The callers pass null for x.
     */
    public static String getFntOpt(byte[] data, Object x, int indx, int curFontSize) {
        if (JavXUtil.byteTo_UInt(data[indx], data[indx + 1]) == 0) {
            return null;
        }
        String[] spec = JavXUtil.getStrExprs(data, indx).split(",");
        String name = spec[0].replace('"', ' ').trim();
        int size = curFontSize;
        if (spec.length > 1) {
            int sz = JavXUtil.stringToInt(spec[1].replace('"', ' '));
            if (sz < 0) {
                size = curFontSize * -sz / 100;
            } else if (sz > 0) {
                size = sz;
            }
        }
        String style = "PLAIN";
        if (spec.length > 2) {
            String st = spec[2].toUpperCase(JavXUtil.local);
            boolean bold = st.indexOf('B') > -1;
            boolean italic = st.indexOf('I') > -1;
            if (bold && italic) {
                style = "BOLDITALIC";
            } else if (bold) {
                style = "BOLD";
            } else if (italic) {
                style = "ITALIC";
            }
        }
        return name + "-" + style + "-" + size;
    }

    // ---- helpers for AwtGUIManager

    public void removeCtrl(String ctl, PvxBaseWindow win) {
        ocxHelper.removeCtrl(ctl);
    }

    /** an image from a file, a URL or the class path; comp waits for it to load */
    public Image getBMP(String name, boolean flag, Component comp) {
        URL url = PvxGUIManager.class.getClassLoader().getResource(name);
        try {
            if (new File(name).exists()) {
                url = new File(name).toURI().toURL();
            } else if (url == null) {
                url = new URL(name);
            }
        } catch (Exception e) {
            return null;
        }
        Image img = Toolkit.getDefaultToolkit().getImage(url);
        if (comp != null) {
            MediaTracker mt = new MediaTracker(comp);
            mt.addImage(img, 0);
            try {
                mt.waitForID(0);
            } catch (InterruptedException e) {
            }
        }
        return img;
    }

    /** "RGB: r g b" or a palette name (upper case) to a Color; not understood: the default */
    public Color getPvxColor(String spec, boolean background) {
        spec = spec.trim().toUpperCase(JavXUtil.local);
        if (spec.startsWith("RGB:")) {
            StringTokenizer toke = new StringTokenizer(spec.substring(4), " ,");
            return new Color(Integer.parseInt(toke.nextToken()), Integer.parseInt(toke.nextToken()), Integer.parseInt(toke.nextToken()));
        }
        for (int i = 0; i < colourNames.length; i++) {
            if (colourNames[i].equals(spec)) {
                return screenColours[i];
            }
        }
        return background ? textCtrlColor : screenColours[0];
    }

    public String getStrColor(Color c) {
        return "RGB: " + c.getRed() + " " + c.getGreen() + " " + c.getBlue();
    }

    public String get_PROPVALUES(Component c) {
        String sep = get_PROPSEP(c);
        StringBuffer vals = new StringBuffer();
        StringTokenizer toke = new StringTokenizer(get_PROPLIST(c), sep);
        while (toke.hasMoreTokens()) {
            vals.append(getComponentPropertyValue(toke.nextToken().trim(), c, false));
            if (toke.hasMoreTokens()) {
                vals.append(sep);
            }
        }
        return vals.toString();
    }

    public String get_PROPLIST(Component c) {
        PropertyListHelper plh = ((PvxComponent) c).getPropertyListHelper();
        return plh == null ? "" : plh.getPropList();
    }

    public String get_PROPSEP(Component c) {
        PropertyListHelper plh = ((PvxComponent) c).getPropertyListHelper();
        return plh == null ? "," : plh.getPropSep();
    }

    public void notSupported() {
        pvxHost.synCan(98);
    }

    // ---- focus

    public void focusUpdate(FocusEvent e, PvxComponent source) {
        MseI mse = getHighCanvas().getTextPlaneView().getMse();
        if (e.getID() == FocusEvent.FOCUS_GAINED) {
            setHighCtrl(source);
            mse.setCurCtrl(source.getCtl());
            if (source.getFocusVal() != 0) {
                pvxHost.sendCtl(source.getFocusVal());
            }
        } else {
            mse.setLstCtrlToLoseFocus(source.getCtl());
            if (!e.isTemporary() && getHighCtrl() == source) {
                setHighCtrl(null);
            }
            // the text controls keep their "changed" flag until the observers ran
            if (source instanceof PvxTextComponent && ((PvxTextComponent) source).getSignalOnLostFocus()) {
                pvxHost.sendCtl(source.getCtl());
            }
        }
    }

    // ---- tables and flags

    public Hashtable getActiveWindows() {
        return ActiveWindows;
    }

    public Hashtable getGlobalCtrls() {
        return globalCtrls;
    }

    public void setGlobalCtrls(Hashtable ctrls) {
        globalCtrls = ctrls;
    }

    public Hashtable getHighActiveCtrls() {
        return highActiveCtrls;
    }

    public void setHighActiveCtrls(Hashtable ctrls) {
        highActiveCtrls = ctrls;
    }

    public PvxComponent getHighCtrl() {
        return highCtrl;
    }

    public void setHighCtrl(PvxComponent ctrl) {
        highCtrl = ctrl;
    }

    public Hashtable getMenuBars() {
        return menuBars;
    }

    public void setMenuBars(Hashtable menubars) {
        menuBars = menubars;
    }

    public boolean isPopupVis() {
        return popupVis;
    }

    public void setPopupVis(boolean vis) {
        popupVis = vis;
    }

    public boolean isOptionPanVis() {
        return optionPanVis;
    }

    public void setOptionPanVis(boolean vis) {
        optionPanVis = vis;
    }

    // ---- information blocks

    public byte[] getMSEValue() {
        return getHighCanvas().getTextPlaneView().getMse().getMseValue();
    }

    public byte[] getFIBValue() {
        return new FIB(getHighCanvas().getTextPlaneModel()).getFIBValue();
    }

    public byte[] getFINValue() {
        return new FIN(this).getValue();
    }

    /** the FIN names ConnectionControl does not answer itself: a missing GETPARAM is empty */
    public byte[] getFINValue(String name) {
        if (name.toUpperCase(JavXUtil.local).startsWith("GETPARAM")) {
            return new byte[0];
        }
        notSupported();
        return null;
    }

    /** the OBJ block of a control, or of the high window for Ctl0 */
    public byte[] getOBJValue(byte[] data, String ctlName) {
        Object comp;
        if (ctlName.equalsIgnoreCase("Ctl0")) {
            comp = getHighWindow();
        } else {
            comp = highActiveCtrls.get(ctlName);
            if (comp == null) {
                comp = globalCtrls.get(ctlName);
            }
        }
        if (comp == null) {
            pvxHost.synCan(65);
            return null;
        }
        return new Obj((PvxComponent) comp, this, 0).getValue();
    }

    // ---- Java objects

    public int addDefObject(Object obj, int x, int y, int w, int h) {
        return ocxHelper.addDefObject(this, obj, x, y, w, h);
    }

    /** x, y, w, h in character cells of the high window */
    public void addJavaComponent(boolean visible, Object obj, String ctlName, int x, int y, int w, int h) {
        DefaultPvxComponent comp = new DefaultPvxComponent(obj, this);
        highActiveCtrls.put(ctlName, comp);
        if (visible && comp.getJavaComponent() instanceof Component) {
            TextPlaneModel model = getHighCanvas().getTextPlaneModel();
            int cw = model.getCharWidth();
            int ch = model.getCharHeight();
            Component jc = (Component) comp.getJavaComponent();
            jc.setBounds(0, 0, w * cw, h * ch);
            comp.add(jc);
            comp.setBounds((x + model.getMinColumnIx()) * cw, (y + model.getMinLineIx()) * ch, w * cw, h * ch);
            Container lp = ((PvxWindow) getHighWindow()).getPvxCompContainer();
            lp.add(comp, 0);
            lp.validate();
        }
    }

    public void addPvxOCXListener(String eventName, String ctlName, String ctlToFire) {
        ((DefaultPvxComponent) highActiveCtrls.get(ctlName)).addPvxListener(eventName, ctlToFire);
    }

    public String getObjectNameFromList() {
        notSupported();
        return "";
    }

    // ---- clipboard

    public byte[] clipBoardRead() {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        try {
            return ((String) cb.getData(DataFlavor.stringFlavor)).getBytes(StandardCharsets.ISO_8859_1);
        } catch (Exception e) { // empty or not text
            return new byte[0];
        }
    }

    public void clipBoardWrite(byte[] data) {
        StringSelection text = new StringSelection(new String(data, StandardCharsets.ISO_8859_1));
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
    }

    // ---- dialogues and windows

    /** dir: the directory to start in; win: the dialogue's title. "" when cancelled */
    public String getFileBox(String dir, String win, boolean write) {
        FileDialog fd = new FileDialog((Frame) getMainWindow(), win, write ? FileDialog.SAVE : FileDialog.LOAD);
        if (!dir.equals("")) {
            fd.setDirectory(dir);
        }
        fd.setVisible(true);
        String file = fd.getFile();
        String path = file == null ? "" : fd.getDirectory() + file;
        fd.dispose();
        return path;
    }

    /** a modal Yes/No box (the host's option box); true on Yes */
    public boolean messageBox(String title, String message) {
        return addOptionMsgBox("YESNO", message, title).equals("YES");
    }

    public void displayTitle(String title) {
        ((Frame) getMainWindow()).setTitle(title);
    }

    /** places and sizes the high window (pixels) */
    public void sizeWindow(int x, int y, int width, int height) {
        PvxBaseWindow win = getHighWindow();
        win.setLocation(x, y);
        win.setSize(width, height);
        win.validate();
    }

    public void setWDWICON(Object icon) {
        if (icon instanceof Image) {
            wdwIcon = (Image) icon;
        } else {
            wdwIcon = getBMP(icon.toString(), false, null);
        }
    }

    public void setTopContainer(Object applet) {
        topContainer = applet;
    }

    /** true when the window is not held by a frame of its own (it sits in the applet's container) */
    public boolean isWindowsTopFrameNull(PvxBaseWindow win) {
        return ((PvxWindow) win).getCanvas().getTextPlaneView().getTopFrame() == null;
    }

    public byte[] readMenuBar() {
        return chosenMnuItm.getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- fonts, colours, look

    public String[] getAvailableFontNames() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    /**
     * Width (or height) in pixels of text in a font. The request: 2 bytes (channel),
     * the font spec as getFntOpt reads it (empty: the text plane's font), then for
     * the width the text (2-byte length, then the text).
     */
    public int getTxWorH(byte[] data, boolean width) {
        Font curFont = getHighCanvas().getTextPlaneModel().getCurFont();
        String fntStr = getFntOpt(data, null, 2, curFont.getSize());
        Font font = fntStr == null ? curFont : Font.decode(fntStr);
        FontMetrics fm = getHighCanvas().getTextPlaneView().getImplComponent().getFontMetrics(font);
        if (!width) {
            return fm.getHeight();
        }
        int indx = 4 + JavXUtil.byteTo_UInt(data[2], data[3]);
        return fm.stringWidth(JavXUtil.getStrExprs(data, indx));
    }

    public String getColourAtIndex(String idx) {
        return getStrColor(screenColours[Integer.parseInt(idx.trim())]);
    }

    // AWT has neither a look and feel nor UI defaults
    public String getLookAndFeelName() {
        return "";
    }

    public String getUIDefaults(String key) {
        return "";
    }

    public void getURLResource(String url) throws Exception {
        Desktop.getDesktop().browse(new URI(url));
    }

    // ---- text plane

    public void handleMnemonic(int ch) {
        getHighCanvas().getTextPlaneModel().handleMnemonic(ch);
        charsSent++;
    }

    public boolean isRepaintRequired() {
        for (Enumeration e = ActiveWindows.elements(); e.hasMoreElements();) {
            if (((PvxWindow) e.nextElement()).getCanvas().getTextPlaneView().isMakeVisible())
                return true;
        }
        return charsSent > 0;
    }

    public void doRepaint() {
        TextPlaneView high = getHighCanvas().getTextPlaneView();
        for (Enumeration e = ActiveWindows.elements(); e.hasMoreElements();) {
            TextPlaneView v = ((PvxWindow) e.nextElement()).getCanvas().getTextPlaneView();
            if (v != high && v.isMakeVisible())
                v.speedVisible();   // shows the frames the host has opened, the high one last
        }
        high.speedVisible();
        high.getImplComponent().repaint();
        charsSent = 0;
    }

    public int getCharsSentToScreen() {
        return charsSent;
    }

    public void focusOnTextPlane() {
        getHighCanvas().getTextPlaneView().getImplComponent().requestFocus();
    }

    public void setDragDrop(int dragCtl, int dropCtl, int fireCtl) {
        getHighCanvas().getTextPlaneView().setDragDrop(dragCtl, dropCtl, fireCtl);
    }

    // ---- multimedia

    /** PUT name [DESTINATION|WINDOW] [AT] x y w h: shows the player's component in the high window */
    public int putMediaPlayer(int retCode, StringTokenizer toke, int tokeCnt, String name, AbstractMultiMediaPlayer player, int ctl) {
        int[] bounds = new int[4];
        int n = 0;
        while (toke.hasMoreTokens() && n < 4) {
            String tk = toke.nextToken().trim();
            if (JavXUtil.isNumericArg(tk)) {
                bounds[n++] = JavXUtil.stringToInt(tk);
            }
        }
        Object view = player.getViewablePlayerComponet(name);
        if (view instanceof Component) {
            Component comp = (Component) view;
            if (n == 4) {
                comp.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
            }
            Container lp = ((PvxWindow) getHighWindow()).getPvxCompContainer();
            if (comp.getParent() != lp) {
                lp.add(comp, 0);
            }
            comp.setVisible(true);
            lp.validate();
        }
        return retCode;
    }

    /** WINDOW name [STATE HIDE|SHOW]: shows or hides the player's frame */
    public void windowMediaPlayer(StringTokenizer toke, int tokeCnt, String name, AbstractMultiMediaPlayer player, int ctl) {
        Object frm = player.getPlayerFrame(name);
        if (!(frm instanceof Frame)) {
            return;
        }
        boolean show = true;
        while (toke.hasMoreTokens()) {
            String tk = toke.nextToken().trim().toUpperCase(JavXUtil.local);
            if (tk.equals("HIDE")) {
                show = false;
            }
        }
        ((Frame) frm).setVisible(show);
    }
}
