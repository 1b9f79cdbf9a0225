/*
 * Declares the window operations that callers use without knowing the concrete class: showing,
 * sizing, positioning, disposal, control removal and scroll flags, plus dialogue checks and the
 * table of active controls.
 */
package beldavio;

import java.util.Hashtable;

// An interface which comprises the methods common to windows and dialog boxes.
public interface PvxBaseWindow {
    public void dispose();
    public void destroy();
    public void setSelectedFrame(PvxBaseWindow paren);
    public boolean isDialogue();
    public boolean isDialWMnu();
    public Hashtable getActiveCtrls();
    public void setVisible(boolean torf);
    public void removeAllCtrl(boolean nuke);
    public void scrlRemoveCtls(int top, int left, int width, int height);
    public void addToWidth(int ammnt);
    public void addToHeight(int ammnt);
    public void repaint();
    public void validate();
    public void invalidate();
    public String getTitle();
    public void setLocation(int x, int y);
    public void setSize(int x, int y);
    /**
     * The width and height scroll flags each have a setter and getter pair.
     */
    public void setScrllWidth(boolean scroll);

    public boolean getScrllWidth();

    public void setScrllHeight(boolean scroll);

    public boolean getScrllHeight();

    public void toFront();
}
