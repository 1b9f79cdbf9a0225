package calmefen;

import java.util.Enumeration;
import java.util.Hashtable;

import beldavio.GUIManagerI;

/**
 * Title: OCXHelper
 * Description: The class OCXHelper builds on the Java implementation
 * class: Object for internalisation of the OCX control concept.
 * 
 */

public class OCXHelper
{
   	//Manage Visual Extend's OCX control handles
	private static Hashtable ocxHandles = new Hashtable(); //memory for ocx control handlers.

	/**
	 * Places a Gui object within its representative parent and
	 * returns an associated OCX control handle.<br>
	 * If the object has <i>coordinates</i> then it is a visual object, otherwise
	 * no gui components are added.
	 *
	 *
	 * @param guiMnger The Gui Manager to assign the object to a container
	 * @param obj The object to add (for visual objects Component objects are added to their Container objects)
	 * @param x The X coordinate of the java.awt.Component
	 * @param y The Y coordinate of the java.awt.Component if greater than 0
	 * @param w The width of the java.awt.Component if greater than 0
	 * @param h The height of the java.awt.Component
	 * @return The Ctl Identifier of the added object expressed as an int.
	 */
	public int addDefObject(GUIManagerI guiMnger, Object obj, int x, int y, int w, int h){
		int ocxCtl = getLowestFreeOcxHandle(); //get available control handle

		String ctlValue = new StringBuffer("Ctl").append(ocxCtl).toString();

		// Repeats the entry getLowestFreeOcxHandle already stored, e.g. "Ctl-32001" mapped to
		// -32001.
		ocxHandles.put(ctlValue, new Integer(ocxCtl));//update the ocxHandles table with the new control

		//if there are coordinates then the component is visible
		if(w > 0 && y > 0){
			//scale the given units down by a factor of 100
			x /= 100;
			y /= 100;
			w /= 100;
			h /= 100;
			// Coordinates arrive scaled by 100 and are truncated, e.g. 2550 reaches the manager as
			// 25; a zero or negative w or y adds the object as non-visual with all zeros.
			guiMnger.addJavaComponent(true, obj, ctlValue, x, y, w, h);
		}else{
			guiMnger.addJavaComponent(false, obj, ctlValue, 0, 0, 0, 0);
		}

		return ocxCtl;
	}

	/**
	 * Gets the lowest free OCX handle.
	 *
	 * @return The lowest free handle
	 */
	public int getLowestFreeOcxHandle(){
		// Only stored handles below -1 can replace this start value.
		int retVal = -1; //retVal without a specific value will do the job.

		if(!ocxHandles.isEmpty()){
			Enumeration enm = ocxHandles.elements();

			while(enm.hasMoreElements()){
				int i = ((Integer)enm.nextElement()).intValue();
				if(i < retVal){
					retVal = i;
				}
			}
		}else {
			//request is for first entry in table.
			retVal = -32000;
		}

		// The first handle is -32001, and each later call returns one below the lowest stored:
		// -32001, -32002, -32003. Removing a handle other than the lowest does not make it
		// reusable.
		if(retVal <= -32000){
			retVal --;
			ocxHandles.put("Ctl"+retVal, new Integer(retVal));
		}

		return retVal;
	}

	/**
	* Remove all Controls from the memory.
	 */
	public void removeAllCtrls(){
		ocxHandles.clear();
	}

	/**
	* Remove a control from memory via its name (i.e. ctl).
	 *
	 * @param ctl The name of the control to be removed.
	 */
	public void removeCtrl(String ctl){
		// Keys are the "Ctl" strings, not the integers; an unknown name is ignored.
		if(ocxHandles.containsKey(ctl))
			ocxHandles.remove(ctl);
	}
}// class OCXHelper
