package beldavio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import mirilia.JavXUtil;
import mirilia.PvxHost;

/**
 * The character plane of one window: a cell (character, foreground, background)
 * for each column and line, the cursor, the colours, the font and the graphics list.
 * handleMnemonic() feeds it with the host's text-plane output; it only updates
 * the model, the GUI manager repaints the view.
 */
public class DefaultTextPlaneModel implements TextPlaneModel {

    static final int FONT_SIZE = 14;
    static final int INTERNAL_FRM_TYPE = 1;
    static final int DIALOG_FRM_TYPE = 2;

    PvxHost pvxHost;
    PvxGUIManager guiMngr;
    TextPlaneView view;

    int winNumber, winWidth, winHeight;
    char[][] chars;
    Color[][] fgs, bgs;
    // cursor, relative to the view region [min, max)
    int columnIx, lineIx;
    int minColumnIx, minLineIx, maxColumnIx, maxLineIx;

    Color curFG, curBG, defFG, defBG;
    int curAttrbOpt;
    Font font;
    int charWidth, charHeight, ascent;
    PvxFont winDefFont;

    int frmType;
    boolean dontInit;
    boolean cursorOn;
    boolean ctrlAdded;
    LinkedList graphicsList;

    public DefaultTextPlaneModel(int x, int y, int widt, int hight, int bor, int[] cur,
                                 int windNumb, boolean txtWn, PvxHost appl, String titl,
                                 boolean prnter, TextPlaneView view) {
        pvxHost = appl;
        guiMngr = (PvxGUIManager) appl.getPvxGuiManager();
        this.view = view;
        winNumber = windNumb;
        winWidth = widt;
        winHeight = hight;
        maxColumnIx = widt;
        maxLineIx = hight;
        dontInit = prnter;      // a printer plane has no windows below it

        defFG = curFG = PvxGUIManager.screenColours[0];
        defBG = curBG = PvxGUIManager.screenColours[15];

        font = new Font(JavXUtil.getDefTextPlanFontName(), Font.PLAIN, FONT_SIZE);
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
        charWidth = fm.charWidth('W');
        charHeight = fm.getHeight();
        ascent = fm.getAscent();
        winDefFont = new PvxFont(0, false, font.getName() + "-PLAIN-" + FONT_SIZE, "", false, 0);

        chars = new char[hight][widt];
        fgs = new Color[hight][widt];
        bgs = new Color[hight][widt];
        for (int l = 0; l < hight; l++) {
            clearLine(l);
        }

        graphicsList = new LinkedList();
        graphicsList.addElement(new ImageVector("*default*"));
    }

    public int getCharWidth() { return charWidth; }
    public int getCharHeight() { return charHeight; }
    public int getColumnIx() { return columnIx; }
    public int getLineIx() { return lineIx; }
    public int getMinColumnIx() { return minColumnIx; }
    public int getMinLineIx() { return minLineIx; }
    public int getMaxColumnIx() { return maxColumnIx; }
    public int getMaxLineIx() { return maxLineIx; }
    public int getWinWidth() { return winWidth; }
    public int getWinHeight() { return winHeight; }
    public int getWinNumber() { return winNumber; }
    public int getCurAttrbOpt() { return curAttrbOpt; }
    public int getFrmType() { return frmType; }
    // the plane does not scroll by pixels
    public int getScrOffRow() { return 0; }
    public int getScrOffCol() { return 0; }
    public Color getCurFGCol() { return curFG; }
    public Color getCurBGCol() { return curBG; }
    public Color getDefFGCol() { return defFG; }
    public Color getDefBGCol() { return defBG; }
    public Font getCurFont() { return font; }
    public String getFS() { return font.getName(); }
    public PvxFont getWinDefPvxFont() { return winDefFont; }
    public LinkedList getGraphicsList() { return graphicsList; }
    public boolean isCtrlAdded() { return ctrlAdded; }
    public void setCtrlAdded(boolean added) { ctrlAdded = added; }
    public boolean isDontInit() { return dontInit; }
    // the cursor always blinks
    public boolean isCursorBlink() { return true; }

    public void addInternalFrm(boolean withTitle, boolean border) {
        frmType = INTERNAL_FRM_TYPE;
    }

    public void addDialFrm(boolean b) {
        frmType = DIALOG_FRM_TYPE;
    }

