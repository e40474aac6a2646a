/*
 * Drives the editor window through its menus, toolbar buttons and Swing components to check text
 * blocks end to end, often exporting the page to PDF and reading it back with PDFBox. One window
 * is built once and shared by every test; before each test emptyPage gives it a new 595 by 842
 * document and picks the text block tool. Component work runs on the event thread through
 * invokeAndWait, and answer lets a test fill in a modal dialog that its action opens.
 */
package app.ui;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Text blocks in the window PdfContext starts: writing, formatting, finding, Edit menu and export (run under Xvfb). */
public class TextBlocksTest
{
    /**
     * Shared by all tests; emptyPage resets only the document and tool, so other settings such as
     * frame.unit carry over into later tests.
     */
    static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception
    {
        frame = FieldsTest.window();
    }

    @Before
    public void emptyPage() throws Exception
    {
        // Waiting here makes sure the new document exists before the Tools menu is clicked.
        SwingUtilities.invokeAndWait(() -> frame.newDocument(new java.awt.Dimension(595, 842), 1));
        FieldsTest.menu(frame, "Tools", "Text blocks");
    }

    /** a rubber band released on the text layer, then the text typed into the new block */
    static TextBlock block(int x, int y, String text) throws Exception
    {
        // Every block gets the same 300 and 100; the rotate test relies on this when it expects
        // width 100 after a quarter turn.
        TextBlock b = frame.pageView.addTextBox(true, x, y, 300, 100);
        // replaceSelection inserts at the caret with the pane's input attributes, so an empty text
        // leaves the block ready for styled typing.
        SwingUtilities.invokeAndWait(() -> b.textPane.replaceSelection(text));
        return b;
    }

    /** the page's text in the exported PDF; xOf[0] receives the x of the first character xOf names */
    static String exportedText(String xOf, float[] x) throws Exception
    {
        File file = File.createTempFile("text", ".pdf");
        FieldsTest.export(frame, file.getPath());
        try (PDDocument pdf = Loader.loadPDF(file)) {
            return new PDFTextStripper() {
                protected void writeString(String s, List<TextPosition> chars) throws IOException {
                    // Only the first match is kept, because x[0] must still be 0; callers pass a
                    // fresh array.
                    for (TextPosition c : chars)
                        if (c.getUnicode().equals(xOf) && x[0] == 0)
                            x[0] = c.getX();
                    // Calling super keeps the collected text; the whitespace removal below turns
                    // "Alpha\tBeta\nGamma" into "AlphaBetaGamma".
                    super.writeString(s, chars);
                }
            }.getText(pdf).replaceAll("\\s", "");
        }
    }

