/*
 * The button control contract; Obj checks isSelected to set status bit 11 for the button majors.
 */
package beldavio;

public interface PvxButtonComponent extends PvxComponent {
    public void setPropertyListHelper(PropertyListHelper val);

    public void doClick(int val);

    public boolean getSignalOnly();

    public void setSignalOnly(boolean val);

    public boolean isSelected();

    public void setPvxState(String val);

    public void setText(String text);
}
