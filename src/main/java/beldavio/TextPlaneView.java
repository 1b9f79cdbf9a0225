package beldavio;

import java.awt.Component;
import java.awt.Frame;

// The component that shows a TextPlaneModel (see dalvenix.AwtDefaultTextPlaneView).
public interface TextPlaneView {
    public Component getImplComponent();
    public TextPlaneMouseListener getMouseEventHandler();
    public Frame getTopFrame();
    public MseI getMse();
    public void setMse(MseI mse);
    public void setTextPlaneModel(TextPlaneModel model);
    public int getFrameState();
    public boolean hasFocusFlag();
    public void setMakeVisible(boolean mv);
    public boolean isMakeVisible();
    public void speedVisible();
    public void playBeep(String soundName);
    public void setDragDrop(int dragSubjectCtl, int dropSubjectCtl, int ddFireCtl);
}
