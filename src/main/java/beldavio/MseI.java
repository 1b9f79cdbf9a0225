package beldavio;

/**
 * The getter returns the byte block that the setters below fill in with position, status and
 * control fields.
 */
public interface MseI {

    //returns the current MSE
    public byte[] getMseValue();
    //to set the status of the MSE
    public void setMseStatus(byte stat);

    //the following methods fill in the position and control fields of the MSE
    public void setColumn(int col, int frmX);
    public void setLine(int line, int frmY);
    public void setCurrentX(int x, int frmX);
    public void setCurrentY(int y, int frmY);
    public void setCurCtrl(int ctlNumb);
    public void setLstCtrlToLoseFocus(int ctlNumb);
    public int getLstCtrlToLoseFocus();
}
