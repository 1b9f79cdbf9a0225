package beldavio;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
    a Linked List to hold the ImageVectors of a page
*/
public class LinkedList  {

	/**
	 * start and end are both null exactly when the list is empty. numElements is kept in step by
	 * addElement, removeElement and clearImages.
	 */
	public LinkedListEntry start = null;
	public LinkedListEntry end = null;
	public int numElements=0;

	/**
	 * An entry never holds null; the constructor throws NullPointerException instead.
	 */
	public class LinkedListEntry  {
		public ImageVector val = null;
		public LinkedListEntry next = null;
		public LinkedListEntry prev = null;
		public LinkedListEntry(ImageVector obj) {
			if (obj == null)
				throw new NullPointerException();
			val = obj;
		} // constructor
        } // inner class LinkedListEntry

        /**
         * Walks forward from the list's start via next and hands out each entry's ImageVector.
         */
        class LinkedListEnumerator implements Enumeration {
                public LinkedListEnumerator(LinkedList list) {
                        pos = list.start;
                } // constructor
                public boolean hasMoreElements() {
                        if (pos != null)
                                return true;
                        else
                                return false;
                } // hasMoreElements()

                public Object nextElement() {
                        if (pos == null)
                                throw new NoSuchElementException();
                        LinkedListEntry tmp= pos;
                        pos = pos.next;
                        return tmp.val;
                } // nextElement()

            protected LinkedListEntry pos; // current position
        } // inner class LinkedListEnumerator

        /**
         * Appends at the end in constant time. Names are not checked, so two vectors may share
         * one; find, getEntry and removeElement then act on the one nearest start.
         */
        public void addElement(ImageVector obj) {
            if (obj == null)
               throw new NullPointerException();
           LinkedListEntry newElement = new LinkedListEntry(obj);
           numElements++;
           if (start == null)
                   start = end = newElement;
           else {		// add at end of list
                   end.next = newElement;
                   newElement.prev = end;
                   end = newElement;
           } // else
        } // addElement()

        /* takes an ImageVectors name as key and returns a Boolean.
           Removes the ImageVector with that name from the list.
           It is a mirror image of addElement()
        */

        public boolean removeElement(String vectName) {
           // A null name throws here, while contains and getEntry give false or null for it
           // through find.
           if (vectName == null)
              throw new NullPointerException();
           LinkedListEntry delEntry = find(vectName);
           if (delEntry == null)
             return false;
           numElements--;
           // The neighbours are relinked, and start or end move when the removed entry sat at that
           // end. Removing the only entry leaves both null.
           if (delEntry == start)
               start = delEntry.next;
           else delEntry.prev.next = delEntry.next;
           if (delEntry == end)
              end = delEntry.prev;
           else delEntry.next.prev = delEntry.prev;
          return true;
        }

        private LinkedListEntry find(String vectName) {
                if (isEmpty() || vectName == null)
                        return null;
		// Linear search from start, compared with equals on each stored vector's name.
		for (LinkedListEntry tmp = start; tmp != null; tmp = tmp.next)
			if (tmp.val.getVectorName().equals(vectName))
				return tmp;
		return null;
        } // find()

	public boolean contains(String vectName) {
            if (find(vectName) != null)
                return true;
            else return false;
        } // contains()

	public ImageVector getEntry(String vectName) {
            LinkedListEntry toReturn = find(vectName);
            if (toReturn == null)
              return null;
            else
              return toReturn.val;
        } // Returns the Vector Entry

        /**
         * Flushes every graphic's image and empties each vector before dropping the whole chain.
         * Each element must be a graphicObj or the cast throws ClassCastException.
         */
        public void clearImages() {
            Enumeration elms = elements();
            while (elms.hasMoreElements()) {
              Object imageV = elms.nextElement();
              if (imageV instanceof ImageVector) {
                 ImageVector graphics =(ImageVector)imageV;
                 int sizeV = graphics.size();
                 for (int x=0; x < sizeV; x++) {
                 	graphicObj go = (graphicObj)graphics.get(x);
                 	if (go.getImage() != null) {
                        	go.getImage().flush();
                 	} // if go.getImage()
                 } // for int x
                graphics.clear();
              } // if imageV instanceof ImageVector
            } // while elms.hasMoreElements()
            start = null;
            end = null;
            numElements = 0;
        }

/* Returns false only if the page holds a single vector and there is
   no non-empty "*default*" vector */
        public boolean requiresPaint () {
            ImageVector iv = getEntry("*default*");
            // A lone vector named "page1" gives false, and so does a lone empty "*default*". A
            // second vector of any kind, or anything in "*default*", gives true.
            if ((iv != null && iv.size() != 0) || numElements != 1)
                return true;
            return false;
        }

	public boolean isEmpty ()
                { if (start == null) return true; else return false;}

	public Enumeration elements ()
        		{ return new LinkedListEnumerator (this); }

        /**
         * Hands out the head entry, so callers can walk or relink entries without going through
         * numElements.
         */
        public LinkedListEntry getLinkedListEntry (){
                return start;
        }

} // class LinkedList
