/*
 * Drives the text-plane interface with plain AWT: it opens the base frame and child windows,
 * tracks which window, canvas and control table are current, and turns byte-encoded requests from
 * the PvxHost into buttons, check boxes, radio groups, text fields, lists, drop boxes, scroll bars
 * and menu bars. Controls live in hashtables under keys made of "Ctl" plus the control number,
 * with ":" and a sub id added for each radio button. Most later reads, writes, locks and removals
 * start with a lookup there and report code 65 through synCan when the key is absent. initSession
 * must run first: it creates window 1 and the tool bar, then starts a thread that blinks the
 * cursor of whichever canvas is current. selectWindow, addWindow and destroyNxtWind move the
 * shared highWindow and highCanvas pointers that the control methods and that thread read.
 */
package dalvenix;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import beldavio.PvxBaseWindow;
import beldavio.PvxButtonComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;
import beldavio.PvxWindow;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;
import beldavio.UserLogin;

import mirilia.JavXUtil;
import mirilia.PvxHost;

import calmefen.DefaultPvxComponent;

/**
 * Fills the tables inherited from PvxGUIManager (ActiveWindows, highActiveCtrls, globalCtrls,
 * winList and the menu bar tables) with AWT components. selectWindow swaps the inherited
 * highActiveCtrls table, so any method here that takes no table argument acts on the controls of
 * the window that last got focus.
 */
public class AwtGUIManager extends PvxGUIManager {

    /**
     * Option-type codes. addOptionMsgBox starts from DEFAULT_OPTION, and the button captions it
     * shows come from tokens in its option string.
     */
    public static final int DEFAULT_OPTION = -1;

    public static final int YES_NO_OPTION = 0;

    public static final int YES_NO_CANCEL_OPTION = 1;

    public static final int OK_CANCEL_OPTION = 2;

    /**
     * Answer codes; YES, OK and NO, CANCEL share the values 0, 1 and 2, so a caller cannot tell
     * YES from OK by number alone.
     */
    public static final int YES_OPTION = 0;

    public static final int NO_OPTION = 1;

    public static final int CANCEL_OPTION = 2;

    public static final int OK_OPTION = 0;

    public static final int CLOSED_OPTION = -1;

    /**
     * Message-type codes; addOptionMsgBox starts at PLAIN_MESSAGE and switches to one of the
     * others when its option string holds stop, info, question/? or exclamation/!.
     */
    public static final int ERROR_MESSAGE = 0;

    public static final int INFORMATION_MESSAGE = 1;

    public static final int WARNING_MESSAGE = 2;

    public static final int QUESTION_MESSAGE = 3;

    public static final int PLAIN_MESSAGE = -1;

    /**
     * Canvas of the window that currently has focus. addWindow, selectWindow and destroyNxtWind
     * reassign it, and the cursor thread reads it every half second, so it must be set before that
     * thread starts.
     */
    public PvxCanvas highCanvas;

    /**
     * highWindow is the window that receives new controls and moves; mainWin is fixed to window 1
     * by initSession, and child windows placed inside it are pushed down by the tool bar height.
     */
    PvxWindow highWindow, mainWin;

    /**
     * Background thread that blinks the cursor; it is created and started in initSession.
     */
    CursorThread cursorTimer;

    /**
     * Loop condition of the cursor thread; it is volatile because that thread reads it, and
     * endSession clears it to let the loop end after its current sleep.
     */
    volatile boolean runCursor = true;

    /**
     * Raised by destroyNxtWind while windows are torn down so the cursor thread skips its blink
     * step instead of touching a canvas that is being disposed.
     */
    volatile boolean suspended;

    /**
     * Name of the image shown while a dialog is busy; it is read from the "waitcursorimage"
     * parameter, and addWindow falls back to "hourglass" when none was given.
     */
    String waitCursorImage;
    /**
     * Busy image loaded once by addWindow through getBMP and then reused for every later dialog
     * window.
     */
    Image waitImg;
    /**
     * Single busy button shared by all dialog windows when the blocking wait dialog is off;
     * addWindow creates it on first need.
     */
    WtButton waitBtn;

    /**
     * Strip that holds controls requested with a negative y position; it is owned by window 1 and
     * is emptied of non-global controls by destroyNxtWind.
     */
    Panel toolBar;

    public AwtGUIManager(PvxHost initPvxHost) {
        super(initPvxHost);
    }

    /**
     * Builds window 1 from the host parameters, attaches the tool bar, records the screen size and
     * starts the cursor thread. It must run before any control or window call, since those read
     * highWindow, highCanvas and toolBar.
     */
    public void initSession(PvxBaseWindow applet) {
        // Both size parameters must hold whole numbers; Integer.parseInt throws
        // NumberFormatException otherwise and the session never opens.
        int bsWidth = Integer.parseInt(pvxHost.params.get("basewinwidth").toString());
        int bsHeight = Integer.parseInt(pvxHost.params.get("basewinheight").toString());

        // 'M' and 'Z' go through the addWindow switch and make the base window able to carry a
        // menu and resizable.
        int[] winOpts = new int[2];
        winOpts[0] = 'M';
        winOpts[1] = 'Z';
        // Only the text "true", in any letter case, turns on the blocking wait dialog; any other
        // value leaves the busy button in use.
        if (pvxHost.params.containsKey("showwaitdialog") && pvxHost.params.get("showwaitdialog").toString().toLowerCase().equals("true")) {
            JavXUtil.DIAL_BLOCK = true;
            if (pvxHost.params.containsKey("waitcursorimage")) {
                waitCursorImage = pvxHost.params.get("waitcursorimage").toString();
            }
        }
        // Requests window number 1 as a dialog box with an empty title, which gives it a border
        // but no caption flag; addWindow leaves the new frame in highWindow.
        addWindow(0, 0, bsWidth, bsHeight, "", 1, new int[0], winOpts, true, false);
        highWindow.getCanvas().getTextPlaneModel().addInternalFrm(false, false);
        // mainWin must be taken right after addWindow, while highWindow still points at the new
        // base frame.
        mainWin = highWindow;
        toolBar = new Panel();
        ((AwtDialogueFrame)mainWin).addToolBar(toolBar);

        // The screen size is stored in the shared static so other code can size windows against
        // it.
        PvxGUIManager.screenSize = mainWin.getImplComponent().getToolkit().getScreenSize();
        // The thread is started last because its loop calls getHighCanvas() straight away and
        // would fail if no canvas had been set yet.
        cursorTimer = new CursorThread(this);
        cursorTimer.start();
        cursorTimer.setName("CursorThread:");
    }

    /**
     * Tears the session down: stops the cursor loop, drops every child window, disposes window 1,
     * empties the window table and finally disposes the applet when one is given.
     */
    public void endSession(PvxBaseWindow applet) {
        // The cursor thread sees this on its next pass, at most about 500 ms later.
        runCursor = false;
        // 0xFF asks destroyNxtWind to drop every window except window 1 and reset window 1 itself.
        destroyNxtWind(0xFF);
        // Window 1 is not removed by destroyNxtWind, so it is hidden and disposed here before the
        // table is cleared.
        Object bf = ActiveWindows.get("Window1");
        if (bf != null) {
            PvxWindow bsfrm = (PvxWindow) bf;
            bsfrm.setVisible(false);
            bsfrm.dispose();
        }
        ActiveWindows.clear();
        if (applet != null) {
            applet.dispose();
        }
    }

    public PvxCanvas getHighCanvas() {
        return highCanvas;
    }

