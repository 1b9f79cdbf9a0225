/*
 * Runs the client side of a line-based request and reply exchange with an application server over
 * the given reader and writer. The constructor fills the request fields from the params table and
 * the local system. connectToAppServer sends SESSION, works through the login and password-change
 * dialogs on 301 and 302 replies, and keeps the session ID; launch then sends CLIENT with that ID.
 * Every request goes through sendRequest, which joins fields with the 0x8A separator and hex-packs
 * them with Encrypt, and every reply goes through getResponse, which leaves its text in retMsg for
 * the caller. reConnect builds a new socket and resends unacknowledged bytes after a drop.
 */
package mirilia;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import beldavio.UserLogin;

public class AppClient {

	/**
	 * Used by sendRequest; reConnect replaces both streams with those of each new socket, so the
	 * constructor's streams are no longer used after a reconnect.
	 */
	BufferedOutputStream out;
	BufferedReader in;

	/**
	 * Holds the user name, password and chgPass flag filled by the login dialog; sendRequest reads
	 * user and pass for LOGIN and PASSWORD.
	 */
	UserLogin userLogin;
	
	boolean SecureSSL;
	/**
	 * When true, connectToAppServer treats the first round as a 301 and opens the login dialog
	 * before any SESSION request; it is cleared after a successful login.
	 */
	boolean jumpToLogin;

	/**
	 * Text part of the last reply, set by getResponse, or a local message after a failure; after
	 * 200 it holds the session ID and after 206 the count of bytes to resend.
	 */
	String retMsg;
	String LeadProgram;
	private ConnectionControl conCon;

	//CONSTANTS
	public static final int LOGIN = 1;
	/**
	 * These request codes, with LOGIN above, pick the method name and field list in sendRequest.
	 */
	public static final int PASSWORD = 2;
	public static final int SESSION = 3;
	public static final int CLIENT = 4;
	public static final int RECONNECT = 5;
	
	/**
	 * Values of allowReconnect: RECON_AUTO starts retrying without a first prompt, RECON_PROMPT
	 * asks after each failed reply and confirms success, and 0 releases the resend buffer in
	 * setclientinformation.
	 */
	public static final int RECON_PROMPT = 1;
	public static final int RECON_HIDDEN = 2;
	public static final int RECON_AUTO = 3;

	//REQUEST INFO
	public String Server;
	public String ClientProg;
	public String ClientLabel;
	public String protocol;
	public String ServerName;
	public String ServerSocket;
	public String SockOpt;
	
	public String SessionID;
	public String AppName;

	public String ClientStartInDirectory;
    public String ClientCMDOptions;
    public String ClientArguments;
    
	public String ClientFID;
	public String ClientPID;
	public String ClientWHnd;
	
	public String ClientWHO;
	public String ClientUID;
	public String ClientNID;
	public String ClientDomain;
	public String ClientOS;
	
	public String ClientTCPProperties;
	public String ClientUSR1;
	public String ClientUSR2;
	public String ClientUSR3;
	public String ClientUSR4;
	
	public String ProvideXEXELocation;
	public String ClientINI;
	public String ClientLang = "EN";
	
	public String ServerDir;
	public String Protocol;

	/**
	 * Packed as major*1000000 + minor*10000; the constructor's 1 and 50 give 1500000, which
	 * getclientinformation sends as its only 'N' entry.
	 */
	public int ClientSoftwareVersion;
	/**
	 * Reconnect mode taken from setclientinformation; it stays 0 until that method sets it.
	 */
	public int allowReconnect;
	
	/**
	 * Reused output slots for getclientinformation, in the order its entries are written.
	 */
	String[] clientInfo = new String[14];
	
	private String   Trecon      = "Re-Connect";
	private String   E_NOCONN    = "The Server has Disconnected.";
	