    // a new child window takes the colours of the window it opens over
    public void copyBaseWin() {
        TextPlaneModel base = guiMngr.getHighCanvas().getTextPlaneModel();
        curFG = base.getCurFGCol();
        curBG = base.getCurBGCol();
        curAttrbOpt = base.getCurAttrbOpt();
    }

    /* A new child window at x, y (pixels in its frame) starts with the cells
       of the frame's own plane and of the windows below it, bottom one first. */
    public void initializeTextPlane(PvxWindow[] winsOnFrame, int x, int y, int w, int h) {
        Frame frm = view.getTopFrame();
        if (frm instanceof PvxWindow) {
            copyCells(((PvxWindow) frm).getCanvas(), frm, x, y);
        }
        for (int i = winsOnFrame.length - 1; i >= 0; i--) {
            PvxWindow win = winsOnFrame[i];
            if (win != null && win.getImplComponent().isVisible() && win.getCanvas().getTextPlaneModel() != this) {
                copyCells(win.getCanvas(), frm, x, y);
            }
        }
    }

    private void copyCells(PvxCanvas cvs, Frame frm, int x, int y) {
        if (!(cvs.getTextPlaneModel() instanceof DefaultTextPlaneModel)) {
            return;
        }
        DefaultTextPlaneModel src = (DefaultTextPlaneModel) cvs.getTextPlaneModel();
        Point p = new Point();      // the source plane's position in the frame
        for (Component c = cvs.getTextPlaneView().getImplComponent(); c != null && c != frm; c = c.getParent()) {
            p.translate(c.getX(), c.getY());
        }
        for (int l = 0; l < winHeight; l++) {
            int py = y + l * charHeight - p.y;
            int sl = py / src.charHeight;
            for (int c = 0; c < winWidth; c++) {
                int px = x + c * charWidth - p.x;
                int sc = px / src.charWidth;
                if (px >= 0 && py >= 0 && sc < src.winWidth && sl < src.winHeight) {
                    chars[l][c] = src.chars[sl][sc];
                    fgs[l][c] = src.fgs[sl][sc];
                    bgs[l][c] = src.bgs[sl][sc];
                }
            }
        }
    }

    public void paintPlane(Graphics g, Rectangle clip, boolean hasFocus) {
        g.setColor(defBG);
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        g.setFont(font);
        int c0 = Math.max(clip.x / charWidth, 0);
        int l0 = Math.max(clip.y / charHeight, 0);
        int c1 = Math.min((clip.x + clip.width - 1) / charWidth, winWidth - 1);
        int l1 = Math.min((clip.y + clip.height - 1) / charHeight, winHeight - 1);
        for (int l = l0; l <= l1; l++) {
            for (int c = c0; c <= c1; c++) {
                g.setColor(bgs[l][c]);
                g.fillRect(c * charWidth, l * charHeight, charWidth, charHeight);
                if (chars[l][c] != ' ') {
                    g.setColor(fgs[l][c]);
                    g.drawChars(chars[l], c, 1, c * charWidth, l * charHeight + ascent);
                }
            }
        }
        if (cursorOn && hasFocus) {
            g.setColor(curFG);
            g.fillRect((minColumnIx + columnIx) * charWidth, (minLineIx + lineIx + 1) * charHeight - 2, charWidth, 2);
        }
    }

    public void flashCursor() {
        cursorOn = !cursorOn;
        view.getImplComponent().repaint((minColumnIx + columnIx) * charWidth, (minLineIx + lineIx) * charHeight,
                                        charWidth, charHeight);
    }

    public void renderIt(Graphics g, ImageVector v, int index) {
        ((graphicObj) v.get(index)).drawGraphicObject(g);
    }

    public void setToNull() {
        graphicsList.clearImages();
        graphicsList = null;
        chars = null;
        fgs = null;
        bgs = null;
        view = null;
        guiMngr = null;
        pvxHost = null;
    }

    /* Plain bytes: printable characters at the cursor, CR, LF, BS, BEL.
       ESC starts a mnemonic: its name, then its arguments in parentheses. */
    public void handleMnemonic(int ch) {
        switch (ch) {
            case 27:
                readMnemonic();
                break;
            case '\r':
                columnIx = 0;
                break;
            case '\n':
                lineFeed();
                break;
            case 8:
                if (columnIx > 0) {
                    columnIx--;
                }
                break;
            case 7:
                view.playBeep(null);
                break;
            default:
                if ((ch >= 32 && ch < 127) || (ch >= 160 && ch < 256)) {
                    putChar((char) ch);
                }
                break;
        }
    }

