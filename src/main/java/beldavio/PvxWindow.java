package beldavio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

// An interface which comprises the methods common to windows and dialog boxes.
public interface PvxWindow extends PvxBaseWindow{
    /**
     * Obj and ScndWindowList reach the cell size and window number through this canvas.
     */
    public PvxCanvas getCanvas();
    public Container getPvxCompContainer();
    public Container getDeskTopContainer();
    public Component getGlassPane();
    public Component getImplComponent();
    public Point getLocation();
    public int getWIN_Y();
}