	/**
	 * Requires params to hold "program": a missing key leaves prgtorun null and equals throws, and
	 * an empty value selects "console". Optional client* keys default to empty strings, and
	 * clientfid defaults to "T0".
	 */
	public AppClient(BufferedOutputStream out, BufferedReader in, Hashtable params, ConnectionControl conCon) {
		
		userLogin = new UserLogin();
		
		this.out = out;
		this.in = in;
		this.conCon = conCon;
		ServerDir = "*appserv/";
		ClientProg = "*client";
		Protocol = "PVXAS/1.0";
		String prgtorun = (String) params.get("program");

		if(params.get("login") != null && ((String)params.get("login")).equals("true")){
			jumpToLogin = true;
		} else jumpToLogin = false;
		if(prgtorun.equals("")) AppName = "console";
		else AppName = prgtorun;
		
		if (params.containsKey("clientfid")){
			ClientFID = (String) params.get("clientfid");
		}else {
			ClientFID = "T0"; //Filler
		}
		
		if (params.containsKey("clientstartindirectory")){
			ClientStartInDirectory = (String) params.get("clientstartindirectory");
		} else {
			ClientStartInDirectory = "";
		}
		
		if (params.containsKey("clientcmdoptions")){
			ClientCMDOptions = (String) params.get("clientcmdoptions");
		} else {
			ClientCMDOptions = "";
		}
		
		if (params.containsKey("clientarguments")){
			ClientArguments = (String) params.get("clientarguments");
		}else{
			ClientArguments = "";
		}
		
		if (params.containsKey("clientusr1")){
			ClientUSR1 = (String) params.get("clientusr1");
		}else{
			ClientUSR1 = "";
		}
		
		if (params.containsKey("clientusr2")){
			ClientUSR2 = (String) params.get("clientusr2");
		}else{
			ClientUSR2 = "";
		}
		
		if (params.containsKey("clientusr3")){
			ClientUSR3 = (String) params.get("clientusr3");
		}else{
			ClientUSR3 = "";
		}
		
		if (params.containsKey("clientusr4")){
			ClientUSR4 = (String) params.get("clientusr4");
		}else{
			ClientUSR4 = "";
		}
		
		
		// ClientPID is random; a negative draw has its sign flipped. The value is sent with
		// RECONNECT and as the first getclientinformation entry.
		Random rd = new Random();
		int rdPID = rd.nextInt();
		if (rdPID < 0) rdPID *= -1;
		ClientPID = new StringBuffer("").append(rdPID).toString();
		ClientWHnd = ""; // Filler
		ClientINI = ""; // Filler
		
		SecureSSL = false; // Filler
		ClientSoftwareVersion = (1*1000000) + (50*10000);

		// Filler
		ClientOS = "";
		ClientWHO = "";
		ClientUID = ClientWHO;
		ClientNID = "";
		ClientDomain = "";
		ClientTCPProperties = "";
		
		// endFiller

		try {
			// Both exceptions are swallowed, so the empty values set above remain if a property is
			// refused or the local host cannot be resolved.
			ClientOS = System.getProperty("os.name");
			ClientWHO = System.getProperty("user.name");
			ClientDomain = "";
			ClientTCPProperties = new String(InetAddress.getLocalHost().toString());
		} catch (SecurityException s) {
		} catch (UnknownHostException n) {
		}

	}
	/**
	 * Expects at least three elements, because elementAt throws otherwise; a null entry keeps the
	 * current value. Element 2 may be an Integer or a String starting with a digit: "3" gives
	 * RECON_AUTO, "3x" makes parseInt throw, and "x" leaves the mode unchanged.
	 */
	public void setclientinformation(Vector clientInfo){
		if (clientInfo.elementAt(0) != null) AppName = new StringBuffer("").append(clientInfo.elementAt(0)).toString();
		if (clientInfo.elementAt(1) != null) LeadProgram = new StringBuffer("").append(clientInfo.elementAt(1)).toString();
		// third element is the re-connect indicator
		if (clientInfo.elementAt(2) != null) {
			Object arg3 = clientInfo.elementAt(2);
			
			if (arg3 instanceof Integer) {
				allowReconnect = ((Integer) clientInfo.elementAt(2)).intValue();
			} else if (arg3 instanceof String) {
				if (!arg3.toString().equals("")) {
					if (Character.isDigit(arg3.toString().charAt(0))){
						allowReconnect = Integer.parseInt(arg3.toString());
					}
				}
			}
			// Only reConnect needs the resend buffer, so mode 0 releases it; any other mode
			// allocates it once and keeps an existing buffer with its contents.
			if (allowReconnect == 0) {
				//Do not allow re-connect
				conCon.sentBuffer = null;	//Free up the buffer
			} else if (conCon.sentBuffer == null) {
				conCon.sentBuffer = new byte[ConnectionControl.SENT_BUF_SIZE];
			}
		}
		
	}
	/**
	 * Encodes the first callArgs.size() fields, which must be 14 or fewer. Each entry is a type
	 * byte ('N' for the version at index 7, 'S' otherwise), a two-byte big-endian length, then the
	 * characters. The version "1500000" becomes 'N', 0, 7 and seven digit bytes; an empty field is
	 * just 'S', 0, 0.
	 */
	public byte[] getclientinformation(Vector callArgs ) {
		int numArgs = callArgs.size();
		
		clientInfo[0] = ClientPID;
		clientInfo[1] = ClientWHnd;
		clientInfo[2] = ClientWHO;
		clientInfo[3] = ClientUID;
		clientInfo[4] = "EN";
		clientInfo[5] = ClientNID;
		clientInfo[6] = ClientDomain;
		clientInfo[7] = (new StringBuffer("").append(ClientSoftwareVersion)).toString(); 
		clientInfo[8] = ClientOS;
		clientInfo[9] = ClientTCPProperties;
		clientInfo[10] = ClientUSR1;
		clientInfo[11] = ClientUSR2;
		clientInfo[12] = ClientUSR3;
		clientInfo[13] = ClientUSR4;
		
		int retLen = 0;
		int indx;
		for(indx=0; indx < numArgs ; indx++){
			retLen += clientInfo[indx].length();
		}
		// Three header bytes per entry are added on top of the character counts.
		retLen += (numArgs * 3);
		byte[] ret = new byte[retLen];
		int i=0;
		int x;
		for(x=0; x<numArgs; x++){
			if(x == 7) ret[i++] = (byte)'N';
			else ret[i++] = (byte)'S';
			ret[i++] = (byte)((clientInfo[x].length() >> 8) & 0x00FF);
			ret[i++] = (byte)(clientInfo[x].length() & 0xFF);
			if(!clientInfo[x].equals("")) {
				System.arraycopy(JavXUtil.getBytes(clientInfo[x]), 0, ret, i, clientInfo[x].length());
				i += clientInfo[x].length();
			}
		}
		return ret;
	}

