package beldavio;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

// The mouse handler of a text plane view; the controls on the plane add it as their mouse listener.
public interface TextPlaneMouseListener extends MouseListener, MouseMotionListener {
    public MouseListener getMouseListener();
    public void setCurEvnt(MouseEvent e);
}
