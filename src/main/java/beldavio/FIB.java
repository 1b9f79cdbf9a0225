/*
 * Assembles a fixed 224-byte record describing a text plane. A zeroed buffer gets constant header
 * bytes and space-filled text slots. It also gets the cursor position, view size, window number,
 * colour indices and column and line bounds read from the given model. The buffer is filled once
 * in the constructor and handed out by getFIBValue.
 */
package beldavio;

import mirilia.JavXUtil;

class FIB {
    private byte[] value = new byte[224];

    public FIB(TextPlaneModel canvas) {

        for (int x = 0; x < 224; x++) {
            value[x] = 0;
        }

        value[0] = (byte) 0; //ref
        value[1] = (byte) 0; //Major
        value[2] = (byte) 0; //minor

        value[3] = (byte) 84; //'T'
        value[4] = (byte) 48; //'0'
        value[5] = (byte) 32; //' '
        value[6] = (byte) 32; //' '
        value[7] = (byte) 32; //' '
        value[8] = (byte) 32; //' '

        value[9] = (byte) 15; //display attr
        value[10] = (byte) 0; //usage code
        value[11] = (byte) 16; //font attr
        value[12] = (byte) 16; //alt font attr
        value[13] = (byte) 0; // resvd

        value[14] = (byte) 0; //drawmode
        value[15] = (byte) 0; // resvd
        value[16] = (byte) 0; // resvd
        value[17] = (byte) 0; //resvd
        value[18] = (byte) 42; // reserverd attrs
        value[19] = (byte) 0; //Ext drawmode

        value[20] = (byte) 0; // X ofset
        value[21] = (byte) PvxGUIManager.getIndexOfColor(canvas.getCurFGCol(), 255);//Forground colour
        value[22] = (byte) PvxGUIManager.getIndexOfColor(canvas.getCurBGCol(), 255);//Background colour
        value[23] = 0x00; //font selection

        // Fills bytes 24 through 82 with 0x20; byte 83 keeps the zero from the first loop.
        for (int x = 0; x < 59; x++) {
            value[x + 24] = 0x20;
        }

        // Each value is narrowed to a byte, keeping only its low eight bits, so a width of 300
        // would be stored as 44.
        value[84] = (byte) canvas.getColumnIx(); //CUR_X
        value[85] = (byte) canvas.getLineIx(); //CUR_Y
        value[86] = (byte) canvas.getWinWidth(); //VIEW_W
        value[87] = (byte) canvas.getWinHeight(); //VIEW_H

        value[88] = (byte) (canvas.getWinNumber() - JavXUtil.b0); //VIEW_NUM

        value[89] = 0;//EXT_DRAWMODE;
        value[90] = 0;//XMASK
        value[91] = 0;//YMASK
        value[92] = 0;//ARC_START
        value[93] = (byte) canvas.getWinWidth();  //ARC_END
        value[94] = (byte) canvas.getWinHeight(); //ARC_RAD
        value[95] = (byte)canvas.getMinColumnIx(); //COLUMN_MIN
        value[96] = (byte)canvas.getMinLineIx(); //LINE_MIN
        // Bounds are stored as a minimum plus a span, so columns 1 to 80 give a minimum of 1 and a
        // delta of 79.
        value[97] = (byte)(canvas.getMaxColumnIx() - canvas.getMinColumnIx()); //COLUMN_DELTA
        value[98] = (byte)(canvas.getMaxLineIx() - canvas.getMinLineIx()); //LINE_DELTA;

        for (int x = 0; x < 98; x++) {
            value[x + 99] = 0;
        }

        for (int x = 0; x < 14; x++) {
            value[x + 199] = 0;
        }

        value[212] = (byte) 87; //W
        value[213] = (byte) 73; //I
        value[214] = (byte) 78; //N
        value[215] = (byte) 68; //D
        value[216] = (byte) 79; //O
        value[217] = (byte) 87; //W
        value[218] = (byte) 83; //S
        value[219] = (byte) 32;
        value[220] = (byte) 32;
        value[221] = (byte) 32;
        value[222] = (byte) 32;
        value[223] = (byte) 32;

    }


    /**
     * Returns the internal array itself, so changes made by a caller alter this record.
     */
    public byte[] getFIBValue() {
        return value;
    }
}