	/**
	 * Returns true after a 200 with the session ID is followed by 205, or when
	 * checkForErrorReturnCode accepts the reply. A 301 runs the login dialog and, after any
	 * required password change, recurses to send SESSION again, so each further 301 adds one level
	 * of recursion.
	 */
	public boolean connectToAppServer() {
		int response;

		try {
			if(jumpToLogin) response = 301;
			else {
				sendRequest(SESSION);
				response = getResponse();
			}
			switch(response) {

			case 301:
				if(doLogin()) {
					// Clearing the flag makes the recursive call send SESSION instead of reopening
					// the dialog.
					jumpToLogin = false;
					if(userLogin.chgPass) {
						if(doPasswordChange()) {
							return connectToAppServer();
						} break;
					} else return connectToAppServer();
				} break;

			case 200:
				SessionID = retMsg;
				if((response = getResponse()) == 205) {
					return true;
				}

			// Reached directly, or from case 200 when the second reply is not 205, since that case
			// has no break.
			default:
				return checkForErrorReturnCode(response);
			}
		} catch (IOException ioe) { retMsg = E_NOCONN; }
		return false;
	}

	/**
	 * An empty user name after the dialog returns false without sending a request. Otherwise the
	 * LOGIN reply is judged by checkForErrorReturnCode, so a 302 leads into doPasswordChange.
	 */
	public boolean doLogin() {

		int respns = 0;
		conCon.getPvxGuiManager().displayLoginBox(userLogin, "Please Enter Your Password", "User Name:", "Password:");
		if(userLogin.user.equals("")) return false;

		try { sendRequest(LOGIN); respns = getResponse();
		} catch(IOException ioe) { retMsg = E_NOCONN; return false; }

		return checkForErrorReturnCode(respns);
	}

