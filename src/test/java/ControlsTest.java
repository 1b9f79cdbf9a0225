import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.List;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import beldavio.PvxWindow;
import dalvenix.AwtDropBox;
import dalvenix.AwtList;
import dalvenix.AwtPvxMenu;
import mirilia.JavXUtil;

/** Jobs 8-14, 16, 17: the host's controls and menus (ctl numbers 100-199). */
public class ControlsTest {

    static HostSession s;
    static Frame base;
    static MenuBar baseMenu;
    static int menuBarH;

    @BeforeClass
    public static void up() throws Exception {
        s = HostSession.get();
        base = (Frame) s.gui().getMainWindow();
        baseMenu = base.getMenuBar();
        menuBarH = JavXUtil.DEFAULT_MENUBAR_H;
    }

    /** drops what a test left behind: windows, controls 100-199, the menu bar */
    @After
    public void down() {
        // focus back on the text plane, taking what the controls send on losing it
        s.run("text \\eDROP(255)", "pkt S 32 0000", "wait 200");
        for (Hashtable t : new Hashtable[] {s.gui().getGlobalCtrls(), s.gui().getHighActiveCtrls()}) {
            for (Object k : new ArrayList<Object>(t.keySet())) {
                if (k.toString().matches("Ctl1\\d\\d")) {
                    s.run(String.format("pkt %c - %04x", t == s.gui().getGlobalCtrls() ? 'r' : 'R', Integer.parseInt(k.toString().substring(3))));
                }
            }
        }
        if (base.getMenuBar() != baseMenu) {
            base.setMenuBar(baseMenu);
            JavXUtil.DEFAULT_MENUBAR_H = menuBarH;
        }
    }

    /** 'B' 'C' 'R' 'b' 'c' 'r' '&': ctl, sub id, x, y, width, height (1/100 cell), title, message, options, tip, table, font, menu ctl */
    static String button(char major, int ctl, int sub, int y, String title, String opts) {
        return String.format("pkt %c & %04x %02x 00c8 %04x 04b0 0064 \"%s\" \"\" \"%s\" \"\" \"\" \"\" 0000",
                major, ctl, sub, y & 0xffff, title, opts);
    }

    /** 'M' 'L' 'D' 'd' '&': ctl, x, y, width, height, 0, max length, message, font, options, format, null text, tip, table, sep, menu ctl */
    static String text(char major, int ctl, int y, int h) {
        return String.format("pkt %c & %04x 0000 %04x 0a00 %04x 00 0000 \"\" \"\" \"\" \"\" \"\" \"\" \"\" 8a 0000", major, ctl, y, h);
    }

    static Component ctl(int n) {
        return (Component) s.gui().getHighActiveCtrls().get("Ctl" + n);
    }

    static void on(Component c, AWTEvent e) throws Exception {
        EventQueue.invokeAndWait(() -> c.dispatchEvent(e));
    }

    /** to its focus listeners: the window need not hold the real focus */
    static void focus(Component c) throws Exception {
        FocusEvent e = new FocusEvent(c, FocusEvent.FOCUS_GAINED);
        EventQueue.invokeAndWait(() -> {
            for (FocusListener l : c.getFocusListeners()) {
                l.focusGained(e);
            }
        });
    }

    static void key(Component c, int code, char ch) throws Exception {
        on(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch));
        if (ch != KeyEvent.CHAR_UNDEFINED) {
            on(c, new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
        }
    }

    static void type(Component c, String txt) throws Exception {
        for (char ch : txt.toCharArray()) {
            key(c, KeyEvent.getExtendedKeyCodeForChar(ch), ch);
        }
    }

