package beldavio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

// The character plane of one window: cells, cursor, colours, font and graphics.
public interface TextPlaneModel {
    public int getCharWidth();
    public int getCharHeight();
    public int getColumnIx();
    public int getLineIx();
    public int getMinColumnIx();
    public int getMinLineIx();
    public int getMaxColumnIx();
    public int getMaxLineIx();
    public int getWinWidth();
    public int getWinHeight();
    public int getWinNumber();
    public int getCurAttrbOpt();
    public int getFrmType();
    public int getScrOffRow();
    public int getScrOffCol();
    public Color getCurFGCol();
    public Color getCurBGCol();
    public Color getDefFGCol();
    public Color getDefBGCol();
    public Font getCurFont();
    public String getFS();
    public PvxFont getWinDefPvxFont();
    public void addInternalFrm(boolean withTitle, boolean border);
    public void addDialFrm(boolean b);
    public boolean isDontInit();
    public void copyBaseWin();
    public void initializeTextPlane(PvxWindow[] winsOnFrame, int x, int y, int w, int h);
    public boolean isCursorBlink();
    public void flashCursor();
    public boolean isCtrlAdded();
    public void setCtrlAdded(boolean added);
    public void setToNull();
    public LinkedList getGraphicsList();
    public void paintPlane(Graphics g, Rectangle clip, boolean hasFocus);
    public void renderIt(Graphics g, ImageVector v, int index);
    // one byte of text-plane output from the host
    public void handleMnemonic(int ch);
}
