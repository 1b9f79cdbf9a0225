/*
 * The common contract for controls: a major byte, control number, EOM byte, focus value, message
 * text and key-value properties. Obj reads getMajor and hasFocus when it builds its block.
 */
package beldavio;

public interface PvxComponent {
    public PropertyListHelper getPropertyListHelper();

    public byte getMajor();

    public int getCtl();

    public byte getEOM();

    public int getFocusVal();

    public String getProps();

    public String getCtlString();
    public String getMessage();

    public String getPropVal(String key, boolean bNumeric);

    public void setEOM(byte eom);

    public void setFocusVal( int Focusval);

    public void setMessage( String message);

    public void setPropVal( String key, String writeValue,
        boolean bNumeric);

    public boolean hasFocus();
    public void removeAllPvxListeners();
}
