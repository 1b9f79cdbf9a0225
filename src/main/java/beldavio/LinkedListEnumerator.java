package beldavio;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class LinkedListEnumerator implements Enumeration {
	public LinkedListEnumerator(LinkedList list) {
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

	public LinkedListEntry pos; // current position
}
