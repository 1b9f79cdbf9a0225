import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mirilia.CallableLocalProgram;
import mirilia.JavXUtil;

/** jobs 20 (local files: 'F' majors, `$` 'E' erase/serial/refile) and 21 (local calls: `$` 'C', 'E', 'I', 'H') */
public class LocalFilesAndCallsTest {

    static final int UNUSED_CH = 205; // a channel never opened

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final HostSession s;

    public LocalFilesAndCallsTest() throws Exception {
        s = HostSession.get();
    }

    /** "ACK ff ff <hex> |..text|": a record read from a local file */
    static String record(String text) {
        StringBuilder hex = new StringBuilder("ACK ff ff");
        for (char c : text.toCharArray()) {
            hex.append(String.format(" %02x", (int) c));
        }
        return hex + " |.." + text.replaceAll("[^ -~]", ".") + "|\n";
    }

    /** 'F' 'O': opens name with option opt and record size isz; returns the channel the client answers */
    int open(char opt, int isz, String name) {
        String r = s.run(String.format("pkt F O %02x %04x \"%s\" 0000", (int) opt, isz, name));
        assertTrue(r, r.matches("ACK .. .. 04 00 \\|.*\\|\n"));
        return Integer.parseInt(r.substring(4, 6) + r.substring(7, 9), 16);
    }

    String read(int ch) {
        return s.run(String.format("pkt F R %04x 2000000000000000", ch));
    }

    String close(int ch) {
        return s.run(String.format("pkt F C %04x", ch));
    }

    /** `$` minor: the call string, then 'S' string arguments */
    String call(char minor, String name, String... args) {
        StringBuilder step = new StringBuilder("pkt $ " + minor + " \"" + name + "\"");
        for (String a : args) {
            step.append(String.format(" 'S' %04x '%s'", a.length(), a));
        }
        return s.run(step.toString());
    }

    /** job 20: a text file on this machine is read line by line to its end (err 2) */
    @Test
    public void readsALocalTextFile() throws Exception {
        File f = tmp.newFile("a.txt");
        Files.writeString(f.toPath(), "alpha\nbeta\n");
        int ch = open(' ', 0, f.getPath());
        assertEquals(record("alpha"), read(ch));
        assertEquals(record("beta"), read(ch));
        assertEquals("ACK 00 02 |..|\n", read(ch));
        assertEquals("ACK ||\n", close(ch));
    }

    /** open LOCK keeps the file and appends; 'p' turns ESC LF into a new line; a closed channel is err 11 */
    @Test
    public void lockAppendsAndPrintEndsLines() throws Exception {
        File f = tmp.newFile("log.txt");
        Files.writeString(f.toPath(), "alpha\n");
        int ch = open('L', 0, f.getPath());
        assertEquals(record("alpha"), read(ch));
        assertEquals("ACK ff ff |..|\n", s.run(String.format("pkt F p %04x \"gamma\\eLF\"", ch)));
        assertEquals("ACK ||\n", close(ch));
        assertEquals("alpha\ngamma\n", Files.readString(f.toPath(), StandardCharsets.ISO_8859_1));
        assertEquals("CAN 11\n", read(ch));
        ch = open('P', 0, f.getPath()); // purge empties it
        assertEquals("ACK 00 02 |..|\n", read(ch));
        close(ch);
        assertEquals(0, f.length());
    }

    /** records of a binary file by index; past the end err 2; input-only and keyed access err 13 */
    @Test
    public void binaryFileRecords() throws Exception {
        File f = new File(tmp.getRoot(), "b.dat");
        assertEquals("ACK ||\n", call('E', "serial \\x22" + f.getPath() + "\\x22"));
        assertTrue(f.isFile());
        int ch = open(' ', 4, f.getPath());
        assertEquals("ACK ff ff |..|\n", s.run(String.format("pkt F W %04x 4900 0000 00000002 \"xy\"", ch)));
        assertEquals(12, f.length());
        assertEquals(record("xy\0\0"), s.run(String.format("pkt F R %04x 4900 0000 00000002", ch)));
        assertEquals(record("\0\0\0\0"), s.run(String.format("pkt F R %04x 4900 0000 00000000", ch)));
        assertEquals("ACK 00 02 |..|\n", s.run(String.format("pkt F R %04x 4900 0000 00000005", ch)));
        assertEquals("CAN 13\n", s.run(String.format("pkt F K %04x 204e", ch)));
        close(ch);
        ch = open('I', 4, f.getPath());
        assertEquals(record("\0\0\0\0"), read(ch));
        assertEquals("CAN 13\n", s.run(String.format("pkt F W %04x 2000000000000000 \"z\"", ch)));
        close(ch);
    }

