/*
 * Drives MainFrame's field dialogs through Swing events, as a user would. Before each test a fresh
 * one-page document replaces the shared frame's contents. place() creates a field of a given type.
 * open() presses the field with the left and then the right button, clicks the named popup entry,
 * and waits for the dialog through showing(). Tests reach private controls by reflection with
 * get(), close dialogs with press() or direct clicks, and check FormField3 members or the field
 * that exported() reads back from a PDF written by PDFBox. Buttons that open dialogs are clicked
 * with invokeLater so a dialog staying open cannot block the test thread.
 */
package app.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import javax.swing.*;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The field dialogs, opened from a field's right-click menu as a user opens them, changed through their own controls. */
public class FieldDialogsTest
{
    /**
     * Built once by FieldsTest.window() and shared by every test, so each test depends on
     * emptyPage resetting the document.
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
        SwingUtilities.invokeAndWait(() -> {
            // 595 x 842 is an A4 page in PDF points.
            frame.newDocument(new java.awt.Dimension(595, 842), 1);
            frame.setPreview(false);
        });
    }

    static FormField3 place(int type) throws Exception
    {
        FormField3[] f = new FormField3[1];
        SwingUtilities.invokeAndWait(() -> {
            frame.setMode(4, type);
            // Fields are 120 x 24 at x = 40, and y grows by 40 for each entry already in fields:
            // the first lands at y 40, the second at y 80, with deleted fields kept for undo still
            // counted.
            f[0] = frame.pageView.createField(true, 40, 40 + 40 * frame.pageView.fields.size(), 120, 24);
        });
        return f[0];
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception
    {
        // Walks from the object's class up through its superclasses, so private fields declared in
        // a parent are found too. It returns from the first class that declares the name and
        // throws NoSuchFieldException if none does. A wrong T surfaces as a ClassCastException at
        // the caller.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
            }
        throw new NoSuchFieldException(name);
    }

    /** the field is selected and its right-click menu entry clicked; returns the dialog that opens */
    @SuppressWarnings("unchecked")
    static <T extends Window> T open(FormField3 field, String entry, Class<T> dialog) throws Exception
    {
        Component c = field.getExportComponent();
        SwingUtilities.invokeAndWait(() -> {
            frame.pageView.canvas.clearSelection();
            // A left press and release come first, then a right press flagged as popup trigger;
            // each press carries its button's down mask, and releases carry none.
            for (int button : new int[] { MouseEvent.BUTTON1, MouseEvent.BUTTON3 }) {
                int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mask, 5, 5, 1, button == MouseEvent.BUTTON3, button));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, button));
            }
        });
        JMenuItem item = null;
        // Looks through the children of every element on the open menu path; if several items
        // share the text, the last one found wins.
        for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath())
            for (Component i : ((JComponent) m).getComponents())
                if (i instanceof JMenuItem && entry.equals(((JMenuItem) i).getText()))
                    item = (JMenuItem) i;
        // The list of item labels, each followed by |, serves only as the failure message.
        String texts = "";
        for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath())
            for (Component i : ((JComponent) m).getComponents())
                texts += i instanceof JMenuItem ? ((JMenuItem) i).getText() + "|" : "";
        assertNotNull(entry + " in " + texts, item);
        JMenuItem clicked = item;
        // The popup path is cleared first so the menu is closed before the entry's action runs.
        SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        SwingUtilities.invokeLater(clicked::doClick);
        return showing(dialog);
    }

    @SuppressWarnings("unchecked")
    static <T extends Window> T showing(Class<T> dialog) throws Exception
    {
        // Polls up to 100 times at 50 ms, about 5 s, for a showing window of the requested class.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (dialog.isInstance(w) && w.isShowing())
                    return (T) w;
            Thread.sleep(50);
        }
        throw new AssertionError(dialog.getSimpleName() + " did not open");
    }

    /** the button with the text, clicked on the event thread; waits until the dialog is closed */
    static void press(Window w, String text) throws Exception
    {
        AbstractButton b = button(w, text);
        assertNotNull(text, b);
        SwingUtilities.invokeLater(b::doClick);
        // Waits up to about 5 s for the window to close. The empty invokeAndWait then lets every
        // event queued before it run, so the dialog's changes are applied before the caller
        // asserts.
        for (int i = 0; i < 100 && w.isShowing(); i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> { });
    }

    static AbstractButton button(Container c, String text)
    {
        // Depth-first over child components, returning the first button in component order whose
        // text matches exactly.
        for (Component x : c.getComponents()) {
            if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()))
                return (AbstractButton) x;
            if (x instanceof Container && button((Container) x, text) != null)
                return button((Container) x, text);
        }
        return null;
    }

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    static PDField exported(String name) throws Exception
    {
        File file = File.createTempFile("dialogs", ".pdf");
        FieldsTest.export(frame, file.getPath());
        // The reloaded field is looked up by its fully qualified name in the exported AcroForm.
        return Loader.loadPDF(file).getDocumentCatalog().getAcroForm().getField(name);
    }

    @Test
    public void formatDialogGivesATextFieldANumberFormatThatTheExportWrites() throws Exception
    {
        FormField3 field = place(1);
        // Two rounds check that the dialog opens again from the menu after being closed with OK.
        for (int round = 0; round < 2; round++) { // it opens again after OK
            FormatOptionsDialog d = open(field, "Properties", FormatOptionsDialog.class);
            JList<?> categories = get(d, "categoryList");
            JComboBox<?> decimals = get(d, "decimalPlacesCombo");
            // Category index 1 with decimal index 3 is expected to give align 1, rows 3, and an
            // export action containing AFNumber_Format(3.
            edt(() -> { categories.setSelectedIndex(1); decimals.setSelectedIndex(3); });
            press(d, "OK");
        }
        assertEquals(1, field.align);
        assertEquals(3, field.rows);
        String format = exported("Field1").getCOSObject().getCOSDictionary(org.apache.pdfbox.cos.COSName.AA).toString();
        assertTrue(format, format.contains("AFNumber_Format(3"));
    }

    @Test
    public void scriptEditorWritesTheCalculationScriptInUnicodeEscapes() throws Exception
    {
        FormField3 field = place(1);
        FormatOptionsDialog format = open(field, "Properties", FormatOptionsDialog.class);
        // The radio is clicked synchronously; the edit button is clicked with invokeLater because
        // it opens the script editor.
        edt(() -> { try { ((JRadioButton) get(format, "calcScriptRadio")).doClick(); } catch (Exception e) { throw new RuntimeException(e); } });
        SwingUtilities.invokeLater(() -> { try { ((JButton) get(format, "calcEditButton")).doClick(); } catch (Exception e) { throw new RuntimeException(e); } });
        ScriptEditorDialog3 editor = showing(ScriptEditorDialog3.class);
        edt(() -> editor.editorPane.setText("event.value = 'a\u00e4';"));
        press(editor, "Convert");
        press(editor, "Insert");
        press(format, "OK");
        assertEquals("event.value = 'a\\u00e4';", field.caption);
    }

    @Test
    public void listOptionsDialogSetsTheSelectionChangeScript() throws Exception
    {
        FormField3 list = place(6);
        edt(() -> frame.setPreview(true));
        FormatOptionsDialog3 d = open(list, "Properties", FormatOptionsDialog3.class);
        edt(() -> { try { ((JRadioButton) get(d, "executeScriptRadio")).setSelected(true); ((JTextArea) get(d, "scriptArea")).setText("app.alert(1);"); } catch (Exception e) { throw new RuntimeException(e); } });
        press(d, "OK");
        // The selection-change script is expected in fontItalic, with align 9.
        assertEquals("app.alert(1);", list.fontItalic);
        assertEquals(9, list.align);
    }

    @Test
    public void listItemsDialogFillsAComboBoxAndRefusesALabelInUse() throws Exception
    {
        FormField3 combo = place(5);
        ListItemsDialog2 d = open(combo, "Edit items...", ListItemsDialog2.class);
        // The third item reuses the label Red, so Add refuses it and the list keeps two entries.
        String[][] items = { { "Red", "r" }, { "Blue", "b" }, { "Red", "x" } };
        for (String[] item : items)
            edt(() -> { d.itemField.setText(item[0]); d.valueField.setText(item[1]); d.addButton.doClick(); });
        assertEquals(2, d.list.getModel().getSize());
        press(d, "OK");
        assertEquals(2, combo.getRowCount());
        org.apache.pdfbox.pdmodel.interactive.form.PDComboBox pdf = (org.apache.pdfbox.pdmodel.interactive.form.PDComboBox) exported("Field1");
        // Display values are sorted through a TreeSet, so the check does not depend on their order
        // in the PDF.
        assertEquals(java.util.List.of("Blue", "Red"), new java.util.TreeSet<>(pdf.getOptionsDisplayValues()).stream().toList());
        ListItemsDialog2 again = open(combo, "Edit items...", ListItemsDialog2.class);
        edt(() -> { again.list.setSelectedIndex(0); again.deleteButton.doClick(); });
        // After Delete, Cancel discards the change, so the export values r and b stay in their
        // original order.
        press(again, "Cancel"); // the export values stay with their items
        assertEquals(java.util.List.of("r", "b"), combo.options);
    }

    @Test
    public void exportValueDialogSetsTheOnValueAndRefusesAnEmptyOne() throws Exception
    {
        FormField3 box = place(4);
        ExportOptionsDialog d = open(box, "Export value...", ExportOptionsDialog.class);
        edt(() -> d.exportValueField.setText(""));
        // Clicked synchronously: with an empty value, OK leaves the dialog open, which the next
        // assertion checks.
        SwingUtilities.invokeAndWait(d.okButton::doClick);
        assertTrue(d.isShowing());
        edt(() -> d.exportValueField.setText("Yes"));
        press(d, "OK");
        assertEquals("Yes", box.fontItalic);
        // The on-value Yes is expected as a key in the normal appearance's state sub-dictionary.
        assertTrue(exported("Field1").getWidgets().get(0).getAppearance().getNormalAppearance().getSubDictionary().containsKey(org.apache.pdfbox.cos.COSName.getPDFName("Yes")));
    }

    @Test
    public void buttonDialogGivesAWebPageAction() throws Exception
    {
        FormField3 button = place(2);
        ButtonOptionsDialog2 d = open(button, "Properties", ButtonOptionsDialog2.class);
        edt(() -> { try { ((JRadioButton) get(d, "wwwRadio")).doClick(); ((JTextField) get(d, "wwwField")).setText("http://localhost/help"); } catch (Exception e) { throw new RuntimeException(e); } });
        press(d, "OK");
        assertEquals("http://localhost/help", button.toolTip);
        // Both the field and its widget dictionary are searched, since the URI action may sit in
        // either.
        String action = exported("Field1").getCOSObject().toString() + exported("Field1").getWidgets().get(0).getCOSObject();
        assertTrue(action, action.contains("URI") && action.contains("http://localhost/help"));
    }

    @Test
    public void borderSidesDialogTurnsASideOff() throws Exception
    {
        FormField3 field = place(8);
        edt(() -> { field.applyBorderStyle(0, java.awt.Color.black, 1); frame.setPreview(true); });
        // allowEditAccess is read as the top side's state before the dialog toggles it.
        boolean top = field.allowEditAccess;
        PropertiesDialog d = open(field, "Border sides...", PropertiesDialog.class);
        // OK applies the toggle, and Cancel then closes the dialog without undoing it;
        // optionsDialog is expected to be null afterwards.
        edt(() -> { d.topButton.doClick(); d.okButton.doClick(); d.cancelButton.doClick(); });
        assertEquals(!top, field.allowEditAccess);
        assertNull(frame.optionsDialog);
    }

    static <T extends Window> T openFromMenu(String menu, String entry, Class<T> dialog) throws Exception
    {
        // Clicks every item with the given text under the top-level menu of the given name, with
        // invokeLater, and then waits for the dialog.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents())
                if (c instanceof JMenuItem && entry.equals(((JMenuItem) c).getText()) && frame.getJMenuBar().getMenu(i).getText().equals(menu))
                    SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
        return showing(dialog);
    }

    @Test
    public void tabOrderDialogMovesAFieldUp() throws Exception
    {
        FormField3 first = place(1), second = place(4);
        // Moving row 1 up swaps the two fields; doing it twice restores the original order.
        for (int round = 0; round < 2; round++) {
            ItemListDialog d = openFromMenu("Tools", "Tab order...", ItemListDialog.class);
            edt(() -> { d.list.setSelectedIndex(1); d.upButton.doClick(); d.okButton.doClick(); });
        }
        assertSame(first, frame.pageView.fields.elementAt(0)); // moved up twice: back where it was
        ItemListDialog d = openFromMenu("Tools", "Tab order...", ItemListDialog.class);
        edt(() -> { d.list.setSelectedIndex(1); d.upButton.doClick(); d.okButton.doClick(); });
        assertSame(second, frame.pageView.fields.elementAt(0));
        // Deletes the first field; the tab order dialog's OK must not drop it from fields, where
        // it stays for undo.
        edt(() -> { frame.pageView.canvas.clearSelection(); frame.pageView.canvas.select(first); frame.delete(null); });
        ItemListDialog again = openFromMenu("Tools", "Tab order...", ItemListDialog.class);
        edt(again.okButton::doClick);
        assertTrue(frame.pageView.fields.contains(first)); // a deleted field is kept for undo
    }

    @Test
    public void renameDialogReplacesPartsOfFieldNames() throws Exception
    {
        FormField3 gone = place(1);
        // The deleted field stays at index 0 of fields, so first sits at index 1 and the field
        // renamed Other at index 2.
        edt(() -> { frame.pageView.canvas.clearSelection(); frame.pageView.canvas.select(gone); frame.delete(null); }); // kept for undo, not listed
        FormField3 first = place(1);
        place(1).setName("Other");
        FindReplaceDialog d = openFromMenu("Edit", "Rename fields...", FindReplaceDialog.class);
        edt(() -> { d.findField.setText("Field"); d.findButton.doClick(); });
        // Find selects the first listed match, the field at index 1, skipping the deleted one.
        assertSame(first, frame.pageView.canvas.getSelected(0)); // Find starts at the first row
        // Replace All swaps "Field" for "Name" in each listed name containing it, turning Field2
        // into Name2 and leaving Other unchanged.
        edt(() -> { d.replaceField.setText("Name"); d.replaceAllButton.doClick(); d.closeButton.doClick(); });
        assertEquals("Name2", ((FormField3) frame.pageView.fields.elementAt(1)).getName());
        assertEquals("Other", ((FormField3) frame.pageView.fields.elementAt(2)).getName());
        FindReplaceDialog again = openFromMenu("Edit", "Rename fields...", FindReplaceDialog.class);
        edt(again.closeButton::doClick);
    }

    @Test
    public void tableDialogLaysOutTheTableWithTheCellPaddingOfTheInsetsDialog() throws Exception
    {
        TableEditor table = openFromMenu("Tools", "Table...", TableEditor.class);
        edt(() -> { table.rowsSpinner.setValue(2); table.columnBox.setSelectedIndex(0); });
        SwingUtilities.invokeLater(() -> ((JButton) table.anchorComponent).doClick());
        InsetsDialog insets = showing(InsetsDialog.class);
        edt(() -> {
            // A KEY_PRESSED Enter on a non-number is expected to empty the field.
            insets.rightField.setText("x"); // not a number: cleared on Enter
            insets.rightField.dispatchEvent(new java.awt.event.KeyEvent(insets.rightField, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals("", insets.rightField.getText());
        edt(() -> { insets.topField.setText("2"); insets.leftField.setText("5"); insets.bottomField.setText("2"); insets.rightField.setText("5"); });
        press(insets, "OK");
        // The insets are written in the order top, left, bottom, right: 2, 5, 2, 5.
        assertEquals("2,5,2,5", table.valueField.getText());
        press(table, "OK");
        // Two rows are expected to give four cell fields, named from Column1_1, each 90 units
        // wide.
        assertEquals(4, frame.pageView.fields.size());
        FormField3 cell = (FormField3) frame.pageView.fields.elementAt(0);
        assertEquals("Column1_1", cell.getName());
        assertEquals(90, cell.getWidth(), 0);
        edt(() -> frame.setPreview(true));
        TableEditor again = open(cell, "Edit table...", TableEditor.class);
        // Growing to three rows and renaming column 0 to Name gives six fields, with Column2_3 and
        // Name_1 among them.
        edt(() -> { again.rowsSpinner.setValue(3); again.columnBox.setSelectedIndex(0); again.nameField.setText("Name"); });
        press(again, "OK");
        assertNotNull(frame.pageView.findFieldByName("Column2_3"));
        assertEquals(6, frame.pageView.fields.size()); // the renamed column keeps its fields
        assertNotNull(frame.pageView.findFieldByName("Name_1"));
    }
}
