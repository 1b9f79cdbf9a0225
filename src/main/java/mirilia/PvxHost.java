/*
 * An abstract base that a host connection extends: it runs on a thread, observes events, and must
 * supply the GUI manager, a readiness check, byte reads and writes with a separate flush, popup
 * and control replies, the synAck, synNak and synCan calls, the params table, and closing of
 * files.
 */
package mirilia;

import java.util.Hashtable;

import beldavio.GUIManagerI;
import beldavio.PvxEventObserver;

public abstract class PvxHost implements Runnable, PvxEventObserver {
	public abstract GUIManagerI getPvxGuiManager();
	
	public abstract boolean ready();
	public abstract void write(byte[] data);
	public abstract void write(int data);
	public abstract void writeflush();
	public abstract void sendPopupResponse(int answer, String response);
	public abstract void sendCtl(int ctl);
	public abstract void synAck();
	public abstract void synAck(byte[] data);
	public abstract void doNotSynAck(boolean flag);
	public abstract void synNak();
	public abstract void synCan(int param);
	public abstract boolean isSynPacket();
	public abstract int read();
	public abstract boolean checkForTab();
	public abstract void run();
	public abstract void closeAllFiles();
	public abstract Hashtable getParams();
	public abstract void ctlEventUpdate(int event);
	
}
