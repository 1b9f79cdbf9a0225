/*
 * Mse keeps a 32-byte mouse event block. Callers fill it field by field through the MseI setters,
 * then read it with getMseValue. Multi-byte numbers are written high byte first, and positions are
 * stored both relative and with the frame offset added. The screen size bytes and the frame state
 * byte are written only inside getMseValue, while every other field keeps whatever the constructor
 * or the last setter wrote.
 */
package beldavio;

import java.awt.Dimension;

/**
    The Class Mse represents the Mouse Event Block (MSE)
    and encapsulates the value of the MSE.
 */

class Mse implements MseI {
    public byte[] value;
    int lastCtlWFocus;
    PvxCanvas canvas;
    Dimension screenSize;

    /**
     * When initscreenSize is null, the size comes from the toolkit of the canvas's text plane view
     * component. Either way the Dimension is kept and read again by each getMseValue call.
     */
    public Mse(PvxCanvas cnvs, Dimension initscreenSize) {
        canvas = cnvs;
        if (initscreenSize == null ) {
        screenSize =
          cnvs.getTextPlaneView().getImplComponent().getToolkit().
                    getScreenSize();
        } else screenSize = initscreenSize;
        value = new byte[32];
        value[0] = 0x00;
        value[1] = 0x00;
        value[2] = 0x00;
        value[3] = 0x00;
        value[4] = 0x00;
        value[5] = 0x00;
        value[6] = 0x00;
        value[7] = 0x00;
        value[8] = 0x00;
        // Character cell width and height come from the text plane model, and the byte cast keeps
        // only their low 8 bits.
        value[9]  = (byte)cnvs.getTextPlaneModel().getCharWidth();
        value[10] = (byte)cnvs.getTextPlaneModel().getCharHeight();
        value[11] = (byte)0x10;
        value[12] = (byte)0x10;
        value[13] = 0x00;
        value[14] = 0x00;
        value[15] = 0x00;
        value[16] = 0x00;
        value[17] = 0x00;
        value[18] = 0x00;
        value[19] = 0x00;
        value[20] = 0x00;
        value[21] = (byte)0x0a;
        value[22] = 0x00;
        value[23] = 0x00;
        value[24] = 0x00;
        value[25] = 0x00;
        value[26] = 0x00;
        value[27] = 0x00;
        value[28] = 0x00;
        value[29] = 0x00;
        value[30] = 0x00;
        value[31] = 'J';
    }

    public byte[] getMseValue() {

        //Update the value[] that represents MSE
        int srnWidth = screenSize.width ;
        int srnHeight = screenSize.height;

        // Width and height go in as big-endian 16-bit pairs; a width of 1920 (0x0780) gives 0x07
        // in byte 26 and 0x80 in byte 27.
        value[26] = (byte)((srnWidth >> 8) & 0xff);
        value[27] = (byte)(srnWidth);
        value[28] = (byte)((srnHeight >> 8) & 0xff);
        value[29] = (byte)(srnHeight);

        value[30] = (byte)canvas.getTextPlaneView().getFrameState();
	// Returns the live array rather than a copy, so later setter calls change what a caller
	// already holds.
	return value;
    }

    public void setMseStatus(byte stat) {
        value[0] = stat;
    }

    /**
     * Byte 1 gets the column and byte 8 gets the column plus the frame offset, each cut to one
     * byte.
     */
    public void setColumn(int col, int frmX) {
        value[1] = (byte)col;
        value[7] = (byte)(frmX + col);
    }

    public void setLine(int line, int frmY) {
        value[2] = (byte)line;
        value[8] = (byte)(frmY + line);
    }

    /**
     * Bytes 3-4 hold frmX + x and bytes 13-14 hold x alone; for x = 300 and frmX = 10, absX is 310
     * = 0x0136, giving 0x01 and 0x36.
     */
    public void setCurrentX(int x, int frmX) {
        int absX = (frmX + x);
        value[3] = (byte)(absX >> 8 & 0xFF);
        value[4] = (byte)absX;
        value[13] = (byte)(x >> 8 & 0xFF);
        value[14] = (byte)x;
    }

    public void setCurrentY(int y, int frmY) {
        int absY = (frmY + y);
        value[5] = (byte)(absY >> 8 & 0xFF);
        value[6] = (byte)absY;

        value[15] = (byte)(y >> 8 & 0xFF);
        value[16] = (byte)y;
    }

    public void setCurCtrl(int ctlNumb) {
        value[17] = (byte)(ctlNumb >> 8 & 0xff);
        value[18] = (byte)ctlNumb;
        // Bytes 19-20 are copied only for a nonzero control, so after a call with 0 they still
        // hold the last nonzero control number.
        if (ctlNumb != 0) {
          value[19] = value[17];
          value[20] = value[18];
        }
    }

    public void setLstCtrlToLoseFocus(int ctlNumb) {
        lastCtlWFocus = ctlNumb;
        value[24] = (byte)(ctlNumb >> 8 & 0xff);
        value[25] = (byte)ctlNumb;
    }

    public int getLstCtrlToLoseFocus() {
        return lastCtlWFocus;
    }
} // end class Mse.
