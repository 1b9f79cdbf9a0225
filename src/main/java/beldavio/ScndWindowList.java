package beldavio;

import java.awt.Component;
import java.util.Stack;
import java.util.Vector;

public class ScndWindowList {
    /**
     * Slots 0-254, where 1 marks a number as taken. Slot 0 is taken at construction, so a request
     * for 0 means any free number, and 0 is never handed out.
     */
    int[] inUse = new int[255];
    Vector prevWind;
    // window numbers in the order they got the focus, latest on top
    Stack focusStack=new Stack();

    ScndWindowList(){
        prevWind = new Vector();
        inUse[0] = 1;

    } // number 0 is reserved

    public int getWindNumber(int requestNum) {// returns an unused window number, or 256 if none is free
        int windNum = 256;  // 256 means no free number was found
        // Takes the lowest free number: with 1 and 2 taken it returns 3. 256 means all 254 numbers
        // are in use.
        if (requestNum == 0){
            for(int i=0; i < 255; i++){
                if (inUse[i] == 0) {
                    windNum = i;
                    inUse[i] = 1; //switch off
                    i = 256;  //kill loop
                }
            }
            if (windNum == 256) return windNum; // none free: nothing to record
            prevWind.addElement(new Integer(windNum));
            addToFocusStack(windNum);
            return windNum;
        }
        // A requested number above 254 or below 0 throws ArrayIndexOutOfBoundsException.
        if (inUse[requestNum] == 0){
            inUse[requestNum] = 1; // switch off - reserve requested num
            prevWind.addElement(new Integer(requestNum));
            addToFocusStack(requestNum);
            return requestNum;
        }
        return 256; //returns Num higher than max; 255
    }

    /**
     * Every stack occurrence is removed, not just the top one, so the focus methods never return a
     * dropped window.
     */
    public void  dropWindNum(int wndNum){
        inUse[wndNum] = 0;  // this num is switched off again
        Integer i = new Integer (wndNum);
        if (prevWind.contains(i)) prevWind.removeElement(i);
        while (focusStack.contains(i)) focusStack.removeElement(i);
    }

    public void addToFocusStack(int i){
        if (focusStack.isEmpty() || (((Integer) focusStack.peek()).intValue() != i))
            //make sure we don't add the same window twice in a row. dropWindNum removes all
            //occurances from stack.
            focusStack.push(new Integer(i));
    }

    /**
     * Throws NoSuchElementException when no window number is recorded.
     */
    public int getLastWindowCreated(){
        return ((Integer) prevWind.lastElement()).intValue();
    }

    /**
     * A stack of 1,3,5 with 5 on top becomes 1,5,3, and 3 is returned.
     */
    public int swapLastWindowWithFocus(){
        /*Swaps the 2 windows with the last and the 2nd last focus
          and returns the one that did not have the focus.
          Primary window if stack is empty               */
        if (focusStack.isEmpty()) return 1;

        if (focusStack.size() == 1)
            return ((Integer) focusStack.peek()).intValue();

        //the stack has at least 2 windows: swap top 2 and return new top.
        Integer curI = (Integer)focusStack.pop();
        Integer lstI = (Integer)focusStack.pop();
        focusStack.push(curI); focusStack.push(lstI);
        return lstI.intValue();
    }

    public int getLastWindowWithFocus(){
        /* Pops and returns the window number of the last window with focus.
           Primary window if stack is empty
        */
        if (focusStack.isEmpty()) return 1;
        // Unlike swapLastWindowWithFocus, this removes the top entry.
        return ((Integer) focusStack.pop()).intValue();
    }

    public PvxWindow[] sortByFocusStack(Component[] comps) {
        int compLen = comps.length;
        int numbOnFocusStack = focusStack.size();
        // search counts from 1 at the top, so the decrement puts the last focused window at index
        // 0. Windows not on the stack are skipped, and slots with no matching component stay null.
        PvxWindow[] sortedWinds = new PvxWindow[numbOnFocusStack];
        for (int x=0; x < compLen; x++) {
           Object o = comps[x];
           if (o instanceof PvxWindow) {
               PvxWindow win = (PvxWindow)o;
               int pos = focusStack.search (new Integer (win.getCanvas().getTextPlaneModel().
                             getWinNumber()));
               if (pos > -1) { //ie if the window is on the focus stack
                   pos--;
                   sortedWinds[pos] = win;
               }
           }// if o is PvxWindow
        } //for x
        return sortedWinds;
    }

} // end class ScndWindowList