    /**
     * Removes a control from its table and from the component container, after the superclass has
     * done its own removal. A radio group key removes every button of the group; a "CtlN:sub" key
     * removes one button. An unknown key reports code 65.
     */
    public void removeCtrl(String ctl, PvxBaseWindow pvxWind) {
        super.removeCtrl(ctl, pvxWind);
        Component comp = null;
        Hashtable highActiveCtrls;
        // With no window given, the control is looked up among the global controls and detached
        // from window 1's container.
        if (pvxWind != null) {
            highActiveCtrls = pvxWind.getActiveCtrls();
        } else{
            highActiveCtrls = getGlobalCtrls();
            pvxWind = (PvxWindow) getActiveWindows().get("Window1");
        }

        Container lp= ((PvxWindow)pvxWind).getPvxCompContainer();
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) (highActiveCtrls.get(ctl));
            // The switch is chosen by the control's major letter, so keys whose entries lack a
            // known major fall to the default branch.
            switch (jc.getMajor()) {
                // Entries with these majors are neither hidden nor removed from the table here.
                case '1':
                case 'G':
                case '~':
                    break;
                case 'R':
                case 'r':
                    Object obj = highActiveCtrls.get(ctl);
                    // The plain "CtlN" key of a radio set holds the AwtPvxButtonGroup, not a check
                    // box, so this test tells a whole-group removal from a one-button removal.
                    if (!(obj instanceof AWTCheckBox)) {
                        AwtPvxButtonGroup bg = (AwtPvxButtonGroup) highActiveCtrls.get(ctl);
                        Collection col = highActiveCtrls.values();
                        Iterator it = col.iterator();
                        // Keys are collected first and removed after the loop, because removing
                        // from a Hashtable while iterating its values would make the iterator
                        // throw ConcurrentModificationException.
                        ArrayList ctlsToRemove = new ArrayList();
                        while (it.hasNext()) {
                            Object nxtObj = it.next();
                            if (nxtObj instanceof AWTCheckBox) {
                                AWTCheckBox cbx = (AWTCheckBox) nxtObj;
                                if (cbx.getCtlString().equals(ctl)) {
                                    int subId = cbx.getSubId();
                                    // Rebuilds the same "CtlN:sub" key that addCtrl used when it
                                    // stored the button.
                                    ctlsToRemove.add(ctl + ":" + subId);
                                    // Each button is detached from its group before leaving its
                                    // parent so the group no longer refers to a component that is
                                    // gone.
                                    cbx.setCheckboxGroup(null);
                                    cbx.getParent().remove(cbx);
                                }
                            }
                        }
                        if (!ctlsToRemove.isEmpty()) {
                            Iterator ctlsIt = ctlsToRemove.iterator();
                            while (ctlsIt.hasNext()) {
                                String ctls = ctlsIt.next().toString();
                                highActiveCtrls.remove(ctls);
                            }
                        }
                    } else {
                        // A single radio button key: the button is hidden, detached from its
                        // group, and dropped as the highlighted control when it held that role.
                        AWTCheckBox r = (AWTCheckBox) obj;
                        r.setVisible(false);
                        r.setCheckboxGroup(null);
                        if (r == getHighCtrl()) {
                            setHighCtrl(null);
                        }
                        lp.remove(r);
                        comp = r;
                    }
                    // Removes either the group entry or the single button entry, matching
                    // whichever branch ran above.
                    highActiveCtrls.remove(ctl);
                    break;
                default:
                    // Every other control is cast to Component; an entry that is not a Component
                    // throws ClassCastException here.
                    comp = (Component) highActiveCtrls.get(ctl);
                    comp.setVisible(false);
                    highActiveCtrls.remove(ctl);
                    lp.remove(comp);
                    break;
            }
            // Clears the highlighted control when the removed component was it, so later focus
            // logic does not point at a detached component.
            if (getHighCtrl() == comp) {
                setHighCtrl(null);
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Hides the control when its key is present and its entry is a Component; radio group entries
     * and unknown keys are skipped without any error code.
     */
    public void hideCtrl(String ctl, Hashtable highActiveCtrls) throws Exception {
        if (highActiveCtrls.containsKey(ctl)) {
            if (highActiveCtrls.get(ctl) instanceof Component) {
                Component b = (Component) (highActiveCtrls.get(ctl));
                b.setVisible(false);
            }
        }
    }

    /**
     * Mirror of hideCtrl: shows the control, and skips group entries and unknown keys silently.
     */
    public void showCtrl(String ctl, Hashtable highActiveCtrls) throws Exception {
        if (highActiveCtrls.containsKey(ctl)) {
            if (highActiveCtrls.get(ctl) instanceof Component) {
                Component b = (Component) (highActiveCtrls.get(ctl));
                b.setVisible(true);
            }
        }
    }

    /**
     * Returns the text of one list row as bytes. The index arrives 1-based, so for a list of three
     * rows indx 1 gives row 0 and indx 4 reports code 11 and returns null.
     */
    public byte[] findInCtrl(String ctl, int indx) throws Exception {

        byte[] returnTxt = null;
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) (highActiveCtrls.get(ctl));
            switch (jc.getMajor()) {
                case 'L':
                case 'l':
                    AwtList lb = (AwtList) (highActiveCtrls.get(ctl));
                    indx--;
                    if (indx >= 0 && lb.getItemCount() > indx) {
                        returnTxt = lb.getItem(indx).getBytes();
                    } else {
                        // An index of zero or one beyond the row count reports code 11, and the
                        // method returns null.
                        pvxHost.synCan(11);
                    }
                    break;
            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

    /**
     * Reads the current text of a drop box, list, multi-line or single-line control from the
     * focused window's table. The name "ctl0", when it is not in the table, returns the caption of
     * the current window instead.
     */
    public byte[] readTxtCtrl(String ctl) throws Exception {
        byte[] returnTxt = null;
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) (highActiveCtrls.get(ctl));
            switch (jc.getMajor()) {
                case 'D':
                    AwtDropBox db = (AwtDropBox) jc;
                    // A drop box with nothing selected reports code 11 and returns null.
                    if (db.getSelectedItem() != null) {
                        returnTxt = db.getPvxSelectedItem();
                    } else {
                        pvxHost.synCan(11);
                    }
                    break;
                case 'L':
                    AwtList lb = (AwtList) (highActiveCtrls.get(ctl));
                    returnTxt = lb.getMultiSelValBytes();
                    break;
                case 'M':
                    AwtMultiLine ml = (AwtMultiLine) jc;
                    returnTxt = ml.getPvxText();
                    break;
                case 'S':
                    AwtPvxTextField sl1 = (AwtPvxTextField) jc;
                    returnTxt = sl1.getPvxText();
                    break;
                // Other majors give back null without an error code.
                default:
                    break;
            }
        } else // window caption
        if (ctl.equalsIgnoreCase("ctl0")) {
            PvxWindow tf = highWindow;
            if (tf != null) {
                String retString = tf.getTitle();
                int len = retString.length();
                byte[] returnCapt = new byte[len + 3];
                returnCapt[0] = (byte) (0);
                returnCapt[1] = (byte) (0xFF);
                returnCapt[2] = (byte) (0xFF);
                for (int i = 0; i < len; i++) {
                    // Casting a char to byte keeps only its low 8 bits, so characters above 255
                    // are not carried through.
                    returnCapt[i + 3] = (byte) (retString.charAt(i));
                }
                return returnCapt;
            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

    /**
     * Returns the selected row of a drop box or list in the table given. Other majors and a
     * missing key leave the default three zero bytes; a missing key also reports code 65.
     */
    public byte[] readTxtCtrlBytes(String ctl, Hashtable highActiveCtrls) throws Exception {
        byte[] returnTxt;

        returnTxt = new byte[3];
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) (highActiveCtrls.get(ctl));
            switch (jc.getMajor()) {
                case 'D':
                    AwtDropBox db = (AwtDropBox) jc;
                    returnTxt = db.getSelectedPvxRow();
                    break;
                case 'L':
                case 'l':
                    AwtList lb = (AwtList) jc;
                    returnTxt = lb.getSelectPvxRow();
                    break;
                default:
                    break;
            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

    /**
     * Loads text rows into a drop box or list. Bytes 2 and 3 of data hold the insert position and
     * the text starts at byte 4; data shorter than four bytes throws
     * ArrayIndexOutOfBoundsException before any lookup.
     */
    public void loadTxtCtrl(byte[] data, String ctl) throws Exception, ArrayIndexOutOfBoundsException {
        int insrtPos = JavXUtil.byteToInt(data[2], data[3]);
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) (highActiveCtrls.get(ctl));
            String txt;
            txt = JavXUtil.arrayToString(data, 4);
            byte jcMajor = jc.getMajor();
            // Only drop boxes and lists take loaded text; 'G' entries and every other major are
            // left untouched.
            if (jcMajor != 'G') {
                txt = JavXUtil.arrayToString(data, 4);
                switch (jcMajor) {
                    case 'D':
                        AwtDropBox db = (AwtDropBox) (highActiveCtrls.get(ctl));
                        db.loadTxt(txt, insrtPos);
                        break;
                    case 'L':
                        AwtList lb = (AwtList) (highActiveCtrls.get(ctl));
                        lb.loadTxt(txt, insrtPos);
                        break;
                }
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Moves keyboard focus to a control. For a radio group the focus goes to its selected button,
     * and a group with no selection reports code 13.
     */
    public void gotoCtrl(String ctl, Hashtable highActiveCtrls) throws Exception {
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) (highActiveCtrls.get(ctl));
            Component comp = null;
            // A component entry receives focus directly; a CheckboxGroup entry is resolved to its
            // selected button first.
            if (jc instanceof Component) {
                comp = (Component) jc;
            } else if (jc instanceof CheckboxGroup) {
                comp = ((CheckboxGroup) jc).getSelectedCheckbox();
            }
            if (comp == null) {
                pvxHost.synCan(13);
                return;
            } else {
                comp.requestFocus();
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Builds a button, check box or radio button from a packed request and places it on the
     * current window or on the tool bar. Fixed fields come first: control number at 0–1, radio sub
     * id at 2, x at 3–4, y at 5–6, width at 7–8, height at 9–10 and title length at 11–12. The
     * title, message, options, tip, table name, font and menu control number follow one after
     * another. Each variable field is skipped as two length bytes plus its characters.
     */
    public void addCtrl(byte[] data, byte major) throws Exception {
        // Sizes come from the current canvas, so highCanvas must already point at the window that
        // is to receive the control.
        TextPlaneModel canvasModel = highCanvas.getTextPlaneModel();
        TextPlaneView canvasView = highCanvas.getTextPlaneView();
        char hotKey = '~';
        int lenData = data.length;
        int ctlValue = JavXUtil.byteToInt(data[0], data[1]);
        // Geometry values are in hundredths of a character cell. With a width field of 1050 and an
        // 8-pixel character width, 10.5 columns give 84 pixels.
        int width = (int) (JavXUtil.byteToFloat(data[7], data[8]) / 100.0F * canvasModel.getCharWidth());
        int height = (int) (JavXUtil.byteToFloat(data[9], data[10]) / 100.0F * canvasModel.getCharHeight());
        int titLen = JavXUtil.byteTo_UInt(data[11], data[12]);
        StringBuffer title = new StringBuffer();
        StringBuffer icon = new StringBuffer();
        StringBuffer icon2 = new StringBuffer();
        StringBuffer icon3 = new StringBuffer();
        boolean imgOnLeft = true, imgbtn = false;
        // indx stays on the title length field, so title bytes are read at i + indx + 2, and the
        // first one sits at data[13].
        int indx = 11;
        if (titLen != 0) {
            // A title that opens with '{' marks the image as not being on the left of the text.
            if ((char) (data[0 + indx + 2]) == '{') {
                imgOnLeft = false;
            }
            for (int i = 0; i < titLen; i++) {
                // A '{...}' run is read as an image part. An optional '&' followed by a character
                // sets the hot key. The text up to the first '|' goes to icon, the text up to the
                // next '|' to icon2, and the rest up to '}' to icon3.
                if ((char) (data[i + indx + 2]) == '{') { // image button
                    imgbtn = true;
                    i++;
                    if ((char) (data[i + indx + 2]) == '&') {
                        i++;
                        hotKey = (char) (data[i + indx + 2]);
                        i++;
                    }
                    while (i != titLen && data[i + indx + 2] != '}') {
                        if ((char) (data[i + indx + 2]) == '|') {
                            i++;
                            while (i != titLen && (char) (data[i + indx + 2]) != '}') {
                                if ((char) (data[i + indx + 2]) == '|') {
                                    for (i++; i != titLen && (char) (data[i + indx + 2]) != '}'; i++) {
                                        icon3.append((char) (data[i + indx + 2]));

                                    }
                                } else {
                                    icon2.append((char) (data[i + indx + 2]));
                                    i++;
                                }
                            }
                        } else {
                            icon.append((char) (data[i + indx + 2]));
                            i++;
                        }
                    } // while

                    // Steps over the closing '}' so the character after the brace is handled as
                    // normal title text.
                    if (i != titLen) {
                        i++;
                    }
                }
                // Outside braces '&' takes the next character as the hot key and that character is
                // also kept in the title. "&Save" gives hot key 'S' and title "Save", while "&&"
                // keeps a literal '&' and leaves the hot key unchanged.
                if ((char) (data[i + indx + 2]) == '&') {
                    i++;
                    if ((char) (data[i + indx + 2]) != '&') {
                        hotKey = (char) (data[i + indx + 2]);
                    }
                }
                // The brace scan can advance i to titLen, so this bound check stops a read past
                // the title.
                if (i < titLen) {
                    title.append((char) (data[i + indx + 2]));
                }
            }
            // Adding 2 covers the length bytes, so after indx += titLen the index sits on the
            // message field; an empty title skips only those two bytes.
            titLen += 2;
        } else {
            titLen = 2;
        }
        indx += titLen;

        String message = JavXUtil.getStrExprs(data, indx);
        indx += (message.length() + 2);

        // The options field length is read directly so the index can skip the field after getOpt
        // has decoded it.
        int optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        int options = JavXUtil.getOpt(data, true, indx);
        indx += (optLen + 2);

        String tip = JavXUtil.getStrExprs(data, indx);
        indx += tip.length() + 2;

        Image im = null;

        String tblCon = JavXUtil.getStrExprs(data, indx);
        indx += tblCon.length() + 2;
        int fntLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        // The font option is measured against the current canvas font size.
        String fntStr = PvxGUIManager.getFntOpt(data, null, indx, canvasModel.getCurFont().getSize());
        indx += (fntLen + 2);
        Font newFont;
        // With no font given, the window's default font spec is decoded instead.
        if (fntStr == null || fntStr.equals("")) {
            newFont = Font.decode(canvasModel.getWinDefPvxFont().fntSpecs);
        } else {
            newFont = Font.decode(fntStr);
        }
        // Two bytes naming a menu control follow the font field; they are handed to the new
        // component.
        int mnu_ctl = JavXUtil.byteToInt(data[indx], data[indx + 1]);
        Hashtable ActiveCtls;
        // Lower-case button, radio and check box majors, and 't', are kept among the global
        // controls; all other majors are kept in the focused window's table.
        if (major == 'b' || major == 'r' || major == 'c' || major == 't') {
            ActiveCtls = getGlobalCtrls();
        } else {
            ActiveCtls = highActiveCtrls;
        }

        // Tips longer than 50 characters are wrapped in a 250-pixel-wide HTML table so they break
        // across lines instead of forming one long line.
        if (tip.length() > 50) {
            tip = new StringBuffer("<html><table width=\"250\"><tr><td>").append(tip).append("</td></tr></table></html>").toString();
        }

        // A repeated control number is refused with code 65. Radio buttons are let through because
        // every button of a set shares the group's number and is told apart by its sub id.
        if (!ActiveCtls.containsKey(new StringBuffer("Ctl").append(Integer.toString(ctlValue)).toString()) || major == 'r' || major == 'R') {

            // Positions are offset by the model's first visible column and line. An x field of 200
            // with an 8-pixel column and a minimum column index of 2 gives 16 + 16 = 32 pixels.
            int x = (int) (JavXUtil.byteToFloat(data[3], data[4]) / 100.0F * canvasModel.getCharWidth()) + canvasModel.getMinColumnIx() * canvasModel.getCharWidth();
            int y = (int) (JavXUtil.byteToFloat(data[5], data[6]) / 100.0F * canvasModel.getCharHeight()) + canvasModel.getMinLineIx() * canvasModel.getCharHeight();

            Component pvxComp = null;
            String pvxCompCtl = "";
            Container lp = ((PvxWindow) getHighWindow()).getPvxCompContainer();

            if (!canvasModel.isCtrlAdded()) {
                canvasModel.setCtrlAdded(true);
            }
            switch (major) {
                case 'B':
                case 'b':
                    AwtButton b = new AwtButton(ctlValue, title.toString(), options, tip, newFont, message, hotKey, major, pvxHost, imgOnLeft, mnu_ctl, im);
                    pvxComp = b;
                    pvxCompCtl = new StringBuffer("Ctl").append(ctlValue).toString();

                    // A button sent with no height gets one line plus a margin of param_fm
                    // percent, and is raised by half that margin. With a 16-pixel line and
                    // param_fm 25 the height is 20 and y moves up by 2.
                    if (height < 1) {
                        int fntHlineMarg = (canvasModel.getCharHeight() + (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100.0F)));
                        height = fntHlineMarg;
                        if (y > 0) {
                            y -= (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 2.0F) / 100F);
                        }
                    }
                    break;
                case 'C':
                case 'c':
                    // Check boxes take sub id -1 and no group; the width field is passed as whole
                    // columns, so 1050 becomes 10.
                    pvxComp = new AWTCheckBox(ctlValue, title.toString(), options, tip, tblCon, newFont, -1, message, major, pvxHost, JavXUtil.byteToInt(data[7], data[8]) / 100, canvasModel.getCurBGCol(), mnu_ctl, null);
                    pvxCompCtl = new StringBuffer("Ctl").append(ctlValue).toString();
                    break;
                case 'R':
                case 'r':
                    pvxCompCtl = new StringBuffer("Ctl").append(ctlValue).toString();
                    // The sub id is a signed byte, so values above 127 arrive negative.
                    int subId = data[2];
                    AwtPvxButtonGroup bg = null;
                    // A second button of an existing set joins that group only when its own
                    // "CtlN:sub" key is still free; a taken sub id, or a plain key that is not a
                    // group, reports code 65 and nothing is added.
                    if (ActiveCtls.containsKey(pvxCompCtl)) {
                        Object obj = ActiveCtls.get(pvxCompCtl);
                        if (obj instanceof AwtPvxButtonGroup && !ActiveCtls.containsKey(new StringBuffer(pvxCompCtl).append(":").append(Integer.toString(subId)).toString())) {
                            bg = (AwtPvxButtonGroup) obj;
                        } else {
                            pvxHost.synCan(65);
                            return;
                        }
                    } else {
                        // The first button of a set creates the group and stores it under the
                        // plain "CtlN" key, which later reads and removals use to reach the whole
                        // set.
                        bg = new AwtPvxButtonGroup();
                        ActiveCtls.put(pvxCompCtl, bg);
                    }
                    pvxComp = new AWTCheckBox(ctlValue, title.toString(), options, tip, tblCon, newFont, subId, message, major, pvxHost, JavXUtil.byteToInt(data[7], data[8]) / 100, canvasModel.getCurBGCol(), mnu_ctl, bg);
                    // Each button is then stored under "CtlN:sub" so the buttons of one set do not
                    // overwrite each other.
                    pvxCompCtl = new StringBuffer(pvxCompCtl).append(":").append(Integer.toString(subId)).toString();
                    break;
                default:
                    // Any major outside button, check box and radio reports code 98 and adds
                    // nothing.
                    pvxHost.synCan(98);
                    return;
            }

            ActiveCtls.put(pvxCompCtl, pvxComp);
            // Adding at index 0 puts the control in front of earlier siblings in AWT paint order.
            // A negative y sends the control to the tool bar instead, at the given x and one line
            // high.
            if (y >= 0) {
                pvxComp.setBounds(x, y, width, height);
                pvxComp.addMouseListener(canvasView.getMouseEventHandler());
                lp.add(pvxComp, 0);
            } else {
                toolBar.add(pvxComp);
                pvxComp.setBounds(x,0, width, canvasModel.getCharHeight());
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Builds a drop box, list, single-line field or multi-line field from a packed request. Fixed
     * fields are control number at 0–1, x at 2–3, y at 4–5, width at 6–7, height at 8–9 and
     * maximum length at 11–12. Message, font, options, format, null text, tip and table name
     * follow, each skipped as two length bytes plus text, then one separator byte and a two-byte
     * menu control number.
     */
    public void addTextCtrl(byte[] data, byte major) throws Exception {
        int lenData = data.length;
        int ctlValue = JavXUtil.byteToInt(data[0], data[1]);
        int maxLen = JavXUtil.byteToInt(data[11], data[12]);
        TextPlaneModel canvasModel = highWindow.getCanvas().getTextPlaneModel();
        TextPlaneView canvasView = highWindow.getCanvas().getTextPlaneView();
        int options = 0;
        // Variable fields start at byte 13, directly after the maximum length.
        int indx = 13;

        String message = JavXUtil.getStrExprs(data, indx);
        indx += message.length() + 2;
        int fntLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        String fntStr = PvxGUIManager.getFntOpt(data, null, indx, canvasModel.getCurFont().getSize());
        indx += fntLen + 2;
        int optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        options = JavXUtil.getOpt(data, false, indx);
        indx += optLen + 2;
        String format = JavXUtil.getStrExprs(data, indx);
        indx += format.length() + 2;
        String nll = JavXUtil.getStrExprs(data, indx);
        indx += nll.length() + 2;
        String tip = JavXUtil.getStrExprs(data, indx);
        indx += tip.length() + 2;
        String tblCon = JavXUtil.getStrExprs(data, indx);
        indx += tblCon.length() + 2;
        // The separator is a single byte, widened through byteToInt with a zero high byte.
        int sep = JavXUtil.byteToInt((byte) 0, data[indx]);
        indx++;
        Font newFont;
        if (fntStr == null || fntStr.equals("")) {
            newFont = Font.decode(canvasModel.getWinDefPvxFont().fntSpecs);
        } else {
            newFont = Font.decode(fntStr);
        }

        // A plain font in the canvas's family at the requested size; it is used only to measure
        // single-line field height.
        Font baseFnt = new Font(canvasModel.getFS(), Font.PLAIN, newFont.getSize());
        int mnu_ctl = JavXUtil.byteToInt(data[indx], data[indx + 1]);
        // Text controls always go into the focused window's table, never the global one.
        Hashtable ActiveCtls = highActiveCtrls;

        if (!ActiveCtls.containsKey(new StringBuffer("Ctl").append(Integer.toString(ctlValue)).toString())) {
            PvxComponent tc = null;
            Container lp = getCurrentComponentContainer();

            if (!canvasModel.isCtrlAdded()) {
                canvasModel.setCtrlAdded(true);
            }
            // Same hundredths-of-a-cell scaling and visible-origin offset as addCtrl, but the
            // geometry starts one byte earlier because these requests carry no sub id byte.
            int x = (int) (JavXUtil.byteToFloat(data[2], data[3]) / 100.0F * canvasModel.getCharWidth()) + canvasModel.getMinColumnIx() * canvasModel.getCharWidth();
            int y = (int) (JavXUtil.byteToFloat(data[4], data[5]) / 100.0F * canvasModel.getCharHeight()) + canvasModel.getMinLineIx() * canvasModel.getCharHeight();
            int width = (int) (JavXUtil.byteToFloat(data[6], data[7]) / 100.0F * canvasModel.getCharWidth());
            int height = (int) (JavXUtil.byteToFloat(data[8], data[9]) / 100.0F * canvasModel.getCharHeight());
            format = format.trim();
            int formLen = format.length();
            switch (major) {
                case 'd':
                case 'D':
                    // The height field, taken as whole rows, sets how many rows the drop box
                    // shows; 350 gives 3.
                    int numRows = JavXUtil.byteToInt(data[8], data[9]) / 100;
                    tc = new AwtDropBox(ctlValue, numRows, message, newFont, options, tip, tblCon, major, pvxHost, mnu_ctl);
                    addTextCtrl(ctlValue, tc, x, y, width, height, ActiveCtls, lp, highWindow.getCanvas());
                    break;
                case 'L':
                    tc = new AwtList(ctlValue, height, message, newFont, options, tip, tblCon, major, pvxHost, mnu_ctl, format);
                    addTextCtrl(ctlValue, tc, x, y, width, height, ActiveCtls, lp, highWindow.getCanvas());
                    break;
                case 'M':
                    float subTextRows = JavXUtil.byteToFloat(data[8], data[9]) / 100.0F;
                    // An 'M' request under 1.9 rows high becomes a single-line field stored with
                    // major 'S'; taller requests become a multi-line field.
                    if (subTextRows < 1.9) {
                        AwtPvxTextField sl = new AwtPvxTextField(ctlValue, message, newFont, options, tip, maxLen, nll, format, (byte) 'S', pvxHost, mnu_ctl);
                        // password style field
                        if ((options & 0x20) != 0) {
                            sl.setEchoChar('*');
                        }
                        tc = sl;
                        // Height becomes one font line plus the param_fm margin, with y raised by
                        // half the margin. A 15-pixel line with a 3-pixel descent gives 18; with
                        // param_fm 20 the height is 21 and y moves up by 1.
                        if (y >= 0){
                            final int hiteMult;
                            if (baseFnt != null) {                               
                                FontMetrics fm = canvasView.getImplComponent().getFontMetrics(baseFnt);
                                int dc = 0;
                                // When JavXUtil.isJ9 is set the descent is left out of the line
                                // height.
                                if(!JavXUtil.isJ9)
                                    dc = fm.getDescent();
                                hiteMult = fm.getHeight() + dc;
                            } else {
                                hiteMult = canvasModel.getCharHeight();
                            }
                            height = hiteMult + (int) (hiteMult * (JavXUtil.param_fm / 100.0F));
                            y -= (int) (hiteMult * (JavXUtil.param_fm / 2.0F) / 100F);
                        }
                        addTextCtrl(ctlValue, tc, x, y, width, height, ActiveCtls, lp, highWindow.getCanvas());
                    } else {
                        AwtMultiLine m = new AwtMultiLine(ctlValue, height, width, message, newFont, options, tip, maxLen, nll, major, pvxHost, sep, mnu_ctl);
                        m.addMouseListener(canvasView.getMouseEventHandler());
                        tc = m;

                        // The multi-line field is registered here because its tool bar branch
                        // below skips the helper that registers the others.
                        ActiveCtls.put(new StringBuffer("Ctl").append(Integer.toString(m.ctlValue)).toString(), m);

                        if (y >= 0) {
                            height += (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100.0F));
                            y -= (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 2.0F) / 100F);
                            addTextCtrl(ctlValue, m, x, y, width, height, ActiveCtls, lp, highWindow.getCanvas());
                        } else {
                            // A negative y places the field first on the tool bar, at the given x
                            // and one line high.
                            toolBar.add(m,0);
                            m.setBounds(x,0, width, canvasModel.getCharHeight());
                        }
                    }
                    break;
                case 'G':
                    // Grid requests ('G') are declined through notSupported.
                    notSupported();
                    break;
                default:
                    break;
            }
            // Revalidates the container so the new component is laid out before it is painted.
            lp.validate();
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Registers a text control under "CtlN", places it on the given container or the tool bar,
     * applies its initial visibility and hooks the canvas mouse handler. Lists with major 'l'
     * return before any of this, so they are neither stored nor placed here.
     */
    private void addTextCtrl(int ctlValue, PvxComponent tc, int x, int y, int width, int height, Hashtable ActiveCtls, Container lp, PvxCanvas canvas) throws NullPointerException {
        Component pvxComp = (Component) tc;
        int options = 0;
        byte tcMajr = tc.getMajor();
        switch (tcMajr) {
            case 'l':
                return;
            case 'L':
                AwtList lb = (AwtList) tc;
                // options is filled only for lists; for every other control it stays 0, which
                // makes the control visible below.
                options = lb.options;
                // trim the height to whole rows
                if ((options & 0x4000) == 0) {
                    // The height is cut down to whole rows. With 15-pixel rows a 100-pixel request
                    // leaves 10 over and becomes 90.
                    int rowH = lb.getFontMetrics(lb.getFont()).getHeight();
                    int ovr = height % rowH;
                    height = height - ovr;
                }
                break;
        }
        // Storing again under the same key simply replaces an earlier entry for this control
        // number.
        ActiveCtls.put(new StringBuffer("Ctl").append(Integer.toString(ctlValue)).toString(), pvxComp);
        if (y >= 0) {
            pvxComp.setBounds(x, y, width, height);
            lp.add(pvxComp, 0);
        } else {          
            // A negative y puts the control first on the tool bar, one line high.
            toolBar.add(pvxComp, 0);
            pvxComp.setBounds(x,0,
                    width,
                    canvas.getTextPlaneModel().getCharHeight());
        }

        // Option bit 2 makes the control start hidden.
        if ((options & 2) != 0) {
            pvxComp.setVisible(false);
        } else {
            pvxComp.setVisible(true);
        }
        pvxComp.addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());
    }

    /**
     * Enables or disables the control when its key is present and its entry is a Component; group
     * entries and unknown keys are skipped without an error code.
     */
    public void enableCtrl(String ctl, boolean enabled, Hashtable highActiveCtrls) throws Exception {
        if (highActiveCtrls.containsKey(ctl)) {
            Object obj = highActiveCtrls.get(ctl);
            if (obj instanceof Component) {
                Component b = (Component) obj;
                b.setEnabled(enabled);
            }
        }
    }

    /**
     * Reads a property of a control as text. For a radio group, "ID" gives the current sub id and
     * every other name is read from one button chosen by getPvxButtonFromGroup. "*" lists the
     * property names. Names found in comnProps are answered from AWT state, and all others are
     * asked of the component itself.
     */
    public String getComponentPropertyValue(String propName, Object component, boolean bNumeric) {
        String returnVal = "";
        String origProp = propName;
        Component jc = null;
        if (component instanceof Component) {
            jc = (Component) component;
        } else if (component instanceof AwtPvxButtonGroup) {
            AwtPvxButtonGroup pbg = (AwtPvxButtonGroup) component;
            if (propName.equals("ID")) {
                return Integer.toString(pbg.getCurId());
            }
            jc = getPvxButtonFromGroup(pbg);
            // For a group the "*" list gains "ID," ahead of the common names.
            if (propName.equals("*")) {
                returnVal += "ID,";
            }
        } else {
            // Anything that is neither a component nor a button group yields an empty string.
            return "";
        }

        if (propName.equals("*")) {
            returnVal += PvxGUIManager.commonProps;
            returnVal += ((PvxComponent) jc).getProps();
        } else {
            // Upper-cased with JavXUtil.local so the comnProps lookup does not depend on the case
            // the caller used.
            propName = propName.toUpperCase(JavXUtil.local);

            if (PvxGUIManager.comnProps.containsKey(propName)) {
                Color bgdef;
                Integer i = (Integer) PvxGUIManager.comnProps.get(propName);
                switch (i.intValue()) {
                    case 0:
                    case 1:
                        // A background equal to the default for its kind of control (entry 15 of
                        // the extended screen colours for buttons, textCtrlColor for the rest) is
                        // reported as "DEFAULT" rather than as a colour.
                        if (jc instanceof PvxButtonComponent) {
                            bgdef = PvxGUIManager.extendedScreenColours[15];
                        } else {
                            bgdef = PvxGUIManager.textCtrlColor;
                        }
                        if (bgdef.equals(jc.getBackground())) {
                            // default background
                            returnVal = "DEFAULT";
                        } else {
                            returnVal = getStrColor(jc.getBackground());
                        }
                        break;
                    case 2:
                        // Pixel positions and sizes are turned back into character cells with one
                        // optional decimal: x = 84 with an 8-pixel column gives "10.5", and x = 80
                        // gives "10".
                        float rtf = ((float) (jc.getX()) / getHighCanvas().getTextPlaneModel().getCharWidth());
                        DecimalFormat whole = new DecimalFormat("#######0.#");
                        returnVal = whole.format(rtf);
                        break;
                    case 3:
                        rtf = ((float) (jc.getSize().width) / getHighCanvas().getTextPlaneModel().getCharWidth());
                        DecimalFormat whole2 = new DecimalFormat("#######0.#");
                        returnVal = whole2.format(rtf);
                        break;
                    case 4:
                        returnVal = "AWT_Component";
                        break;
                    case 5:
                        // Boolean states come back as "1" or "0".
                        if (jc.isEnabled()) {
                            returnVal += 1;
                        } else {
                            returnVal += 0;
                        }
                        break;
                    case 6:
                        // Cases 6, 9, 15 and 18 report raw pixels, unlike the cell-based cases 2,
                        // 3, 10 and 11.
                        returnVal += jc.getSize().height;
                        break;
                    case 7:
                        // Appends the component's toString text.
                        returnVal += jc;
                        break;
                    case 9:
                        returnVal += jc.getX();
                        break;
                    case 10:
                        float rtf3 = ((float) (jc.getY()) / getHighCanvas().getTextPlaneModel().getCharHeight());
                        DecimalFormat whole3 = new DecimalFormat("#######0.#");
                        returnVal = whole3.format(rtf3);
                        break;
                    case 11:
                        float jcheight = jc.getSize().height;
                        float rtf4 = jcheight / getHighCanvas().getTextPlaneModel().getCharHeight();
                        DecimalFormat whole4 = new DecimalFormat("#######0.#");
                        returnVal = whole4.format(rtf4);
                        break;
                    case 12:
                        returnVal += getHighCanvas().getTextPlaneView().getTopFrame();
                        break;
                    case 13:
                    case 14:
                        if (jc instanceof PvxButtonComponent) {
                            bgdef = PvxGUIManager.extendedScreenColours[15];
                        } else {
                            bgdef = PvxGUIManager.textCtrlColor;
                        }

                        if (bgdef.equals(jc.getBackground())) {
                            // default background
                            returnVal = "DEFAULT";
                        } else {
                            returnVal = getStrColor(jc.getBackground());
                        }
                        break;
                    case 15:
                        returnVal += jc.getY();
                        break;
                    case 16:
                        if (jc instanceof TextComponent) {
                            returnVal += ((TextComponent) jc).getText();
                        } else {
                            returnVal += ((PvxComponent) jc).getPropVal(propName, bNumeric);
                        }
                        break;
                    case 17:
                        if (jc.isVisible()) {
                            returnVal += 1;
                        } else {
                            returnVal += 0;
                        }
                        break;
                    case 18:
                        returnVal += jc.getSize().width;
                        break;
                    case 19:
                        if (jc instanceof PvxTextComponent) {
                            if (((PvxTextComponent) jc).getAuto()) {
                                returnVal += 1;
                            } else {
                                returnVal += 0;
                            }
                        }
                        break;
                    case 22:
                        // Case 22 always reads back as "0".
                        returnVal += 0;
                        break;
                    case 23:
                        // Font text is the family up to its first dot, then the current canvas
                        // size over the control's size as a negative percentage, then "B" and/or
                        // "I" in quotes for styled fonts. With a 12-point canvas and a 10-point
                        // control the answer is "Dialog,-120".
                        Font jcFont = jc.getFont();
                        String jcFontName = jcFont.getName();
                        if (jcFontName.indexOf('.') > 0) {
                            jcFontName = jcFontName.substring(0, jcFontName.indexOf('.'));
                        }
                        float size = getHighCanvas().getTextPlaneModel().getCurFont().getSize();
                        returnVal += jcFontName + "," + (-(int) ((size / jcFont.getSize() * 100)));
                        if (!jcFont.isPlain()) {
                            returnVal += ",\"";
                            if (jcFont.isBold()) {
                                returnVal += "B";
                            }
                            if (jcFont.isItalic()) {
                                returnVal += "I";
                            }
                            returnVal += "\"";
                        }
                        break;
                    case 24:
                        if (jc instanceof PvxComponent) {
                            returnVal = ((PvxComponent) jc).getMessage();
                        }
                        break;
                    case 25:
                        if (jc instanceof PvxComponent) {
                            returnVal = new StringBuffer("").append(((PvxComponent) jc).getFocusVal()).toString();
                        }
                        break;
                    case 26:
                        returnVal = ((PvxComponent) jc).getPropVal(propName, bNumeric);
                        break;
                    case 29:
                        if (jc instanceof PvxTextComponent) {
                            if (((PvxTextComponent) jc).getSignalOnLostFocus()) {
                                returnVal = "1";
                            } else {
                                returnVal = "0";
                            }
                        }
                        break;
                    // Cases 32 to 34 are answered by the inherited get_PROPVALUES, get_PROPLIST
                    // and get_PROPSEP helpers.
                    case 32:
                        returnVal = get_PROPVALUES(jc);
                        break;
                    case 33:
                        returnVal = get_PROPLIST(jc);
                        break;
                    case 34:
                        returnVal = get_PROPSEP(jc);
                        break;
                }
            } else {
                // DefaultPvxComponent receives a method-call name in its original case, because
                // the upper-casing above would change its spelling.
                if (jc instanceof DefaultPvxComponent) {
                    if (JavXUtil.isMethodCall(propName)) {
                        propName = origProp;
                    }
                }
                returnVal = ((PvxComponent) jc).getPropVal(propName, bNumeric);
            }
        }
        return returnVal;
    }

    /**
     * Picks the button that stands for a radio group. It walks the focused window's table and
     * returns the first member found when the group's current id is below 1. Otherwise it returns
     * the member whose sub id equals that id, or the first member when none does. It returns null
     * when no member is in the table. Hashtable enumeration order is not insertion order, so
     * "first" means the first one the enumeration reaches.
     */
    private Component getPvxButtonFromGroup(AwtPvxButtonGroup pbg) {
        Component jc = null;
        int curId = pbg.getCurId();
        Enumeration allComps = getHighActiveCtrls().elements();
        AWTCheckBox firstInGroup = null;

        while (allComps.hasMoreElements()) {
            Object obj = allComps.nextElement();
            if (obj instanceof AWTCheckBox) {
                AWTCheckBox acb = (AWTCheckBox) obj;
                if (acb.getCheckboxGroup() == pbg) {
                    if (firstInGroup == null) {
                        firstInGroup = acb;
                        if (curId < 1) {
                            return firstInGroup;
                        }
                    }
                    if (acb.subId == curId) {
                        jc = (Component) obj;
                    }
                }
            }
            if (jc != null) {
                break;
            }

        }
        if (jc == null) {
            jc = firstInGroup;
        }
        return jc;
    }

    /**
     * Writes a property of a control from text, the mirror of getComponentPropertyValue. "ID" on a
     * radio group sets its current id, and other names go to the button chosen by
     * getPvxButtonFromGroup. Names in comnProps are applied to AWT state, and all others are
     * passed to the component.
     */
    public void setComponentPropertyValue(String truePropName, String writeValue, Object component, boolean bNumeric) {
        Component jc = null;
        String propName = truePropName.toUpperCase(JavXUtil.local);
        if (component instanceof AwtPvxButtonGroup) {
            AwtPvxButtonGroup pbg = (AwtPvxButtonGroup) component;
            if (propName.equals("ID")) {
                pbg.setCurId(JavXUtil.stringToInt(writeValue));
                return;
            }
            jc = getPvxButtonFromGroup(pbg);
        } else if (component instanceof Component) {
            jc = (Component) component;
        } else {
            return;
        }

        if (PvxGUIManager.comnProps.containsKey(propName)) {
            Integer i = (Integer) PvxGUIManager.comnProps.get(propName);
            switch (i.intValue()) {
                case 0:
                case 1:
                    // "DEFAULT" restores the stock background for the kind of control. Any other
                    // value is turned into a colour by getPvxColor.
                    writeValue = writeValue.toUpperCase(JavXUtil.local);
                    if (writeValue.equals("DEFAULT")) {
                        if (jc instanceof PvxButtonComponent) {
                            jc.setBackground(PvxGUIManager.extendedScreenColours[15]);
                        } else {
                            jc.setBackground(PvxGUIManager.textCtrlColor);
                        }
                    } else {
                        jc.setBackground(getPvxColor(writeValue, true));
                    }
                    break;
                case 2:
                    Rectangle rec = jc.getBounds();
                    // Column values scale to pixels by the canvas character width: "10.5" with an
                    // 8-pixel column sets x to 84.
                    rec.x = (int) (Float.parseFloat(writeValue) * getHighCanvas().getTextPlaneModel().getCharWidth());
                    jc.setBounds(rec);
                    break;
                case 3:
                    Rectangle rec1 = jc.getBounds();
                    rec1.width = (int) (Float.parseFloat(writeValue) * getHighCanvas().getTextPlaneModel().getCharWidth());
                    jc.setBounds(rec1);
                    break;
                case 5:
                    // Only a value equal to 1 enables; "0", "2" or "0.5" all disable, and text
                    // that is not a number throws NumberFormatException.
                    if (Float.parseFloat(writeValue) == 1.0F) {
                        jc.setEnabled(true);
                    } else {
                        jc.setEnabled(false);
                    }
                    break;
                case 6:
                    Rectangle rec2 = jc.getBounds();
                    rec2.height = (int) Float.parseFloat(writeValue);
                    jc.setBounds(rec2);
                    break;
                case 9:
                    Rectangle rec3 = jc.getBounds();
                    rec3.x = (int) Float.parseFloat(writeValue);
                    jc.setBounds(rec3);
                    break;
                case 10: {
                    Rectangle rec4 = jc.getBounds();
                    int mnuy = 0;
                    // Row positions are shifted down by the menu bar height when the window is a
                    // dialog with a menu, and by the parent's top inset, so a row number lands
                    // below both.
                    if (getHighWindow().isDialWMnu()) {
                        mnuy = JavXUtil.DEFAULT_MENUBAR_H;
                    }
                    rec4.y = mnuy + (int) (Float.parseFloat(writeValue) * getHighCanvas().getTextPlaneModel().getCharHeight());
                    Container cn = jc.getParent();
                    int topI = cn.getInsets().top;
                    rec4.y += topI;
                    jc.setBounds(rec4);
                    break;
                }
                case 11:
                    Rectangle rec5 = jc.getBounds();
                    rec5.height = (int) (Float.parseFloat(writeValue) * getHighCanvas().getTextPlaneModel().getCharHeight());
                    jc.setBounds(rec5);
                    break;
                case 13:
                case 14:
                    writeValue = writeValue.toUpperCase(JavXUtil.local);
                    if (writeValue.equals("DEFAULT")) {
                        // "DEFAULT" sets the foreground to the system text colour.
                        jc.setForeground(SystemColor.textText);
                    } else {
                        jc.setForeground(getPvxColor(writeValue, false));
                    }
                    break;
                case 15: {
                    Rectangle rec6 = jc.getBounds();
                    rec6.y = (int) Float.parseFloat(writeValue);
                    Container cn = jc.getParent();
                    int topI = cn.getInsets().top;
                    rec6.y += topI;
                    jc.setBounds(rec6);
                    break;
                }
                case 16:
                    // Text components take the value as their text; other components receive it
                    // through setPropVal.
                    if (jc instanceof TextComponent) {
                        ((TextComponent) jc).setText(writeValue);
                    } else {
                        ((PvxComponent) jc).setPropVal(propName, writeValue, bNumeric);
                    }
                    break;
                case 17:
                    if (Float.parseFloat(writeValue) == 1.0F) {
                        jc.setVisible(true);
                    } else {
                        jc.setVisible(false);
                    }
                    break;
                case 18:
                    Rectangle rec7 = jc.getBounds();
                    rec7.width = (int) Float.parseFloat(writeValue);
                    jc.setBounds(rec7);
                    break;
                case 19:
                    if (jc instanceof PvxTextComponent) {
                        boolean auto = false;
                        // The value must parse as an integer; only 1 switches automatic mode on.
                        if (Integer.parseInt(writeValue) == 1) {
                            auto = true;
                        }
                        ((PvxTextComponent) jc).setAuto(auto);
                    }
                    break;
                case 22:
                    // Only the exact text "1" moves focus; any other value does nothing.
                    if (writeValue.equals("1")) {
                        jc.requestFocus();
                    }
                    break;
                case 23:
                    try {
                        int indx = 0;
                        int fntLen = writeValue.length();
                        // Wraps the font text in the same two-byte big-endian length header that
                        // getFntOpt reads from requests. "Arial,-100" (10 characters) becomes 0,
                        // 10 and then the ten characters.
                        byte[] data = new byte[fntLen + 2];
                        data[0] = (byte) ((fntLen >> 8) & 0xFF);
                        data[1] = (byte) (fntLen & 0x00FF);

                        // ISO-8859-1 always gives exactly one byte per character, so fntLen bytes
                        // fill the buffer; the Java platform must support that charset.
                        System.arraycopy(writeValue.getBytes("ISO-8859-1"), 0, data, 2, fntLen);

                        Font newFont = Font.decode(PvxGUIManager.getFntOpt(data, null, indx, getHighCanvas().getTextPlaneModel().getCurFont().getSize()));
                        jc.setFont(newFont);
                    } catch (UnsupportedEncodingException jio) {
                    }

                    break;
                case 24:
                    if (jc instanceof PvxComponent) {
                        ((PvxComponent) jc).setMessage(writeValue);
                    }
                    break;
                case 25:
                    if (jc instanceof PvxComponent) {
                        ((PvxComponent) jc).setFocusVal(Integer.parseInt(writeValue));
                    }
                    break;
                // Text components and button components take the value as their text; any other
                // component receives it through setPropVal.
                case 26:
                    if (jc instanceof TextComponent) {
                        ((TextComponent) jc).setText(writeValue);
                    } else if (jc instanceof PvxButtonComponent) {
                        ((PvxButtonComponent) jc).setText(writeValue);
                    }else {
                        ((PvxComponent) jc).setPropVal(propName, writeValue, bNumeric);
                    }
                    break;
                case 29:
                    if (jc instanceof PvxTextComponent) {
                        // Any value other than "0" turns the lost-focus signal on.
                        if (writeValue.equals("0")) {
                            ((PvxTextComponent) jc).setSignalOnLostFocus(false);
                        } else {
                            ((PvxTextComponent) jc).setSignalOnLostFocus(true);
                        }
                    }
                    break;
            }
        } else {
            // A DefaultPvxComponent receives the name in its original case; other components get
            // the upper-cased name.
            if (jc instanceof DefaultPvxComponent) {
                propName = truePropName;
            }
            ((PvxComponent) jc).setPropVal(propName, writeValue, bNumeric);
        }
    }

    /**
     * Shows a message box built from a comma-separated option string and returns the caption of
     * the chosen button in upper case. When the box cannot be shown the result is "CANCEL" and
     * code 65 is reported.
     */
    public String addOptionMsgBox(String optString, String message, String title) {
        if (getHighCanvas() != null) // a 405 answer comes before the base window
            getHighCanvas().getTextPlaneView().speedVisible();
        int optInt = DEFAULT_OPTION;
        int messageType = PLAIN_MESSAGE;
        String btn1Txt = "Ok", btn2Txt = "";

        // Tokens are read left to right and a later token overrides an earlier one of the same
        // kind. "YESNO,?" gives Yes and No buttons with the question type, and "YES,CANCEL" ends
        // with a single Cancel button.
        if (!optString.equals("")) {
            StringTokenizer toke = new StringTokenizer(optString, ",");
            int tokeCt = toke.countTokens();
            for (int x = 0; x < tokeCt; x++) {
                String tmpArg = toke.nextToken().toString().trim();

                if (tmpArg.equalsIgnoreCase("stop")) {
                    messageType = ERROR_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("info")) {
                    messageType = INFORMATION_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("question") || tmpArg.equals("?")) {
                    messageType = QUESTION_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("exclamation") || tmpArg.equals("!")) {
                    messageType = WARNING_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("YESNO")) {
                    btn1Txt = "Yes";
                    btn2Txt = "No";

                } else if (tmpArg.equalsIgnoreCase("YES")) {
                    btn1Txt = "Yes";
                } else if (tmpArg.equalsIgnoreCase("CANCEL")) {
                    btn1Txt = "Cancel";
                } else if (tmpArg.equalsIgnoreCase("YESNOCANCEL")) {
                    btn1Txt = "Yes";
                    btn2Txt = "No";

                } else if (tmpArg.equalsIgnoreCase("ABORT")) {
                    btn1Txt = "Abort";
                } else if (tmpArg.equalsIgnoreCase("RETRYCANCEL")) {
                    btn1Txt = "Retry";
                    btn2Txt = "Cancel";
                }
            }
        }

        AwtDialog dialog = null;
        String returnVal = "CANCEL";
        try {
            // optionPanVis stays true for as long as the box is up; the finally block clears it
            // even when showing fails.
            optionPanVis = true;
            Frame prntModal = null;
            boolean destroyPrnt;
            if (getHighCanvas() != null) {
                prntModal = getHighCanvas().getTextPlaneView().getTopFrame();
                destroyPrnt = false;
            } else {
                prntModal = new Frame();
                prntModal.pack();
                prntModal.setVisible(true);
                destroyPrnt = true;
            }
            dialog = new AwtDialog(prntModal, title, true, message, btn1Txt, btn2Txt);
            dialog.show();
            // The answer is read from dialog.selected once show() returns.
            returnVal = dialog.selected.toUpperCase();
            dialog.dispose();
            if (destroyPrnt) {
                prntModal.setVisible(false);
                prntModal.dispose();
            }
        } catch (Exception e) {
            pvxHost.synCan(65);
            if (dialog != null) {
                dialog.dispose();
            }
        } finally {
            optionPanVis = false;
        }

        return returnVal;
    }

    /**
     * Accepts null; dropWn clears the pointer this way before it selects the next window.
     */
    public void setHighWindow(PvxBaseWindow nwHighWindow) {
        highWindow = (PvxWindow)nwHighWindow;
    }

    public PvxBaseWindow getHighWindow() {
        return highWindow;
    }

    public Container getCurrentWindowContainer() {
        return (Container) getHighWindow();
    }

    /**
     * Controls are added to this container of the current window, not to the window itself.
     */
    public Container getCurrentComponentContainer() {
        return ((PvxWindow) getHighWindow()).getPvxCompContainer();
    }

    /**
     * Counts the whole character cells that fit in a window, using the current canvas's cell size.
     * A 648-pixel-wide frame with 4-pixel side insets and 8-pixel cells gives 80 columns; rows
     * subtract only the top inset.
     */
    public Point getViewableColumnsRow(PvxWindow pvxObject) {
        int vwCols = 0, vwRows = 0;
        if (pvxObject != null && (pvxObject instanceof Window)) {
            PvxCanvas tp = highCanvas;
            Container topFrm = (Container) pvxObject;
            Insets frmInsets = topFrm.getInsets();
            vwCols = ((topFrm.getSize().width - (frmInsets.left + frmInsets.right))) / tp.getTextPlaneModel().getCharWidth();
            int tpRows = (topFrm.getSize().height - (frmInsets.top));
            vwRows = tpRows / tp.getTextPlaneModel().getCharHeight();
        }

        return new Point(vwCols, vwRows);

    }

    /**
     * Moves the current window to a cell position. With 8×16 cells, a top inset of 30 and no tool
     * bar offset, position (5, 2) becomes pixel (left inset + 40, 62).
     */
    public void moveWindow(int posX, int posY) {
        int x = 0, y = 0;
        if (highWindow instanceof AwtWindow) {   // a child window sits in its frame as addWindow places it
            Container tpFrm = ((AwtWindow) highWindow).getParent();
            Insets is = tpFrm.getInsets();
            x = is.left;
            y = is.top + (tpFrm == mainWin ? JavXUtil.TOOLBAR_H : 0);
        }
        highWindow.setLocation(x + posX * highWindow.getCanvas().getTextPlaneModel().getCharWidth(), y + posY * highWindow.getCanvas().getTextPlaneModel().getCharHeight());
    }

    /**
     * Window numbers with no "WindowN" entry are ignored. For known ones paintPrev is set and the
     * window is selected without being treated as dropped.
     */
    public void gotoWindow(int gotoWind) {
        if (ActiveWindows.containsKey(new StringBuffer("Window").append(Integer.toString(gotoWind)).toString())) {
            paintPrev = true;
            selectWindow((PvxWindow) ActiveWindows.get(new StringBuffer("Window").append(Integer.toString(gotoWind)).toString()), false);
        }
    }

    /**
     * Raises a window and makes it the current one. The window is brought to the front, then its
     * canvas, focus, focus stack entry and control table become current. Every method that uses
     * highCanvas or highActiveCtrls acts on this window afterwards.
     */
    public void selectWindow(PvxWindow topWindow, boolean dropped) {

        PvxWindow tp = topWindow;
        tp.toFront();

        // A top-level frame hides the child windows it holds; a child window is moved to the top
        // of its frame instead.
        if (!(tp instanceof AwtWindow)) {
            Container tc = (Container) tp;
            Component[] comps = tc.getComponents();
            int numComp = comps.length;
            tc.invalidate();
            for (int x = 0; x < numComp; x++) {
                if (comps[x] instanceof AwtWindow) {
                    comps[x].setVisible(false);
                }
            }
        } else {
            AwtWindow awtTp = (AwtWindow) tp;

            Object anchorpoint = awtTp.getParent();

            while (!(anchorpoint instanceof Frame) && anchorpoint != null) {
                anchorpoint = ((Component) anchorpoint).getParent();
            }
            // Removing the child and adding it back at index 0 puts it first in its frame, which
            // AWT paints on top of its siblings.
            if (anchorpoint instanceof Frame) {
                Frame tpFrame = (Frame) anchorpoint;
                awtTp.setVisible(false);
                tpFrame.remove(awtTp);
                tpFrame.add(awtTp, 0);
                awtTp.setVisible(true);
            }
        }

        tp.validate();
        highCanvas = topWindow.getCanvas();

        // After a window drop oldCvs is cleared, so it never refers to the canvas of a window that
        // is gone; otherwise it records the newly selected canvas.
        if (dropped) {
            oldCvs = null;
        } else {
            oldCvs = highCanvas;
        }
        TextPlaneView tpPV = highCanvas.getTextPlaneView();
        Component txtViewComp = tpPV.getImplComponent();
        Object anchorpoint = txtViewComp.getParent();
        // Focus is requested on every ancestor and then on the text view itself, so the view ends
        // up holding focus.
        while (anchorpoint != null) {
            ((Component) anchorpoint).requestFocus();
            anchorpoint = ((Component) anchorpoint).getParent();
        }

        txtViewComp.requestFocus();
        highWindow = topWindow;

        // The window number is pushed on the focus stack, which dropWn later reads to choose the
        // window to return to.
        winList.addToFocusStack(highCanvas.getTextPlaneModel().getWinNumber());
        // Switches the inherited control table so calls without a table argument act on this
        // window's controls.
        setHighActiveCtrls(highWindow.getActiveCtrls());
    }

    /**
     * Drops one window by number, or with 0xFF resets the session to window 1 alone. The reset
     * closes host files, removes OCX controls, drops every other window, clears controls, strips
     * the tool bar and resets the menu bar. suspended stays raised during the work so the cursor
     * thread leaves the canvases alone.
     */
    public void destroyNxtWind(int windNumb) {
        suspended = true;

        int windNum = windNumb;
        if (windNum != 0xFF) {
            dropWn(windNum);
        } else {
            pvxHost.closeAllFiles();
            ocxHelper.removeAllCtrls();
            PvxWindow topWindow = (PvxWindow) ActiveWindows.get(new StringBuffer("Window").append(Integer.toString(1)).toString());
            if (topWindow == null) {
                return;
            }
            highCanvas = topWindow.getCanvas();
            // Drops the most recently created window until the list reports window 1 or 255, so
            // windows go in reverse order of creation.
            for (windNum = winList.getLastWindowCreated(); windNum != 1 && windNum != 255; windNum = winList.getLastWindowCreated()) {
                dropWn(windNum);
            }

            topWindow.removeAllCtrl(false);
            if(toolBar != null){
                boolean again = true;
                int toolCtr,  x  ;
                // After each removal the scan starts over, because removing a component shifts the
                // indexes of the rest. A tool bar of [global A, local B, local C] takes three
                // passes and ends as [A].
                while(again){
                    toolCtr = toolBar.getComponentCount();
                    again = false;
                    if(toolCtr != 0){
                        for(x = 0; x < toolCtr; x++){
                            // Hashtable.contains tests the stored values, so this checks whether
                            // the component itself is a global control.
                            if(!globalCtrls.contains(toolBar.getComponent(x))){
                               toolBar.remove(toolBar.getComponent(x));
                               again = true;
                               x = toolBar.getComponentCount(); // leave the for loop and rescan the tool bar
                            }
                        }
                    }
                }
            }
            selectWindow(topWindow, true);
            Frame tp = topWindow.getCanvas().getTextPlaneView().getTopFrame();
            if (tp != null) {
                // A frame that still carries a menu bar gets the single blank menu that
                // addMenuBar(null) installs.
                if (tp.getMenuBar() != null) {
                    addMenuBar(null);
                }
                tp.validate();
            }
        }
        suspended = false;
    }

    /**
     * Disposes one window and selects the window that last had focus. Nothing happens when the
     * number is unknown or when only one window is left, so the last window always stays.
     */
    private void dropWn(int windNum) {
        if (ActiveWindows.containsKey(new StringBuffer("Window").append(Integer.toString(windNum)).toString()) && ActiveWindows.size() > 1) {
            Object obj;
            PvxWindow topWindow;

            winList.dropWindNum(windNum);
            // The focus list returns the window number to go back to; it is cast to Integer
            // further down to build its key.
            obj = (Object) winList.getLastWindowWithFocus();

            PvxWindow sw = (PvxWindow) (ActiveWindows.get(new StringBuffer("Window").append(Integer.toString(windNum)).toString()));
            Hashtable ctrls = sw.getActiveCtrls();
            // Controls of the dropped window that sit on the shared tool bar are removed from it
            // before the window is disposed.
            Component[] ctlsOnToolbar = toolBar.getComponents();
            int numberCtls = ctlsOnToolbar.length;
            boolean remFromBar = false;
            for( int i = 0; i < numberCtls; i++){
                if(ctrls.contains(ctlsOnToolbar[i])){
                    toolBar.remove(ctlsOnToolbar[i]);
                    remFromBar = true;
                }
            }
            sw.dispose();
            if (ActiveWindows.contains(sw)) {
                ActiveWindows.remove(sw);
            }
            sw = null;
            // highWindow is cleared so nothing acts on the disposed window before selectWindow
            // sets the next one.
            setHighWindow(null);
            ActiveWindows.remove(new StringBuffer("Window").append(Integer.toString(windNum)).toString());
            topWindow = (PvxWindow) ActiveWindows.get(new StringBuffer("Window").append(Integer.toString((Integer) obj)).toString());
            selectWindow(topWindow, true);
        } else {
            return;
        }
    }

    /**
     * Creates a window at a cell position and size and makes it current. Dialog boxes become their
     * own frames. Other windows are AwtWindow children added to the current top frame, whose text
     * plane is initialised from the existing sibling windows. Nothing is created when winList
     * gives back 0xFF or more for the requested number.
     */
    public void addWindow(int argX, int argY, int argWidth, int argHeight, String title, int nxtWinNum, int[] curAttrb, int[] winOpts, boolean dialogBox, boolean textWin) {
        // Negative positions are clamped to the top-left cell.
        argX = Math.max(argX, 0);
        argY = Math.max(argY, 0);
        nxtWinNum = winList.getWindNumber(nxtWinNum);
        if (nxtWinNum < 0xFF) {

            boolean canHavMnu = false,
                    onApp = false,
                    border = false,
                    titl = false,
                    minmize = false,
                    statusBar = false,
                    child = false,
                    resizeable = false,
                    Xdisabled = false,
                    Xenabled = false,
                    noHead = false,
                    rszWScrl = false,
                    flScrn = false;
            int barHeight = 0;

            // Each option character switches on one feature. 'X' and '-' also set a 19-pixel bar
            // height, and characters with no case are ignored.
            if (winOpts != null && winOpts.length > 0) {
                for (int x = 0; x < winOpts.length; x++) {
                    switch (winOpts[x]) {
                        case 'A':
                        case 'a':
                            onApp = true;
                            break;
                        case 'C':
                        case 'x':
                            Xdisabled = true;
                            break;
                        case 'S':
                            statusBar = true;
                            break;
                        case 'M':
                            canHavMnu = true;
                            break;
                        default:
                            break;
                        case 'X':
                            Xenabled = true;
                            barHeight = 19;
                            break;
                        case 'Z':
                        case 'z':
                            resizeable = true;
                            break;
                        case 'h':
                            noHead = true;
                            break;
                        case 'c':
                            child = true;
                            break;
                        case '-':
                            minmize = true;
                            barHeight = 19;
                            break;
                        case '*':
                            rszWScrl = true;
                            break;
                        case 'F':
                            flScrn = true;
                            break;
                    }
                }
            }

            // A null title gives no border. A non-empty title gives a caption and a border, plus a
            // 19-pixel bar for non-text windows. An empty title gives a border to non-text windows
            // and only the caption flag to text windows.
            if (title == null) {
                border = false;
            } else if (!title.equals("")) {
                titl = true;
                border = true;
                if (!textWin) {
                    barHeight = 19;
                }
            } else if (title.equals("")) {
                if (!textWin) {
                    border = true;
                } else {
                    titl = true;
                }
            }

            if (dialogBox) {
                AwtDialogueFrame newDial = new AwtDialogueFrame(argX, argY, argWidth, argHeight, title, curAttrb, nxtWinNum, resizeable, Xenabled, minmize, minmize, titl, textWin, statusBar, pvxHost, canHavMnu, resizeable, rszWScrl, dialogBox, border);

                // When windows are made visible quickly, each dialog gets a busy indicator: a
                // dialog with the wait image when blocking is on, or else the shared WtButton.
                if (speedVisible) {
                    if (JavXUtil.DIAL_BLOCK) {
                        if (waitImg == null) {
                            if (waitCursorImage == null) {
                                waitCursorImage = "hourglass";
                            }
                            waitImg = getBMP(waitCursorImage, false, newDial);

                        }
                        newDial.setWaitDial(new AwtDialog(newDial, "Waiting", waitImg));
                    } else {

                        if (waitBtn == null) {
                            waitBtn = new WtButton(this, "Waiting");
                            waitBtn.setBackground(PvxGUIManager.screenColours[15]);
                        }
                        newDial.setWaitDial(waitBtn);
                    }
                }


                int newWinCvsW = newDial.canvas.getTextPlaneModel().getCharWidth();
                int newWinCvsfntHLine = newDial.canvas.getTextPlaneModel().getCharHeight();
                // The dialog is positioned in cells of its own canvas: position (3, 2) with 8×16
                // cells lands at pixel (24, 32).
                newDial.setLocation(newWinCvsW * argX, newWinCvsfntHLine * argY);
                ActiveWindows.put(new StringBuffer("Window").append(Integer.toString(nxtWinNum)).toString(), newDial);
                // The previous canvas is kept in oldCvs before the new window takes over
                // highCanvas and highWindow.
                oldCvs = highCanvas;
                highCanvas = newDial.canvas;
                highWindow = newDial;

                Component canvas = newDial.canvas.getTextPlaneView().getImplComponent();
                newDial.canvas.getTextPlaneView().setMakeVisible(true);
                newDial.toFront();
                if (PvxGUIManager.wdwIcon != null) {
                    newDial.setIconImage(PvxGUIManager.wdwIcon);
                }
                canvas.setVisible(true);
                canvas.requestFocus();

            } else {
                // Child windows go inside the frame of the current canvas, so highCanvas must be
                // set before addWindow is called without dialogBox.
                Frame tpFrm = highCanvas.getTextPlaneView().getTopFrame();
                AwtWindow nwWin = new AwtWindow(argX, argY, argWidth, argHeight, title, curAttrb, nxtWinNum, resizeable, Xenabled, minmize, minmize, titl, textWin, statusBar, pvxHost, canHavMnu, resizeable, rszWScrl, border, tpFrm);
                tpFrm.add(nwWin, 0);
                ActiveWindows.put(new StringBuffer("Window").append(Integer.toString(nxtWinNum)).toString(), nwWin);
                int x = nwWin.canvas.getTextPlaneModel().getCharWidth() * argX;
                int y = nwWin.canvas.getTextPlaneModel().getCharHeight() * argY;
                int w = (nwWin.canvas.getTextPlaneModel().getCharWidth() * argWidth);
                int h = (nwWin.canvas.getTextPlaneModel().getCharHeight() * argHeight);

                // Insets keep the child clear of the frame border; inside window 1 it also moves
                // down past the tool bar.
                Insets is = tpFrm.getInsets();
                x += is.left;
                y += is.top;
                if (tpFrm == mainWin) {
                    y += JavXUtil.TOOLBAR_H;
                }
                nwWin.reshape(x,y,w,h);
                tpFrm.validate();
                TextPlaneModel nwm = nwWin.getCanvas().getTextPlaneModel();
                // Unless the model asks not to be initialised, it copies the base window and sets
                // up its text plane from the frame's windows.
                if (!nwm.isDontInit()) {
                    nwm.copyBaseWin();
                    Component[] comps = tpFrm.getComponents();
                    int lenComps = comps.length;
                    // The array keeps one slot per frame component; slots whose component is not a
                    // PvxWindow stay null.
                    PvxWindow[] sortedWinds = new PvxWindow[lenComps];
                    for (int ix = 0; ix < lenComps; ix++) {
                        if (comps[ix] instanceof PvxWindow) {
                            sortedWinds[ix] = (PvxWindow) comps[ix];
                        }
                    }
                    nwm.initializeTextPlane(sortedWinds, x, y, w, h);
                }
                oldCvs = highCanvas;
                highCanvas = nwWin.canvas;
                highWindow = nwWin;
                nwWin.setVisible(true);
                nwWin.toFront();
                highCanvas.getTextPlaneView().getImplComponent().setVisible(true);
                highCanvas.getTextPlaneView().getImplComponent().requestFocus();
            }
        }
    }

    public boolean canAccessClipBoard() {
        return true;
    }

    public TextPlaneView makeTextPlaneView(PvxCanvas init_canvas, Component statBar, PvxHost init_applet) {
        return new AwtDefaultTextPlaneView(init_canvas, statBar, init_applet);
    }

    public char finalizeUpPopup() {
        return ' ';
    }

    /**
     * Installs a menu bar from a packed request, or with null (or fewer than 6 bytes) resets to a
     * bar with one blank menu. A dialog frame without its own menu bar resets the bar of window 1
     * and builds into that. A control number already present reports code 65.
     */
    public void addMenuBar(byte[] data) {
        Hashtable menuItems = new Hashtable();
        Hashtable topMenu = new Hashtable();
        MenuBar mb = null;
        Frame frame = getHighCanvas().getTextPlaneView().getTopFrame();

        Hashtable menuBars = getMenuBars();
        Frame mainWin = (Frame) getActiveWindows().get("Window1");
        if(getHighWindow() instanceof AwtDialogueFrame){
             AwtDialogueFrame jd = ((AwtDialogueFrame)getHighWindow());
             if(!jd.mnuBar){
                 frame = mainWin;
                 rstMnu(frame, menuBars);                 
             }
                 menuBars = jd.menuBars;
        }

        // 500000 is the control number given to menus when the request carries none, as in the
        // null reset.
        int ctlValue = 500000;
        String dataStr;
        if (data != null && data.length >= 6) {
            ctlValue = JavXUtil.byteToInt(data[0], data[1]);
            if (!menuBars.containsKey(new StringBuffer("Ctl").append(Integer.toString(ctlValue)).toString())) {
                dataStr = JavXUtil.arrayToString(data, 2);

                while (dataStr.length() > 1) {
                    // Sub-menu lists "key:[...]" are parsed first, and each is cut out of the
                    // string. The top-level "[...]" list is handled only once none remain.
                    // "[File],FILE:[Open,Save]" yields FILE → Open, Save, then Menu → File.
                    int colBrc = dataStr.indexOf(":[");
                    if (colBrc > 0) {
                        if (!getMenuHash(dataStr, colBrc + 1, false, menuItems, true)) {
                            return;
                        }
                        // getMenuHash hands back the shortened request under the "dataStr" key;
                        // the loop stops once one character or less is left.
                        dataStr = ((String) menuItems.get("dataStr"));
                    } else {
                        colBrc = dataStr.indexOf('[');
                        if (!getMenuHash(dataStr, colBrc, true, topMenu, true)) {
                            return;
                        }
                        dataStr = ((String) topMenu.get("dataStr"));
                    }
                }

                // The working "dataStr" entry is removed so only menu keys reach
                // createMenuComponent.
                if (menuItems.containsKey("dataStr")) {
                    menuItems.remove("dataStr");
                }

                if (topMenu.containsKey("dataStr")) {
                    topMenu.remove("dataStr");
                }

                mb = createMenuComponent(topMenu, menuItems, ctlValue, true);
                menuBars.put(new StringBuffer("Ctl").append(Integer.toString(ctlValue)).toString(), mb);
            } else {
                pvxHost.synCan(65);
                return;
            }
        } else {
            // A reset clears the menu tables and then installs a single menu labelled " " as the
            // new bar.
            rstMnu(frame, menuBars);
            Vector vec = new Vector();
            vec.add(new AwtPvxMenu(" ", pvxHost, true));
            topMenu.put("Menu", vec);
            mb = createMenuComponent(topMenu, menuItems, ctlValue, true);
        }

        if (frame != null) {
            frame.setMenuBar(mb);
            frame.validate();
            // The control number is kept on a dialog frame so removeMenuBar can later free its
            // key.
            if (frame instanceof AwtDialogueFrame) {
              ((AwtDialogueFrame)frame).mnuBarCtl = ctlValue;                
            }
        }
    }

    /**
     * Parses one bracketed list starting at colBrc and stores its entries under a key. Top-level
     * lists use the key "Menu" and become AwtPvxMenu entries. Sub-menu lists use the text before
     * ":" and become AwtPvxMenuItem entries, with an empty entry stored as the string "sep". The
     * request with this list removed is then stored under "dataStr". A list with no closing ']'
     * reports code 87 and returns false.
     */
    private boolean getMenuHash(String dataStr, int colBrc, boolean menu, Hashtable menuItems,
            boolean putOnMenuBar) {

        if (colBrc < 0) {
            pvxHost.synCan(87);
            return false;
        }
        Vector menuItemVec = new Vector();
        Vector topMenu = new Vector();
        String menuItemKey = "";
        String menuItem = "";
        // The last ']' before this list marks where the key text begins; with none, the key starts
        // at the front of the string.
        int prevCloseBrc = dataStr.lastIndexOf(']', colBrc);

        if (menu == true)
        {
            menuItemKey = "Menu";
        } else if (prevCloseBrc == -1) {
            menuItemKey = dataStr.substring(0, colBrc - 1);
        } else {
            menuItemKey = dataStr.substring(prevCloseBrc + 2, colBrc - 1);
        }

        // A "#id" part is cut out of the key: "FILE#12" becomes "FILE", and "FILE#12,X" becomes
        // "FILEX".
        int cNumb = menuItemKey.indexOf("#");
        if (cNumb != -1) {

            String beforeId = menuItemKey.substring(0, cNumb).trim();
            if (menuItemKey.indexOf(',', cNumb) == -1) {
                menuItemKey = menuItemKey + ",";
            }
            int cma = menuItemKey.indexOf(',', cNumb);
            String mId = menuItemKey.substring(cNumb + 1, cma).trim();
            String afterId = menuItemKey.substring(cma + 1).trim();
            menuItemKey = beforeId + afterId;
        }

        int closeBrc = dataStr.indexOf(']', colBrc);
        if (closeBrc < 0) {
            pvxHost.synCan(87);
            return false;
        }

        int comma = dataStr.indexOf(',', colBrc);
        int menuItemLen;
        if (comma != -1 && closeBrc != -1) {
            menuItemLen = Math.min(comma, closeBrc);
            if (comma < closeBrc) {
                int mark = colBrc + 1;
                menuItem = dataStr.substring(mark, menuItemLen);
                // Walks the list one entry at a time. For "[File,Edit]" the first pass adds
                // "File". The next comma is then missing, so the end becomes the ']' at index 10,
                // and "Edit" is added after the loop.
                while (comma < closeBrc && comma != -1) {
                    if (menu == true) {
                        topMenu.add(new AwtPvxMenu(menuItem, pvxHost, putOnMenuBar));
                        menuItems.put(menuItemKey, topMenu);
                    } else {

                        if (menuItem.equals("")) {
                            menuItemVec.add("sep");
                        } else {

                            menuItemVec.add(new AwtPvxMenuItem(menuItem, pvxHost, putOnMenuBar));
                        }
                        menuItems.put(menuItemKey, menuItemVec);
                    }
                    closeBrc = dataStr.indexOf(']', comma + 1);
                    mark = comma;
                    comma = dataStr.indexOf(',', mark + 1);
                    if (comma != -1 && closeBrc != -1) {
                        menuItemLen = Math.min(comma, closeBrc);
                    } else {
                        menuItemLen = Math.max(comma, closeBrc);
                    }
                    menuItem = dataStr.substring(mark + 1, menuItemLen);
                }

                if (menu == true) {

                    topMenu.add(new AwtPvxMenu(menuItem, pvxHost, putOnMenuBar));
                    menuItems.put(menuItemKey, topMenu);
                } else {
                    if (menuItem.equals("")) {
                        menuItemVec.add("sep");
                    } else {
                        menuItemVec.add(new AwtPvxMenuItem(menuItem, pvxHost, putOnMenuBar));
                    }
                    menuItems.put(menuItemKey, menuItemVec);
                }
                // Cuts the parsed list, and for sub-menus its key, out of the request.
                dataStr = menuDataStr(dataStr, prevCloseBrc, menuItemLen);
            } else {
                menuItem = dataStr.substring(colBrc + 1, closeBrc);

                if (menu == true) {
                    topMenu.add(new AwtPvxMenu(menuItem, pvxHost, putOnMenuBar));
                    menuItems.put(menuItemKey, topMenu);
                } else {
                    if (menuItem.equals("")) {
                        menuItemVec.add("sep");
                    } else {
                        menuItemVec.add(new AwtPvxMenuItem(menuItem, pvxHost, putOnMenuBar));
                    }
                    menuItems.put(menuItemKey, menuItemVec);
                }
                dataStr = menuDataStr(dataStr, prevCloseBrc, menuItemLen);
            }
        } else if (comma != -1 || (closeBrc != -1)) {
            menuItemLen = (closeBrc != -1) ? closeBrc : comma;
            menuItem = dataStr.substring(colBrc + 1, menuItemLen);
            if (menu == true) {
                topMenu.add(new AwtPvxMenu(menuItem, pvxHost, putOnMenuBar));
                menuItems.put(menuItemKey, topMenu);
            } else {
                if (menuItem.equals("")) {
                    menuItemVec.add("sep");
                } else {
                    menuItemVec.add(new AwtPvxMenuItem(menuItem, pvxHost, putOnMenuBar));
                }
                menuItems.put(menuItemKey, menuItemVec);
            }
            dataStr = menuDataStr(dataStr, prevCloseBrc, menuItemLen);
        } else {
            pvxHost.synCan(87);
            return false;
        }

        menuItems.put("dataStr", dataStr);
        return true;
    }

    /**
     * Returns the request with one parsed list removed. A list at the front is dropped together
     * with a following comma, and an empty string comes back when nothing is left. Otherwise the
     * text from just after the previous ']' up to the list's closing ']' is spliced out.
     * "[File],FILE:[Open]" becomes "[File]".
     */
    public String menuDataStr(String dataStr, int prevCloseBrc, int menuItemLen) {
        if (prevCloseBrc == -1) {
            int strLen = dataStr.length();
            if (menuItemLen + 1 > dataStr.length() - 1) {
                dataStr = "";
            } else {
                dataStr = dataStr.substring(menuItemLen + 1); // next char could be a comma
                if (dataStr.charAt(0) == ',') {
                    dataStr = dataStr.substring(1);
                }
            }
        } else {
            // just remove this tree
            dataStr = dataStr.substring(0, prevCloseBrc + 1) +
                    dataStr.substring(menuItemLen + 1); // + 1 for the comma
        }

        return dataStr;
    }

    /**
     * Clears the menu tables and empties the frame's menu bar. Plain frames lose their bar after
     * every AwtPvxMenu in it is emptied and stripped of listeners. Dialog frames empty their bar
     * through their own method.
     */
    public void rstMnu(Frame frame, Hashtable menuBars) {
        menuBars.clear();
        topMenu.clear();

        if (frame != null) {
            if (!(frame instanceof AwtDialogueFrame)) {
                MenuBar menBar = frame.getMenuBar();
                frame.remove(menBar);

                // Menus are removed from the last one back so the remaining indexes stay valid
                // during the loop.
                for (int x = menBar.getMenuCount() - 1; x >= 0; x--) {
                    Menu menuComp = menBar.getMenu(x);
                    if (menuComp instanceof AwtPvxMenu) {
                        AwtPvxMenu mnut = (AwtPvxMenu) menuComp;
                        mnut.removeAll();
                        mnut.removeAllPvxListeners();
                    }
                    menBar.remove(menuComp);
                }              
            }else{
                ((AwtDialogueFrame)frame).removeAllFromMenuBar();
            }
        }
        menuBars = new Hashtable();
    }

    /**
     * Builds an AWT MenuBar from the "Menu" entry of topMenu, filling each menu from menuItems.
     * Menus with empty labels are skipped. With no "Menu" entry the bar comes back empty.
     */
    private MenuBar createMenuComponent(Hashtable topMenu, Hashtable menuItems,
            int ctlValue, boolean menuBar) {
        MenuBar mb = new MenuBar();

        if (topMenu.containsKey("Menu")) {
            Vector topMenuItems = (Vector) topMenu.get("Menu");
            Enumeration e = topMenuItems.elements();
            while (e.hasMoreElements()) {
                AwtPvxMenu m = (AwtPvxMenu) e.nextElement();
                if (m.getLabel().equals("")) {
                    continue;
                } else {

                    // Menus still holding DEF_MENU_CTL take the control number of this request.
                    if (m.ctlValue == AwtPvxMenu.DEF_MENU_CTL) // no ctl on original add.
                    {
                        m.ctlValue = ctlValue; // add it now.
                    }
                    setItemsOnMenu(m, menuItems, ctlValue);
                    // A menu with no items gets one item carrying its own label, control number
                    // and mnemonic, so it is never empty on the bar.
                    if (m.getItemCount() == 0) {

                        AwtPvxMenuItem pvxmi = new AwtPvxMenuItem(m.getLabel(), pvxHost, menuBar);
                        pvxmi.setCtl(m.ctlValue, new StringBuffer("").append((char) m.getMnemonic()).toString());
                        pvxmi.setMnemonic((char) m.getMnemonic());
                        m.add(pvxmi);
                        mb.add(m);

                    } else {
                        mb.add(m);
                    }
                }
            }
            return mb;
        }
        return mb;
    }

    /**
     * Adds the items listed under the menu's id, matching the id in upper case first and then in
     * lower case. An item whose own id is also a key becomes a sub-menu filled by a recursive
     * call, so nesting follows the keys.
     */
    private void setItemsOnMenu(AwtPvxMenu m, Hashtable menuItems, int ctlValue) {
        String hotKey = m.menItID;
        Vector menuIt = null;
        if (menuItems.containsKey(hotKey.toUpperCase())) {
            menuIt = (Vector) menuItems.get(hotKey.toUpperCase());
        } else if (menuItems.containsKey(hotKey.toLowerCase())) {
            menuIt = (Vector) menuItems.get(hotKey.toLowerCase());
        }

        if (menuIt != null) {
            Enumeration menuVec = menuIt.elements();
            while (menuVec.hasMoreElements()) {

                try {
                    AwtPvxMenuItem pvxmi = (AwtPvxMenuItem) menuVec
                            .nextElement();
                    pvxmi.setCtl(ctlValue, hotKey);
                    String subMenuId = pvxmi.menItID;

                    if (!menuItems.containsKey(subMenuId.toUpperCase())
                            && !menuItems.containsKey(subMenuId.toLowerCase())) {
                        m.add(pvxmi);
                    } else {
                        AwtPvxMenu subMenu = new AwtPvxMenu(pvxmi.getLabel(),
                                pvxHost, true);
                        subMenu.setMnemonic(pvxmi.getMnemonic());
                        subMenu.menItID = subMenuId;
                        setItemsOnMenu(subMenu, menuItems, ctlValue);
                        m.add(subMenu);
                    }
                } catch (ClassCastException cce) {
                    // Separators are stored as the string "sep", so the cast to AwtPvxMenuItem
                    // fails for them and a separator is added instead.
                    m.addSeparator();
                }
            }
        }
    }

    public void destroyPopupMenu() {
    }

    /**
     * Removes the menu bar from the current top frame and sets the shared menu bar height to zero.
     * Dialog frames also drop their recorded control key, which lets the same control be added
     * again.
     */
    public void removeMenuBar() {
        Frame tp2 = getHighCanvas().getTextPlaneView().getTopFrame();
        if (tp2 != null && tp2.getMenuBar() != null) {
            MenuBar menBar = tp2.getMenuBar();
            int mnuCount = menBar.getMenuCount();
            // Menus are removed from the end so the indexes left in the loop stay valid.
            for(int x = mnuCount - 1; x >= 0; x--){
                menBar.remove(x);
            }

            tp2.remove(menBar);
            if (tp2 instanceof AwtDialogueFrame) { // its ctl can be added again
                ((AwtDialogueFrame) tp2).menuBars.remove("Ctl" + ((AwtDialogueFrame) tp2).mnuBarCtl);
            }
            JavXUtil.DEFAULT_MENUBAR_H = 0;
            tp2.validate();
            return;
        }
    }

    public void clearMenuBar() {
        removeMenuBar();
    }


    public void updateLookAndFeel(String lookAndFeel, boolean updatetree){
        
    }

    public void setLookAndFeel(String m_LookAndFeel) {
    }

    public void addPopupMenu(byte[] data) {
        notSupported();
    }

    /**
     * Enables or disables menu items. A "#" id list is split on commas and each part is looked up
     * on its own; any other id is looked up once. Ids that match nothing are ignored.
     */
    public void menuEnable(String mnItId, boolean enable) {
        int nPos = mnItId.indexOf("#");

        if (nPos != -1) {

            if (mnItId.indexOf(',') == -1) {
                mnItId = mnItId + ",";
            }
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            while (toke.hasMoreElements()) {
                String mnItIdStr = toke.nextToken().trim();
                MenuItem mi = getMenuItem(mnItIdStr);
                if (mi != null) {
                    mi.enable(enable);
                }
            }
        } else {
            MenuItem mi = getMenuItem(mnItId);
            if (mi != null) {
                mi.enable(enable);
            }
        }
    }

    /**
     * Finds a menu entry on the current top frame's bar. An id with "#" is read as a control
     * number from the second character on and matched depth-first by getMenuWithCtl. Other ids are
     * matched by menu id, then through getIDdMnu. Null comes back when nothing matches or there is
     * no bar.
     */
    public MenuItem getMenuItem(String mnItId) {

        Frame tp = getHighCanvas().getTextPlaneView().getTopFrame();
        if (tp != null && tp.getMenuBar() != null) {
            if (mnItId.indexOf("#") != -1) {
                int findCtl = JavXUtil.stringToInt(mnItId.substring(1));
                Object itm;
                MenuBar menBar = tp.getMenuBar();
                for (int x = 0; x < menBar.getMenuCount(); x++) {
                    itm = menBar.getMenu(x);
                    if (itm instanceof AwtPvxMenu) {

                        itm = getMenuWithCtl((AwtPvxMenu) itm, findCtl);
                        if (itm != null) {
                            return (AwtPvxMenuItem) itm;
                        }
                    } else if (itm instanceof AwtPvxMenuItem) {
                        AwtPvxMenuItem mnIt = (AwtPvxMenuItem) itm;
                        if (mnIt.ctlValue == findCtl) {
                            return (AwtPvxMenuItem) itm;
                        }
                    }
                }

                return null;

            } else {
                AwtPvxMenu topMnu;

                MenuBar menBar = tp.getMenuBar();
                for (int x = 0; x < menBar.getMenuCount(); x++) {
                    if (menBar.getMenu(x) instanceof AwtPvxMenu) {
                        topMnu = (AwtPvxMenu) menBar.getMenu(x);
                        if (topMnu.menItID.equalsIgnoreCase(mnItId)) {
                            return topMnu;
                        }
                        MenuItem found = getIDdMnu(mnItId, topMnu);
                        if (found != null) {
                            return found;
                        }
                    }
                }

                return null;
            }

        }
        return null;
    }

    /**
     * Depth-first search through a menu and its sub-menus for the first entry carrying the control
     * number, checking the menu itself before its items.
     */
    public MenuItem getMenuWithCtl(AwtPvxMenu topMnu, int findCtl) {
        if (topMnu.ctlValue == findCtl) {
            return topMnu;
        } else {
            Object curItm;
            for (int i = 0; i < topMnu.getItemCount(); i++) {
                curItm = topMnu.getItem(i);
                if (curItm instanceof AwtPvxMenu) {
                    curItm = getMenuWithCtl((AwtPvxMenu) curItm, findCtl);
                    if (curItm != null) {
                        return (MenuItem) curItm;
                    }

                } else if (curItm instanceof AwtPvxMenuItem) {
                    AwtPvxMenuItem itm = (AwtPvxMenuItem) curItm;
                    if (itm.ctlValue == findCtl) {
                        return itm;
                    }
                }
            }

            return null;
        }

    }

    /**
     * Searches a menu tree for an entry whose id or label equals mnItId, ignoring case. When
     * mnItId ends in 'M' or 'm', an item also matches when the second-to-last character of its id
     * equals that of mnItId. Ids shorter than 2 characters match nothing.
     */
    private MenuItem getIDdMnu(String mnItId, Menu menu) {
        int mnItIdLen = mnItId.length();
        if (mnItIdLen < 2) {
            return null;
        }
        char lastChr = mnItId.toUpperCase().charAt(mnItIdLen - 1);
        char chr2 = mnItId.toUpperCase().charAt(mnItId.length() - 2);

        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) instanceof AwtPvxMenuItem) {
                AwtPvxMenuItem mnIt = (AwtPvxMenuItem) menu.getItem(i);
                String mID = mnIt.menItID;
                if (mID.equalsIgnoreCase(mnItId) || mnIt.getLabel().equalsIgnoreCase(mnItId)) {
                    return mnIt;
                }else if(lastChr == 'M' && mID.length() >= 2 && mID.toUpperCase().charAt(mID.length() - 2) == chr2){

                    return mnIt;
                }
            } else if (menu.getItem(i) instanceof AwtPvxMenu) {
                AwtPvxMenu topMnu = (AwtPvxMenu) menu.getItem(i);
                if (topMnu.menItID.equalsIgnoreCase(mnItId)) {
                    return topMnu;
                }
                MenuItem mnuComp = getIDdMnu(mnItId, (Menu) menu.getItem(i));
                if (mnuComp instanceof AwtPvxMenuItem) {
                    AwtPvxMenuItem retPvMnuItem = (AwtPvxMenuItem) mnuComp;
                    String mID = retPvMnuItem.menItID;
                    if (retPvMnuItem != null && mID.equalsIgnoreCase(mnItId)) {
                        return retPvMnuItem;
                    }else if(lastChr == 'M' && mID.length() >= 2 && mID.toUpperCase().charAt(mID.length() - 2) == chr2){
                        return retPvMnuItem;                        
                    }
                }
            }
        }

        return null;
    }

    public void setMenuBarOn(String mnItId, boolean on) {

        int nPos = mnItId.indexOf("#");
        if (nPos != -1) {
            if (mnItId.indexOf(',') == -1) {
                mnItId = mnItId + ",";
            }
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            while (toke.hasMoreElements()) {
                String mnId = (toke.nextToken()).trim();
            }
            return;
        }

    }

    public void gotoMenuBar() {
        if (getActiveWindows().get("Window1") != null) {
            getHighCanvas().getTextPlaneView().getTopFrame();
        }
    }

    /**
     * All grid operations answer through notSupported; gridRead, gridSelect and gridFind then
     * return null.
     */
    public void gridAdd(String ctl, Hashtable highActiveCtrls, int col, int row) throws Exception {
        notSupported();
    }

    public void gridDel(String ctl, Hashtable highActiveCtrls, int col, int row) throws Exception {
        notSupported();
    }

    public void gridClear(String ctl, Hashtable highActiveCtrls, int col, int row, int forCols, int forRows) throws Exception {
        notSupported();
    }

    public byte[] gridRead(byte[] data, Hashtable highActiveCtrls) {
        notSupported();
        return null;
    }

    public void gridLock(String ctl, Hashtable highActiveCtrls, int col, int row, boolean editable) throws Exception {
        notSupported();
    }

    public void gridWrite(byte[] data, Hashtable highActiveCtrls) {
        notSupported();
    }

    public byte[] gridSelect(byte[] data, Hashtable highActiveCtrls) {
        notSupported();
        return null;
    }

    public byte[] gridFind(String ctl, Hashtable highActiveCtrls, int col, int row) throws NullPointerException {
        notSupported();
        return null;
    }

    public void gridGoto(String ctl, Hashtable highActiveCtrls, int col, int row) throws NullPointerException {
        notSupported();
    }

    public void gridAuto(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        notSupported();
    }

    /**
     * Returns the state of a button or check control as bytes. Buttons give the text of what
     * activated them; check boxes and radio buttons give their check state. A radio group with
     * nothing selected gives two zero bytes. Other majors give null, and a missing key reports
     * code 65.
     */
    public byte[] getTriState(String ctl, Hashtable highActiveCtrls) throws Exception {
        AWTCheckBox cb = null;
        byte[] returnTxt = null;
        PvxComponent jc = null;
        if (highActiveCtrls.containsKey(ctl)) {
            jc = (PvxComponent) (highActiveCtrls.get(ctl));
            byte maj = jc.getMajor();
            switch (maj) {
                case 'B':
                case 'b':
                    returnTxt = ((AwtButton) jc).getActivatedBy().getBytes();
                    return returnTxt;
                case 'C':
                case 'c':
                    break;
                case 'R':
                case 'r':
                    if (jc instanceof CheckboxGroup) {
                        jc = (PvxComponent) ((CheckboxGroup) jc).getSelectedCheckbox();
                        if (jc == null) {
                            returnTxt = new byte[2];
                            returnTxt[0] = (byte) (0);
                            returnTxt[1] = (byte) (0);
                            return returnTxt;
                        }
                    }
                    break;
                default:
                    return returnTxt;
            }
            cb = (AWTCheckBox) jc;
            returnTxt = cb.getChkState();
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

    /**
     * Clears a radio button or check box by key; entries that are not a Checkbox, such as group
     * entries, are left alone.
     */
    public void radioButtonOff(String rctl) throws Exception {
        if (highActiveCtrls.containsKey(rctl)) {
            Object ob = highActiveCtrls.get(rctl);
            if (ob instanceof Checkbox) {
                Checkbox rdio = (Checkbox) (highActiveCtrls.get(rctl));
                rdio.setState(false);
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Sets a radio button or check box by key; group entries are left alone and a missing key
     * reports code 65.
     */
    public void buttonON(String rctl, Hashtable highActiveCtrls) {
        if (highActiveCtrls.containsKey(rctl)) {
            Object ob = highActiveCtrls.get(rctl);
            if (ob instanceof Checkbox) {
                Checkbox rdio = (Checkbox) (highActiveCtrls.get(rctl));
                rdio.setState(true);
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * The control must be an AwtPvxScroll; any other PvxComponent throws ClassCastException.
     */
    public int readScrollBar(PvxComponent comp, int maxValue, int markerIncr, int bttnIncr) {
        return ((AwtPvxScroll) comp).getPvxValue(maxValue, markerIncr, bttnIncr);
    }

    public void writeScrollBar(PvxComponent comp, int newValue, int maxValue) {
        ((AwtPvxScroll) comp).setPvxValue(newValue, maxValue);
    }

    /**
     * Writes to a control in the focused window's table; the text starts at byte 4. For drop boxes
     * and lists, byte 2 equal to 0xFF selects by text, otherwise bytes 2–3 give a 1-based row.
     * Multi-line and single-line fields take the text directly.
     */
    public void writeTxtCtrl(byte[] data, String ctl) throws Exception {
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) (highActiveCtrls.get(ctl));

            String text = JavXUtil.arrayToString(data, 4);

            switch (jc.getMajor()) {
                case 'D':
                    AwtDropBox db = (AwtDropBox) (highActiveCtrls.get(ctl));
                    if (data[2] == (byte) 0xFF) {
                        db.select(text);
                    } else {
                        int rowCnt = db.getItemCount();
                        if (rowCnt == 0) {
                            return;
                        }
                        // Rows arrive 1-based: row 3 selects index 2. An empty drop box returns
                        // before any selection.
                        db.select(JavXUtil.byteToInt(data[2], data[3]) - 1);
                    }
                    break;
                case 'L':
                    AwtList lb = (AwtList) (highActiveCtrls.get(ctl));

                    if (data[2] == (byte) 0xFF) {
                        lb.setSelectedPvxValue(text);
                    } else {
                        int rowCnt = lb.getItemCount();
                        if (rowCnt == 0) {
                            return;
                        }

                        int nwIndx = JavXUtil.byteToInt(data[2], data[3]) - 1;
                        // Row 0 re-selects the list's current selection, if it has one, instead of
                        // choosing a row.
                        if (nwIndx == -1) {
                            int gsi = lb.getSelectedIndex();
                            if (gsi != -1) {
                                lb.select(gsi);
                            }
                            return;
                        } else {
                            lb.select(nwIndx);
                        }
                    }
                    break;
                case 'M':
                    AwtMultiLine ml = (AwtMultiLine) jc;
                    ml.setText(text);
                    break;
                case 'P':
                case 'S':
                    TextField sline = (TextField) (highActiveCtrls.get(ctl));
                    sline.setText(text);
                    break;
                default:
                    break;
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Switches editing on or off. Multi-line fields and other text components follow the flag, 'l'
     * lists and non-text controls are left unchanged, and a missing key reports code 65.
     */
    public void lockCtrl(String ctl, Hashtable highActiveCtrls, boolean editable) throws Exception {
        if (highActiveCtrls.containsKey(ctl)) {
            PvxComponent jc = (PvxComponent) (highActiveCtrls.get(ctl));
            switch (jc.getMajor()) {
                case 'M':
                    AwtMultiLine ml = (AwtMultiLine) jc;
                    ml.setEditable(editable);
                    break;
                case 'l':
                    break;
                default:
                    if (jc instanceof TextComponent) {
                        TextComponent jtc = (TextComponent) jc;
                        jtc.setEditable(editable);
                    }
                    break;


            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Stores a focus value on a control in the focused window's table.
     */
    public void setFocusFlag(String ctl, int focusVal) throws Exception {

        PvxComponent jc = (PvxComponent) (highActiveCtrls.get(ctl));
        jc.setFocusVal(focusVal);
    }

    /**
     * Adds a scroll bar from a packed request with geometry at bytes 2–9 and options at byte 10.
     * With all geometry zero it becomes a window scroll bar: '-' along the bottom, one line high
     * and full width, '|' down the right edge, two columns wide. The window is grown to fit it.
     * Majors other than '-' and '|' add nothing.
     */
    public void addScrollBar(byte[] data, byte major) throws Exception {
        int lenData = data.length;
        int ctlValue = JavXUtil.byteToInt(data[0], data[1]);
        int indx = 10;
        int optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        int options = JavXUtil.getOpt(data, false, indx);
        indx += (optLen + 2);
        AwtPvxScroll scrollBar = new AwtPvxScroll(ctlValue, major, pvxHost);
        Hashtable ActiveCtls = highActiveCtrls;
        if (!ActiveCtls.containsKey(new StringBuffer("Ctl").append(Integer.toString(ctlValue)).toString())) {

            PvxCanvas canvas = getHighCanvas();
            Container lp = ((PvxWindow) getHighWindow()).getPvxCompContainer();

            canvas.getTextPlaneModel().setCtrlAdded(true);
            int cvsW = canvas.getTextPlaneModel().getCharWidth();
            int cvsFntHLine = canvas.getTextPlaneModel().getCharHeight();
            int x = (int) (JavXUtil.byteToFloat(data[2], data[3]) / 100.0F * cvsW) + canvas.getTextPlaneModel().getMinColumnIx() * cvsW;
            int y = (int) (JavXUtil.byteToFloat(data[4], data[5]) / 100.0F * cvsFntHLine) + canvas.getTextPlaneModel().getMinLineIx() * cvsFntHLine;
            int width = (int) (JavXUtil.byteToFloat(data[6], data[7]) / 100.0F * cvsW);
            int height = (int) (JavXUtil.byteToFloat(data[8], data[9]) / 100.0F * cvsFntHLine);
            switch (major) {
                case '-':
                    ActiveCtls.put(new StringBuffer("Ctl").append(Integer.toString(ctlValue)).toString(), scrollBar);
                    // An all-zero request sits just below the canvas, and the window grows by its
                    // height to make room.
                    if (x + y + width + height == 0) {
                        x = 0;
                        y = canvas.getTextPlaneView().getImplComponent().getSize().height;
                        width = canvas.getTextPlaneView().getImplComponent().getSize().width;
                        height = canvas.getTextPlaneModel().getCharHeight();
                        getHighWindow().addToHeight(height);
                        scrollBar.windowScroll = true;
                        getHighWindow().setScrllHeight(true);
                    }
                    scrollBar.setBounds(x, y, width, height);
                    lp.add(scrollBar, 0);
                    break;
                case '|':
                    ActiveCtls.put(new StringBuffer("Ctl").append(Integer.toString(ctlValue)).toString(), scrollBar);
                    if (x + y + width + height == 0) {
                        // An all-zero vertical bar starts 4 pixels inside the canvas's right edge,
                        // and the window grows by its width.
                        x = canvas.getTextPlaneView().getImplComponent().getSize().width - 4;
                        y = 1;
                        width = canvas.getTextPlaneModel().getCharWidth() * 2; // 2 chars wide
                        height = canvas.getTextPlaneView().getImplComponent().getSize().height;
                        getHighWindow().addToWidth(width);
                        scrollBar.windowScroll = true;
                        getHighWindow().setScrllWidth(true);
                    }
                    scrollBar.setBounds(x, y, width, height);
                    lp.add(scrollBar, 0);

                    // A vertical bar under two rows high is flagged as a spinner.
                    float subTextRows = JavXUtil.byteToFloat(data[8], data[9]) / 100.0F;
                    if (subTextRows < 2.0F) {
                        scrollBar.spiner = true;
                    }
                    break;
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Blinks the text cursor of the current canvas twice a second. It flashes only when blinking
     * is on, the view has focus and is visible, and the session is not suspended.
     */
    public static class CursorThread extends Thread {

        final AwtGUIManager manager;

        public CursorThread(AwtGUIManager manager) {

            this.manager = manager;
        }

        public void run() {
            // Any exception, including an interrupt during sleep or a missing canvas, ends the
            // loop silently and the cursor stops blinking.
            try {
                while (manager.runCursor) {
                    if (!manager.suspended) {
                        TextPlaneView view = manager.getHighCanvas().getTextPlaneView();
                        TextPlaneModel model = manager.getHighCanvas().getTextPlaneModel();
                        if (view != null) {
                            if ((model.isCursorBlink() == true)) {
                                if (view.hasFocusFlag() && view.getImplComponent().isVisible()) {
                                    model.flashCursor();
                                }
                            }
                        }
                    }
                    // The 500 ms sleep also sets how long endSession waits at most before the loop
                    // sees runCursor cleared.
                    Thread.sleep(500);
                }
            } catch (Exception e) {
            }
        }
    }

    public Window getMainWindow() {
        return (Window) mainWin;
    }

    public boolean isSigned(){
        return true;
    }

    public void displayLoginBox(UserLogin userLogin,String title, String firstLbl, String secLbl){
        notSupported();
    }

    /**
     * Busy indicator that keyboard focus traversal skips, so it never takes focus from the window
     * it covers.
     */
    public static class WtButton extends Button{
         final AwtGUIManager manager;

         public WtButton(AwtGUIManager manager, String label){
             super(label);
             this.manager = manager;
         }

         public boolean isFocusTraversable(){
             return false;
         }
    }
    
    /**
     * Runs the task on the AWT event thread and blocks until it finishes. Like
     * EventQueue.invokeAndWait, it throws an Error when called from the event thread itself.
     */
    public void invokeInEventQue(Runnable runObj) throws Exception{
        EventQueue.invokeAndWait(runObj);
    }    
}
