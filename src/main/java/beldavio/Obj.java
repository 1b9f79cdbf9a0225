/*
 * Obj builds a 64-byte object block that describes one control or window as it stands when the
 * constructor runs. The block holds a type code taken from the component's major byte and the
 * caller's status, extended with bits for selection, focus and disabled state. It also holds the
 * position and size in character cells, the on-screen pixel location and size, and a viewable
 * area. Every multi-byte value is stored high byte first, and any byte not written stays zero.
 */
package beldavio;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/** The class Obj represents the Obj Block in the Input Queue  */
public class Obj {
    private byte[] value;
    PvxCanvas tp;
    PvxGUIManager guiMgr;
    public Obj(PvxComponent pvxObject, PvxGUIManager initguiMgr,
	int status) {
      guiMgr = initguiMgr;
      value = new byte[64];
      for (int x = 0; x < value.length; x++) value[x] = 0x00;

      // The GUI manager's high canvas supplies the character cell size used by every cell
      // conversion below.
      tp = guiMgr.getHighCanvas();
      byte major = pvxObject.getMajor();
      int objType = 0x00;
      boolean wind = false;
      Frame topFrm = tp.getTextPlaneView().getTopFrame();

      // Majors not listed here, and also 0x20 and 0x57, leave objType at 0. Type 0 later selects
      // the canvas-wide bounds and, for PvxWindow objects, the manager's viewable columns and
      // rows.
      switch (major) {
        case 0x2d:	//- Menu
          objType = 0x20;
          break;
        case 0x42:	//B Button Control
        case 0x62:	//b Button Control signel only
          // Only the button majors cast to PvxButtonComponent; a selected button sets status bit
          // 11 (0x0800).
          if (((PvxButtonComponent)pvxObject).isSelected())
            status |= 0x0800; //bit 11
          objType = 0x01;
          break;
        case 0x43:	//C Checkbox Control
        case 0x63:	//c Checkbox signel only
          objType = 0x02;
          break;
        case 0x72:	//r Radiobutton Control
        case 0x52:	//R Radiobutton Control
          objType = 0x09;
          break;
        case 0x7c:	//| line
          objType = 0x10;
          break;
        case 0x6c:	//l listbox signel only
          objType = 0x05;
          break;
        case 0x4c:	//L Listbox Control
          objType = 0x04;
          break;
        case 0x53:	//S Statictext Control
          objType = 0x08;
          break;
        case 0x4d:	//M MultiText Control
          objType = 0x08;
          break;
        case 0x65:	//e simple Combo Control with Editbox
          objType = 0x0c;
          break;
        case 0x48:	//H simple Combo Control
          objType = 0x08;
          break;
        case 0x7e:	//~ Tab Page
          objType = 0x0b;
          break;
        case 0x74:	//t Editbox signel only
        case 0x54:	//T Editbox Control
          objType = 0x03;
          break;
        case 0x64:	//d Droplist Control signel only
          objType = 0x07;
          break;
        case 0x44:	//D Droplist Control
          objType = 0x06;
          break;
        case 0x47:	//G Progress bar
          objType = 0x0d;
          break;
        case 0x57:	//W SetWindow
          status |= 0x00a0;
          wind = true;
          break;
	case 0x20:
          objType = 0;
          break;
      }

      // The object must also be an AWT Component, or this cast throws ClassCastException.
      Component jc = (Component) pvxObject;
      if (pvxObject.hasFocus()) status |= 0x0004; //bit 2

      if (!jc.isEnabled()) status |= 0x8000; //bit 15

      value[0] = (byte)((objType >> 8) & 0xff);
      value[1] = (byte)objType;
      value[2] = (byte)((status >> 8) & 0xff);
      value[3] = (byte)status;

      Rectangle br = jc.getBounds();

      //get Bounds
      int column = 0;
      int line = 0;
      int width = 0;
      int height = 0;

      // For type 0 the text plane view component's bounds are used, column and line stay 0, and
      // height counts its rows. Otherwise the bounds become cells by integer division; for
      // example, x = 83 with 8-pixel cells gives column 10.
      if (objType == 0) {
        br = tp.getTextPlaneView().getImplComponent().getBounds();
        height = br.height / tp.getTextPlaneModel().getCharHeight();
      } else {
        column = br.x / tp.getTextPlaneModel().getCharWidth();
        line = br.y / tp.getTextPlaneModel().getCharHeight();
        height = br.height / tp.getTextPlaneModel().getCharHeight();
      }
      width = br.width / tp.getTextPlaneModel().getCharWidth();

      value[4] = (byte)((column >> 8) & 0xff);
      value[5] = (byte)column;
      value[6] = (byte)((line >> 8) & 0xff);
      value[7] = (byte)line;
      value[8] = (byte)((width >> 8) & 0xff);
      value[9] = (byte)width;
      value[10] = (byte)((height >> 8) & 0xff);
      value[11] = (byte)height;

      boolean CompVisible = jc.isVisible();
      boolean topFrmVisible = true;
      Frame tpFrm = tp.getTextPlaneView().getTopFrame();
      if (tpFrm != null) topFrmVisible = tpFrm.isVisible();

      boolean visible = CompVisible && topFrmVisible;

      // getLocationOnScreen needs a showing component, so a hidden component or a hidden top frame
      // reports 0,0 instead.
      Point locOnScreen;
      if (visible)
        locOnScreen = jc.getLocationOnScreen();
      else locOnScreen = new Point();
      int leftPixel = locOnScreen.x;
      int topPixel = locOnScreen.y;
      // Bytes 24-27 carry the pixel width and height of the chosen bounds, not a right or bottom
      // coordinate.
      int rightPixel =br.width;
      int bottomPixel = br.height;

      value[20] = (byte)((leftPixel >> 8) & 0xff);
      value[21] = (byte)leftPixel;
      value[22] = (byte)((topPixel >> 8) & 0xff);
      value[23] = (byte)topPixel;
      value[24] = (byte)((rightPixel >> 8) & 0xff);
      value[25] = (byte)rightPixel;
      value[26] = (byte)((bottomPixel >> 8) & 0xff);
      value[27] = (byte)bottomPixel;

      int vwLeftCol = 0;
      int vwTopRow = 0;
      int vwRows = 0;
      int vwCols = 0;
      Insets frmInsets;
      if (topFrm !=null) frmInsets = topFrm.getInsets();
      else frmInsets = new Insets(0,0,0,0);
      // A PvxWindow of type 0 reports viewable columns and rows from the GUI manager, with left
      // and top at 0. Any other object reports its pixel bounds shifted by the top frame's insets,
      // which are zero when there is no top frame.
      if (pvxObject instanceof PvxWindow && objType == 0){
        Point colrow = guiMgr.getViewableColumnsRow((PvxWindow)pvxObject);
        vwCols = colrow.x;
        vwRows = colrow.y;
      }
      else {
        vwLeftCol = br.x + frmInsets.left;
        vwTopRow = br.y + frmInsets.top;
        vwCols = br.width;
        vwRows = br.height;
      }
      value[28] = (byte)((vwLeftCol >> 8) & 0xff);
      value[29] = (byte)vwLeftCol;
      value[30] = (byte)((vwTopRow >> 8) & 0xff);
      value[31] = (byte)vwTopRow;
      value[32] = (byte)((vwCols >> 8) & 0xff);
      value[33] = (byte)vwCols;
      value[34] = (byte)((vwRows >> 8) & 0xff);
      value[35] = (byte)vwRows;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] getValue() {
      return value;
    }
}