    static void click(Checkbox c) throws Exception {
        c.setState(true);
        on(c, new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
    }

    /** job 8: a button, a check box and two radio buttons appear, send their CTL when used and read back their state */
    @Test
    public void buttonsCheckBoxesRadios() throws Exception {
        assertEquals("ACK ||\nACK ||\nACK ||\nACK ||\nACK ||\n", s.run(button('B', 100, 0, 200, "&OK", ""),
                button('B', 101, 0, 300, "Sig", "SignalOnly"), button('C', 102, 0, 400, "Chk", ""),
                button('R', 103, 1, 500, "R1", ""), button('R', 103, 2, 600, "R2", "")));
        Button b = (Button) ctl(100);
        assertTrue(b.isShowing());
        assertEquals("OK", b.getLabel());
        on(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));      // no focus, not signal-only: nothing
        Button sig = (Button) ctl(101);
        on(sig, new ActionEvent(sig, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals("CTL 101\n", s.run("wait 300"));
        focus(b);
        on(b, new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        on(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals("CTL 100\nACK 01 |.|\n", s.run("wait 300", "pkt B R 0064"));   // activated by the mouse
        s.run("pkt B D 0064", "pkt B h 0065");
        assertFalse(b.isEnabled() || sig.isVisible());
        s.run("pkt B E 0064", "pkt B s 0065");
        assertTrue(b.isEnabled() && sig.isVisible());

        Checkbox c = (Checkbox) ctl(102);
        click(c);
        assertEquals("CTL 102\nACK 31 |1|\nACK ||\nACK 30 |0|\nACK ||\nACK 31 |1|\n",
                s.run("wait 300", "pkt C R 0066", "pkt C W 0066 00 30", "pkt C R 0066", "pkt C N 0066", "pkt C R 0066"));
        Checkbox r1 = (Checkbox) s.gui().getHighActiveCtrls().get("Ctl103:1");
        click((Checkbox) s.gui().getHighActiveCtrls().get("Ctl103:2"));
        assertEquals("CTL 103\nACK 02 00 |..|\nACK ||\nACK 01 00 |..|\n",
                s.run("wait 300", "pkt R R 0067", "pkt R N 0067 01", "pkt R R 0067"));   // sub id, end key

        assertEquals("ACK ||\nACK ||\nACK ||\nACK ||\n", s.run("pkt B - 0064", "pkt B - 0065", "pkt C - 0066", "pkt R - 0067"));
        assertNull(b.getParent());
        assertNull(c.getParent());
        assertNull(r1.getParent());      // the group's buttons leave the window too
        assertEquals("CAN 65\n", s.run("pkt R R 0067"));
    }

    /** job 8: a hyperlink button shows its label without markup, and the host reads that label */
    @Test
    public void hyperlinkButton() throws Exception {
        s.run(button('B', 106, 0, 200, "&Go", "hyperlink"));
        assertEquals("Go", ((Button) ctl(106)).getLabel());
        assertEquals("ACK 47 6f |Go|\n", s.run("pkt Y R 'S' 0000006a \"Text$\""));
    }

    /** job 9: Shift+Tab reaches the host once and, on unchanged text, sends no CTL on later typing; NUL reads the null text */
    @Test
    public void textFieldKeysAndNullText() throws Exception {
        s.run(text('M', 107, 0, 100), text('M', 108, 200, 300).replace("\"\" \"\" \"\" 8a", "\"-\" \"\" \"\" 8a"));
        TextField f = (TextField) ctl(107);
        focus(f);
        on(f, new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
        type(f, "ab");
        assertEquals("KEY 1 9\n", s.run("wait 300"));
        assertEquals("ACK 2d |-|\n", s.run("pkt Y R 'S' 0000006c \"Nul$\""));
    }

    /** job 9: typed text is read back; Enter and Tab reach the host as keys, with the CTL of a changed field */
    @Test
    public void textFieldAndMultiLine() throws Exception {
        assertEquals("ACK ||\nACK ||\n", s.run(text('M', 104, 0, 100), text('M', 105, 200, 300)));
        TextField f = (TextField) ctl(104);
        TextArea m = (TextArea) ctl(105);
        focus(f);
        type(f, "ab");
        key(f, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED);
        assertEquals("CHAR 9\nCTL 104\nACK 09 ff ff 61 62 |...ab|\n", s.run("wait 300", "pkt M R 0068 'S'"));
        type(f, "c");
        key(f, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
        assertEquals("CTL 104\nCHAR 13\nACK 00 ff ff 61 62 63 |...abc|\n", s.run("wait 300", "pkt M R 0068 'S'"));
        s.run("pkt M S 0069 0077");              // focus flag: gaining the focus sends CTL 119
        focus(m);
        type(m, "x");
        key(m, KeyEvent.VK_ENTER, '\n');
        type(m, "y");
        assertEquals("CTL 119\nCHAR 13\nACK 00 ff ff 78 8a 79 |...x.y|\n", s.run("wait 300", "pkt M R 0069 'S'"));  // lines joined by SEP
        assertEquals("ACK ||\nACK 00 ff ff 78 79 |...xy|\n", s.run("pkt M W 0068 0000 'xy'", "pkt M R 0068 'S'"));
        assertEquals("xy", f.getText());

        s.run("pkt M L 0069");
        assertFalse(m.isEditable());
        assertEquals("ACK ||\nACK ||\n", s.run("pkt M - 0068", "pkt M - 0069"));
        assertNull(f.getParent());
    }

    /** job 10: items loaded into a list box and drop boxes; the selection read back as text or row */
    @Test
    public void listAndDropBoxes() throws Exception {
        s.run(text('L', 110, 0, 500), "pkt L = 006e ffff 'Red,Green,Blue,'");
        List l = (List) ctl(110);
        assertArrayEquals(new String[] {"Red", "Green", "Blue"}, l.getItems());
        assertEquals("CAN 11\nACK ||\nACK 00 ff ff 47 72 65 65 6e |...Green|\nACK ||\nACK 00 00 03 |...|\nACK 52 65 64 |Red|\nCAN 11\n",
                s.run("pkt L R 006e 'S'", "pkt L W 006e 0002", "pkt L R 006e 'S'", "pkt L W 006e ffff 'Blue'",
                        "pkt L R 006e 'N'", "pkt L F 006e 0001", "pkt L F 006e 0009"));

        s.run(text('D', 111, 600, 500), text('d', 112, 800, 500), "pkt D = 006f ffff 'One|Two|Three|'", "pkt d = 0070 ffff 'A|B|'");
        Choice d = (Choice) ctl(111);
        assertEquals(3, d.getItemCount());
        assertEquals(2, ((Choice) ctl(112)).getItemCount());
        assertEquals("ACK ||\nACK 00 ff ff 54 68 72 65 65 |...Three|\nACK ||\nACK 00 00 02 |...|\n",
                s.run("pkt D W 006f 0003", "pkt D R 006f 'S'", "pkt D W 006f ffff 'Two'", "pkt D R 006f 'N'"));
        d.select(0);
        on(d, new ItemEvent(d, ItemEvent.ITEM_STATE_CHANGED, "One", ItemEvent.SELECTED));
        assertEquals("CTL 111\nACK 00 ff ff 4f 6e 65 |...One|\n", s.run("wait 300", "pkt D R 006f 'S'"));
        assertEquals("ACK ||\nACK ||\nACK ||\n", s.run("pkt L - 006e", "pkt D - 006f", "pkt d - 0070"));
    }

    /** job 10: without a selection, a drop box (empty, or with a table) and a list with a table give no value */
    @Test
    public void noSelectionNoValue() throws Exception {
        String tbl = "\"AB\" 8a";
        s.run(text('D', 113, 0, 500), text('D', 114, 600, 500).replace("\"\" 8a", tbl), text('L', 115, 1200, 500).replace("\"\" 8a", tbl));
        assertNull(((AwtDropBox) ctl(113)).getPvxSelectedItem());
        assertNull(((AwtDropBox) ctl(114)).getPvxSelectedItem());
        assertNull(((AwtList) ctl(115)).getSelectedValue());
        assertEquals("ACK ||\n", s.run("pkt Y R 'S' 00000071 \"Value$\""));     // read by the host: no "null"
    }

    /** job 11: the value written is read back; moving the bar sends its CTL */
    @Test
    public void scrollBars() throws Exception {
        assertEquals("ACK ||\nACK ||\n", s.run("pkt - & 0078 0000 0800 1400 0100 \"\"", "pkt | & 0079 1600 0000 0200 0400 \"\""));
        Scrollbar h = (Scrollbar) ctl(120);
        assertEquals(Scrollbar.HORIZONTAL, h.getOrientation());
        assertEquals(Scrollbar.VERTICAL, ((Scrollbar) ctl(121)).getOrientation());
        // 'W': ctl, value, max (4 bytes each); 'R': ctl, max, marker and arrow steps
        assertEquals("ACK ||\nACK 00 00 00 32 |...2|\n", s.run("pkt - W 0078 00000032 00000064", "pkt - R 0078 00000064 00000000 00000000"));
        // the properties: reading or writing Value keeps the range; MaxValue reads back as the host gave it
        assertEquals("ACK 35 30 |50|\nACK ||\nACK 36 30 |60|\nACK 31 30 30 |100|\n", s.run("pkt Y R 'N' 00000078 \"Value\"",
                "pkt Y W 'N' 00000078 \"Value\" '60'", "pkt Y R 'N' 00000078 \"Value\"", "pkt Y R 'N' 00000078 \"MaxValue\""));
        h.setValue(70);
        on(h, new AdjustmentEvent(h, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 70));
        assertEquals("CTL 120\nACK 00 00 00 46 |...F|\n", s.run("wait 300", "pkt - R 0078 00000064 00000000 00000000"));
        assertEquals("ACK ||\nACK ||\n", s.run("pkt - - 0078", "pkt | - 0079"));
    }

    /** job 12: global controls stay usable in other windows; y < 0 puts one on the tool bar */
    @Test
    public void globalControlsOnToolBar() throws Exception {
        s.run(button('b', 130, 0, -100, "Tool", ""), button('c', 131, 0, 200, "GChk", ""));
        Button tb = (Button) s.gui().getGlobalCtrls().get("Ctl130");
        Container win = ((PvxWindow) base).getPvxCompContainer();
        assertNull(s.gui().getHighActiveCtrls().get("Ctl130"));
        assertEquals(base, tb.getParent().getParent());       // the tool bar, above the text plane
        assertNotEquals(win, tb.getParent());
        assertEquals(win, ((Component) s.gui().getGlobalCtrls().get("Ctl131")).getParent());

        assertEquals("ACK ||\nACK ||\nACK 31 |1|\nCAN 65\n", s.run("text \\eWINDOW(5,3,40,10,\"W2\",\"\")", "pkt b D 0082", "pkt c N 0083", "pkt c R 0083", "pkt B R 0082"));
        assertNotEquals(base, s.gui().getHighWindow());
        assertFalse(tb.isEnabled());
        s.run("pkt b E 0082");
        focus(tb);
        on(tb, new ActionEvent(tb, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals("CTL 130\n", s.run("wait 300"));
        s.run("text \\eDROP(255)");
        assertEquals("ACK ||\nACK ||\nCAN 65\n", s.run("pkt b - 0082", "pkt c - 0083", "pkt b R 0082"));
        assertFalse(tb.isVisible());                         // hidden on the tool bar
    }

    /** job 13: '>' '<' 'h' 's' with a list of ctls (2-byte length, 3 bytes a ctl) change each control */
    @Test
    public void controlLists() throws Exception {
        s.run(button('B', 132, 0, 200, "A", ""), button('B', 133, 0, 300, "B", ""));
        Component a = ctl(132), b = ctl(133);
        s.run("pkt > 32 0006 0084 2c 0085 2c");
        assertFalse(a.isEnabled() || b.isEnabled());
        s.run("pkt < 32 0006 0084 2c 0085 2c");
        assertTrue(a.isEnabled() && b.isEnabled());
        s.run("pkt h 32 0006 0084 2c 0085 2c");
        assertFalse(a.isVisible() || b.isVisible());
        s.run("pkt s 32 0006 0084 2c 0085 2c");
        assertTrue(a.isVisible() && b.isVisible());
        s.run("pkt B - 0084", "pkt B - 0085");
    }

    /** job 14: 'S' ' ' moves the focus (Ctl0: the text plane); 'S' 'R' reads the focused ctl */
    @Test
    public void focus() throws Exception {
        s.run(button('B', 134, 0, 200, "F", ""));
        Component b = ctl(134);
        s.run("pkt S 32 0086");
        assertEquals(b, focusOwner(b));
        assertEquals("ACK 00 86 |..|\n", s.run("pkt S R"));
        s.run("pkt S 32 0000");
        Component plane = s.gui().getHighCanvas().getTextPlaneView().getImplComponent();
        assertEquals(plane, focusOwner(plane));
        assertEquals("ACK 00 00 |..|\n", s.run("pkt S R"));
        s.run("pkt B - 0086");
    }

    /** the focus owner once it is c, or after 2 s */
    static Component focusOwner(Component c) throws Exception {
        KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        for (int i = 0; i < 40 && fm.getFocusOwner() != c; i++) {
            Thread.sleep(50);
        }
        EventQueue.invokeAndWait(() -> { });
        return fm.getFocusOwner();
    }

    /** job 16: a menu bar; choosing an item sends its CTL and 'R' names it; a popup is not supported */
    @Test
    public void menus() throws Exception {
        String bar = "pkt N & 0096 '[&File],F:[&Open=151,&Quit=152]'";
        assertEquals("ACK ||\n", s.run(bar));
        MenuBar mb = base.getMenuBar();
        assertEquals("File", mb.getMenu(0).getLabel());
        MenuItem open = mb.getMenu(0).getItem(0), quit = mb.getMenu(0).getItem(1);
        assertEquals("Quit", quit.getLabel());
        EventQueue.invokeAndWait(() -> open.dispatchEvent(new ActionEvent(open, ActionEvent.ACTION_PERFORMED, "")));
        assertEquals("CTL 151\nACK 46 4f |FO|\n", s.run("wait 300", "pkt N R"));
        s.run("pkt N D 'FO,#152'");
        assertFalse(open.isEnabled() || quit.isEnabled());
        s.run("pkt N E '#151'");
        assertTrue(open.isEnabled());
        assertEquals("CAN 65\n", s.run(bar));              // the ctl is in use: the bar shown stays
        assertEquals(mb, base.getMenuBar());
        assertEquals("ACK ||\n", s.run("pkt N -"));
        assertNull(base.getMenuBar());
        assertEquals("ACK ||\nACK ||\n", s.run(bar, "pkt N -"));   // removed: its ctl can be added again
        assertEquals("CAN 98\n", s.run("pkt N @ 0097 '[&A,&B]'"));
        // no menu bar: removing or clearing it, and disabling items by ctl or id, are answered without error
        assertEquals("ACK ||\nACK ||\nACK ||\n", s.run("pkt N -", "pkt N c", "pkt N D '#151,FO'"));
    }

    /** job 16: a menu on the menu bar finds the frame that holds the bar */
    @Test
    public void menuFindsItsFrame() throws Exception {
        s.run("pkt N & 0096 '[&File],F:[&Open=151]'");
        assertEquals(base, ((AwtPvxMenu) base.getMenuBar().getMenu(0)).getTopFrame());
        s.run("pkt N -");
    }

    /** job 16: an item id of a later menu is found: disabled and enabled again, it sends its CTL */
    @Test
    public void menuItemIdInALaterMenu() throws Exception {
        s.run("pkt N & 0096 '[&File,&Edit],F:[&Open=151,&Save=152],E:[&Copy=153,&Paste=154]'");
        MenuItem copy = base.getMenuBar().getMenu(1).getItem(0);
        s.run("pkt N D 'EC'");
        assertFalse(copy.isEnabled());
        s.run("pkt N E 'EC'");
        EventQueue.invokeAndWait(() -> copy.dispatchEvent(new ActionEvent(copy, ActionEvent.ACTION_PERFORMED, "")));
        assertEquals("CTL 153\n", s.run("wait 300"));
        s.run("pkt N -");
    }

    /** job 17: the AWT client has no grid: each 'G' packet answers CAN 98 */
    @Test
    public void gridNotSupported() throws Exception {
        assertEquals("CAN 98\nCAN 98\nCAN 98\n", s.run(text('G', 140, 0, 500), "pkt G R 008c", "pkt G a 008c 0001 0001"));
        assertNull(ctl(140));
    }

    /** an unknown or taken ctl answers CAN 65 on every path that looks one up */
    @Test
    public void invalidControl() throws Exception {
        s.run(button('B', 141, 0, 200, "X", ""), button('R', 142, 1, 300, "R", ""), text('M', 143, 400, 100));
        String[] steps = {button('B', 141, 0, 200, "X", ""), button('R', 142, 1, 300, "R", ""), text('M', 143, 400, 100),
            "pkt - & 008f 0000 0000 0000 0000 \"\"", "pkt B - 0099", "pkt B R 0099", "pkt R N 0099 01",
            "pkt B S 0099 00 0001", "pkt M R 0099 'S'", "pkt M R 0099 'N'", "pkt M W 0099 0000 'x'", "pkt L = 0099 ffff 'a,'",
            "pkt L F 0099 0001", "pkt - R 0099 00000064 00000000 00000000", "pkt - W 0099 00000001 00000064", "pkt S 32 0099"};
        for (String step : steps) {
            assertEquals(step, "CAN 65\n", s.run(step));
        }
        s.run("pkt B - 008d", "pkt R - 008e", "pkt M - 008f");
    }
}