    /** a directory reads one entry a read, then end of directory err 2 */
    @Test
    public void directoryListsItsEntries() throws Exception {
        File d = tmp.newFolder("d");
        new File(d, "one").createNewFile();
        new File(d, "two").createNewFile();
        int ch = open(' ', 0, d.getPath());
        HashSet<String> got = new HashSet<>(Arrays.asList(read(ch), read(ch)));
        assertEquals(new HashSet<>(Arrays.asList(record("one"), record("two"))), got);
        assertEquals("ACK 00 02 |..|\n", read(ch));
        assertEquals("ACK ||\n", close(ch));
    }

    /** `$` 'E' serial makes a file (err 12 when it exists), refile empties one (12 missing, 13 a directory), erase deletes */
    @Test
    public void serialRefileErase() throws Exception {
        File f = new File(tmp.getRoot(), "s.txt");
        String q = "\\x22" + f.getPath() + "\\x22";
        assertEquals("ACK ||\n", call('E', "serial " + q));
        assertEquals("CAN 12\n", call('E', "serial " + q));
        Files.writeString(f.toPath(), "data");
        assertEquals("ACK ||\n", call('E', "refile " + q));
        assertEquals(0, f.length());
        assertEquals("CAN 13\n", call('E', "refile " + tmp.getRoot().getPath()));
        assertEquals("ACK ||\n", call('E', "erase " + q));
        assertFalse(f.exists());
        assertEquals("CAN 12\n", call('E', "erase " + q));
        assertEquals("CAN 12\n", call('E', "refile " + q));
    }

    /** missing file or unknown open option err 12; a channel never opened err 11; *winprt* opens and closes */
    @Test
    public void fileErrors() throws Exception {
        String missing = new File(tmp.getRoot(), "none.txt").getPath();
        assertEquals("CAN 12\n", s.run("pkt F O 20 0000 \"" + missing + "\" 0000"));
        assertEquals("CAN 12\n", s.run("pkt F O 58 0000 \"" + tmp.newFile().getPath() + "\" 0000"));
        assertEquals("CAN 11\n", read(UNUSED_CH));
        assertEquals("CAN 11\n", s.run(String.format("pkt F K %04x 204e", UNUSED_CH)));
        // a write to it answers err 11 alone: the next packet's answer is its own
        assertEquals("CAN 11\nACK ||\n", s.run(String.format("pkt F W %04x 2000000000000000 \"z\"", UNUSED_CH), String.format("pkt F C %04x", UNUSED_CH)));
        int ch = open(' ', 0, "*winprt*");
        assertEquals("ACK ||\n", close(ch));
    }

    /** job 21: `$` 'C' *windx.utl;get_val answers who, ssn, rld after echoing the argument */
    @Test
    public void getValAnswersWhoSsnRld() throws Exception {
        String who = System.getProperty("user.name");
        assertTrue(call('C', "*windx.utl;get_val", "who").endsWith("|S..whoS.." + who + "|\n"));
        assertTrue(call('C', "*windx.utl;get_val", "SSN").endsWith("|S..SSNS..02500010000000|\n"));
        assertTrue(call('C', "*windx.utl;get_val", "rld").endsWith("|S..rldS..20 April 2006|\n"));
        assertTrue(call('C', "*windx.utl;get_val", "arg(-1)", "q").endsWith("|S..arg(-1)S..qS..|\n"));
    }

