package mirilia;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import beldavio.AbstractGUIManagerFactory;
import beldavio.AbstractMultiMediaPlayer;
import beldavio.GUIManagerI;
import beldavio.PvxBaseWindow;
import beldavio.PvxButtonComponent;
import beldavio.PvxComponent;
import beldavio.PvxCtlEventSubject;

import norsalio.AbstractPvxFile;
import norsalio.AbstractPvxFileFactory;

import calmefen.PvxVariant;

public class ConnectionControl extends PvxHost {
    protected int major, minor, retcode;
    protected int MEDIA_PLAYER_CTL = 100001;
    protected int[] fileHandles;
    protected byte[] dta;
    protected byte[] sentBuffer;
    protected char[] dataBuf;
    public static boolean pvx_frms = false;
    public static boolean spwEmbed = false;
    public static boolean DEBUG = false;
    public static boolean RECORDING = false;
    public static boolean tabAsEnter = false;
    public static int spawnCtr = 1;
    protected AppClient appClient;
    public String host;
    public int port;
    protected Socket client;
    protected SocketUtil s;
    public BufferedReader intry;
    public BufferedOutputStream out;
    protected URL urlConnection;
    public boolean webstart = false;
    public boolean Jkio = false;
    public boolean readLoop;
    public boolean err;
    public boolean printIt;
    public boolean endSession;
    protected boolean turbo;
    public PvxBaseWindow applet;
    public PvxBaseWindow spwner;
    protected static final int SENT_BUF_SIZE = 65000;
    protected Hashtable pvxBMPs = new Hashtable();
    protected Hashtable printPlanes;
    public Hashtable params = new Hashtable(15);
    public int recvBytes, sentBytes;
    protected AbstractPvxFile[] localFiles = new AbstractPvxFile[255];
    protected static AbstractPvxFileFactory serialFactory;
    protected static AbstractPvxFileFactory kioFactory;
    protected static AbstractPvxFileFactory objectFactory;
    protected static String kioFactoryClassName;
    protected static String serialFactoryClassName;
    protected static String multiMediaPlayerClassName;
    protected static String objectReaderFactoryClassName;
    protected AbstractGUIManagerFactory guiManagerFactory;
    protected GUIManagerI guiManager;
    protected AbstractMultiMediaPlayer multiMediaPlayer;
    public static JavXUtil javXUtil = JavXUtil.getInstance();

    public ConnectionControl(String host, int port, PvxBaseWindow prnt, Hashtable prms, PvxBaseWindow spwner, Socket clnt) {
        if (prnt == null) {
            JavXUtil.isApplet = false;
        } else {
            JavXUtil.isApplet = true;
            this.applet = prnt;
        }
        this.client = clnt;
        this.host = host;
        this.port = port;
        this.spwner = spwner;
        setParams(prms);
    }

    public static final void printReleaseInfo() {
        System.out.println("Starting JavX ");
        System.out.println("JavX Version: 2500003");
        System.out.println("Release Date: 20 April 2006");
    }

    private void setParams(Hashtable prms) {
        params = prms;

        if (params.containsKey("pvx_frms")) {
            pvx_frms = new Boolean((String) params.get("pvx_frms")).booleanValue();
        } else pvx_frms = true;
        if (params.containsKey("debug")) {
            DEBUG = new Boolean(((String) params.get("debug")).trim()).booleanValue();
        }
        if (params.containsKey("startdebug")) {
            DEBUG = new Boolean(((String) params.get("startdebug")).trim()).booleanValue();
            JavXUtil.TRACE = DEBUG;
        }
        if (params.containsKey("webstart")) {
            webstart = new Boolean(((String) params.get("webstart")).trim()).booleanValue();
        }
        if (params.containsKey("kiofactoryclassname")) {
            kioFactoryClassName = ((String)params.get("kiofactoryclassname")).trim();
        } else
            kioFactoryClassName = "JkioFileFactory";
        if (params.containsKey("serialfactoryclassname")) {
            serialFactoryClassName = ((String)params.get("serialfactoryclassname")).trim();
        } else
            serialFactoryClassName = "norsalio.PvxSerialFileFactory";
        if (params.containsKey("multimediaplayerclassname")) {
            multiMediaPlayerClassName = ((String)params.get("multimediaplayerclassname")).trim();
        } else
            multiMediaPlayerClassName = "";
        if (params.containsKey("objectreaderfactoryclassname")) {
            objectReaderFactoryClassName = ((String)params.get("objectreaderfactoryclassname")).trim();
        }
    }

    private void initSession() {
        guiManager.initSession(applet);

        if (applet != null) {
            guiManager.setTopContainer(applet);
        }
    }

