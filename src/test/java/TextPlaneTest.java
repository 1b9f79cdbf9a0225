import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import beldavio.GRectangle;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneModel;
import dalvenix.AwtDefaultTextPlaneView;
import dalvenix.AwtWindow;

/** jobs 5, 6, 7 and 27: the text plane, its mnemonics, windows, keys and the mouse */
public class TextPlaneTest {

    static HostSession s;

    @BeforeClass
    public static void up() throws Exception {
        s = HostSession.get();
    }

    @After
    public void down() {
        s.run("text \\eDROP(255)\\eFG(0)\\eBG(15)\\eCS()", "pkt f b");
    }

    static TextPlaneModel high() {
        return s.gui().getHighCanvas().getTextPlaneModel();
    }

    static Component view() {
        return s.gui().getHighCanvas().getTextPlaneView().getImplComponent();
    }

    // a cell table of the model: chars, fgs or bgs
    static Object cells(String name) throws Exception {
        Field f = high().getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(high());
    }

    static String row(int line) throws Exception {
        return new String(((char[][]) cells("chars"))[line]);
    }

    static Color colour(String name, int line, int col) throws Exception {
        return ((Color[][]) cells(name))[line][col];
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    // the data of the ACK in what the stand-in printed
    static byte[] ack(String out) {
        String l = out.lines().filter(x -> x.startsWith("ACK")).findFirst().orElseThrow(() -> new AssertionError(out));
        String[] hex = l.substring(4, l.indexOf(" |")).split(" ");
        byte[] b = new byte[hex.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex[i], 16);
        }
        return b;
    }

    /** job 5: characters at the cursor, CR, LF, BS; FIB and FIN report the cursor and colours */
    @Test
    public void printsAtTheCursor() throws Exception {
        byte[] fib = ack(s.run("text \\eCS()\\eFG(4)\\eBG(1)\\e@(10,5)Hello\\r\\nAB\\x08C", "pkt f b"));
        assertEquals("Hello", row(5).substring(10, 15));
        assertEquals("AC ", row(6).substring(0, 3));
        assertEquals(PvxGUIManager.screenColours[4], colour("fgs", 5, 10));
        assertEquals(PvxGUIManager.screenColours[1], colour("bgs", 5, 10));
        assertArrayEquals(new byte[] {2, 6}, new byte[] {fib[84], fib[85]});
        assertArrayEquals(new byte[] {4, 1}, new byte[] {fib[21], fib[22]});
        byte[] fin = ack(s.run("pkt f n 0000"));
        assertArrayEquals(new byte[] {2, 6, 80, 25}, new byte[] {fin[0], fin[1], fin[2], fin[3]});
        assertArrayEquals(new byte[] {4, 1, 0, 15}, new byte[] {fin[12], fin[13], fin[16], fin[17]});
    }

    /** job 5: the right edge wraps, the bottom line scrolls */
    @Test
    public void wrapsAndScrolls() throws Exception {
        byte[] fib = ack(s.run("text \\eCS()top\\e@(78,24)XYZ", "pkt f b"));
        assertEquals("XY", row(23).substring(78));
        assertEquals("Z ", row(24).substring(0, 2));
        assertEquals("   ", row(0).substring(0, 3));
        assertArrayEquals(new byte[] {1, 24}, new byte[] {fib[84], fib[85]});
    }

    /** job 6: clear screen in the background colour, cursor position kept inside, unknown names ignored */
    @Test
    public void clearsAndPlacesTheCursor() throws Exception {
        byte[] fib = ack(s.run("text x\\eBG(2)\\eCS()\\e@(-3,99)\\eNOPE(1,\"a,b\")Q", "pkt f b"));
        assertEquals(' ', row(0).charAt(0));
        assertEquals(PvxGUIManager.screenColours[2], colour("bgs", 0, 0));
        assertEquals(PvxGUIManager.screenColours[2], colour("bgs", 24, 79));
        assertEquals('Q', row(24).charAt(0));
        assertArrayEquals(new byte[] {1, 24}, new byte[] {fib[84], fib[85]});
    }

    /** job 6: a rectangle goes into the graphics list and is drawn on the plane */
    @Test
    public void drawsARectangle() throws Exception {
        s.run("text \\eWINDOW(1,1,20,5,\"R\",\"\")\\eFG(4)\\eRECTANGLE(10,20,50,40)", "pkt f b");
        assertTrue(high().getGraphicsList().getEntry("*default*").get(0) instanceof GRectangle);
        Component v = view();
        BufferedImage img = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setClip(0, 0, v.getWidth(), v.getHeight());
        v.paint(g);
        assertEquals(PvxGUIManager.screenColours[4].getRGB(), img.getRGB(10, 20));
        assertEquals(PvxGUIManager.screenColours[4].getRGB(), img.getRGB(50, 40));
        assertEquals(PvxGUIManager.screenColours[15].getRGB(), img.getRGB(30, 30));
        // the caller's Graphics still draws after the paint; an underline runs from x for its width
        g.setColor(Color.RED);
        ((AwtDefaultTextPlaneView) v).drawG2DUnderLine(g, null, 60, 50, 10, "ab");
        assertEquals(Color.RED.getRGB(), img.getRGB(65, 50));
        assertEquals(PvxGUIManager.screenColours[15].getRGB(), img.getRGB(30, 50));
    }