	/**
	 * -1, 405, 410 and 412 set a local retMsg and give false. The other listed codes give false
	 * and keep the server's retMsg, and 302 runs the password change. Any code not listed, such as
	 * 200 or 205, counts as success.
	 */
	private boolean checkForErrorReturnCode(int response) {
		switch(response) {
		case -1:
			retMsg = "Connection Timed Out waiting for your application to start";
			return false;
		case 405:
			retMsg = "Invalid Login, Please Try Again";
			return false;
		case 410:
			retMsg = "The Server has denied you Access. \n Reason: Interactive Console Access is Denied.";
			break;
		case 412:
			retMsg = "Access to Server has been Denied.";
			break;
		case 414:
		case 415:
		case 420:
		case 421:
		case 424:
		case 425:
		case 426:
		case 501:
		case 502:
			return false;
		case 302:
			return doPasswordChange();
		default:
			return true;
		}
		return false;
	}

	/**
	 * Reuses the login dialog with the labels "Password:" and "Again", then sends PASSWORD with
	 * userLogin's user and pass; an empty user returns false.
	 */
	private boolean doPasswordChange() {

		int respns = 0;
		conCon.getPvxGuiManager().displayLoginBox(userLogin, "Please Change Your Password", "Password:", "Again");
		if(userLogin.user.equals("")) return false;

		try { sendRequest(PASSWORD); respns = getResponse();
		} catch(IOException ioe) { retMsg = E_NOCONN; return false; }

		return checkForErrorReturnCode(respns);
	}

	/**
	 * Optional elements set the session ID, the INI name and a state letter, and an empty string
	 * as element 2 makes charAt throw. Every state takes the same branch: it sends CLIENT and
	 * returns true only on 205. An IOException releases the frame through conCon and gives false.
	 */
	public boolean launch(Vector clientInfo) {
		char state = 'R';
		if(clientInfo.size() > 0 && clientInfo.elementAt(0) != null) SessionID = new StringBuffer("").append(clientInfo.elementAt(0)).toString();
		if(clientInfo.size() > 1 && clientInfo.elementAt(1) != null) ClientINI = new StringBuffer("").append(clientInfo.elementAt(1)).toString();
		if(clientInfo.size()	> 2 && clientInfo.elementAt(2) != null) state = clientInfo.elementAt(2).toString().charAt(0);
		
		switch(state) {
		case 'S':
		case 'A':
		case 'B':
		default:
			try { sendRequest(AppClient.CLIENT);
			int response = getResponse();
			if(response == 205) return true;
			else return false;
			} catch (IOException jio) { conCon.freeUpFrame(); }
			return false;
		}
	}

	public boolean reConPrompt(String msg) {
		return conCon.getPvxGuiManager().messageBox(Trecon, msg);
	}