    /** runs the action on the event thread; the modal window of the type it opens gets the answer */
    static <W extends Window> void answer(Class<W> type, Consumer<W> answer, Runnable action) throws Exception
    {
        // Polls every 100 ms on the event thread; the action holds invokeAndWait, but a modal
        // dialog runs its own event loop, so the timer still fires while the dialog is up.
        javax.swing.Timer timer = new javax.swing.Timer(100, e -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) {
                    ((javax.swing.Timer) e.getSource()).stop();
                    // The timer is stopped before answering so the dialog is handled on one tick
                    // only, even if answering takes longer than the period.
                    answer.accept(type.cast(w));
                }
        });
        timer.start();
        SwingUtilities.invokeAndWait(action);
        // Stopped again for actions that open no matching window, so the timer cannot answer a
        // dialog from a later step.
        timer.stop();
    }

    static javax.swing.AbstractButton toolbar(String text)
    {
        for (java.awt.Component c : frame.textToolBar.getComponents())
            if (c instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) c).getText().equals(text))
                return (javax.swing.AbstractButton) c;
        throw new AssertionError(text);
    }

    /** the message the action shows */
    static String message(Runnable action) throws Exception
    {
        // One slot the lambda can write; it stays null when the action shows no option pane, which
        // tests assert for steps that should be silent.
        String[] text = new String[1];
        answer(JDialog.class, d -> {
            if (d.getContentPane().getComponent(0) instanceof JOptionPane) {
                text[0] = "" + ((JOptionPane) d.getContentPane().getComponent(0)).getMessage();
                d.dispose();
            }
        }, action);
        return text[0];
    }

    @Test
    public void blockTypedInTwoStylesWithATabStopExportsItsWordsInOrder() throws Exception
    {
        TextBlock b = block(60, 60, "");
        SwingUtilities.invokeAndWait(() -> {
            frame.fontBox.setSelectedItem("Serif");
            // "Alpha\tBeta\n" fills offsets 0 to 10, so "Gamma" starts at 11 and offset 13 falls
            // on its m.
            b.textPane.replaceSelection("Alpha\tBeta\n");
            frame.boldButton.doClick();
            b.textPane.replaceSelection("Gamma");
            b.textPane.setCaretPosition(0);
            b.setTabs(new TabSet(new TabStop[] { new TabStop(100) }));
        });
        AttributeSet first = b.textPane.getStyledDocument().getCharacterElement(0).getAttributes();
        AttributeSet last = b.textPane.getStyledDocument().getCharacterElement(13).getAttributes();
        assertEquals("Serif", StyleConstants.getFontFamily(first));
        assertFalse(StyleConstants.isBold(first));
        assertTrue(StyleConstants.isBold(last));
        float[] betaX = new float[1];
        String exported = exportedText("B", betaX);
        assertTrue(exported, exported.contains("AlphaBetaGamma"));
        // The B of Beta should sit at the block's left 60 plus the tab stop 100, so 160, within
        // one point.
        assertEquals(60 + 100, betaX[0], 1);
    }

    @Test
    public void paragraphIndentAndTabStopFromTheToolbarReachTheBlock() throws Exception
    {
        TextBlock b = block(60, 60, "one\ttwo");
        // With the unit in points, the 72 and 24 typed below come back unchanged in the
        // attributes.
        frame.unit = 3; // points
        answer(TabDialog.class, d -> {
            // Clearing old stops first leaves exactly one stop, as the count of 1 checks.
            d.deleteAllButton.doClick();
            d.positionField.setValue(72);
            d.setButton.doClick();
            d.okButton.doClick();
        }, () -> toolbar("Tabs").doClick());
        answer(PageLayoutForm.class, d -> {
            d.leftIndentField.setText("24");
            d.lineSpacingField.setText("1.5");
            ((javax.swing.JButton) ((java.awt.Container) d.getContentPane().getComponent(2)).getComponent(0)).doClick();
        }, () -> toolbar("Paragraph").doClick());
        AttributeSet p = b.textPane.getStyledDocument().getParagraphElement(0).getAttributes();
        assertEquals(24, StyleConstants.getLeftIndent(p), 0);
        assertEquals(1.5, StyleConstants.getLineSpacing(p), 0);
        TabSet tabs = StyleConstants.getTabSet(p);
        assertEquals(1, tabs.getTabCount());
        assertEquals(72, tabs.getTab(0).getPosition(), 0);
        // Only paragraph attributes change; the tab character stays in the text.
        assertEquals("one\ttwo", b.getPlainText());
    }

    @Test
    public void findReplaceGoesThroughAllBlocksReplacesOneAndAllAndReportsAMissingWord() throws Exception
    {
        TextBlock b1 = block(60, 60, "red apple and red cherry"), b2 = block(60, 300, "a red car");
        SwingUtilities.invokeAndWait(() -> {
            // Making b1 current with its caret at 0 fixes where the search begins.
            frame.showProperties(b1); // clicked into
            b1.textPane.setCaretPosition(0);
        });
        FieldsTest.menu(frame, "Edit", "Find/Replace text...");
        FindReplaceDialog2 dialog = null;
        // The menu opens the dialog without blocking, so it is looked up among the showing
        // windows.
        for (Window w : Window.getWindows())
            if (w instanceof FindReplaceDialog2 && w.isShowing())
                dialog = (FindReplaceDialog2) w;
        FindReplaceDialog2 d = dialog;
        new java.awt.Robot().waitForIdle();
        d.findField.setText("red");
        // In "red apple and red cherry" the word sits at 0 to 3 and 14 to 17.
        int[][] found = { { 0, 3 }, { 14, 17 } };
        for (int[] match : found) {
            assertNull(message(() -> d.findButton.doClick()));
            assertEquals(match[0], b1.textPane.getSelectionStart());
            assertEquals(match[1], b1.textPane.getSelectionEnd());
        }
        assertNull(message(() -> d.findButton.doClick()));
        assertEquals("red", b2.textPane.getSelectedText());

        SwingUtilities.invokeAndWait(() -> {
            b1.textPane.setCaretPosition(0);
            d.setPage(frame.pageView);
            d.showTab(1);
            d.replaceField.setText("green");
        });
        // One replace changes only the first match, at 0 in b1.
        assertNull(message(() -> d.replaceButton.doClick()));
        assertEquals("green apple and red cherry", b1.getPlainText());
        assertEquals("a red car", b2.getPlainText());
        // The two left, at 14 in b1 and one in b2, give the count 2.
        assertEquals("2 replacements made.", message(() -> d.replaceAllButton.doClick()));
        assertEquals("green apple and green cherry", b1.getPlainText());
        assertEquals("a green car", b2.getPlainText());
        // With whole words on, b2's "car" and b3's first word make 2, while "scar" stays.
        TextBlock b3 = block(60, 500, "car scar"); // whole words only: not the end of "scar"
        SwingUtilities.invokeAndWait(() -> {
            frame.showProperties(b2);
            b2.textPane.setCaretPosition(0);
            d.setPage(frame.pageView);
            d.showTab(1);
            d.findField.setText("car");
            d.replaceField.setText("bus");
            d.wordCheck.setSelected(true);
        });
        assertEquals("2 replacements made.", message(() -> d.replaceAllButton.doClick()));
        assertEquals("bus scar", b3.getPlainText());
        SwingUtilities.invokeAndWait(() -> d.wordCheck.setSelected(false));

        d.findField.setText("banana");
        SwingUtilities.invokeAndWait(() -> d.showTab(0));
        assertEquals("The text was not found.", message(() -> d.findButton.doClick()));
        // The dialog is not modal, so it is disposed here to keep it out of later tests.
        d.dispose();
    }

    @Test
    public void blockSurvivesCutAndPaste() throws Exception
    {
        TextBlock b = block(60, 60, "Kept words");
        // Caret at 0 so the 18-point size becomes the input style for "Big ".
        SwingUtilities.invokeAndWait(() -> b.textPane.setCaretPosition(0));
        SwingUtilities.invokeAndWait(() -> b.setFontPointSize(18));
        SwingUtilities.invokeAndWait(() -> b.textPane.replaceSelection("Big "));
        FieldsTest.menu(frame, "Edit", "Cut");
        // Cut keeps the block object and marks it disabled, and the export then leaves its text
        // out.
        assertTrue(b.disabled);
        assertFalse(exportedText("", new float[1]).contains("Keptwords"));
        FieldsTest.menu(frame, "Edit", "Paste");
        TextBlock copy = (TextBlock) frame.pageView.textBoxes.lastElement();
        assertNotSame(b, copy);
        assertEquals("Big Kept words", copy.getPlainText());
        // The 18-point size at offset 0 shows that styles travel with the pasted copy.
        assertEquals(18, StyleConstants.getFontSize(copy.textPane.getStyledDocument().getCharacterElement(0).getAttributes()));
        assertEquals(60 + frame.pasteOffset, copy.getTop(), 0); // pasted one below the other
        assertTrue(exportedText("", new float[1]).contains("BigKeptwords"));
    }

    @Test
    public void selectToolMovesTurnsAndDeletesABlockUntilUndone() throws Exception
    {
        TextBlock b = block(60, 60, "Moved");
        FieldsTest.menu(frame, "Tools", "Select text blocks");
        assertFalse(b.textPane.isVisible());
        // Pressing at 50, 50 and releasing at 80, 90 moves by 30 and 40, so left 60 becomes 90 and
        // top 60 becomes 100.
        FieldsTest.mouse(b.label, MouseEvent.MOUSE_PRESSED, 50, 50);
        FieldsTest.mouse(b.label, MouseEvent.MOUSE_DRAGGED, 80, 90);
        FieldsTest.mouse(b.label, MouseEvent.MOUSE_RELEASED, 80, 90);
        assertEquals(90, b.getLeft(), 0);
        assertEquals(100, b.getTop(), 0);
        for (java.awt.Component item : b.popupMenu.getComponents())
            if (item instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) item).getText().equals("Rotate 90\u00b0"))
                ((javax.swing.JMenuItem) item).doClick();
        assertEquals(90, b.rotation, 0);
        // The 300 by 100 box turned a quarter reports width 100.
        assertEquals(100, b.getWidth(), 0);
        FieldsTest.menu(frame, "Edit", "Delete");
        assertTrue(b.disabled);
        assertFalse(b.label.isVisible());
        FieldsTest.menu(frame, "Edit", "Undo");
        assertFalse(b.disabled);
        FieldsTest.menu(frame, "Tools", "Text blocks");
        assertTrue(b.textPane.isVisible());
        assertTrue(exportedText("", new float[1]).contains("Moved"));
    }

    @Test
    public void blockTakesTypingAgainAfterAnExportWithAnotherTool() throws Exception
    {
        TextBlock b = block(60, 60, "one");
        // The export happens while another tool is active; the block must still be enabled for
        // typing after the text tool returns.
        FieldsTest.menu(frame, "Tools", "Text field");
        exportedText("", new float[1]);
        FieldsTest.menu(frame, "Tools", "Text blocks");
        assertTrue(b.textPane.isEnabled());
    }
}