    public synchronized void connect(AbstractGUIManagerFactory init_guiManagerFactory) {
        if (init_guiManagerFactory != null) {
            guiManagerFactory = init_guiManagerFactory;
        }
        err = false;
        try {
            guiManager = guiManagerFactory.makeGUIManager(this);
        } catch (Exception cnfe) {
            System.out.println("Can't run makeGUIManager");
            if (applet != null) {
                applet.destroy();
            } else System.exit(-1);
        }

        try {
            int ctr;

            for (ctr = 0; (client == null && ctr < 100); ctr++) {
                try {
                    client = new Socket(host, port);
                } catch (ConnectException ce) {
                    System.out.println("Trying to connect on Socket = " + port + " Attempt Number " + ctr);

                    try {
                        wait(250);
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (client == null) {
                System.out.println(" Could not connect to host");
                guiManager.messageBox("Connection Error", "Unable to connect to host on Socket " + port);
                freeUpFrame();
                return;
            }
            client.setTcpNoDelay(true);
            handleConnection();
        } catch (UnknownHostException uhe) {
            System.out.println("Unknown host: " + host);
            uhe.printStackTrace();
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            ioe.printStackTrace();
        }
    }

    private void handleConnection() throws IOException {
        this.s = new SocketUtil(client);
        out = this.s.getBufferdOutputStream();
        intry = this.s.getBufferdReader();
        if (((String)params.get("applicationserver")).equalsIgnoreCase("true")) {
            if (params.containsKey("hthostspawn") && ((String)params.get("hthostspawn")).equals("true")) {
                params.remove("hthostspawn");
            } else {
                appClient = new AppClient(out, intry, params, this);
                boolean connected = doAppClientLaunch();
                while (!connected) {
                    if (appClient.retMsg.toLowerCase().startsWith("invalid login")) {
                        System.out.println("Attempt to connect to ProvideX Application Server failed");
                        guiManager.addOptionMsgBox("OK", appClient.retMsg, "Error");
                        out.close();
                        intry.close();
                        client = new Socket(host, port);
                        this.s = new SocketUtil(client);
                        out = this.s.getBufferdOutputStream();
                        intry = this.s.getBufferdReader();
                        appClient = new AppClient(out, intry, params, this);
                        connected = doAppClientLaunch();
                    } else break;
                }
                if (!connected) {
                    freeUpFrame();
                    return;
                }
                System.out.println("Connected to ProvideX Application Server");

            }
        }
        initSession();
        readLoop = true;
        while (readLoop) {
            if (JavXUtil.TRACE) {
                System.out.println("");
            }
            readSyncPkt();
        }
    }
    private boolean doAppClientLaunch(){
        boolean connected = false;
        if (spawnCtr > 1 ) {
             connected = appClient.launch((Vector) params.get("callArgs"));
        } else
             connected = appClient.connectToAppServer();
        return connected;
    }
    public void setPipe(BufferedReader in, BufferedOutputStream ou, SocketUtil sock) {
        this.intry = in;
        this.out = ou;
        this.s = sock;
    }

    public void synAck() {
        write(22);
        write(6);
        write(0);
        write(0);
        writeflush();
    }

    public void synAckFile() {
        write(22);
        write(6);
        write(0);
        write(0x02);
        write(0xB0);
        write(1);
        write(0xFF);
        write(0xFF);
        writeflush();
    }

    public void synAck(byte[] data) {
        int trueLen = data.length;
        short len;

        if (trueLen > 32767) {
            write(22);
            write(0x86);
            write((byte) ((trueLen >> 24) & 0xff));
            write((byte) ((trueLen >> 16) & 0xff));
            write((byte) ((trueLen >> 8) & 0xff));
            write((byte) trueLen);
        } else {
            len = (short) trueLen;
            write(22);
            write(6);
            write((byte) ((len >> 8) & 0xff));
            write((byte) len);
        }
        if (trueLen > 0) {
            int checkSum = getCrc16(data, trueLen, 0);

            write((byte) ((checkSum >> 8) & 0xff));
            write((byte) checkSum);
        }
        write(data);
        writeflush();
    }

    public void synNak() {
        write(22);
        write(21);
        writeflush();
    }

    public void synCan(int errNumber) {
        if (!turbo && !err && errNumber != JavXUtil.ignErr) {
            write(22);
            write(24);
            write((byte) errNumber);
            writeflush();
            err = true;
        }
    }

    public synchronized boolean waitForSynChar() throws IOException {
        int x;

        if (intry.ready()) {
            return true;
        }
        try {
            for (x = 0; x < 400; x++) {
                wait(100);        // wait 100ms for next char
                if (intry.ready()) {
                    return true;
                }
            }
        } catch (InterruptedException e) {
        }
        return false;
    }

    /**
     * Determines whether the incoming stream of data starts a synchronized packet,
     * that is two SYN characters followed by the packet start character.
     * The stream is reset to its mark before returning.
     *
     * @return boolean indicating whether it's a recognized Synchronized Packet or not.
     */
    public boolean isSynPacket() {        // is control packet?
        int rchr;
        int synCtr;

        try {
            intry.mark(3);
            for (synCtr=0;synCtr<2;synCtr++) {
                if (waitForSynChar()) {
                    rchr = rawRead();
                    if (rchr != 22) {
                        try {
                            intry.reset();
                        } catch (IOException ioe) { /* Ignore */ }
                        return false;
                    }
                } else {
                    try {
                        intry.reset();
                    } catch (IOException ioe) { /* Ignore */ }
                    return false;
                }
            }
            if (waitForSynChar()) {
                rchr = rawRead();
                if (rchr != 2) {
                    try {
                        intry.reset();
                    } catch (IOException ioe) { /* Ignore */ }
                    return false;
                }
            } else {
                try {
                    intry.reset();
                } catch (IOException ioe) { /* Ignore */ }
                return false;
            }
            try {
                intry.reset();
            } catch (IOException ioe) { /* Ignore */ }
            return true;
        } catch (IOException ioe) {
            try {
                intry.reset();
            } catch (IOException ioe2) { /* Ignore */ }
            return false;
        } finally {
            try {
                intry.reset();
            } catch (IOException ioe) { /* Ignore */ }
        }
    }

    public int read() {
        int rchr, len, sentCrc;
        int synCtr;

        try {
            intry.mark(4);
            synCtr = 1;
            rchr = rawRead();
            while (rchr == 22 && synCtr < 4 && intry.ready()) {
                synCtr++;
                rchr = rawRead();
            }
            if (synCtr == 4 && rchr == 2) {        // is control packet
                if (JavXUtil.TRACE) {
                    System.out.print("-Split Packet ");
                }
                rawRead();
                rawRead();
                len = (rawRead() & 0xff) << 8 | rawRead();
                sentCrc = (rawRead() & 0xff) << 8 | rawRead();
                rchr = rawRead();
            } else if (synCtr > 1) {        // must be keys to clear
                if (appClient != null) {
                    recvBytes -= synCtr;
                }
                reset();
                rchr = rawRead();
            }
        } catch (IOException ioe) {
            rchr = freeUpFrame();
        }
        return rchr;
    }

    public int nonBlockingRawRead() throws IOException {
        int ri =  -1;

        if (intry.ready()) {
            ri = rawRead();
        } else {
            ri = waitForData();
        }
        return ri;
    }

    public synchronized int waitForData() throws IOException {
        int ri;
        boolean ready = false;

        ri = -1; // assume fail
        try {
            for (int x = 0; x < 20; x++) {
                wait(500);        // wait 500ms for next char
                ready = intry.ready();
                if (ready) {
                    break;
                }
            }
        } catch (InterruptedException ee) {
        }
        if (ready) {
            ri = rawRead();
            return ri;
        } else {
         synNak();
        }
        throw new IOException();
    }

    public boolean checkForTab() {
        try {
            intry.mark(4);
            if (intry.read() == 32 &&
                intry.read() == 32 &&
                intry.read() == 32 &&
                intry.read() == 32) {
                return true;
            }
        } catch (IOException ioe) {
            freeUpFrame();
        } finally {
            try {
                intry.reset();
            } catch (IOException ioe) { /* Ignore */ }
        }
        return false;
    }

    public int rawRead() {
        int ri = -1;

        try {
            ri = intry.read();
            if (appClient != null) {
                recvBytes++;
            }
            if (JavXUtil.TRACE) {
                byte b = (byte) ri;
                String hex = Integer.toString(b & 0xff | 0x100, 16).substring(1);
                System.out.print(hex);
                if (Character.isLetterOrDigit((char) ri)) {
                    System.out.print("-(" + (char) ri + ") ");
                }
            }
        } catch (IOException ioe) {
            ri = freeUpFrame();
        }
        return ri;
    }

    public int read(char[] chrs, int startPos, int len) {
        int numRed = 0;
        int leftToRead = 0;
        int red = 0;

        try {
            numRed = intry.read(chrs, startPos, len);
            while (numRed < len) {
                leftToRead = len - numRed;
                red = intry.read(chrs, numRed, leftToRead);
                numRed += red;
            }

            if (appClient != null) {
                recvBytes += numRed;
            }

            if (JavXUtil.TRACE) {
                for (int x = 0; x < len; x++) {
                    byte b = (byte) chrs[x];

                    String hex = Integer.toString(b & 0xff | 0x100, 16).substring(1);

                    System.out.print(hex);
                    if (Character.isLetterOrDigit(chrs[x])) {
                        System.out.print("-(" + chrs[x] + ") ");
                    }
                }
                System.out.println("");
            }
        } catch (IOException ioe) {
            numRed = freeUpFrame();
        }
        return numRed;
    }

    public void mark(int x) {
        try {
            intry.mark(x);
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    public void reset() {
        try {
            intry.reset();
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    public void write(int b) {
        try {
            if (sentBuffer != null) {
                if (sentBytes > 64999) {
                    System.arraycopy(sentBuffer, 1, sentBuffer, 0, 64999);
                    sentBuffer[64999] = (byte) b;
                } else {
                    sentBuffer[sentBytes] = (byte) b;
                }
                sentBytes++;
            } else if (appClient != null) {
                sentBytes++;
            }
            out.write(b);
            if (JavXUtil.TRACE) {
                byte ob = (byte) b;
                System.out.println("");
                String hex = Integer.toString(ob & 0xff | 0x100, 16).substring(1);

                System.out.print("<< " + hex);
                if (Character.isLetterOrDigit((char) ob)) {
                    System.out.println("-(" + (char) ob + ") ");
                } else System.out.println("");
            }
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    public void write(byte[] bs) {
        try {
            if (sentBuffer != null) {
                int bsLen = bs.length;

                if (sentBytes + bsLen > SENT_BUF_SIZE) {
                    if (bsLen > SENT_BUF_SIZE) {
                        System.arraycopy(bs, bsLen - SENT_BUF_SIZE, sentBuffer, 0, SENT_BUF_SIZE);
                    } else {
                        System.arraycopy(sentBuffer, bsLen, sentBuffer, 0, SENT_BUF_SIZE - bsLen);
                        System.arraycopy(bs, 0, sentBuffer, SENT_BUF_SIZE - bsLen, bsLen);
                    }
                } else {
                    System.arraycopy(bs, 0, sentBuffer, sentBytes, bsLen);
                }
                sentBytes += bsLen;
            } else if (appClient != null) {
                sentBytes += bs.length;
            }
            if (JavXUtil.TRACE) {
                int len = bs.length;
                System.out.println("");
                System.out.print("<< ");

                for (int x = 0; x < len; x++) {
                    byte b = bs[x];
                    String hex = Integer.toString(b & 0xff | 0x100, 16).substring(1);

                    System.out.print(hex);
                    if (Character.isLetterOrDigit((char) b)) {
                        System.out.print("-(" + (char) b + ") ");
                    }
                }
                System.out.println("");
            }
            out.write(bs);
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    public void writeflush() {
        try {
            out.flush();
        } catch (IOException ioe) {
            freeUpFrame();
        }
    }

    public int freeUpFrame() {
        if (!endSession) {
            if (sentBuffer != null) {
                if (appClient.allowReconnect != 0) {
                    if (appClient.reConnect(sentBuffer)) {
                        return 0;   // the host's next bytes are left for the next read
                    }
                }
            }
        }
        try {
            intry.close();
            out.close();
            System.out.println("Bye");
            if (guiManager != null) {
                guiManager.endSession(applet);
            }
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            ioe.printStackTrace();
        } catch (Exception e) { /*Ignore*/
        } finally {
            synchronized (ConnectionControl.class) {
                spawnCtr--;
            }
            readLoop = false;
            if (spawnCtr == 0) {
                if (applet != null) {
                    applet.destroy();
                } else System.exit(0);
            } else if (spwner != null) {
                if (applet != null) {
                    applet.setSelectedFrame(spwner);
                }
            }
        }
        return -1;
    }

    public boolean ready() {
        try {
            return intry.ready();
        } catch (IOException ioe) {
            return false;
        }
    }

    public void readSyncPkt() {
        int sentCrc, len;
        int rchr, synCtr;
        try {
            if (!intry.ready()) {
                if (guiManager.isRepaintRequired()) {
                    guiManager.doRepaint();
                }
            } else {
                if (guiManager.getCharsSentToScreen() >= 10000) {
                    guiManager.doRepaint();
                }
            }
            intry.mark(3);
            synCtr = 1;
            rchr = rawRead();
            while (rchr == 22 && waitForSynChar()) {
                synCtr++;
                rchr = rawRead();
            }
            if (synCtr == 4 && rchr == 2) {        // is control packet
                major = read();
                minor = read();
                len = (read() & 0xff) << 8 | read();
                if (minor > 127) {        // extended 32-bit length
                    minor = (byte) (minor - 128);
                    len = len & 0xffff;
                    len = len << 16 | (read() & 0xff) << 8 | read();
                }
                sentCrc = (read() & 0xff) << 8 | read();
                if (major != 0xd0 && major != 0x50) {
                    dta = new byte[len];
                    char[] chrs = new char[len];

                    read(chrs, 0, len);
                    for (int i = 0; i < len; i++) {
                        this.dta[i] = (byte)chrs[i];
                    }
                }
                guiManager.invokeInEventQue(this);
            } else if (synCtr == 1) {        // normal keys
                if (rchr == -1) {
                    freeUpFrame();
                } else {
                    guiManager.handleMnemonic(rchr);
                }
            } else {    // must be keys to clear
                if (appClient != null) {
                    recvBytes -= synCtr;
                }
                reset();
                rchr = rawRead();
                guiManager.handleMnemonic(rchr);
            }
        } catch (OutOfMemoryError oom) {
            System.out.println("OutOfMemoryError: " + oom);
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            ioe.printStackTrace();
            freeUpFrame();
        } catch (Exception ite) {
            System.out.println("Exception: " + ite);
            ite.printStackTrace();
        }
    }

    /*
     * Main event processing for this session.
     *
     */
    public void run() {
        boolean brk = false;

        try {
            byte[] data = null;

            turbo = false;
            byte major, minor;
            if (this.major > 127) {
                major = (byte) (this.major - 128);
                this.turbo = true;
            } else {
                major = (byte) this.major;
            }
            minor = (byte) this.minor;
            dispatch:
            switch (major) {
            case 32: { // client version and local address
                byte[] addr = InetAddress.getLocalHost().getAddress();
                byte[] clientVer = new byte[addr.length + 1];
                clientVer[0] = 74; // 'J'
                for (int x = 0; x < addr.length; x++) {
                    clientVer[x + 1] = addr[x];
                }
                data = clientVer;
                break;
            }
            case 36: { // local calls
                int firstStrLen = JavXUtil.byteToInt(dta[0], dta[1]);
                Vector callArgs = new Vector();
                String mxCallStr = new String(dta, 2, firstStrLen, "ISO-8859-1");
                String callStr = mxCallStr.toLowerCase(JavXUtil.local);
                int strLen = firstStrLen;
                int len;
                int pos = 2 + firstStrLen;
                int echoLen = pos;
                while (pos < dta.length) {
                    if (dta[pos] == 0) {
                        strLen = JavXUtil.byteToInt(dta[pos], dta[pos + 1]);
                    } else {
                        strLen = JavXUtil.byteToInt(dta[pos + 1], dta[pos + 2]);
                    }
                    if (strLen != 0) {
                        if (dta[pos] == 83) {
                            callArgs.addElement(new String(dta, pos + 3, strLen));
                        } else {
                            callArgs.addElement(new Integer(new String(dta, pos + 3, strLen)));
                        }
                    } else callArgs.addElement(null);
                    if (dta[pos] == 0) {
                        pos = pos + strLen + 2;
                    } else {
                        pos = pos + strLen + 3;
                    }
                }
                switch (minor) {
                case 67: {
                    if (callStr.equals("*windx.utl;get_val")) {
                        if (callArgs.isEmpty() || !(callArgs.firstElement() instanceof String)) {
                            //no args
                        } else {
                            String retStr = "";
                            int echoArgs = dta.length - echoLen;
                            if (((String) callArgs.elementAt(0)).equalsIgnoreCase("arg(-1)")) {
                                // echo all arguments back
                            } else if (((String) callArgs.elementAt(0)).equalsIgnoreCase("who")) {
                                if (JavXUtil.isApplet || webstart) {
                                    echoArgs = 6;
                                    retStr = "javx";
                                } else {
                                    try {
                                        echoArgs = 6;
                                        retStr = System.getProperty("user.name");
                                    } catch (Exception e) {
                                        System.out.println(" e =" + e.getMessage());
                                    }
                                }
                            } else if (((String) callArgs.elementAt(0)).equalsIgnoreCase("ssn")) {
                                echoArgs = 6;
                                retStr = "0" + "2500003".substring(0, 3) + "0010000000";
                            } else if (((String) callArgs.elementAt(0)).equalsIgnoreCase("rld")) {
                                echoArgs = 6;
                                retStr = "20 April 2006";
                            }
                            len = echoArgs;
                            int retStrLen = retStr.length() + 3;
                            len = len + retStrLen;
                            data = new byte[len];
                            System.arraycopy(dta, echoLen, data, 0, echoArgs);
                            byte[] retBytes = retStr.getBytes();
                            data[echoArgs] = 83; // 'S';
                            data[echoArgs + 1] = (byte) ((retBytes.length >> 8) & 0xff);
                            data[echoArgs + 2] = (byte) retBytes.length;
                            System.arraycopy(retBytes, 0, data, echoArgs + 3, retBytes.length);
                        }
                    } else if (callStr.startsWith("*windx.utl;get_file_box")) {
                        boolean write = false;
                        if (callStr.startsWith("*windx.utl;get_file_box_write")) {
                            write = true;
                        }
                        String dir = "";
                        String win = "";
                        if (callArgs.size() > 1) {
                            if (callArgs.elementAt(1) != null && callArgs.elementAt(1) instanceof String) {
                                dir = (String)callArgs.elementAt(1);
                            }
                            if (callArgs.size() > 2 &&
                                callArgs.elementAt(2) != null && callArgs.elementAt(2) instanceof String) {
                                win = (String)callArgs.elementAt(2);
                            }
                        }
                        String retVal = guiManager.getFileBox(dir, win, write);
                        int retLen = retVal.length();

                        len = retLen + 3;
                        data = new byte[len];
                        data[0] = 83; // 'S';
                        data[1] = (byte) ((retLen >> 8) & 0xff);    //8 bits
                        data[2] = (byte) retLen;
                        System.arraycopy(retVal.getBytes(), 0, data, 3, retLen);
                    } else if (callStr.equals("*windx.utl;get_num") && !callArgs.isEmpty()
                               && callArgs.firstElement() instanceof String) {
                        String getVal = callArgs.elementAt(0).toString().toLowerCase();
                        if (getVal.equals("tcb(29)")) {
                            data = new byte[20];
                            data[0] = 0x53; // 'S';
                            data[1] = 0;
                            data[2] = 7;
                            data[3] = 116;
                            data[4] = 99;
                            data[5] = 98;
                            data[6] = 40;
                            data[7] = 50;
                            data[8] = 57;
                            data[9] = 41;
                            data[10] = 0x4E; // 'N';
                            data[11] = 0;
                            data[12] = 7;
                            System.arraycopy("2500003".getBytes("ISO-8859-1"), 0, data, 13, 7);
                        } else if (getVal.equals("tcb(82)")) {
                            data = new byte[14];
                            data[0] = 0x53; // 'S';
                            data[1] = 0;
                            data[2] = 7;
                            data[3] = 116;
                            data[4] = 99;
                            data[5] = 98;
                            data[6] = 40;
                            data[7] = 56;
                            data[8] = 50;
                            data[9] = 41;
                            data[10] = 0x4E; // 'N';
                            data[11] = 0;
                            data[12] = 1;
                            data[13] = 50;
                        } else if (getVal.equals("tcb(25)")) {
                            data = new byte[16];
                            data[0] = 0x53; // 'S';
                            data[1] = 0;
                            data[2] = 7;
                            data[3] = 116;
                            data[4] = 99;
                            data[5] = 98;
                            data[6] = 40;
                            data[7] = 50;
                            data[8] = 53;
                            data[9] = 41;
                            data[10] = 0x4E; // 'N';
                            data[11] = 0;
                            data[12] = 3;
                            data[13] = 53;
                            data[14] = 48;
                            data[15] = 48;
                        }
                    } else if (callStr.equals("*windx.utl;spawn_rmt")) {
                        String sock = (String)callArgs.elementAt(0);

                        if (callArgs.size() > 1 &&
                            callArgs.elementAt(1) instanceof String) {
                             spwEmbed = ((String)callArgs.elementAt(1)).equals("#EMBED");
                        } else {
                            spwEmbed = false;
                        }
                        data = new byte[dta.length - echoLen];
                        System.arraycopy(dta, echoLen, data, 0, data.length);
                        synAck(data);
                        err = true;
                        params.put("hthostspawn", "true");
                        spawnClient(Integer.parseInt(sock), null);
                    } else if (callStr.equals("*windx.utl;get_tcb")) {
                        int retLen;
                        int num = ((Integer)callArgs.elementAt(0)).intValue();
                        String retVal = "0";

                        switch (num) {
                        case 25:
                            retVal = "500";
                            break;
                        case 29:
                            retVal = "2500003";
                            break;
                        }
                        retLen = retVal.length();
                        len = 3 + retLen;
                        data = new byte[len];
                        data[0] = 78; // 'N'
                        data[1] = (byte) ((retLen >> 8) & 0xff);    //8 bits
                        data[2] = (byte) retLen;
                        System.arraycopy(retVal.getBytes(), 0, data, 3, retLen);
                      } else if (callStr.equals("*windx.utl;get_addr")) {
                        String addrStr = new String(InetAddress.getLocalHost().toString());
                        int slashDlm = addrStr.indexOf('/');
                        if (slashDlm > 0) {
                            addrStr = addrStr.substring(slashDlm + 1) + ';' + port + ';' + addrStr.substring(0, slashDlm);
                        }
                        int addrLen = addrStr.length();
                        len = addrLen + 3;
                        data = new byte[len];
                        data[0] = 83; // 'S';
                        data[1] = (byte) ((addrLen >> 8) & 0xff);   //8 bits
                        data[2] = (byte) addrLen;
                        for (int i = 0; i < addrLen; i++) {
                            data[i + 3] = (byte) addrStr.charAt(i);
                        }
                    } else if (callStr.equals("*starttimer")) {
                        Stopwatch.start();
                    } else if (callStr.equals("*stoptimer")) {
                         Stopwatch.stop();
                    } else if (callStr.equals("*gettime")) {
                        Vector retArgs = new Vector();
                        retArgs.add(Long.valueOf(Stopwatch.getElapsedTime()));
                        data = getReturnArray(retArgs);
                    } else if (callStr.startsWith("[system.out.println]")) {
                        System.out.println(mxCallStr.substring(20));
                    } else if (callStr.equals("*client;getclientinformation")) {
                        if (appClient == null) {
                            synCan(65);
                            break;
                        }
                        data = appClient.getclientinformation(callArgs);
                    } else if (callStr.equals("*client;setclientinformation")) {
                        if (appClient == null) {
                            synCan(65);
                            break;
                        }
                        appClient.setclientinformation(callArgs);
                        data = new byte[dta.length - echoLen];
                        System.arraycopy(dta, echoLen, data, 0, data.length);
                    } else if (callStr.equals("*client;launch")) {
                        if (appClient == null) {
                            synCan(65);
                            break;
                        }
                        data = new byte[dta.length - echoLen];
                        System.arraycopy(dta, echoLen, data, 0, data.length);
                        synAck(data);
                        err = true;
                        spawnClient(getPort(), callArgs);
                    } else if (callStr.startsWith("*win/calendar;call_dll")) {
                        if (callArgs.size() > 0) {
                            int ctrl_x = 0;
                            int ctrl_y = 0;
                            if (callArgs.elementAt(0) != null && callArgs.elementAt(0) instanceof Integer) {
                                ctrl_x = ((Integer)callArgs.elementAt(0)).intValue();
                            }
                            if (callArgs.size() > 1 &&
                                callArgs.elementAt(1) != null && callArgs.elementAt(1) instanceof Integer) {
                                ctrl_y = ((Integer)callArgs.elementAt(1)).intValue();
                            }
                            byte[] obj0 = new byte[4];
                            byte[] winVals = guiManager.getOBJValue(obj0, "ctl0");
                            int winWid = (winVals[24] << 8) & 0xff00;
                            winWid |= winVals[25] & 0xff;
                            int winHeight = (winVals[26] << 8) & 0xff00;
                            winHeight |= winVals[27] & 0xff;
                            data = new byte[dta.length - echoLen];
                            System.arraycopy(dta, echoLen, data, 0, data.length);
                            guiManager.sizeWindow(ctrl_x, ctrl_y, winWid, winHeight);
                        }
                    } else {
                        callStr = JavXUtil.replaceAll(callStr, ";", ",");
                        if (params.containsKey(callStr)) {
                            String value = params.get(callStr).toString();
                            if (value.equals("")) {
                                data = new byte[dta.length - echoLen];
                                System.arraycopy(dta, echoLen, data, 0, data.length);
                            } else if (value.startsWith("[java]")) {
                                data = runLocalProgram(value, callArgs, callStr);
                            } else if (value.startsWith("[CallableLocalProgram]")) {
                                String javaClass = value.substring(22);
                                Class objClass = Class.forName(javaClass);
                                Object obj = objClass.newInstance();
                                if (obj instanceof CallableLocalProgram) {
                                    CallableLocalProgram clp = (CallableLocalProgram) obj;
                                    Vector retArgs = clp.call(callArgs);
                                    data = getReturnArray(retArgs);
                                } else {
                                    System.out.println("Local Execution callStr: " + callStr + " not recognized");
                                    System.out.println(javaClass + " is not an instanceof CallableLocalProgram");
                                    synCan(98);
                                }
                            }
                        } else {
                            System.out.println("Local Execution callStr: " + callStr + " not recognized");
                            synCan(98);
                        }
                    }
                    break;
                }
                case 69: {
                    if ((callStr.startsWith("perform") && callStr.endsWith(";force_quit\""))) {
                        endSession = true;
                        data = new byte[dta.length - echoLen];
                        System.arraycopy(dta, echoLen, data, 0, data.length);
                        synAck(data);
                        err = true;
                    } else if (callStr.startsWith("set_param")) {
                        callStr = callStr.substring(9);
                        StringTokenizer toke = new StringTokenizer(callStr, ",");
                        while (toke.hasMoreTokens()) {
                            String prm = toke.nextToken().trim();
                            if (prm.regionMatches(true, 0, "'bx'", 0, 4) || prm.regionMatches(true, 0, "'b0'", 0, 4)) {
                                int nwBx = 0;
                                if (prm.indexOf('=') > -1) {
                                    String value = prm.substring(prm.indexOf('=') + 1).trim();
                                    if (!value.equals("0")) {
                                        nwBx = 1;
                                    }
                                } else {
                                    nwBx = 1;
                                }
                                JavXUtil.b0 = nwBx;
                            }
                        }
                    } else if (callStr.startsWith("on event")) {
                            callStr = mxCallStr.substring(9);
                            StringTokenizer toke = new StringTokenizer(callStr, " ");
                            String eventName = toke.nextToken();
                            if (toke.nextToken().equalsIgnoreCase("from")) {
                                String com_id = "Ctl" + toke.nextToken();
                                if (toke.nextToken().equalsIgnoreCase("preinput")) {
                                    String ctlToFire = toke.nextToken();
                                    guiManager.addPvxOCXListener(eventName, com_id, ctlToFire);
                                }
                            }
                    } else if (callStr.startsWith("erase")) {
                        String fileName = mxCallStr.substring(6);
                        fileName = fileName.replace('"', ' ').trim();
                        File eraseFile = new File(fileName);
                        if (eraseFile.exists()) {
                            eraseFile.delete();
                            break;
                        } else {
                            synCan(12);
                            break;
                        }
                    } else if (callStr.startsWith("serial")) {
                        String fileName = mxCallStr.substring(6);
                        fileName = fileName.replace('"', ' ').trim();
                        File serialFile = new File(fileName);
                        if (serialFile.exists()) {
                            synCan(12);
                            break;
                        } else {
                            serialFile.createNewFile();
                            break;
                        }
                    } else if (callStr.startsWith("refile")) {
                        String fileName = mxCallStr.substring(6);
                        fileName = fileName.replace('"', ' ').trim();
                        File refileFile = new File(fileName);
                        if (!refileFile.exists()) {
                            synCan(12);
                        } else if (refileFile.isDirectory()) {
                            synCan(13);
                        } else {
                            refileFile.delete();
                            refileFile.createNewFile();
                        }
                    }
                    break;
                }
                case 73: {
                    if (JavXUtil.isApplet) {
                        synCan(98);
                        break;
                    } else Runtime.getRuntime().exec(mxCallStr);
                    break;
                }
                default:
                    synCan(98); // Function not recognized
                }
                break;
            }
            case 42: {
                data = guiManager.getMSEValue();
                break;
            }
            case 43: { // Clipboard
                if (!getPvxGuiManager().canAccessClipBoard()) {
                    synCan(98);
                } else {
                    switch (minor) {
                    case 82:
                        data = getPvxGuiManager().clipBoardRead();
                        break;
                    case 87:
                        getPvxGuiManager().clipBoardWrite(dta);
                        break;
                    }
                }
                break;
            }
            case 45:
            case 124: { // Scroll Bar
                switch (minor) {
                case 38:
                    guiManager.addScrollBar(dta, major);
                    brk = true;
                    break;
                case 82:
                    data = readScrollBar(dta);
                    brk = true;
                    break;
                case 87:
                    writeScrollBar(dta);
                    brk = true;
                    break;
                }
                if (brk) {
                    break;
                }
            }
            case 71: { // Grid
                switch (minor) {
                case 33:
                    data = guiManager.gridSelect(dta, guiManager.getHighActiveCtrls());
                    brk = true;
                    break;
                case 61:
                    guiManager.loadTxtCtrl(dta, JavXUtil.getCtlString(dta, major));
                    brk = true;
                    break;
                case 65:
                    guiManager.gridAuto(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls());
                    brk = true;
                    break;
                case 70:
                    data = guiManager.gridFind(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls(),
                                               JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]));
                    brk = true;
                    break;
                case 71:
                    guiManager.gridGoto(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls(),
                                        JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]));
                    brk = true;
                    break;
                case 76:
                    guiManager.gridLock(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls(),
                                        JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]), false);
                    brk = true;
                    break;
                case 82:
                    data = guiManager.gridRead(dta, guiManager.getHighActiveCtrls());
                    brk = true;
                    break;
                case 85:
                    guiManager.gridLock(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls(),
                                        JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]), true);
                    brk = true;
                    break;
                case 87:
                    guiManager.gridWrite(dta, guiManager.getHighActiveCtrls());
                    brk = true;
                    break;
                case 97:
                    guiManager.gridAdd(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls(),
                                       JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]));
                    brk = true;
                    break;
                case 99:
                    guiManager.gridClear(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls(),
                                         JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]),
                                         JavXUtil.byteToInt(dta[6], dta[7]), JavXUtil.byteToInt(dta[8], dta[9]));
                    brk = true;
                    break;
                case 100:
                    guiManager.gridDel(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls(),
                                       JavXUtil.byteToInt(dta[2], dta[3]), JavXUtil.byteToInt(dta[4], dta[5]));
                    brk = true;
                    break;
                }
                if (brk) {
                    break;
                }
            }
            case 68:
            case 76:
            case 77:
            case 100:
            case 108: { // Text controls
                switch (minor) {
                case 38:
                    guiManager.addTextCtrl(dta, major);
                    brk = true;
                    break;
                case 70:
                    data = guiManager.findInCtrl(JavXUtil.getCtlString(dta, major),
                                                  JavXUtil.byteToInt(dta[2], dta[3]));
                    brk = true;
                    break;
                case 82:
                    if (dta[2] == 'S') {
                        data = guiManager.readTxtCtrl(JavXUtil.getCtlString(dta, major));
                        if (data == null) {
                            data = new byte[3];
                            data[0] = 0; // highlight
                            data[1] = -1; // start position
                            data[2] = -1; // length
                        }
                    } else if (dta[2] == 'N') {
                        data = guiManager.readTxtCtrlBytes(JavXUtil.getCtlString(dta, major),
                                                           guiManager.getHighActiveCtrls());
                    }
                    brk = true;
                    break;
                case 83:
                    setFocusFlg(dta, false);
                    brk = true;
                    break;
                case 87:
                    guiManager.writeTxtCtrl(dta, JavXUtil.getCtlString(dta, major));
                    brk = true;
                    break;
                }
                if (brk) {
                    break;
                }
            }
            case 66:
            case 67:
            case 82:
            case 84: { // Buttons
                switch (minor) {
                case 38:
                    guiManager.addCtrl(dta, major);
                    break;
                case 45:
                    guiManager.removeCtrl(JavXUtil.getCtlString(dta, major), guiManager.getHighWindow());
                    break;
                case 61:
                    guiManager.loadTxtCtrl(dta, JavXUtil.getCtlString(dta, major));
                    break;
                case 68:
                    guiManager.enableCtrl(JavXUtil.getCtlString(dta, major), false, guiManager.getHighActiveCtrls());
                    break;
                case 69:
                    guiManager.enableCtrl(JavXUtil.getCtlString(dta, major), true, guiManager.getHighActiveCtrls());
                    break;
                case 70: {
                    guiManager.radioButtonOff(JavXUtil.getCtlString(dta, major));
                    break;
                }
                case 71:
                    guiManager.gotoCtrl(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls());
                    break;
                case 76:
                    guiManager.lockCtrl(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls(), false);
                    break;
                case 78:
                    guiManager.buttonON(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls());
                    break;
                case 82:
                    data = guiManager.getTriState(JavXUtil.getCtlString(dta, major),
                                                  guiManager.getHighActiveCtrls());
                    if (data == null) {
                        data = new byte[2];
                        data[0] = 0;
                        data[1] = 0;
                    }
                    break;
                case 83:
                    setFocusFlg(dta, true);
                    break;
                case 85:
                    guiManager.lockCtrl(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls(), true);
                    break;
                case 87:
                    writeCtrl(dta, guiManager.getHighActiveCtrls());
                    break;
                case 104:
                    guiManager.hideCtrl(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls());
                    break;
                case 115:
                    guiManager.showCtrl(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls());
                    break;
                }
                break;
            }
            case 46:
                break;
            case 60: {
                int len = JavXUtil.byteToInt(dta[0], dta[1]);
                for (int x = 0; x < len; x++) {
                    if (!guiManager.getHighActiveCtrls().isEmpty()) {
                        int ctl = JavXUtil.byteToInt(dta[x + 2], dta[x + 3]);
                        String ctlS = "Ctl" + Integer.toString(ctl);
                        guiManager.enableCtrl(ctlS, true, guiManager.getHighActiveCtrls());
                        x += 2;
                    }
                }
                break;
            }
            case 62: {
                int len = JavXUtil.byteToInt(dta[0], dta[1]);
                for (int x = 0; x < len; x++) {
                    if (!guiManager.getHighActiveCtrls().isEmpty()) {
                        int ctl = JavXUtil.byteToInt(dta[x + 2], dta[x + 3]);
                        String ctlS = "Ctl" + Integer.toString(ctl);
                        guiManager.enableCtrl(ctlS, false, guiManager.getHighActiveCtrls());
                        x += 2;
                    }
                }
                break;
            }
            case 63: { // Message box
                switch (minor) {
                case 32: {
                    String selectedValue = addMsgBox(dta, major);
                    data = selectedValue.getBytes();
                    break;
                }
                }
                break;
            }
            case 70: { // File Operations
                try {
                    switch (minor) {
                    case 67: {
                        int hostCh = JavXUtil.byteToInt(dta[0], dta[1]);
                        if (localFiles[hostCh] != null) {
                            localFiles[hostCh].close(dta);
                            localFiles[hostCh]=null;
                        } else if(printPlanes != null && printPlanes.containsKey("Printable"+Integer.toString(hostCh))) {
                            printPlanes.remove("Printable"+Integer.toString(hostCh));
                        }
                        fileHandles[hostCh] = 0;
                        break dispatch;
                    }
                    case 75: {
                        int chh = JavXUtil.byteToInt(dta[0], dta[1]);
                        if (localFiles[chh] == null) {
                            synCan(11);
                            break dispatch;
                        }
                        byte[] redData = localFiles[chh].keyAccess(dta);
                        if (redData != null && redData.length >= 1) {
                            int redLen = redData.length;
                             data = new byte[redLen+2];
                             System.arraycopy(redData,0,data,2,redLen);
                             data[0] = (byte)255;
                             data[1] = (byte)255;
                        } else {
                            synCan(11);
                        }
                        break dispatch;
                    }
                    case 79: {
                        int fileNum = getFileNumber();
                        int opt = dta[0];
                        data = new byte[4];
                        // dta[1] & [2] are mode getting ignored
                        if (dta.length > 5 && fileNum < 255) {
                            StringBuffer prog = new StringBuffer();
                            for (int x = 0; x < dta.length; x++) {
                                prog.append((char) dta[x]);
                            }
                            String origStr = prog.toString().substring(5, prog.length() - 2);
                            String progStr = (origStr).toLowerCase(JavXUtil.local);
                            if (progStr.equals("*winprt*") && !JavXUtil.isApplet) {
                                data[0] = (byte) ((fileNum >> 8) & 0xff);
                                data[1] = (byte) fileNum;
                                data[2] = 4;
                                data[3] = 0;
                                fileHandles[fileNum] = fileNum;
                            } else {
                                if ((opt != 0x20 && opt != 0x50 && opt != 0x4c && opt != 0x49)) {
                                    synCan(12);
                                    break dispatch;
                                }
                                AbstractPvxFileFactory fileFactory = null;
                                if (progStr.startsWith("[java object]")) {
                                    if (objectFactory == null) {
                                        try {
                                            objectFactory = (AbstractPvxFileFactory)Class.forName(objectReaderFactoryClassName).newInstance();
                                        } catch (ClassNotFoundException cnfe) {
                                            System.out.println("objectReaderFactoryClassName: " + objectReaderFactoryClassName + " not found");
                                        }
                                    }
                                    fileFactory = objectFactory;
                                } else {
                                    File fle = new File(origStr);
                                    boolean jkioReadable = false;
                                    if (!fle.exists()) {
                                        synCan(12);
                                        break dispatch;
                                    }
                                    if (fle.isFile()) {
                                        JavXUtil.byteToInt(data[1], data[2]);
                                    }
                                    if (jkioReadable) {
                                        if (kioFactory == null) {
                                            try {
                                                kioFactory = (AbstractPvxFileFactory)Class.forName(kioFactoryClassName).newInstance();
                                            } catch (ClassNotFoundException cnfe) {
                                                System.out.println("KioFactoryClass: " + kioFactoryClassName + " not found");
                                            }
                                        }
                                        fileFactory = kioFactory;
                                    } else {    // serial file
                                        if (serialFactory == null) {
                                            try {
                                                serialFactory = (AbstractPvxFileFactory)Class.forName(serialFactoryClassName).newInstance();
                                            } catch (ClassNotFoundException cnfe) {
                                                System.out.println("serialFactoryClass: " + serialFactoryClassName + " not found");
                                            }
                                        }
                                        fileFactory = serialFactory;
                                    }
                                }
                                if (fileFactory == null) {
                                    if (!err) {
                                        synCan(98); // Function not recognized
                                    }
                                    break dispatch;
                                }
                                int fh = getOpenLocalFileNumber();
                                if (fh > 255) {
                                    synCan(12);
                                    break dispatch;
                                }
                                AbstractPvxFile lFile = fileFactory.makeFile(dta);
                                if (lFile == null) {
                                    synCan(12);
                                    break dispatch;
                                }
                                try {
                                    lFile.open(dta);
                                    localFiles[fh] = lFile;
                                    fileHandles[fileNum] = 1; // turns it out of loop w/ 0
                                    data[0] = (byte) ((fh >> 8) & 0xff);
                                    data[1] = (byte) fh;
                                    data[2] = 4;
                                    data[3] = 0;
                                } catch (Exception opne) {
                                    synCan(12);
                                }
                            }
                            break dispatch;
                        }
                        synCan(98); // Function not recognized
                        break dispatch;
                    }
                    case 82: {
                        int chh = JavXUtil.byteToInt(dta[0], dta[1]);
                        if (localFiles[chh] == null) {
                            synCan(11);
                            break dispatch;
                        }
                        byte[] redData = localFiles[chh].read(dta);
                        if (redData != null && redData.length >= 1) {
                            int redLen = redData.length;
                             data = new byte[redLen+2];
                             System.arraycopy(redData,0,data,2,redLen);
                             data[0] = (byte)255;
                             data[1] = (byte)255;
                        } else {
                            synCan(11);
                        }
                        break dispatch;
                    }
                    case 87:
                        break;
                    case 112: {
                        dta = formatDataForPrint(dta);
                        byte[] printDta = new byte[dta.length + 8];
                        printDta[0] = dta[0];
                        printDta[1] = dta[1];
                        printDta[2] = 32;
                        printDta[3] = 32;
                        printDta[4] = -1;
                        printDta[5] = -1;
                        printDta[6] = -1;
                        printDta[7] = -1;
                        printDta[8] = -1;
                        printDta[9] = -1;
                        System.arraycopy(dta, 2, printDta, 10, dta.length - 2);
                        dta = printDta;
                        break;
                    }
                    default:
                        break dispatch;
                    }
                    // write to the local file
                    int ch = JavXUtil.byteToInt(dta[0], dta[1]);
                    if (localFiles[ch] == null) {
                        synCan(11);
                    } else {
                        localFiles[ch].write(dta);
                        synAckFile();
                    }
                    err = true;
                } catch (IOException e) {
                    if (e.getMessage().startsWith("PVXERROR: ")) {
                        int errNumb;
                        String errMsg = e.getMessage();
                        if (errMsg.equals("PVXERROR: 2")) {
                            errMsg = errMsg.substring(10);
                            errNumb = JavXUtil.stringToInt(errMsg);
                            data = new byte[2];
                            data[0] = (byte) ((errNumb >> 8) & 0xff);
                            data[1] = (byte) errNumb;
                        } else {
                            errMsg = errMsg.substring(10);
                            errNumb = JavXUtil.stringToInt(errMsg);
                            synCan(errNumb);
                        }
                    } else synCan(11);
                } catch (Exception e) {
                    synCan(18);
                }
                break;
            }
            case 72: { // Help / external program
                StringBuffer prog = new StringBuffer();
                int ln = JavXUtil.byteToInt(dta[0], dta[1]);
                for (int x = 0; x < ln; x++) {
                    prog.append((char) dta[x + 2]);
                }
                String progStr = prog.toString();
                String lwProgStr = progStr.toLowerCase(JavXUtil.local);
                try {
                    if (lwProgStr.toString().startsWith("http://") ||
                        lwProgStr.toString().startsWith("https://") ||
                        lwProgStr.toString().startsWith("ftp://")) {
                        getPvxGuiManager().getURLResource(progStr);
                    } else {
                        if (!JavXUtil.isApplet) {
                            Runtime.getRuntime().exec(progStr);
                        }
                    }
                } catch (Exception e) {
                    System.out.println("System_Help error");
                }
                break;
            }
            case 78: { // Menu bar
                switch (minor) {
                case 38:
                    guiManager.addMenuBar(dta);
                    break;
                case 45:
                    guiManager.removeMenuBar();
                    break;
                case 64:
                    guiManager.addPopupMenu(dta);
                    break;
                case 68:
                    menuBarDisable(dta);
                    break;
                case 69:
                    menuBarEnable(dta);
                    break;
                case 71:
                    guiManager.gotoMenuBar();
                    break;
                case 78:
                    menuBarOnOff(dta, false);
                    break;
                case 82:
                    data = guiManager.readMenuBar();
                    break;
                case 89:
                    menuBarOnOff(dta, true);
                    break;
                case 99:
                    guiManager.clearMenuBar();
                    break;
                case 114:
                    guiManager.addMenuBar(null);
                    break;
                }
                break;
            }
            case 79: { // COM Object
                data = guiManager.getOBJValue(dta, JavXUtil.getCtlString(dta, major));
                break;
            }
            case 80: {
                turbo = true;
                guiManager.handleMnemonic(read());
                break;
            }
            case 83: { // Focus
                switch (minor) {
                case 32:
                    if (JavXUtil.getCtlString(dta, major).equals("Ctl0")) {
                        guiManager.focusOnTextPlane();
                    } else if (!guiManager.getHighActiveCtrls().isEmpty()) {
                        guiManager.gotoCtrl(JavXUtil.getCtlString(dta, major), guiManager.getHighActiveCtrls());
                    }
                    break;
                case 82:
                    data = new byte[2];
                    if (guiManager.getHighCtrl() != null) {
                        int ctlVal = guiManager.getHighCtrl().getCtl();
                        data[0] = (byte) ((ctlVal >> 8) & 0xff);
                        data[1] = (byte) ctlVal;
                    } else {
                        data[0] = 0;
                        data[1] = 0;
                    }
                    break;
                }
                break;
            }
            case 89: { // Java objects
                if (minor == 45) {
                    int ctl = JavXUtil.fourBytesToInt(dta[0], dta[1], dta[2], dta[3]);
                    String objKey = "Ctl" + ctl;
                    if (guiManager.getHighActiveCtrls().containsKey(objKey)) {
                        guiManager.removeCtrl(objKey, guiManager.getHighWindow());
                    } else {
                        synCan(65);
                    }
                    break;
                }
                int ctl = JavXUtil.fourBytesToInt(dta[1], dta[2], dta[3], dta[4]);
                boolean bNumeric;
                if (dta[0] == 78) { // 'N'
                    bNumeric = true;
                } else {
                    bNumeric = false;
                }
                switch (minor) {
                case 38: {
                    int namelen = JavXUtil.byteToInt(dta[0], dta[1]);
                    String objName = JavXUtil.getString(dta, 2, namelen);
                    int indx = namelen + 2;
                    int x = JavXUtil.fourBytesToInt(dta[indx++], dta[indx++], dta[indx++], dta[indx++]);
                    int y = JavXUtil.fourBytesToInt(dta[indx++], dta[indx++], dta[indx++], dta[indx++]);
                    int w = JavXUtil.fourBytesToInt(dta[indx++], dta[indx++], dta[indx++], dta[indx++]);
                    int h = JavXUtil.fourBytesToInt(dta[indx++], dta[indx++], dta[indx++], dta[indx++]);
                    Object obj = null;
                    if (objName.equals("*")) {
                        objName = guiManager.getObjectNameFromList();
                    }
                    if (objName.startsWith("*")) {
                        if (objName.toUpperCase(JavXUtil.local).startsWith("*ARRAY,")) {
                            StringTokenizer toke = new StringTokenizer(objName, ",");
                            toke.nextToken();
                            String dataType = toke.nextToken();
                            String dimSize = toke.nextToken();
                            int size = Integer.parseInt(dimSize);
                            String lc_typeOfArray = dataType.toLowerCase();
                            if (lc_typeOfArray.equals("int")) {
                                obj = Array.newInstance(int.class, size);
                            } else if (lc_typeOfArray.equals("byte")) {
                                obj = Array.newInstance(byte.class, size);
                            } else if (lc_typeOfArray.equals("double")) {
                                obj = Array.newInstance(double.class, size);
                            } else if (lc_typeOfArray.equals("float")) {
                                obj = Array.newInstance(float.class, size);
                            } else if (lc_typeOfArray.equals("short")) {
                                obj = Array.newInstance(short.class, size);
                            } else if (lc_typeOfArray.equals("long")) {
                                obj = Array.newInstance(long.class, size);
                            } else if (lc_typeOfArray.equals("boolean")) {
                                obj = Array.newInstance(boolean.class, size);
                            } else {
                                Class type;
                                try {
                                    type = Class.forName(dataType);
                                } catch (ClassNotFoundException e) {
                                    System.out.println("Can't load class: " + dataType);
                                    synCan(65);
                                    break;
                                }
                                try {
                                    obj = Array.newInstance(type, size);
                                } catch (Exception e) {
                                }
                            }
                        } else if (objName.toUpperCase(JavXUtil.local).startsWith("*VARIANT")) {
                            obj = new PvxVariant();
                        } else if (objName.startsWith("*Integer.TYPE")) {
                            obj = int.class;
                        } else if (objName.startsWith("*Byte.TYPE")) {
                            obj = byte.class;
                        } else if (objName.startsWith("*Double.TYPE")) {
                            obj = double.class;
                        } else if (objName.startsWith("*Float.TYPE")) {
                            obj = float.class;
                        } else if (objName.startsWith("*Short.TYPE")) {
                            obj = short.class;
                        } else if (objName.startsWith("*Long.TYPE")) {
                            obj = long.class;
                        } else if (objName.startsWith("*Boolean.TYPE")) {
                            obj = boolean.class;
                        }
                    } else {
                        Class objClass;
                        try {
                            objClass = Class.forName(objName);
                        } catch (ClassNotFoundException e) {
                            System.out.println("Can't load class: " + objName);
                            synCan(65);
                            break;
                        }
                        try {
                            obj = objClass.newInstance();
                        } catch (Exception e) {
                            obj = objClass;
                        }
                    }
                    int ocxCtl = guiManager.addDefObject(obj, x, y, w, h);
                    data = new byte[4];
                    data[0] = (byte) ((ocxCtl >> 24) & 0xff);
                    data[1] = (byte) ((ocxCtl >> 16) & 0xff);
                    data[2] = (byte) ((ocxCtl >> 8) & 0xff);
                    data[3] = (byte) ocxCtl;
                    break;
                }
                case 82: {
                    data = getAttrb(ctl, dta, false, bNumeric).getBytes("ISO-8859-1");
                    break;
                }
                case 87: {
                    getAttrb(ctl, dta, true, bNumeric);
                    break;
                }
                }
                break;
            }
            case 98:
            case 99:
            case 114:
            case 116: { // Global controls
                switch (minor) {
                case 38:
                    guiManager.addCtrl(dta, major);
                    break;
                case 45:
                    guiManager.removeCtrl(JavXUtil.getCtlString(dta, major), null);
                    break;
                case 68:
                    guiManager.enableCtrl(JavXUtil.getCtlString(dta, major), false, guiManager.getGlobalCtrls());
                    break;
                case 69:
                    guiManager.enableCtrl(JavXUtil.getCtlString(dta, major), true, guiManager.getGlobalCtrls());
                    break;
                case 71:
                    guiManager.gotoCtrl(JavXUtil.getCtlString(dta, major), guiManager.getGlobalCtrls());
                    break;
                case 76:
                    guiManager.lockCtrl(JavXUtil.getCtlString(dta, major), guiManager.getGlobalCtrls(), false);
                    break;
                case 78:
                    guiManager.buttonON(JavXUtil.getCtlString(dta, major), guiManager.getGlobalCtrls());
                    break;
                case 82:
                    data = guiManager.getTriState(JavXUtil.getCtlString(dta, major), guiManager.getGlobalCtrls());
                    break;
                case 85:
                    guiManager.lockCtrl(JavXUtil.getCtlString(dta, major), guiManager.getGlobalCtrls(), true);
                    break;
                case 87:
                    writeCtrl(dta, guiManager.getGlobalCtrls());
                    break;
                case 104:
                    guiManager.hideCtrl(JavXUtil.getCtlString(dta, major), guiManager.getGlobalCtrls());
                    break;
                case 115:
                    guiManager.showCtrl(JavXUtil.getCtlString(dta, major), guiManager.getGlobalCtrls());
                    break;
                }
                break;
            }
            case 102: { // Font and information operations
                switch (minor) {
                case 98:
                    data = guiManager.getFIBValue();
                    break;
                case 102: {
                    int fntArgLen = JavXUtil.byteToInt(dta[2], dta[3]);
                    if (fntArgLen == 0) {
                        String[] fntAvlAry = guiManager.getAvailableFontNames();
                        int lenAry = fntAvlAry.length;
                        StringBuffer fntAvlBuf = new StringBuffer();
                        for (int i = 1; i < lenAry; i++) {
                            if (fntAvlAry[i].indexOf('.') < 0
                                    && fntAvlAry[i].toUpperCase(JavXUtil.local).indexOf("BOLD") < 0
                                    && fntAvlAry[i].toUpperCase(JavXUtil.local).indexOf("ITALIC") < 0) {
                                fntAvlBuf.append(fntAvlAry[i] + ",");
                            }
                        }
                        data = fntAvlBuf.substring(0, fntAvlBuf.length()).getBytes();
                    } else {
                        StringBuffer fontSizes = new StringBuffer();
                        for (int x = 4; x < 128; x++) {
                            fontSizes.append(Integer.toString(x));
                            fontSizes.append(',');
                        }
                        data = fontSizes.toString().getBytes();
                    }
                    break;
                }
                case 104: {
                    int txHite = guiManager.getTxWorH(dta, false); // false => get height
                    data = new byte[4];
                    data[0] = (byte) ((txHite >> 24) & 0xff);
                    data[1] = (byte) ((txHite >> 16) & 0xff);
                    data[2] = (byte) ((txHite >> 8) & 0xff);
                    data[3] = (byte) txHite;
                    break;
                }
                case 110: {
                    if (dta.length > 2) {
                        int ch = JavXUtil.byteToInt(dta[0], dta[1]);
                        String paramName = JavXUtil.getStrExprs(dta, 2).toUpperCase(JavXUtil.local);
                        if (paramName.startsWith("GETPARAM")) {
                            paramName = paramName.substring(9).toLowerCase(JavXUtil.local);
                            if (params.containsKey(paramName)) {
                                data = ((String) params.get(paramName)).getBytes("ISO-8859-1");
                            } else
                                data = guiManager.getFINValue(JavXUtil.getStrExprs(dta, 2));
                        } else if (paramName.startsWith("DEFTEXTPLANFONTNAME")) {
                            data = JavXUtil.getDefTextPlanFontName().getBytes("ISO-8859-1");
                        } else if (paramName.startsWith("GUIFACTORYCLASSNAME")) {
                            String uikey = paramName.toLowerCase(JavXUtil.local);
                            String uival = params.get(uikey).toString();
                            data = uival.getBytes("ISO-8859-1");
                        } else if (paramName.startsWith("COLOR")) {
                            String optionClr = paramName.substring(5).trim();
                            data = guiManager.getColourAtIndex(optionClr).getBytes("ISO-8859-1");
                        } else if (paramName.startsWith("COLOUR")) {
                            String optionClr = paramName.substring(6).trim();
                            data = guiManager.getColourAtIndex(optionClr).getBytes("ISO-8859-1");
                        } else if (paramName.startsWith("FILENAME")) {
                            if (localFiles[ch] == null) {
                                synCan(11);
                                break;
                            }
                            data = JavXUtil.getBytes(localFiles[ch].getName());
                        } else if (paramName.equals("PATHNAME") || paramName.equals("NAME")) {
                            if (localFiles[ch] == null) {
                                synCan(11);
                                break;
                            }
                            data = JavXUtil.getBytes(localFiles[ch].getAbsolutePath());
                        } else if (paramName.startsWith("GETVMVENDOR")) {
                            data = System.getProperty("java.vm.vendor").getBytes();
                        } else if (paramName.startsWith("GETVMVERSION")) {
                            data = System.getProperty("java.vm.version").getBytes();
                        } else if (paramName.startsWith("GETVMNAME")) {
                            data = System.getProperty("java.vm.name").getBytes();
                        } else if (paramName.startsWith("GETCLIENTVM")) {
                            data = System.getProperty("java.vm.name").getBytes();
                        } else if (paramName.startsWith("GETCLIENTOS")) {
                            data = JavXUtil.clientOS.getBytes();
                        } else if (paramName.startsWith("GETLOOKANDFEEL")) {
                            data = guiManager.getLookAndFeelName().getBytes();
                        } else if (paramName.startsWith("GETCLASSPATH")) {
                            data = System.getProperty("java.class.path").getBytes();
                        } else if (paramName.startsWith("GETLIBRARYPATH")) {
                            data = System.getProperty("java.library.path").getBytes();
                        } else if (paramName.startsWith("GETJAVAHOME")) {
                            data = System.getProperty("java.home").getBytes();
                        } else if (paramName.startsWith("GETJAVAPROPERTY")) {
                            String propKey = paramName.substring(15).trim();
                            Properties props = System.getProperties();
                            String rStr = "";
                            if (propKey.equals("*")) {
                                StringBuffer buf = new StringBuffer();
                                Enumeration e = props.propertyNames();
                                while (e.hasMoreElements()) {
                                    Object key = e.nextElement();
                                    Object val = props.get(key);
                                    buf.append("[Key: " + key + "] = " + val + ",");
                                }
                                rStr = buf.toString();
                            } else if (props.containsKey(propKey.toLowerCase(JavXUtil.local))) {
                                rStr = (String) props.get(propKey.toLowerCase(JavXUtil.local));
                            }
                            data = rStr.getBytes("ISO-8859-1");
                        } else if (paramName.startsWith("GETJAVA_UIDEFAULTS")) {
                            String propKey = paramName.substring(18).trim();
                            data = guiManager.getUIDefaults(propKey).getBytes("ISO-8859-1");
                        } else if (paramName.startsWith("ISAPPLET")) {
                            if (JavXUtil.isApplet) {
                                if (guiManager.isSigned()) {
                                    data = "2".getBytes();
                                } else {
                                    data = "1".getBytes();
                                }
                            } else {
                                data = "0".getBytes();
                            }
                        } else {
                            data = guiManager.getFINValue(paramName);
                        }
                    } else {

                        int finVal = JavXUtil.byteToInt(dta[0], dta[1]);
                        if (finVal == 0) {
                            data = guiManager.getFINValue();
                        } else {
                            if (localFiles[finVal] == null) {
                                synCan(11);
                                break dispatch;
                            }
                            data = localFiles[finVal].getFIN();
                        }
                    }
                    break;
                }
                case 119: {
                    int txWid = guiManager.getTxWorH(dta, true); // true => get width
                    data = new byte[4];
                    data[0] = (byte) ((txWid >> 24) & 0xff);
                    data[1] = (byte) ((txWid >> 16) & 0xff);
                    data[2] = (byte) ((txWid >> 8) & 0xff);
                    data[3] = (byte) txWid;
                    break;
                }
                }
                break;
            }
            case 104: {
                int len = JavXUtil.byteToInt(dta[0], dta[1]);
                for (int x = 0; x < len; x++) {
                    if (!guiManager.getHighActiveCtrls().isEmpty()) {
                        int ctl = JavXUtil.byteToInt(dta[x + 2], dta[x + 3]);
                        String ctlS = "Ctl" + Integer.toString(ctl);
                        guiManager.hideCtrl(ctlS, guiManager.getHighActiveCtrls());
                        x += 2;
                    }
                }
                break;
            }
            case 109: { // Multimedia player
                if (!multiMediaPlayerClassName.equals("")) {
                    if (multiMediaPlayer == null) {
                        try {
                            multiMediaPlayer = (AbstractMultiMediaPlayer)Class.forName(multiMediaPlayerClassName).newInstance();
                            if (multiMediaPlayer instanceof PvxCtlEventSubject) {
                                ((PvxCtlEventSubject)multiMediaPlayer).addPvxCtlEventObservers(this);
                            }
                        } catch (ClassNotFoundException cnfe) {
                            System.out.println("MultiMediaPlayer: " + multiMediaPlayerClassName + " not found");
                        }
                    }
                    switch (minor) {
                        case 32: {
                            String filename="";
                            int retCode=0;
                            String packet = JavXUtil.getString(dta, 2, JavXUtil.byteToInt(dta[0], dta[1]));

                            StringTokenizer toke = new StringTokenizer(packet," ");
                            int tokeCnt = toke.countTokens();
                            if( tokeCnt > 0 ) {
                                String command = toke.nextToken().toUpperCase();

                                if( tokeCnt > 1 ) {
                                    filename = toke.nextToken().trim();
                                    if( command.equals("OPEN") ) {
                                       String alias="";
                                       if(tokeCnt>2) {
                                            alias = toke.nextToken().trim();
                                            if(alias.equalsIgnoreCase("alias")) {
                                                if(tokeCnt>3) {
                                                    alias = toke.nextToken().trim();
                                                } else {
                                                    alias="";
                                                }
                                            }
                                        }
                                        retCode = multiMediaPlayer.open(filename,alias);
                                    } else if( command.equals("CLOSE") ) {
                                        retCode = multiMediaPlayer.close(filename);
                                        guiManager.focusOnTextPlane();
                                    } else if( command.equals("PAUSE") ) {
                                        retCode = multiMediaPlayer.stop(filename);
                                    } else if( command.equals("PLAY") ) {
                                        String nextToke="";
                                        int NotifyNibble = -33000;
                                        if(tokeCnt>2) {
                                            nextToke = toke.nextToken().trim();
                                            if(nextToke.equalsIgnoreCase("NOTIFY")) {
                                                NotifyNibble = JavXUtil.byteToInt(dta[(dta.length-2)],dta[(dta.length-1)]);
                                             }
                                        }
                                        retCode = multiMediaPlayer.play(filename,NotifyNibble);
                                    } else if ( command.equals("PUT") ) {
                                      retCode=getPvxGuiManager().putMediaPlayer(retCode, toke, tokeCnt, filename, multiMediaPlayer, MEDIA_PLAYER_CTL);
                                   } else if( command.equals("WHERE") ) {
                                        String where = multiMediaPlayer.getLocationOfPlayer(filename);
                                        int whereLen = where.length();
                                        data = new byte[whereLen + 2];
                                        data[0] = 0;
                                        data[1] = 0;
                                        System.arraycopy(where.getBytes("ISO-8859-1"), 0, data, 2, whereLen);
                                    } else if( command.equals("WINDOW") ) {
                                       getPvxGuiManager().windowMediaPlayer(toke,tokeCnt,filename,multiMediaPlayer,MEDIA_PLAYER_CTL);
                                    } else if( command.equals("REWIND") ) {
                                      retCode = multiMediaPlayer.seek(filename,0);
                                    } else if( command.equals("SEEK") ) {
                                        if(tokeCnt>2) {
                                            String nextToke = toke.nextToken().trim();
                                            if(nextToke.equalsIgnoreCase("TO")) {
                                                if(tokeCnt>3) {
                                                    nextToke = toke.nextToken().trim();
                                                    int tim = Integer.parseInt(nextToke);
                                                    retCode = multiMediaPlayer.seek(filename, tim);
                                                }
                                            }
                                        }
                                    } else if( command.equals("STOP") ) {
                                        retCode = multiMediaPlayer.stop( filename );
                                    }
                                }
                            }
                            if ( retCode != 0 ) {
                                synCan( retCode );
                            }
                            break;
                        }
                    }
                }
                if ( data == null ) {
                    data = new byte[2];
                    data[0] = 0;
                    data[1] = 0;
                }
                break;
            }
            case 115: {
                int len = JavXUtil.byteToInt(dta[0], dta[1]);
                for (int x = 0; x < len; x++) {
                    if (!guiManager.getHighActiveCtrls().isEmpty()) {
                        int ctl = JavXUtil.byteToInt(dta[x + 2], dta[x + 3]);
                        String ctlS = "Ctl" + Integer.toString(ctl);
                        guiManager.showCtrl(ctlS, guiManager.getHighActiveCtrls());
                        x += 2;
                    }
                }
                break;
            }
            case 122: {
                endSession = true;
                break;
            }
            case 126: { // DragDrop
                if (minor == (byte)'+') {
                    int dragCtl = JavXUtil.byteToInt(dta[0], dta[1]);
                    int dropCtl = JavXUtil.byteToInt(dta[2], dta[3]);
                    int ddFireCtl = JavXUtil.byteToInt(dta[4], dta[5]);
                    guiManager.setDragDrop(dragCtl, dropCtl, ddFireCtl);
                }
                break;
            }
            default:
                synCan(98); // Function not recognized
            }
            if (!turbo) {
                if (!err) {
                    if (data != null) {
                        synAck(data);
                    } else {
                        synAck();
                    }
                }
            }
        } catch (NullPointerException ne) {
            synCan(65);        // invalid control
        } catch (Exception exc) {
            synCan(11);
        } finally {
            err = false;      // reset error flag
        }
    }

    public void spawnClient(int sock, Vector callArgs) {
        if (callArgs != null) {
            params.put("callArgs", callArgs);
        }
        Thread newClient = new ConnectionControlClosure(this, sock);
        newClient.start();
    }

    public boolean getIsApplet() {
        return JavXUtil.isApplet;
    }

    private int getCrc16(byte[] bytes, int n, int crc) {
        int[] crc1 = new int[16];
        crc1[1] = 49345;
        crc1[2] = 49537;
        crc1[3] = 320;
        crc1[4] = 49921;
        crc1[5] = 960;
        crc1[6] = 640;
        crc1[7] = 49729;
        crc1[8] = 50689;
        crc1[9] = 1728;
        crc1[10] = 1920;
        crc1[11] = 51009;
        crc1[12] = 1280;
        crc1[13] = 50625;
        crc1[14] = 50305;
        crc1[15] = 1088;
        int[] crc2 = new int[16];
        crc2[1] = 52225;
        crc2[2] = 55297;
        crc2[3] = 5120;
        crc2[4] = 61441;
        crc2[5] = 15360;
        crc2[6] = 10240;
        crc2[7] = 58369;
        crc2[8] = 40961;
        crc2[9] = 27648;
        crc2[10] = 30720;
        crc2[11] = 46081;
        crc2[12] = 20480;
        crc2[13] = 39937;
        crc2[14] = 34817;
        crc2[15] = 17408;

        int tmp, idx = 0;

        crc &= 0xFFFF;
        for (int x = n; x > 0; x--) {
            tmp = bytes[idx++] ^ crc;
            tmp &= 65535;
            crc = (crc >> 8) ^ crc1[tmp & 0x0F] ^ crc2[(tmp >> 4) & 0x0F];        /* compute crc */
            crc &= 65535;
        }
        return crc;
    }

    /**
    * Returns the host name to which the connection is being made to by this object.
     *
     * @return String - A string containing the host name to which the connection is made to
     */
    public String getHost() {
        return host;
    }

    /**
    * Returns the port number to which the connection is being made to by this object.
     *
     * @return int - The port number of the connection made to by this object
     */
    public int getPort() {
        return port;
    }

    /**
     * Returns the number of bytes sent out by this connection.
     *
     * @return int - The number of output bytes transmitted by this connection
     */
    public int getNumBytesSent() {
        return sentBytes;
    }

    /**
     * Returns the number of input bytes received through this connection.
     *
     * @return int - The number of input bytes transmitted by this connection
     */
    public int getNumBytesRecvd() {
        return recvBytes;
    }

    public int getFileNumber() {
        if (fileHandles == null) {
            fileHandles = new int[255];
            JavXUtil.fill(fileHandles, 0, fileHandles.length, 0);
        }
        int x;
        for (x = 1; x < 255 && fileHandles[x] != 0; x++) {
            ;
        }
        return x;
    }

    public int getOpenLocalFileNumber() {
        for (int i =1,llen = localFiles.length; i < llen; i++) {
            if (localFiles[i] == null) {
                return i;
            }
        }
        return localFiles.length+1;
    }

    private String addMsgBox(byte[] data, byte major) {
        int indx = 0;
        String message = JavXUtil.getStrExprs(data, indx);
        indx += message.length() + 2;  //  2 bytes for the string length itself
        message = JavXUtil.formatString(message);
        String title = JavXUtil.getStrExprs(data, indx);
        indx += title.length() + 2;   //  2 bytes for the string length itself
        String optString = JavXUtil.getStrExprs(data, indx);
        indx += optString.length() + 2;  //  2 bytes for the string length itself
        if (title.equals("")) {
            title = "Error";
        }
        return guiManager.addOptionMsgBox(optString, message, title);
    }

    public void closeAllFiles() {
        for (int i=0; i< localFiles.length; i++) {
            if (localFiles[i] != null) {
                try {
                    localFiles[i].close(null);
                } catch (Exception e) { /*Ignore*/ }
                localFiles[i] = null;
            }
        }
    }

   public void sendPopupResponse(int ctl, String id) {
       if (guiManager.finalizeUpPopup() == 'N') {
           byte[] returnData = new byte[2];
           returnData[0] = (byte) ((ctl >> 8) & 0xff);
           returnData[1] = (byte) (ctl & 0xff);
           synAck(returnData);
       } else {
           if (id.equals("")) {
               synAck();
           } else {
            synAck(id.getBytes());
           }
       }
   }

    public void menuBarOnOff(byte[] data, boolean select) {
        String mnItId = JavXUtil.arrayToString(data, 0);
        guiManager.setMenuBarOn(mnItId, select);
    }

    public void menuBarDisable(byte[] data) {
        String mnItId = JavXUtil.arrayToString(data, 0);
        if (mnItId.indexOf(',') != -1) {
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            int tokeCt = toke.countTokens();
            for (int tkindx = tokeCt; tkindx > 0; tkindx--) {
                guiManager.menuEnable(toke.nextToken(), false);
            }
            return;
        }
        guiManager.menuEnable(mnItId, false);
    }

    public void menuBarEnable(byte[] data) {
        String mnItId = JavXUtil.arrayToString(data, 0);
        if (mnItId.indexOf(',') != -1) {
            StringTokenizer toke = new StringTokenizer(mnItId, ",");
            int tokeCt = toke.countTokens();
            for (int tkindx = tokeCt; tkindx > 0; tkindx--) {
                guiManager.menuEnable(toke.nextToken(), true);
            }
            return;
        }
        guiManager.menuEnable(mnItId, true);
    }

    public void writeCtrl(byte[] data, Hashtable highActiveCtrls) throws NullPointerException {
        String ctl = JavXUtil.getCtlString(data, major);
        PvxComponent jc;

        if (highActiveCtrls.containsKey(ctl)) {
            jc = (PvxComponent) highActiveCtrls.get(ctl);
            if (jc instanceof PvxButtonComponent) { // Set Pushbutton
                String text = "" + (char) data[3];

                ((PvxButtonComponent)jc).setPvxState(text);
            }
        }
    }

    private void setFocusFlg(byte[] dta, boolean btn) throws Exception {
        Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
        int ct = JavXUtil.byteToInt(dta[0], dta[1]);
        String ctl = "Ctl" + Integer.toString(ct);

        if (major == 82) {
            ctl = ctl + ":" + dta[2];
        }

        int focusVal;
        if (btn) {
            focusVal = JavXUtil.byteToInt(dta[3], dta[4]);
        } else {
            focusVal = JavXUtil.byteToInt(dta[2], dta[3]);
        }
        if (highActiveCtrls.containsKey(ctl)) {
            guiManager.setFocusFlag(ctl, focusVal);
        } else {
            synCan(65);
        }
    }

    private byte[] readScrollBar(byte[] data) {
        Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
        byte[] returnData = null;
        int ctl, maxValue, markerIncr, bttnIncr, value;
        PvxComponent scrll;

        if (data.length == 14) {
            ctl = JavXUtil.byteToInt(data[0], data[1]);
            maxValue = ((JavXUtil.byteToInt(data[2], data[3]) >> 16) & 255) | (JavXUtil.byteToInt(data[4], data[5]));
            markerIncr = ((JavXUtil.byteToInt(data[6], data[7]) >> 16) & 255) | (JavXUtil.byteToInt(data[8], data[9]));
            bttnIncr = ((JavXUtil.byteToInt(data[10], data[11]) >> 16) & 255) | (JavXUtil.byteToInt(data[12], data[13]));
            scrll = (PvxComponent) highActiveCtrls.get("Ctl" + ctl);
            if (scrll != null) {
                returnData = new byte[4];
                value = guiManager.readScrollBar(scrll, maxValue, markerIncr, bttnIncr);
                returnData[0] = (byte) ((value >> 24) & 0xff);
                returnData[1] = (byte) ((value >> 16) & 0xff);
                returnData[2] = (byte) ((value >> 8) & 0xff);
                returnData[3] = (byte) (value & 0xff);
            } else {
                synCan(65);
            }
        }
        return returnData;
    }

    private void writeScrollBar(byte[] data) {
        Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
        int ctl, newValue, maxValue;
        PvxComponent scrll;

        if (data.length == 10) {
            ctl = JavXUtil.byteToInt(data[0], data[1]);
            newValue = ((JavXUtil.byteToInt(data[2], data[3]) >> 16) & 255) | (JavXUtil.byteToInt(data[4], data[5]));
            maxValue = ((JavXUtil.byteToInt(data[6], data[7]) >> 16) & 255) | (JavXUtil.byteToInt(data[8], data[9]));
            scrll = (PvxComponent) highActiveCtrls.get("Ctl" + ctl);
            if (scrll != null) {
                guiManager.writeScrollBar(scrll, newValue, maxValue);
            } else {
                synCan(65);
            }
        } else {
            synCan(65);
        }
    }

    private String getAttrb(int ctl, byte[] data, boolean write, boolean bNumeric) {
        String ctlValue = "Ctl" + ctl;
        String propName, writeValue = "", returnVal = "";
        Hashtable highActiveCtrls = guiManager.getHighActiveCtrls();
        if (highActiveCtrls.containsKey(ctlValue)) {
            propName = new String(data, 7, JavXUtil.byteTo_UInt(data[5], data[6])).trim();

            if (!bNumeric && propName.length() > 1) {
                int opnBrc = propName.indexOf('(');
                int clsBrc = propName.lastIndexOf(')');
                if (opnBrc != -1 && opnBrc < clsBrc) {
                    int dlrPos = propName.indexOf('$');
                    propName = propName.substring(0,dlrPos) + propName.substring(dlrPos+1);
                } else {
                    propName = propName.substring(0, propName.length()-1);
                }
            }
            // decode $hex$ sequences into quoted strings
            int opnDlr = propName.indexOf('$');
            int clsDlr = propName.indexOf('$', opnDlr+1);
            while ( opnDlr != -1 && clsDlr != -1 ) {
                String hxTrans = propName.substring(opnDlr+1, clsDlr);
                int strLen = hxTrans.length();
                char [] bArray = new char[strLen/2];
                int cindx = 0;
                for ( int x = 0; cindx < bArray.length && x < strLen; cindx++) {
                    char c1 = hxTrans.charAt(x++);
                    char c2 = hxTrans.charAt(x++);
                    String b = new String(new StringBuffer("").append(c1).append(c2));
                    short iByet = Short.parseShort(b,16);
                    bArray[cindx]=(char)iByet;
                }
                hxTrans = new String (bArray);
                propName = propName.substring(0,opnDlr) + "\"" + hxTrans + "\"" + propName.substring(clsDlr+1);
                opnDlr = propName.indexOf('$');
                clsDlr = propName.indexOf('$', opnDlr+1);
            }
            if (write) {
                if (propName.equals("*")) {
                    return "";
                } else {
                    writeValue = JavXUtil.arrayToString(data, 7 + JavXUtil.byteTo_UInt(data[5], data[6]));
                    guiManager.setComponentPropertyValue(propName, writeValue, highActiveCtrls.get(ctlValue), bNumeric);
                }
            } else {
                returnVal = guiManager.getComponentPropertyValue(propName, highActiveCtrls.get(ctlValue), bNumeric);
            }
        } else {
            synCan(65);
        }
        return returnVal;
    }

    public void callObjectMethod(String propName, String writeValue, Object component, boolean bNumeric) {
        propName = propName.toUpperCase(JavXUtil.local);
    }

    public AppClient getAppClient() {
        return appClient;
    }

    public void ctlEventUpdate(int ctlValue) {
        sendCtl(ctlValue);
    }

    public void sendCtl(int ctlValue) {
        if (guiManager.isOptionPanVis()) {
            return;
        }
        if (guiManager.isPopupVis()) {
            sendPopupResponse(0, ""); // Send unselected Popup
        }
        write(0);
        write(0x80);
        write((byte) ((ctlValue >> 8) & 0xff));
        write((byte) ctlValue);
        writeflush();
    }

    public GUIManagerI getPvxGuiManager() {
        return guiManager;
    }

    public void doNotSynAck(boolean err) {
        this.err = err;
    }

    public Hashtable getParams() {
        return params;
    }

    public byte[] formatDataForPrint(byte[] origDta) {
        StringBuffer buf = new StringBuffer();
        for (int x = 0, len = origDta.length; x < len; x++) {
            if (dta[x] == (byte) 0x1b) {
                x++;
                int ch1 = dta[x++];
                int ch2 = dta[x];
                switch (ch1) {
                case (byte) 67:        // 'C':
                    switch (ch2) {
                    case (byte) 82:        // 'R':
                        buf.append('\r');
                        break;
                    }
                    break;
                case (byte) 70:        // 'F':
                    switch (ch2) {
                    case (byte) 70:        // 'F':
                        buf.append('\f');
                        break;
                    }
                    break;
                case (byte) 76:        // 'L':
                    switch (ch2) {
                    case (byte) 70:        // 0x1b 0x4c 0x46    LF (Line Feed)
                        if (JavXUtil.isLinux) {
                            buf.append('\n');
                        } else if (JavXUtil.isWindows) {
                            buf.append('\r');
                            buf.append('\n');
                        } else if (JavXUtil.isMac) {
                            buf.append('\r');
                        }
                        break;
                    }
                    break;
                }
            } else {
                buf.append((char) dta[x]);
            }
        }
        int len = buf.length() - 4;
        byte[] retVal = JavXUtil.getBytes(buf.toString());
        retVal[2] = (byte) ((len >> 8) & 0xff);
        retVal[3] = (byte) len;
        return retVal;
    }

    public byte[] runLocalProgram(String value, Vector callArgs, String callStr){

    String javaClass = value.substring(6);

    StringBuffer methodArguments = new StringBuffer("(");
    String mthArgTypes = "";

    int posCln = javaClass.indexOf(',');
    if (posCln > 0) {
        String methodName = javaClass.substring(posCln+1);
        javaClass = javaClass.substring(0,posCln);
        int opnBrc = methodName.indexOf('(');
        if (opnBrc > 0) {
            int clsBrc = methodName.lastIndexOf(')');
            if (clsBrc > 0) {
                mthArgTypes = methodName.substring(opnBrc+1,clsBrc);
            }
            methodName=methodName.substring(0,opnBrc);

            for (Iterator callArgsIt =  callArgs.iterator(); callArgsIt.hasNext();){
                Object nxtArgElm = callArgsIt.next();
                if (nxtArgElm == null) {
                    methodArguments.append("\"\"");
                } else if (nxtArgElm instanceof String) {
                    String argValue = nxtArgElm.toString();
                    methodArguments.append("\"");
                    methodArguments.append(argValue);
                    methodArguments.append("\"");
                } else {
                    methodArguments.append("" + nxtArgElm);

                }
                if (callArgsIt.hasNext()) {
                    methodArguments.append(", ");
                }
            }
            methodArguments.append(")");
        }
        try {
            Class cls = Class.forName(javaClass);
            Object obj = cls.newInstance();
            int ocxCtl = guiManager.addDefObject(obj, 0, 0, 0, 0);
            boolean bNumeric = false;

            if (methodName.endsWith("$")) {
                bNumeric = false;
                methodName = methodName.substring(0,methodName.length()-1);
            }

            methodName = methodName + methodArguments.toString().trim();
            String ctlforOcx = "Ctl" + ocxCtl;
            value = "$" + guiManager.getComponentPropertyValue(methodName, guiManager.getHighActiveCtrls().get(ctlforOcx), bNumeric);
            guiManager.removeCtrl(ctlforOcx, guiManager.getHighWindow());
            if (guiManager.getHighActiveCtrls().containsKey(ctlforOcx)){
                guiManager.getHighActiveCtrls().remove(ctlforOcx);
            }

        } catch (Exception e) {
            System.out.println("Local Execution callStr: " + callStr + " not recognized");
            synCan(98); // Function not recognized
            return null;
        }
        byte rType = (byte) 0;

        if ((value.startsWith("$"))) {
            rType = (byte) 0x53; // 'S';
            value = value.substring(1);
        } else {
            rType = (byte) 0x4E; // 'N'
        }
        int retLen = value.length();
        byte[] data;
        int len = 3 + retLen;
        data = new byte[len];
        data[0] = rType;
        data[1] = (byte) ((retLen >> 8) & 0xff);        //8 bits
        data[2] = (byte) retLen;
        System.arraycopy(value.getBytes(), 0, data, 3, retLen);
        return data;
    } else {
        System.out.println("Local Execution callStr: " + callStr + " not recognized");
        synCan(98);
        return null;
    }
    }

    private byte[] getReturnArray(Vector retArgs) {
        byte[] rVal = null;
        Vector rVectVal = new Vector();

        int retLen=0;
        if (!retArgs.isEmpty()){
           int numbCallArgs = retArgs.size();
            for (int x=0; x<numbCallArgs; x++ ) {
                Object obj = retArgs.get( x );
                byte[] variableVal = null;
                if (obj == null) {
                    variableVal = new byte[3];
                    variableVal[0] = 83; //'S'
                    variableVal[1] = 0;
                    variableVal[2] = 0;
                } else if ( obj instanceof String ) {
                    String varStr = obj.toString();
                    int strLen = varStr.length();
                    variableVal = new byte[ strLen + 3 ];
                    variableVal[0] = 83;  // 'S';
                    variableVal[1] = (byte) ( ( strLen >> 8 ) & 0xff );//8 bits
                    variableVal[2] = (byte) strLen;
                    System.arraycopy(JavXUtil.getBytes(varStr), 0, variableVal, 3, strLen);
                    // convert String to Bytes
                } else if ( obj instanceof Number ) { // Bounce Int or Float as String
                    Number varNumb = (Number) obj;
                    String varStr = varNumb.toString();
                    int strLen = varStr.length();
                    variableVal = new byte[ strLen + 3 ];
                    variableVal[0] = 78; // 'N';
                    variableVal[1] = (byte) ( ( strLen >> 8 ) & 0xff );//8 bits
                    variableVal[2] = (byte) strLen;
                    System.arraycopy(JavXUtil.getBytes(varStr), 0, variableVal, 3, strLen);
                }
                retLen += variableVal.length;
                rVectVal.add(variableVal);
            }
        }
        if (!rVectVal.isEmpty()) {
            rVal = new byte[retLen];
            int numbByteArrays = retArgs.size();
            int insrtPos = 0;
            for (int x=0; x < numbByteArrays; x++){
                byte[] rb = (byte[])rVectVal.get(x);
                System.arraycopy(rb, 0, rVal, insrtPos, rb.length);
                insrtPos += rb.length;
            }
            return rVal;
        } else {
            return rVal;
        }

    }
}