	/**
	 * Synchronized because wait(2000) needs this object's monitor. Each round opens a socket to
	 * conCon's host and port, installs its streams and sends RECONNECT. Returns true only after a
	 * 206 resend succeeds, and false once the user declines to retry.
	 */
	public synchronized boolean reConnect(byte[] sentBuf) {
		boolean retVal = false;
		
		Socket pvxhost = null;
		boolean trecon_again = true;
		SocketUtil sock = null;
		String title = "";
		
		if (allowReconnect == RECON_AUTO) {
			conCon.getPvxGuiManager().displayTitle("Re-Connectiog ");
		} else {
			trecon_again = reConPrompt(E_NOCONN);
		}
		
		int response = -1;
		int rectr = 0;
		while (trecon_again) {
			rectr++;
			try {
				pvxhost = new Socket(conCon.getHost(), conCon.getPort());
				sock = new SocketUtil(pvxhost);
				// sendRequest and getResponse use these fields, so the new streams must be in
				// place before the request.
				out = (sock.getBufferdOutputStream());
				in = (sock.getBufferdReader());
				
				sendRequest(RECONNECT);
				response = getResponse();
			} catch (IOException ioe) {
				response = -1;
				try {
					// At 2 s per failed connect, the single prompt on round 30 comes after at
					// least a minute of failures; later rounds never prompt this way again.
					wait(2000);
					if (rectr == 30) {
						trecon_again = reConPrompt("Unable to Connect Retry?");
					}
				} catch(InterruptedException i) { }
				
			}
			
			switch (response) {
				case 206:
					// The new socket goes to conCon before the resend, and this path returns
					// without closing it.
					conCon.setPipe(in, out, sock);
					//resend the messages
					int bytesToResend = Integer.parseInt (retMsg);
					int offset = conCon.getNumBytesSent() - bytesToResend;
					try {
						out.write(sentBuf, offset, bytesToResend);  //resend non-acknowledged bytes
						out.flush();
						conCon.getPvxGuiManager().displayTitle(title);
						if( allowReconnect == RECON_PROMPT) reConPrompt("Reconnected to host");
						return true;
					} catch (IOException e) {
						// A failed resend falls through to the close below and another round.
						response = -1;
					}
					break;

				case -1:
				case -2:
				case 429:
					// In prompt mode the server's text is shown with a retry question; other modes
					// pause and count toward the round-30 prompt.
					if( allowReconnect == RECON_PROMPT ) {
						trecon_again = reConPrompt(new StringBuffer(String.valueOf(retMsg)).append(". Try again?").toString());
					} else if (response != -1) {	// -1: the catch above has waited
						try {
							wait(2000);
							if (rectr == 30) {
								trecon_again = reConPrompt("Unable to Connect Retry?");
							}
						} catch(InterruptedException i) { }
					}
					break;
				// Any other code retries at once, after the socket is closed.
				default:
					break;
			}
			// Every round that did not return closes its socket before the next attempt.
			if (pvxhost != null) {
				try { pvxhost.close(); } catch (IOException e) { }
			}
		}
		return retVal;
	}

	/**
	 * Expects "CODE text PROTOCOL": the code comes before the first space and the text lies
	 * between the first and last spaces, so "205 X PVXAS/1.0" gives 205 and formats "X" into
	 * retMsg. End of stream gives -1 and leaves retMsg unchanged. A line with fewer than two
	 * spaces, or with a non-numeric code, throws a runtime exception.
	 */
	public synchronized int getResponse() throws IOException {

		String response = in.readLine();
		if(response == null) return -1;

		int sp = response.indexOf(' ');
		int lastsp = response.lastIndexOf(' ');
		int code = Integer.parseInt(response.substring(0, sp));
		retMsg = JavXUtil.formatString(response.substring(sp + 1, lastsp));

		return code;
	}
	
	/**
	 * Each field is followed by the 0x8A separator; CLIENT, for example, sends the session ID and
	 * one separator. The joined text is hex-packed by Encrypt and sent as "METHOD packed Protocol"
	 * ending in CR LF. An unknown reqCode sends an empty method and payload.
	 */
	public void sendRequest(int reqCode) throws IOException {

		String method = "";
		String request = "";
		
		switch (reqCode) {
		case LOGIN :
			method = "LOGIN";
			request = new StringBuffer(String.valueOf(userLogin.user)).append((char)0x8A).append(userLogin.pass).append((char)0x8A).toString();
			break;
		case PASSWORD :
			method = "PASSWORD";
			request = new StringBuffer(String.valueOf(userLogin.user)).append((char)0x8A).append(userLogin.pass).append((char)0x8A).toString();
			break;
		case SESSION :
			method = "SESSION";
			request = new StringBuffer(String.valueOf(AppName)).append((char)0x8A).append(ClientFID).append((char)0x8A).append(ClientStartInDirectory).append((char)0x8A).append(ClientCMDOptions).append((char)0x8A).append(ClientArguments).append((char)0x8A).toString();
			break;
		case CLIENT :
			method = "CLIENT";
			request = new StringBuffer(String.valueOf(SessionID)).append((char)0x8A).toString();
			break;
		case RECONNECT :
			method = "RECONNECT";
			// RECONNECT carries conCon's sent and received byte counts along with the session ID
			// and ClientPID; reConnect resends based on the server's reply.
			request = new StringBuffer(String.valueOf(SessionID)).append((char)0x8A).append(ClientPID).append((char)0x8A).append("").append(conCon.getNumBytesSent()).append((char)0x8A).append("").append(conCon.getNumBytesRecvd()).append((char)0x8A).append(ClientTCPProperties).append((char)0x8A).toString();
			break;
		}
		
		// Encrypt outputs only 0-9 and A-F, so getBytes with the platform charset leaves the
		// payload unchanged.
		String ClientRequest = new StringBuffer(String.valueOf(method)).append(" ").append(Encrypt(request)).append(" ").append(Protocol).toString();

		out.write(ClientRequest.getBytes());
		out.write((char)0x0D);
		out.write((char)0x0A);
		out.flush();
	}

