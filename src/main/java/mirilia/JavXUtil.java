package mirilia;

import java.awt.AWTError;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import beldavio.PvxBaseWindow;

/**
 * Static helpers of the client: byte decoding of the host's packets,
 * start-up parameters and the client environment.
 */
public class JavXUtil {

    public static boolean TRACE = false;
    public static boolean isApplet = false;
    public static boolean DIAL_BLOCK = false;
    public static final String clientOS = System.getProperty("os.name");
    public static final boolean isLinux = clientOS.startsWith("Linux");
    public static final boolean isWindows = clientOS.startsWith("Windows");
    public static final boolean isMac = clientOS.startsWith("Mac");
    public static final boolean isJ9 = System.getProperty("java.vm.name").indexOf("J9") != -1;
    public static final Locale local = Locale.ENGLISH;
    public static final int screenWidth;       // px, 0 without a display
    public static int DEFAULT_MENUBAR_H = 25;  // px added below a dialogue's menu bar
    public static int TOOLBAR_H = 0;           // px, set when the tool bar is added
    public static int WIN_Y = 0;               // canvas offset inside the applet
    public static int b0 = 0;                  // window number base (SET_PARAM 'BX')
    public static int param_fm = 0;            // % of a line added to control heights
    public static final int ignErr = -1;       // synCan(ignErr) sends nothing

    private static final JavXUtil instance = new JavXUtil();
    private static String docBase;

    static {
        int w = 0;
        try {
            if (!GraphicsEnvironment.isHeadless()) {
                w = Toolkit.getDefaultToolkit().getScreenSize().width;
            }
        } catch (AWTError e) {
            // DISPLAY names no reachable display
        }
        screenWidth = w;
    }

    private JavXUtil() {
    }

    public static JavXUtil getInstance() {
        return instance;
    }

    /** signed 16-bit big-endian */
    public static int byteToInt(byte hi, byte lo) {
        return (short) (((hi & 0xff) << 8) | (lo & 0xff));
    }

    /** unsigned 16-bit big-endian */
    public static int byteTo_UInt(byte hi, byte lo) {
        return ((hi & 0xff) << 8) | (lo & 0xff);
    }

    /** signed 16-bit position or size in 1/100 of a cell (negative y puts a control on the tool bar) */
    public static float byteToFloat(byte hi, byte lo) {
        return byteToInt(hi, lo);
    }

