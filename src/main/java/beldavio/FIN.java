package beldavio;

import mirilia.JavXUtil;

/**
 * Builds a 41-byte block from the GUI manager's high canvas and from the window registered as
 * "Window1".
 */
public class FIN {
    TextPlaneModel canvas;


    PvxGUIManager guiManager;

    private byte[] value;


    public FIN(PvxGUIManager initguiManager) {
        guiManager = initguiManager;
        // The model is read only here, so later changes to the canvas do not show up in value.
        canvas = guiManager.getHighCanvas().getTextPlaneModel();
        value = new byte[41];
        value[0] = (byte) canvas.getColumnIx(); //xpos ofset
        value[1] = (byte) canvas.getLineIx(); //ypos ofset
        // A window must be registered under "Window1". Without it, Hashtable.get returns null and
        // the next line throws NullPointerException.
        PvxWindow firstWindow = (PvxWindow)guiManager.getActiveWindows().get("Window1");
        value[2] = (byte) firstWindow.getCanvas().getTextPlaneModel().getWinWidth(); //window width
        value[3] = (byte) firstWindow.getCanvas().getTextPlaneModel().getWinHeight(); //window height
        int minColumnIx = canvas.getMinColumnIx();
        int minLineIx = canvas.getMinLineIx();
        value[4] = (byte)minColumnIx; //xOrigin
        value[5] = (byte)minLineIx; //yOrigin
        value[6] = (byte)(canvas.getMaxColumnIx() - minColumnIx); //delta ddisplay x
        value[7] = (byte)(canvas.getMaxLineIx() - minLineIx); //delta display y

        value[8] = 0x00; //gui Os (always n/a)
        value[9] = (byte)(canvas.getWinNumber() - JavXUtil.b0); //window number

        value[10] = 0x00; //initial draw methode
        value[11] = 0x10; //transparancy

        value[12] = (byte) PvxGUIManager.getIndexOfColor(canvas.getCurFGCol(), 255);  // fore ground

        value[13] = (byte) PvxGUIManager.getIndexOfColor(canvas.getCurBGCol(), 255);  // back ground

        value[14] = 0;  //fillmode

        value[15] = 0x00;    //function tl

        value[16] = (byte) PvxGUIManager.getIndexOfColor(canvas.getDefFGCol(), 255); // def fore ground

        value[17] = (byte) PvxGUIManager.getIndexOfColor(canvas.getDefBGCol(), 255); // def back ground

        // Bit 0x20 of the current attribute options decides index 18: clear gives 1, set gives 0.
        // Index 19 is 0 either way.
        if ((canvas.getCurAttrbOpt() & 0x20) == 0) {
            value[18] = 01;
            value[19] = 0;
        } else {
            value[18] = 0;
            value[19] = 0;
        }

        /* Find attributes */
        int curDev = 0;
        // These bits are constant, so indexes 20 to 23 never vary. curDev is 0x0A03, giving 0x0A
        // and 0x03, and curDev2 is 0x0710, giving 0x07 and 0x10.
        curDev |= 0x0001;
        curDev |= 0x0002;
        curDev |= 0x0200;
        curDev |= 0x0800;
        int curDev2 = 0;
        curDev2 |= 0x0010;
        curDev2 |= 0x0100;
        curDev2 |= 0x0200;
        curDev2 |= 0x0400;
        value[20] = (byte) ((curDev & 0xff00) >> 8); //found options
        value[21] = (byte) (curDev & 0x00ff); //compare attr
        value[22] = (byte) ((curDev2 & 0xff00) >> 8); //found options(ctl)
        value[23] = (byte) (curDev2 & 0x00ff); //compare attr(ctl)

        // Packs background and foreground into one byte. Background index 9 and foreground 3 give
        // (9 - 8) * 10 = 10, and 10 | 3 = 11. The combine is a bitwise OR, so 10 | 12 gives 14.
        int auxBG = (PvxGUIManager.getIndexOfColor(canvas.getCurBGCol(), 255) - 8) * 10;
        int auxFG = PvxGUIManager.getIndexOfColor(canvas.getCurFGCol(), 255);
        value[24] = (byte) (auxBG | auxFG);

        value[25] = 0x00; //cursor width/height
        value[26] = 0x00; //not implemented
        value[27] = 0x03; //line attrs set
        value[28] = 0x00; //2nd attr set
        value[29] = 0x00; //2nd attr set
        // The cursor size follows the character cell size and is truncated to one byte.
        value[30] = (byte) canvas.getCharWidth();  //cursor width/height
        value[31] = (byte) canvas.getCharHeight(); //cursor width/height


        value[32] = 0x43; //C
        value[33] = 0x4f; //O
        value[34] = 0x4E; //N
        value[35] = 0x00; //rem
        value[36] = 0x4a; //J
        value[37] = 0x41; //A
        value[38] = 0x56; //V
        value[39] = 0x58; //X
        value[40] = 0x00; //SP
    }

    /**
     * Returns the internal array, not a copy.
     */
    public byte[] getValue() {
        return value;
    }


}