    /** job 7: a dialogue window opens high with its caption, takes the text, and is dropped */
    @Test
    public void opensAndDropsADialogueWindow() throws Exception {
        String out = s.run("text \\eWINDOW(5,3,40,10,\"Demo, one\",\"\")Hi", "pkt M R 0000 'S'");
        assertTrue(out, out.startsWith("ACK 00 ff ff 44 65 6d 6f 2c 20 6f 6e 65 "));
        Frame dial = (Frame) s.gui().getHighWindow();
        assertNotSame(s.gui().getMainWindow(), dial);
        until(dial::isShowing);
        assertTrue(dial.isShowing());
        assertEquals("Hi", row(0).substring(0, 2));
        assertEquals(2, ack(s.run("pkt f b"))[88]);
        s.run("text \\eDROP(2)", "pkt f b");
        assertSame(s.gui().getMainWindow(), s.gui().getHighWindow());
        assertFalse(dial.isDisplayable());
        assertEquals(' ', row(0).charAt(0));
    }

    /** job 7: a child window opens over the text in the high frame; go to and move */
    @Test
    public void childWindowGotoAndMove() throws Exception {
        s.run("text \\eWINDOW(5,3,40,10,\"D\",\"\")\\e@(0,2)abcdef\\eWINDOW(2,2,10,4,\"\",\"c\")", "pkt f b");
        AwtWindow child = (AwtWindow) s.gui().getHighWindow();
        Frame dial = (Frame) child.getParent();
        assertEquals("cdef  ", row(0).substring(0, 6));
        assertEquals(3, ack(s.run("text x", "pkt f b"))[88]);
        s.run("text \\eGOTO(2)\\eMOVE(3,4)", "pkt f b");
        assertSame(dial, s.gui().getHighWindow());
        int x = 3 * high().getCharWidth(), y = 4 * high().getCharHeight();
        until(() -> dial.getX() == x && dial.getY() == y); // the X server may report the old place first
        assertEquals(x, dial.getX());
        assertEquals(y, dial.getY());
        s.run("text \\eDROP(3)", "pkt f b");
        assertNull(child.getParent());
        assertSame(dial, s.gui().getHighWindow());
    }

    /** job 7: a child window answers its caption, and MOVE to the place it opened at leaves it there */
    @Test
    public void childWindowCaptionAndMove() throws Exception {
        String out = s.run("text \\eWINDOW(10,5,20,4,\"Kid\",\"c\")", "pkt M R 0000 'S'");
        assertEquals("ACK 00 ff ff 4b 69 64 |...Kid|\n", out);
        Component child = (Component) s.gui().getHighWindow();
        Point at = child.getLocation();
        s.run("text \\eMOVE(10,5)", "pkt f b");
        assertEquals(at, child.getLocation());
        s.run("text \\eMOVE(10,6)", "pkt f b");
        assertEquals(at.y + high().getCharHeight(), child.getY());
    }

    /** job 7, issue 6: the close box of a dialogue window sends CTL 4 and leaves it open */
    @Test
    public void closeBoxSendsCtl4() throws Exception {
        s.run("text \\eWINDOW(5,3,40,10,\"C\",\"X\")", "pkt f b");
        Frame dial = (Frame) s.gui().getHighWindow();
        dial.dispatchEvent(new WindowEvent(dial, WindowEvent.WINDOW_CLOSING));
        assertEquals("CTL 4\n", s.run("wait 500"));
        assertTrue(dial.isDisplayable());
    }

    static void key(int id, int mods, int code, char c) {
        Component v = view();
        v.dispatchEvent(new KeyEvent(v, id, System.currentTimeMillis(), mods, code, c));
    }

    /** job 27: typed characters, function, arrow and editing keys reach the host */
    @Test
    public void keysReachTheHost() throws Exception {
        key(KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, 'a');
        key(KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, '\n');
        key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
        key(KeyEvent.KEY_PRESSED, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
        key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_TAB, '\t');
        key(KeyEvent.KEY_PRESSED, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_TAB, '\t');
        assertEquals("CHAR 97\nCHAR 13\nKEY 0 112\nKEY 3 37\nKEY 0 46\nCHAR 9\nKEY 1 9\n", s.run("wait 500"));
    }

    static void mouse(int id, int mods, int x, int y, int clicks) {
        Component v = view();
        v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), mods, x, y, clicks, false));
    }

    /** job 27: clicks send the mouse status, MSE reports where */
    @Test
    public void mouseReachesTheHost() throws Exception {
        TextPlaneModel m = high();
        int x = 3 * m.getCharWidth() + 1, y = 2 * m.getCharHeight() + 1;
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, x, y, 1);
        mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, x, y, 1);
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, x, y, 2);
        mouse(MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_MASK, x, y, 1);
        assertEquals("MOUSE 1\nMOUSE 129\nMOUSE 17\nMOUSE 130\n", s.run("wait 500"));
        byte[] mse = ack(s.run("pkt * 32"));
        assertArrayEquals(new byte[] {2, 3, 2}, new byte[] {mse[0], mse[1], mse[2]});
    }
}
