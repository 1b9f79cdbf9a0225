/*
 * A text control that adds auto and signal-on-lost-focus flags, each with a getter and a setter.
 */
package beldavio;

public interface PvxTextComponent extends PvxComponent {
    public boolean getAuto();

    public boolean getSignalOnLostFocus();
    public void setAuto(boolean val);
    public void setSignalOnLostFocus(boolean val);
}
