import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

import mirilia.JavXUtil;

/** The rules of mirilia.JavXUtil that the client's jobs rest on. */
public class JavXUtilTest {

    /** a class to be loaded from a jar, as localNetworkClientTest is when started with java -jar */
    public static class Caller {
    }

    /** start-up parameters: keys as the code reads them, defaults for the keys read unchecked, no session without a port */
    @Test
    public void params() {
        Hashtable p = JavXUtil.getParamArgs(new StringTokenizer(" Server = 127.0.0.1 ;SOCKET=abc;BaseWinWidth=132;Debug=true", ";"));
        assertEquals("127.0.0.1", p.get("server"));
        assertEquals("132", p.get("basewinwidth"));           // given: not overwritten by the default
        assertEquals("true", p.get("debug"));
        assertEquals("25", p.get("basewinheight"));           // AwtGUIManager parses these two
        assertEquals("false", p.get("applicationserver"));    // ConnectionControl tests it
        assertEquals("", p.get("program"));                   // AppClient reads it
        assertNull(JavXUtil.establishConnection(null, p, null));   // port is no number
        p.remove("socket");
        assertNull(JavXUtil.establishConnection(null, p, null));   // no port
    }

    /** no argument: the JavX-Args attribute of the caller's jar, else null and the callers print their usage */
    @Test
    public void manifest() throws Exception {
        assertNull(JavXUtil.getArgsFromManifest(this));       // a class directory, no jar
        File jar = File.createTempFile("javx", ".jar");
        jar.deleteOnExit();
        Manifest man = new Manifest();
        man.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        man.getMainAttributes().putValue("JavX-Args", "Server=127.0.0.1;socket=4093;");
        String name = Caller.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), man);
             InputStream in = Caller.class.getClassLoader().getResourceAsStream(name)) {
            out.putNextEntry(new JarEntry(name));
            in.transferTo(out);
        }
        try (URLClassLoader ld = new URLClassLoader(new URL[] {jar.toURI().toURL()}, null)) {
            Object caller = ld.loadClass(Caller.class.getName()).getConstructor().newInstance();
            Hashtable p = JavXUtil.getArgsFromManifest(caller);
            assertEquals("4093", p.get("socket"));
            assertEquals("80", p.get("basewinwidth"));
        }
    }

    /** control keys: signed ctl numbers, radio buttons as AwtGUIManager.addCtrl stores them */
    @Test
    public void ctlKeys() {
        assertEquals("Ctl-100", JavXUtil.getCtlString(new byte[] {(byte) 0xff, (byte) 0x9c, 0, 0}, 'B'));
        assertEquals("Ctl300", JavXUtil.getCtlString(new byte[] {1, 44, 3, 0}, 'T'));
        assertEquals("Ctl300:3", JavXUtil.getCtlString(new byte[] {1, 44, 3, 0}, 'R'));
        assertEquals("Ctl300:3", JavXUtil.getCtlString(new byte[] {1, 44, 3, 0}, 'r'));
        assertEquals("Ctl300", JavXUtil.getCtlString(new byte[] {1, 44}, 'R'));   // the group, as removeCtrl takes it
    }

    /** option words to the bits the controls test, by table, at the field's offset */
    @Test
    public void optionBits() {
        byte[] b = field("Disabled, NOBORDER,signalonly,hyperlinkhover");
        assertEquals(0x1 | 0x4 | 0x200000 | 0x4000000, JavXUtil.getOpt(b, true, 3));
        assertEquals(0x1, JavXUtil.getOpt(b, false, 3));      // button words mean nothing to a text control
        byte[] t = field("invisible,password,readonly,auto,multiple,notrim,strip,signalonexit");
        assertEquals(0x2 | 0x20 | 0x800 | 0x1000 | 0x2000 | 0x4000 | 0x100000 | 0x200, JavXUtil.getOpt(t, false, 3));
    }

    /** 2-byte length then the string, one byte a character */
    @Test
    public void lengthPrefixedStrings() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            sb.append(i == 299 ? '\u00e9' : (char) ('a' + i % 26));
        }
        String s = sb.toString();
        byte[] d = field(s);
        assertEquals(s, JavXUtil.getStrExprs(d, 3));
        assertArrayEquals(Arrays.copyOfRange(d, 5, d.length), JavXUtil.getBytes(s));
    }

    /** three leading bytes, then the 2-byte length and the text */
    private static byte[] field(String s) {
        byte[] d = new byte[5 + s.length()];
        d[3] = (byte) (s.length() >> 8);
        d[4] = (byte) s.length();
        for (int i = 0; i < s.length(); i++) {
            d[5 + i] = (byte) s.charAt(i);
        }
        return d;
    }
}
