/*
 * Drives the shared editor window through its menus, field tools and synthetic mouse events, then
 * exports the page to a temporary PDF and reads it back with PDFBox to check field types, flags,
 * names and rectangles. Before each test the window gets a fresh one-page document, so field names
 * restart at Field1. The other UI tests reuse window, menu, mouse and export.
 */
package app.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.*;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tools, placing and editing form fields and the export to PDF, in the window PdfContext starts (run under Xvfb). */
public class FieldsTest
{
    static MainFrame frame;

    /** the window PdfContext.main opens */
    static MainFrame window() throws Exception
    {
        // Each call runs main again; the loop keeps the last visible MainFrame that
        // Frame.getFrames lists, or returns null if none is visible.
        SwingUtilities.invokeAndWait(() -> PdfContext.main(new String[0]));
        MainFrame window = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame && f.isVisible())
                window = (MainFrame) f;
        return window;
    }

    @BeforeClass
    public static void start() throws Exception
    {
        frame = window();
    }

    @Before
    public void emptyPage() throws Exception
    {
        // Exported rectangles below are measured against this 842 point height.
        SwingUtilities.invokeAndWait(() -> frame.newDocument(new java.awt.Dimension(595, 842), 1));
    }

    static void menu(String menu, String item)
    {
        menu(frame, menu, item);
    }

    /** the menu item clicked as a user clicks it */
    static void menu(MainFrame window, String menu, String item)
    {
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
            JMenu m = window.getJMenuBar().getMenu(i);
            // The condition skips menus with another title, and getItem gives null for separators,
            // which are passed over. The first exact match is clicked; if nothing matches, the
            // test fails.
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++)
                if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) {
                    m.getItem(j).doClick();
                    return;
                }
        }
        fail("no menu item " + menu + " > " + item);
    }

    /** the tool chosen in the Tools menu, then a rubber band released on the field layer */
    static FormField3 place(String tool, int x, int y, int w, int h)
    {
        menu("Tools", tool);
        // The field's class follows the tool just chosen.
        return frame.pageView.createField(true, x, y, w, h);
    }

    /** File > Export PDF as the menu runs it, on the event thread */
    static void export(MainFrame window, String path) throws Exception
    {
        // Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait rethrows
        // them inside an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                window.exportPdf(path);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static PDDocument export() throws Exception
    {
        // The caller closes the returned PDDocument.
        File file = File.createTempFile("fields", ".pdf");
        export(frame, file.getPath());
        return Loader.loadPDF(file);
    }

    static void mouse(Component c, int id, int x, int y)
    {
        // MOUSE_MOVED carries no modifiers, so it is not read as a drag; the other events report
        // button 1 down. dispatchEvent runs the listeners before it returns.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void eachFieldTypeIsPlacedAndExportedAsAFillableForm() throws Exception
    {
        // Tool i must create class i at top 40 + 50 * i, so no two fields overlap; placement order
        // names them Field1 to Field8, which makes the radio button Field5.
        String[] tools = { "Text field", "Multi-line text field", "Password field", "Check box", "Radio button", "Combo box", "List box", "Button" };
        Class<?>[] classes = { FormField2.class, FormTextField.class, TextFieldElement.class, CheckField.class, GroupedItem.class, ComboField.class, ListField.class, IconField.class };
        for (int i = 0; i < tools.length; i++)
            assertSame(classes[i], place(tools[i], 40, 40 + 50 * i, 150, 30).getClass());
        // Copying and pasting the radio button adds a second widget to Field5, as the export check
        // expects.
        FormField3 radio = (FormField3) frame.pageView.fields.elementAt(4);
        radio.required = true;
        frame.pageView.canvas.clearSelection();
        frame.pageView.canvas.select(radio);
        menu("Edit", "Copy");
        menu("Edit", "Paste");
        // Dotted names export under a parent field named address, and the two fields named total
        // become one field with two widgets.
        place("Text field", 300, 40, 100, 20).setName("address.street");
        place("Text field", 300, 80, 100, 20).setName("address.city");
        place("Text field", 300, 120, 100, 20).setName("total");
        place("Text field", 300, 160, 100, 20).setName("total");

        try (PDDocument pdf = export()) {
            assertEquals(1, pdf.getNumberOfPages());
            assertEquals(842, pdf.getPage(0).getMediaBox().getHeight(), 0);
            Map<String, PDField> fields = new HashMap<>();
            // getFieldTree also yields parent fields, so address can be looked up on its own.
            for (PDField f : pdf.getDocumentCatalog().getAcroForm().getFieldTree())
                fields.put(f.getFullyQualifiedName(), f);
            assertFalse(((PDTextField) fields.get("Field1")).isMultiline());
            assertTrue(((PDTextField) fields.get("Field2")).isMultiline());
            assertTrue(((PDTextField) fields.get("Field3")).isPassword());
            assertFalse(((PDCheckBox) fields.get("Field4")).isChecked());
            assertEquals(2, fields.get("Field5").getWidgets().size());
            assertTrue(fields.get("Field5") instanceof PDRadioButton && fields.get("Field5").isRequired());
            assertTrue(fields.get("Field7") instanceof PDListBox);
            assertTrue(fields.get("Field8") instanceof PDPushButton);
            assertEquals(2, fields.get("total").getWidgets().size());
            assertTrue(fields.get("address") instanceof PDNonTerminalField);
            assertTrue(fields.get("address.city") instanceof PDTextField);
            // page points, bottom up: top 40 + 50 of the second field
            org.apache.pdfbox.pdmodel.common.PDRectangle r = fields.get("Field2").getWidgets().get(0).getRectangle();
            assertEquals(40, r.getLowerLeftX(), 0.01);
            assertEquals(842 - 90 - 30, r.getLowerLeftY(), 0.01);
            assertEquals(150, r.getWidth(), 0.01);
            assertTrue(new PDFTextStripper().getText(pdf).contains("unregistered demo version"));
        }
    }

    @Test
    public void copiedFieldKeepsItsType()
    {
        FormField3 text = place("Text field", 40, 40, 100, 20), password = place("Password field", 40, 80, 100, 20);
        assertSame(FormField2.class, frame.selectionManager.copyField(frame, text).getClass());
        // A copied password field must not come back as a plain text field.
        assertSame(TextFieldElement.class, frame.selectionManager.copyField(frame, password).getClass());
    }

    @Test
    public void movedAndResizedFieldExportsAtItsNewRectangle() throws Exception
    {
        FormField3 field = place("Text field", 40, 40, 100, 20);
        menu("Tools", "Select fields");
        Component c = field.getExportComponent();
        // Coordinates are local to the field's component. Dragging by (30, 40) moves the top left
        // from (40, 40) to (70, 80); the later points stay valid because the component moved with
        // the field.
        mouse(c, MouseEvent.MOUSE_MOVED, 50, 10);
        mouse(c, MouseEvent.MOUSE_PRESSED, 50, 10);
        mouse(c, MouseEvent.MOUSE_DRAGGED, 80, 50);
        mouse(c, MouseEvent.MOUSE_RELEASED, 80, 50);
        // Dragging by (20, 10) grows the field; only the growth is asserted, and the export check
        // reuses the final size.
        mouse(c, MouseEvent.MOUSE_MOVED, 98, 18); // the bottom right handle
        mouse(c, MouseEvent.MOUSE_PRESSED, 98, 18);
        mouse(c, MouseEvent.MOUSE_DRAGGED, 118, 28);
        mouse(c, MouseEvent.MOUSE_RELEASED, 118, 28);
        assertEquals(70, field.getLeft(), 0);
        assertEquals(80, field.getTop(), 0);
        assertTrue(field.getWidth() > 100 && field.getHeight() > 20);
        try (PDDocument pdf = export()) {
            org.apache.pdfbox.pdmodel.common.PDRectangle r = pdf.getDocumentCatalog().getAcroForm().getField("Field1").getWidgets().get(0).getRectangle();
            assertEquals(70, r.getLowerLeftX(), 0.01);
            assertEquals(842 - 80 - field.getHeight(), r.getLowerLeftY(), 0.01);
            assertEquals(field.getWidth(), r.getWidth(), 0.01);
        }
    }

    @Test
    public void deletedFieldIsNotExportedUntilUndone() throws Exception
    {
        FormField3 field = place("Check box", 40, 40, 20, 20);
        place("Text field", 40, 80, 100, 20);
        PageView first = frame.pageView;
        menu("Pages", "Add page");
        menu("Tools", "Select fields");
        // After Add page, the press brings the first page back, as assertSame checks, so that
        // Delete acts on the pressed check box, Field1.
        mouse(field.getExportComponent(), MouseEvent.MOUSE_PRESSED, 5, 5); // a press on page 1 makes it the current page
        mouse(field.getExportComponent(), MouseEvent.MOUSE_RELEASED, 5, 5);
        assertSame(first, frame.pageView);
        menu("Edit", "Delete");
        // The deleted field is hidden, and Undo must put it back into the export.
        assertFalse(field.getExportComponent().isVisible());
        try (PDDocument pdf = export()) {
            assertNull(pdf.getDocumentCatalog().getAcroForm().getField("Field1"));
        }
        menu("Edit", "Undo");
        try (PDDocument pdf = export()) {
            assertNotNull(pdf.getDocumentCatalog().getAcroForm().getField("Field1"));
        }
    }

    @Test
    public void fillInModeMakesATextFieldTakeInput()
    {
        FormField2 field = (FormField2) place("Text field", 40, 40, 100, 20);
        menu("Tools", "Fill-in mode");
        // The finally block leaves fill-in mode even if an assertion fails, since later tests
        // share the frame.
        try {
            assertTrue(frame.fillMode);
            assertFalse(field.getExportComponent().isVisible());
            JTextField input = (JTextField) field.getDisplayComponent();
            assertTrue(input.isVisible() && input.isEditable() && input.isEnabled());
        } finally {
            menu("Tools", "Fill-in mode");
        }
        assertTrue(field.getExportComponent().isVisible());
    }
}