    public static int fourBytesToInt(byte b1, byte b2, byte b3, byte b4) {
        return (b1 << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | (b4 & 0xff);
    }

    public static String arrayToString(byte[] data, int offset) {
        return new String(data, offset, data.length - offset, StandardCharsets.ISO_8859_1);
    }

    public static String getString(byte[] data, int off, int len) {
        return new String(data, off, len, StandardCharsets.ISO_8859_1);
    }

    /** the string whose 2-byte length is at indx */
    public static String getStrExprs(byte[] data, int indx) {
        return getString(data, indx + 2, byteTo_UInt(data[indx], data[indx + 1]));
    }

    public static byte[] getBytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** "Ctl<n>", for radio buttons "Ctl<n>:<subId>" as AwtGUIManager.addCtrl stores them (no sub id: the group) */
    public static String getCtlString(byte[] data, int major) {
        String ctl = "Ctl" + byteToInt(data[0], data[1]);
        int m = major & 0x7f;
        if ((m == 'R' || m == 'r') && data.length > 2) {
            ctl = ctl + ":" + data[2];
        }
        return ctl;
    }

    /*
     * The option field at indx (2-byte length, then the text): option words
     * separated by commas, case ignored, as addOptionMsgBox reads its options.
     *   both tables:           disabled 0x1, invisible 0x2
     *   buttons, check boxes,
     *   radio buttons:         noborder 0x4, transparent 0x100000, signalonly 0x200000,
     *                          hyperlink 0x2000000, hyperlinkhover 0x4000000
     *   text controls, lists,
     *   drop boxes, scroll:    password 0x20, signalonexit 0x200, readonly 0x800, auto 0x1000,
     *                          multiple 0x2000, notrim 0x4000, strip 0x100000
     * Unknown words are ignored.
     */
    public static int getOpt(byte[] data, boolean isButton, int indx) {
        String[] words = isButton
            ? new String[] {"disabled", "invisible", "noborder", "transparent", "signalonly", "hyperlink", "hyperlinkhover"}
            : new String[] {"disabled", "invisible", "password", "signalonexit", "readonly", "auto", "multiple", "notrim", "strip"};
        int[] bits = isButton
            ? new int[] {0x1, 0x2, 0x4, 0x100000, 0x200000, 0x2000000, 0x4000000}
            : new int[] {0x1, 0x2, 0x20, 0x200, 0x800, 0x1000, 0x2000, 0x4000, 0x100000};
        int options = 0;
        StringTokenizer toke = new StringTokenizer(getStrExprs(data, indx), ",");
        while (toke.hasMoreTokens()) {
            int i = Arrays.asList(words).indexOf(toke.nextToken().trim().toLowerCase(local));
            if (i != -1) {
                options |= bits[i];
            }
        }
        return options;
    }

    public static int turnOnOrOffBit(boolean on, int value, int mask) {
        return on ? value | mask : value & ~mask;
    }

    public static void fill(byte[] a, int from, int to, byte v) {
        Arrays.fill(a, from, to, v);
    }

    public static void fill(int[] a, int from, int to, int v) {
        Arrays.fill(a, from, to, v);
    }

    /** the leading integer of s ("12", " -3", "5.0" -> 5), 0 when there is none */
    public static int stringToInt(String s) {
        s = s.trim();
        int end = (s.startsWith("-") || s.startsWith("+")) ? 1 : 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        try {
            return Integer.parseInt(s.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNumericArg(String s) {
        return s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    /** name(args) */
    public static boolean isMethodCall(String propName) {
        int opn = propName.indexOf('(');
        return opn > 0 && propName.lastIndexOf(')') > opn;
    }

    /** occurrences of c not preceded by a backslash */
    public static int getUnEscOccur(String s, char c) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c && (i == 0 || s.charAt(i - 1) != '\\')) {
                count++;
            }
        }
        return count;
    }

    public static String replaceAll(String src, String find, String repl) {
        return src.replace(find, repl);
    }

    /** the host's line separator (SEP, 0x8A) becomes a new line */
    public static String formatString(String s) {
        return s.replace('\u008A', '\n');
    }

    public static String getDefTextPlanFontName() {
        return "Monospaced";
    }

    /** key=value pieces: keys trimmed and lower-cased, values trimmed; defaults for the keys read unchecked */
    public static Hashtable getParamArgs(StringTokenizer toke) {
        Hashtable params = new Hashtable();
        while (toke != null && toke.hasMoreTokens()) {
            String arg = toke.nextToken();
            int eq = arg.indexOf('=');
            if (eq != -1) {
                params.put(arg.substring(0, eq).trim().toLowerCase(local), arg.substring(eq + 1).trim());
            }
        }
        params.putIfAbsent("basewinwidth", "80");
        params.putIfAbsent("basewinheight", "25");
        params.putIfAbsent("applicationserver", "false");
        params.putIfAbsent("program", "");
        return params;
    }

    /** the parameters of the JavX-Args attribute of the manifest of the jar holding caller's class, or null */
    public static Hashtable getArgsFromManifest(Object caller) {
        try {
            URL url = caller.getClass().getProtectionDomain().getCodeSource().getLocation();
            if (!url.getPath().endsWith(".jar")) {
                return null;
            }
            String args = null;
            try (JarFile jar = new JarFile(new File(url.toURI()))) {
                Manifest man = jar.getManifest();
                if (man != null) {
                    args = man.getMainAttributes().getValue("JavX-Args");
                }
            }
            return args == null ? null : getParamArgs(new StringTokenizer(args, ";"));
        } catch (Exception e) {
            return null;
        }
    }

    /** a session for params "server" and "socket", or null when either is missing or the port is no number */
    public static ConnectionControl establishConnection(Object applet, Hashtable params, Object spawner) {
        Object host = params.get("server");
        Object port = params.get("socket");
        if (host == null || port == null) {
            return null;
        }
        try {
            return new ConnectionControl(host.toString(), Integer.parseInt(port.toString()), (PvxBaseWindow) applet, params, (PvxBaseWindow) spawner, null);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** the applet's document base (directory URL) */
    public static void setDocBase(String url) {
        docBase = url;
    }
}
