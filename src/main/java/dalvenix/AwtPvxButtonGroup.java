/*
 * Lets an AWT CheckboxGroup stand in as a PvxComponent by answering every interface query with a
 * constant: empty strings, zero or false. Its setters do nothing. The only real state is curId, an
 * integer that callers store with setCurId and read back with getCurId.
 */
package dalvenix;

import java.awt.CheckboxGroup;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;

public class AwtPvxButtonGroup extends CheckboxGroup implements PvxComponent {

	/**
	 * Holds -32000 until setCurId is first called.
	 */
	private int curId = -32000;
	public boolean isManagingFocus() {
        return true;
    }
    public boolean isFocusTraversable() {
        return true;
    }
    /**
     * @see beldavio.PvxComponent#getMessage()
     */
    public String getMessage() {
        return "";
    }

    /**
     * @param mess
     */
    public void setMessage(String mess) {
    }

    public boolean getAuto() {
        return false;
    }
    public PropertyListHelper getPropertyListHelper() {
       return null;
   }
	/**
	 * @see beldavio.PvxComponent#getCtl()
	 */
	public int getCtl() {
		return 0;
	}

    /**
	 * @see beldavio.PvxComponent#getProps()
	 */
	public String getProps() {
		return "";
	}
    /**
     * @see beldavio.PvxComponent#getPropVal(String, boolean)
     */
    public String getPropVal(String propName, boolean bNumeric) {
        return "";
    }

    public void setPropVal(String propName, String writeValue, boolean bNumeric) {
    }

	public String getCtlString(){
		return "0";
	}
	 /**
		 * @see beldavio.PvxComponent#getMajor()
		 */
		public byte getMajor() {
			// This fixed major code is returned for every group, whatever it contains.
			return 82;
		}
	 /**
		 * @see beldavio.PvxComponent#setFocusVal(int)
		 */
		public void setFocusVal(int ctl) {
	
		}
		public int getFocusVal() {
			return 0;
		}
			public boolean getSignalOnly() {
				return false;
			}   

			public void setSignalOnly(boolean signl) {
			}

			public boolean hasFocus() {
				return false;
			}
	/**
	 * @see beldavio.PvxComponent#getEOM()
	 */
	public byte getEOM() {
		return 0;
	}

	/**
	 * @see beldavio.PvxComponent#setEOM(byte)
	 */
	public void setEOM(byte eo) {
	}
	
	public void setCurId(int curId) {
		this.curId = curId;
	}
	
	public int getCurId() {
		return curId;
	}
	public void removeAllPvxListeners(){
		 
	}

 
	
}