    // ESC NAME(arg,arg,...): arguments are integers or "strings"
    private void readMnemonic() {
        StringBuffer name = new StringBuffer();
        int ch = pvxHost.read();
        while ((ch >= 'A' && ch <= 'Z') || ch == '@') {
            name.append((char) ch);
            ch = pvxHost.read();
        }
        if (ch != '(') {
            return;
        }
        Vector args = new Vector();
        StringBuffer arg = new StringBuffer();
        boolean quoted = false, isStr = false;
        for (ch = pvxHost.read(); ch != -1 && (quoted || ch != ')'); ch = pvxHost.read()) {
            if (ch == '"') {
                quoted = !quoted;
                isStr = true;
            } else if (ch == ',' && !quoted) {
                args.addElement(isStr ? arg.toString() : arg.toString().trim());
                arg.setLength(0);
                isStr = false;
            } else {
                arg.append((char) ch);
            }
        }
        if (ch == -1) {
            return;
        }
        if (arg.length() > 0 || isStr || !args.isEmpty()) {
            args.addElement(isStr ? arg.toString() : arg.toString().trim());
        }
        doMnemonic(name.toString(), args);
    }

    private static int num(Vector args, int i) {
        return Integer.parseInt((String) args.get(i));
    }

    private void doMnemonic(String name, Vector args) {
        switch (name) {
            case "CS":
                for (int l = minLineIx; l < maxLineIx; l++) {
                    clearLine(l);
                }
                columnIx = 0;
                lineIx = 0;
                break;
            case "@":
                columnIx = Math.max(0, Math.min(num(args, 0), maxColumnIx - minColumnIx - 1));
                lineIx = Math.max(0, Math.min(num(args, 1), maxLineIx - minLineIx - 1));
                break;
            case "FG":
                curFG = PvxGUIManager.screenColours[num(args, 0)];
                break;
            case "BG":
                curBG = PvxGUIManager.screenColours[num(args, 0)];
                break;
            case "RECTANGLE":
                graphicsList.getEntry("*default*").addElement(new GRectangle(num(args, 0), num(args, 1),
                        num(args, 2), num(args, 3), 0, 0, curBG, curBG, 1, 1, curFG, 0));
                break;
            case "WINDOW":
                String opts = (String) args.get(5);
                int[] winOpts = new int[opts.length()];
                for (int i = 0; i < winOpts.length; i++) {
                    winOpts[i] = opts.charAt(i);
                }
                // 'c': a child window inside the high frame, else a dialogue frame
                guiMngr.addWindow(num(args, 0), num(args, 1), num(args, 2), num(args, 3), (String) args.get(4),
                        0, new int[0], winOpts, opts.indexOf('c') < 0, false);
                break;
            case "GOTO":
                guiMngr.gotoWindow(num(args, 0));
                break;
            case "MOVE":
                guiMngr.moveWindow(num(args, 0), num(args, 1));
                break;
            case "DROP":
                guiMngr.destroyNxtWind(num(args, 0));
                break;
            default:
                break;
        }
    }

    private void putChar(char ch) {
        int c = minColumnIx + columnIx, l = minLineIx + lineIx;
        chars[l][c] = ch;
        fgs[l][c] = curFG;
        bgs[l][c] = curBG;
        if (++columnIx >= maxColumnIx - minColumnIx) {
            columnIx = 0;
            lineFeed();
        }
    }

    private void lineFeed() {
        if (lineIx + 1 < maxLineIx - minLineIx) {
            lineIx++;
            return;
        }
        int w = maxColumnIx - minColumnIx;
        for (int l = minLineIx; l < maxLineIx - 1; l++) {
            System.arraycopy(chars[l + 1], minColumnIx, chars[l], minColumnIx, w);
            System.arraycopy(fgs[l + 1], minColumnIx, fgs[l], minColumnIx, w);
            System.arraycopy(bgs[l + 1], minColumnIx, bgs[l], minColumnIx, w);
        }
        clearLine(maxLineIx - 1);
    }

    // blanks the view region's part of line l in the current colours
    private void clearLine(int l) {
        for (int c = minColumnIx; c < maxColumnIx; c++) {
            chars[l][c] = ' ';
            fgs[l][c] = curFG;
            bgs[l][c] = curBG;
        }
    }
}