    /** get_num tcb(29), get_tcb (a number argument), get_addr, timers */
    @Test
    public void tcbAddressAndTimers() throws Exception {
        assertTrue(call('C', "*windx.utl;get_num", "TCB(29)").endsWith("|S..tcb(29)N..2500003|\n"));
        assertTrue(s.run("pkt $ C \"*windx.utl;get_tcb\" 'N' 0002 '25'").endsWith("|N..500|\n"));
        assertTrue(s.run("pkt $ C \"*windx.utl;get_tcb\" 'N' 0001 '7'").endsWith("|N..0|\n"));
        String addr = call('C', "*windx.utl;get_addr");
        assertTrue(addr, addr.contains(";" + s.server.getLocalPort() + ";"));
        assertEquals("ACK ||\n", call('C', "*starttimer"));
        assertEquals("ACK ||\n", call('C', "*stoptimer"));
        assertTrue(call('C', "*gettime").matches("ACK 4e 00 0\\d( 3\\d)+ \\|N\\.\\.\\d+\\|\n"));
    }

    /** [system.out.println] prints the rest of the call on the client's console */
    @Test
    public void printlnCall() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        System.setOut(new PrintStream(got, true));
        try {
            assertEquals("ACK ||\n", call('C', "[system.out.println]printed here"));
        } finally {
            System.setOut(out);
        }
        assertTrue(got.toString(), got.toString().contains("printed here"));
    }

    public static class Reverse implements CallableLocalProgram {
        public Vector call(Vector args) {
            Vector r = new Vector(args);
            java.util.Collections.reverse(r);
            return r;
        }
    }

    public static class Greeter {
        public String hi(int k, String n) {
            return n + k;
        }
    }

    /** names mapped in the parameters: [CallableLocalProgram], [java]class,method, "" (echo); else err 98 */
    @Test
    public void mappedCallsAndUnknownCalls() throws Exception {
        String[] keys = {"mylib,rev", "mylib,hi", "mylib,nop", "mylib,bad"};
        s.client.params.put(keys[0], "[CallableLocalProgram]LocalFilesAndCallsTest$Reverse");
        s.client.params.put(keys[1], "[java]LocalFilesAndCallsTest$Greeter,hi$(int,String)");
        s.client.params.put(keys[2], "");
        s.client.params.put(keys[3], "[CallableLocalProgram]java.lang.Object");
        try {
            assertTrue(s.run("pkt $ C \"MyLib;Rev\" 'S' 0002 'ab' 'N' 0001 '7' 0000").endsWith("|S..N..7S..ab|\n"));
            assertTrue(s.run("pkt $ C \"MyLib;Hi\" 'N' 0001 '7' 'S' 0002 'ab'").endsWith("|S..ab7|\n"));
            assertTrue(call('C', "MyLib;Nop", "ab").endsWith("|S..ab|\n"));
            assertEquals("CAN 98\n", call('C', "MyLib;Bad", "ab"));
            assertEquals("CAN 98\n", call('C', "MyLib;Gone", "ab"));
            assertEquals("CAN 98\n", call('Z', "MyLib;Rev"));
        } finally {
            for (String k : keys) {
                s.client.params.remove(k);
            }
        }
    }

    /** `$` 'E' set_param 'BX' or 'BX'=1: window numbers reported from 0 (FIN byte 9); 'BX'=0 from 1; 'B0' the same */
    @Test
    public void setParamBX() throws Exception {
        try {
            int win = Integer.parseInt(s.run("pkt f n 0000").substring(31, 33), 16);
            assertEquals("ACK ||\n", call('E', "set_param 'BX'"));
            assertEquals(win - 1, Integer.parseInt(s.run("pkt f n 0000").substring(31, 33), 16));
            call('E', "set_param 'BX'=0");
            assertEquals(win, Integer.parseInt(s.run("pkt f n 0000").substring(31, 33), 16));
            call('E', "set_param 'B0'=1");
            assertEquals(win - 1, Integer.parseInt(s.run("pkt f n 0000").substring(31, 33), 16));
        } finally {
            JavXUtil.b0 = 0;
        }
    }

    /** `$` 'I' and major 'H' run a program on this machine */
    @Test
    public void runsAProgram() throws Exception {
        File ran = new File(tmp.getRoot(), "ran");
        File help = new File(tmp.getRoot(), "Help");
        assertEquals("ACK ||\n", call('I', "touch " + ran.getPath()));
        assertEquals("ACK ||\n", s.run("pkt H 32 \"touch " + help.getPath() + "\""));
        for (int i = 0; i < 50 && !(ran.exists() && help.exists()); i++) {
            Thread.sleep(100);
        }
        assertTrue(ran.exists() && help.exists());
    }
}
