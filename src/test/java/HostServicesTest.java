import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Test;

import beldavio.PvxWindow;
import beldavio.TextPlaneModel;
import calmefen.DefaultPvxComponent;

/** jobs 15, 18, 19, 24, 25, 26: message box, information, clipboard, Java objects, multimedia, drag and drop */
public class HostServicesTest {

    final HostSession s;
    final List<Integer> objects = new ArrayList<>();
    volatile Dialog box;

    public HostServicesTest() throws Exception {
        s = HostSession.get();
    }

    @After
    public void cleanUp() {
        for (Window w : Window.getWindows()) { // a box left open by a failed test: its late answer is swallowed
            if (w instanceof Dialog && w.isVisible() && ((Dialog) w).isModal()) {
                EventQueue.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
                s.run("wait 500");
            }
        }
        for (int ctl : objects) {
            s.run("pkt Y - " + hex(ctl));
        }
        s.run("text \\eDROP(255)\\eFG(0)\\eBG(15)");
    }

    /** the bytes of an ACK the stand-in printed */
    static byte[] ack(String printed) {
        assertTrue(printed, printed.startsWith("ACK"));
        String[] hx = printed.substring(3, printed.indexOf('|')).trim().split(" ");
        byte[] b = new byte[hx[0].isEmpty() ? 0 : hx.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hx[i], 16);
        }
        return b;
    }

    static String text(String printed) {
        return new String(ack(printed), StandardCharsets.ISO_8859_1);
    }

    static int u16(byte[] b, int i) {
        return (b[i] & 0xff) << 8 | b[i + 1] & 0xff;
    }

    static int int4(byte[] b) {
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | u16(b, 2);
    }

    static String hex(int ctl) {
        return String.format("%08x", ctl);
    }

    /** a Java object made by 'Y' '&' (position in 1/100 of a cell), removed after the test */
    int create(String name, int x, int y, int w, int h) {
        int ctl = int4(ack(s.run("pkt Y & \"" + name + "\" " + hex(x) + hex(y) + hex(w) + hex(h))));
        objects.add(ctl);
        return ctl;
    }

    /** plays a message box packet while another thread waits for the box (kept in box) and handles it */
    String messageBox(String pkt, Consumer<Dialog> press) throws Exception {
        Thread t = new Thread(() -> {
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isVisible() && ((Dialog) w).isModal()) {
                        box = (Dialog) w;
                        EventQueue.invokeLater(() -> press.accept(box));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.start();
        String answer = s.run(pkt);
        t.join(6000);
        return answer;
    }

    static List<Component> all(Container c, Class<?> type, List<Component> found) {
        for (Component x : c.getComponents()) {
            if (type.isInstance(x)) {
                found.add(x);
            }
            if (x instanceof Container) {
                all((Container) x, type, found);
            }
        }
        return found;
    }

    /** job 15: a modal box with the message, title and options' buttons; the pressed button's text comes back */
    @Test
    public void messageBoxAnswersThePressedButton() throws Exception {
        String answer = messageBox("pkt ? 32 \"Save the file?\" \"Closing\" \"YESNO,question\"", d -> {
            for (Component b : all(d, Button.class, new ArrayList<>())) {
                if (((Button) b).getLabel().equals("No")) {
                    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
                }
            }
        });
        assertEquals("ACK 4e 4f |NO|\n", answer);
        assertEquals("Closing", box.getTitle());
        assertEquals("Save the file?", ((Label) all(box, Label.class, new ArrayList<>()).get(0)).getText());
        assertFalse(box.isDisplayable());
    }

    /** no title: "Error"; 0x8A breaks the message into lines; the close box answers CANCEL */
    @Test
    public void messageBoxDefaultsAndCloseBox() throws Exception {
        String answer = messageBox("pkt ? 32 \"Disk full\\x8aRetry later\" \"\" \"\"",
                d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        assertEquals("CANCEL", text(answer));
        assertEquals("Error", box.getTitle());
        List<Component> labels = all(box, Label.class, new ArrayList<>());
        assertEquals("Disk full", ((Label) labels.get(0)).getText());
        assertEquals("Retry later", ((Label) labels.get(1)).getText());
    }

    /** job 18: FIB, FIN and MSE filled from the high window and its cursor; FIN names from the parameters and palette */
    @Test
    public void informationBlocks() throws Exception {
        s.run("text \\eWINDOW(5,3,40,10,\"Info\",\"\")\\eFG(9)\\eBG(1)\\e@(7,3)");
        byte[] fib = ack(s.run("pkt f b 0000"));
        assertEquals(224, fib.length);
        assertArrayEquals(new byte[] {7, 3, 40, 10}, Arrays.copyOfRange(fib, 84, 88));
        assertEquals(9, fib[21]);
        assertEquals(1, fib[22]);
        byte[] fin = ack(s.run("pkt f n 0000"));
        assertArrayEquals(new byte[] {7, 3, 80, 25}, Arrays.copyOfRange(fin, 0, 4)); // the base window's size
        assertEquals(9, fin[12]);
        assertArrayEquals(new byte[] {0x0a, 0x03, 0x07, 0x10}, Arrays.copyOfRange(fin, 20, 24)); // the find options
        s.run("text \\eFG(4)");
        assertEquals((byte) ((1 - 8) * 10 | 4), ack(s.run("pkt f n 0000"))[24]); // attribute from background 1, foreground 4
        TextPlaneModel model = s.gui().getHighCanvas().getTextPlaneModel();
        byte[] mse = ack(s.run("pkt * 32"));
        assertEquals(model.getCharWidth(), mse[9]);
        assertEquals(model.getCharHeight(), mse[10]);
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width, u16(mse, 26));
        assertEquals('J', mse[31]);

        assertEquals("127.0.0.1", text(s.run("pkt f n 0000 \"GETPARAM Server\"")));
        assertEquals("RGB: 255 0 0", text(s.run("pkt f n 0000 \"COLOUR 9\"")));
        assertEquals(System.getProperty("os.name"), text(s.run("pkt f n 0000 \"GETCLIENTOS\"")));
        assertEquals(System.getProperty("java.vm.name"), text(s.run("pkt f n 0000 \"GETVMNAME\"")));
        assertEquals("0", text(s.run("pkt f n 0000 \"ISAPPLET\"")));
    }

    /** FIN names of a local file's channel, err 11 once it is closed; a parameter not given is empty; an unknown name err 98 */
    @Test
    public void finNamesOfFilesAndErrors() throws Exception {
        File f = File.createTempFile("fin", ".txt");
        f.deleteOnExit();
        String ch = String.format("%04x", u16(ack(s.run("pkt F O 20 0000 \"" + f + "\" 0000")), 0));
        assertEquals(f.getName(), text(s.run("pkt f n " + ch + " \"FILENAME\"")));
        assertEquals(f.getAbsolutePath(), text(s.run("pkt f n " + ch + " \"PATHNAME\"")));
        s.run("pkt F C " + ch);
        assertEquals("CAN 11\n", s.run("pkt f n " + ch + " \"FILENAME\""));
        assertEquals("CAN 11\n", s.run("pkt f n " + ch));
        assertEquals("ACK ||\n", s.run("pkt f n 0000 \"GETPARAM nosuchparam\""));
        assertEquals("CAN 98\n", s.run("pkt f n 0000 \"NOSUCHNAME\""));
    }

    /** 'f' 'w' / 'h' measure in the font asked for (none: the text plane's; negative size: percent); 'f' 'f' fonts, sizes */
    @Test
    public void textMetricsAndFonts() {
        TextPlaneModel model = s.gui().getHighCanvas().getTextPlaneModel();
        Component view = s.gui().getHighCanvas().getTextPlaneView().getImplComponent();
        assertEquals(4 * model.getCharWidth(), int4(ack(s.run("pkt f w 0000 \"\" \"WWWW\""))));
        FontMetrics bold = view.getFontMetrics(new Font("Serif", Font.BOLD, 24));
        assertEquals(bold.stringWidth("Wide text"), int4(ack(s.run("pkt f w 0000 \"Serif,24,B\" \"Wide text\""))));
        FontMetrics dbl = view.getFontMetrics(new Font("Serif", Font.PLAIN, 2 * model.getCurFont().getSize()));
        assertEquals(dbl.getHeight(), int4(ack(s.run("pkt f h 0000 \"Serif,-200\""))));

        String fonts = text(s.run("pkt f f 0000 0000"));
        assertTrue(fonts, fonts.contains("Monospaced,"));
        assertFalse(fonts, fonts.contains("."));
        String sizes = text(s.run("pkt f f 0000 \"Serif\""));
        assertTrue(sizes, sizes.startsWith("4,5,6,") && sizes.endsWith(",127,"));
    }

    /** 'O': a control's type, state and place; Ctl0 the high window; an unknown control err 65 */
    @Test
    public void objectBlock() {
        s.run("pkt B & 00c8 00 00c8 00c8 04b0 0000 \"&OK\" \"\" \"\" \"\" \"\" \"\" 0000", "pkt B D 00c8");
        try {
            byte[] obj = ack(s.run("pkt O 32 00c8"));
            assertEquals(64, obj.length);
            assertEquals(1, u16(obj, 0)); // button
            assertEquals(0x8000, u16(obj, 2) & 0x8000); // disabled
            assertArrayEquals(new int[] {2, 2, 12, 1}, new int[] {u16(obj, 4), u16(obj, 6), u16(obj, 8), u16(obj, 10)});
            byte[] win = ack(s.run("pkt O 32 0000"));
            assertEquals(0, u16(win, 0));
            assertEquals(80, u16(win, 8));
            assertEquals(25, u16(win, 10));
            assertEquals("CAN 65\n", s.run("pkt O 32 012b"));
        } finally {
            s.run("pkt B - 00c8");
        }
    }

    /** job 19: what the host writes is on the system clipboard and reads back; a clipboard without text reads empty */
    @Test
    public void clipboardReadsBackWhatWasWritten() throws Exception {
        assertEquals("ACK ||\n", s.run("pkt + W 'Pr\\xe9t 200'"));
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        assertEquals("Pr\u00e9t 200", cb.getData(DataFlavor.stringFlavor));
        assertEquals("Pr\u00e9t 200", text(s.run("pkt + R")));
        assertEquals("ACK ||\nACK ||\n", s.run("pkt + W", "pkt + R"));   // a packet with no data: the clipboard empty
        cb.setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[0];
            }

            public boolean isDataFlavorSupported(DataFlavor f) {
                return false;
            }

            public Object getTransferData(DataFlavor f) {
                return null;
            }
        }, null);
        assertEquals("ACK ||\n", s.run("pkt + R"));
    }

    /** job 24: a java.awt.Button made by class name sits in the high window, is driven by method calls, fires its CTL, and goes */
    @Test
    public void javaObjectLifecycle() throws Exception {
        int ctl = create("java.awt.Button", 200, 300, 1000, 100);
        Component holder = (Component) s.gui().getHighActiveCtrls().get("Ctl" + ctl);
        TextPlaneModel model = s.gui().getHighCanvas().getTextPlaneModel();
        assertSame(((PvxWindow) s.gui().getHighWindow()).getPvxCompContainer(), holder.getParent());
        assertEquals(new Rectangle(2 * model.getCharWidth(), 3 * model.getCharHeight(), 10 * model.getCharWidth(),
                model.getCharHeight()), holder.getBounds());
        Button b = (Button) ((DefaultPvxComponent) holder).getJavaComponent();

        assertEquals("ACK ||\n", s.run("pkt Y R 'S' " + hex(ctl) + " \"setLabel$(Go)\""));
        assertEquals("Go", b.getLabel());
        assertEquals("Go", text(s.run("pkt Y R 'S' " + hex(ctl) + " \"getLabel$()\"")));
        assertEquals("3", text(s.run("pkt Y R 'N' " + hex(ctl) + " \"Line\"")));

        s.run("pkt $ E \"on event java.awt.event.ActionListener;actionPerformed from " + ctl + " preinput 250\"");
        EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "")));
        assertEquals("CTL 250\n", s.run("wait 500"));

        assertEquals("ACK ||\n", s.run("pkt Y - " + hex(ctl)));
        objects.clear();
        assertNull(holder.getParent());
        assertFalse(s.gui().getHighActiveCtrls().containsKey("Ctl" + ctl));
    }

    /** fields written and read; arrays and variants; unknown class or removed object err 65; unknown member err 88 */
    @Test
    public void javaObjectRules() {
        int pt = create("java.awt.Point", 0, 0, 0, 0);
        assertEquals("ACK ||\n", s.run("pkt Y W 'N' " + hex(pt) + " \"x\" '7'"));
        assertEquals("7", text(s.run("pkt Y R 'N' " + hex(pt) + " \"x\"")));
        assertEquals("java.awt.Point[x=7,y=0]", text(s.run("pkt Y R 'S' " + hex(pt) + " \"toString$()\"")));
        assertEquals("CAN 88\n", s.run("pkt Y R 'S' " + hex(pt) + " \"nothing$\""));
        assertEquals("CAN 88\n", s.run("pkt Y W 'N' " + hex(pt) + " \"nothing\" '7'"));
        assertEquals("CAN 88\n", s.run("pkt Y R 'S' " + hex(pt) + " \"toString$(5)\"")); // no overload takes it
        int rect = create("java.awt.Rectangle", 0, 0, 0, 0); // add(int,int) is tried before add(double,double)
        assertEquals("ACK ||\n", s.run("pkt Y R 'S' " + hex(rect) + " \"add$(3,1.5)\""));
        assertEquals("java.awt.Rectangle[x=0,y=0,width=3,height=2]", text(s.run("pkt Y R 'S' " + hex(rect) + " \"toString$()\"")));
        int arr = create("*ARRAY,int,3", 0, 0, 0, 0);
        assertEquals("3", text(s.run("pkt Y R 'N' " + hex(arr) + " \"COUNT\"")));
        int var = create("*VARIANT", 0, 0, 0, 0);
        assertEquals("E", text(s.run("pkt Y R 'S' " + hex(var) + " \"type$\"")));
        assertEquals("CAN 65\n", s.run("pkt Y & \"no.such.Klass\" 00000000 00000000 00000000 00000000"));

        for (int ctl : objects) {
            assertEquals("ACK ||\n", s.run("pkt Y - " + hex(ctl)));
        }
        objects.clear();
        assertEquals("CAN 65\n", s.run("pkt Y R 'S' " + hex(pt) + " \"toString$()\""));
        assertEquals("CAN 65\n", s.run("pkt Y - " + hex(pt)));
    }

    /** job 25: no multimediaplayerclassname: a two-byte empty answer */
    @Test
    public void multimediaWithoutPlayerAnswersEmpty() {
        assertEquals("ACK 00 00 |..|\n", s.run("pkt m 32 \"OPEN intro.wav\""));
    }

    /** job 25 with the stand-in player named (its own process: the class name is a static): a WAV of 0.25 s
     *  opened by alias and played with NOTIFY sends its CTL once played; a missing file err 12, a name not open 11 */
    @Test
    public void multimediaPlayerNotifiesWhenPlayed() throws Exception {
        File wav = File.createTempFile("tune", ".wav");
        wav.deleteOnExit();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2000]), new AudioFormat(8000, 8, 1, true, false),
                2000), AudioFileFormat.Type.WAVE, wav);
        HostSession h = new HostSession();
        h.server.setSoTimeout(10000);
        Process p = HostSession.launch("localNetworkClientTest", h.args("multimediaplayerclassname=MediaPlayerStandIn;"));
        try {
            h.host.accept();
            assertEquals("ACK 00 00 |..|\nCAN 12\nCAN 11\n", h.run("pkt m 32 \"OPEN " + wav + " alias tune\"",
                    "pkt m 32 \"OPEN " + wav + ".gone\"", "pkt m 32 \"PLAY " + wav + ".gone\""));
            assertEquals("ACK 00 00 |..|\nCTL 200\n", h.run("pkt m 32 \"PLAY tune NOTIFY\" 00c8", "wait 2000"));
        } finally {
            p.destroyForcibly();
            h.server.close();
        }
    }

    /** job 26: a control dragged onto the drop control of its pair sends the pair's fire CTL; a drop elsewhere nothing */
    @Test
    public void dragDropFiresCtl() throws Exception {
        assertEquals("ACK ||\n".repeat(5), s.run(ControlsTest.button('B', 200, 0, 200, "A", ""),
                ControlsTest.button('B', 201, 0, 400, "B", ""), ControlsTest.button('B', 203, 0, 600, "C", ""),
                "pkt ~ + 00c8 00c9 00ca", "pkt ~ + 00cb 00c9 00cc"));
        try {
            Component to = (Component) s.gui().getHighActiveCtrls().get("Ctl201");
            assertEquals("CTL 202\n", drag(200, to.getX() + 5, to.getY() + 5));
            assertEquals("CTL 204\n", drag(203, to.getX() + 5, to.getY() + 5));
            assertEquals("", drag(200, to.getX() + 5, to.getParent().getHeight() - 5));
        } finally {
            s.run("pkt B - 00c8", "pkt B - 00c9", "pkt B - 00cb");
        }
    }

    /** presses the mouse on the control, drags it to x, y of its window and releases it there; what the client sent */
    String drag(int ctl, int x, int y) throws Exception {
        Component c = (Component) s.gui().getHighActiveCtrls().get("Ctl" + ctl);
        int[][] steps = {{MouseEvent.MOUSE_PRESSED, 5, 5}, {MouseEvent.MOUSE_DRAGGED, x - c.getX(), y - c.getY()},
            {MouseEvent.MOUSE_EXITED, x - c.getX(), y - c.getY()}, {MouseEvent.MOUSE_RELEASED, x - c.getX(), y - c.getY()}};
        for (int[] st : steps) {
            MouseEvent e = new MouseEvent(c, st[0], 0, InputEvent.BUTTON1_DOWN_MASK, st[1], st[2], 1, false, MouseEvent.BUTTON1);
            EventQueue.invokeAndWait(() -> c.dispatchEvent(e));
        }
        return s.run("wait 500");
    }
}