	/**
	 * Only the low 8 bits of each char count. Each char becomes two hex digits, each digit maps to
	 * a value below 40, and three values pack into one number of at most 39*1600+39*40+39 = 63999,
	 * stored as two bytes and written as four hex digits. For example, "A" (0x41) gives digits 4
	 * and 1, which map to 5 and 2, plus a padding 0; that packs to 8080, then bytes 31 and 144,
	 * then "1F90".
	 */
	public static String Encrypt(String ip_str) {

		char[] HexTbl = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		int ipStr_len = ip_str.length();
		int ip_len = ipStr_len * 2; // expanded store buffer
		char[] ip = new char[ip_len];
		int ip_i = 0;

		int ip_strIndx; // convert to exanded Hex buffer
		for (ip_strIndx = 0; ip_strIndx < ipStr_len; ip_strIndx++) {
			int chr = ip_str.charAt(ip_strIndx);
			ip[ip_i++] = HexTbl[(chr >> 4) & 0x0F];
			ip[ip_i++] = HexTbl[chr & 0x0F];
		}
		int il = ip_len;
		int ip_indx = 0;
		int op_indx = 0;
		char c;
		// Two bytes per group of three hex digits, rounded up: one input char gives 2 digits, 1
		// group and 2 slots.
		int ol = (il + 2) / 3; // output length
		ol = ol * 2; // expanded op_buf
		char[] op = new char[ol];
		ol = 0;
		int i = 0; // Intrernal counter
		int v = 0; // Accumulator for three byte stream.

		while (true) { // this starts the compression routine.

			// A partial group is padded with spaces, which map to 0, so the loop exits only on a
			// group boundary.
			if (il > 0) {
				c = ip[ip_indx++];
				il--;
			} else if (i == 0)
				break; // If we have fetched all the data from the ip.
			else
				c = ' ';

			// '0'-'9' become 1-10, and 'A'-'F' become 13-18 through the | 0x20 lowercase step.
			if (Character.isDigit(c)) {
				c = (char) (c - '0' + 1);
			} else if (Character.isLetter(c)) {
				c = (char) ((c | 0x20) + 13 - 'a');
			} else {
				switch (c) {
				case '-':
					c = 0xb;
					break;
				case '$':
					c = 0xc;
					break;
				case '.':
					c = 0x27;
					break;
				default:
					c = 0;
				}
			}

			v *= 40;
			v += c; // Accumulate 3 bytes
			i++; // counter for 3 byte accumulation
			if (i == 3) { // now check for a full 3 byte stream
				op[op_indx++] = (char) (v >> 8); // store 3 bytes
				op[op_indx++] = (char) (v & 0x00ff);
				ol += 2; // bump data stored counter
				i = 0; // reset counters and...
				v = 0; // accumulator vars
			}

		} // end while(true)

		// ol counts stored bytes, and each is written as two hex digits, giving four characters
		// per group.
		char[] opHex = new char[ol * 2];
		int opHex_i = 0;
		int op_Indx;
		for (op_Indx = 0; op_Indx < ol; op_Indx++) {
			int chr = op[op_Indx];
			opHex[opHex_i++] = HexTbl[(chr >> 4) & 0x0F];
			opHex[opHex_i++] = HexTbl[chr & 0x0F];
		}

		String ret_op = new String(opHex, 0, ol * 2); // build return string
		return ret_op;
	}


}
