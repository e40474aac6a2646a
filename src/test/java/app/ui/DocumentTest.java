/*
 * Drives the MainFrame window that PdfContext.main opens through its menus and dialogs, then
 * exports the form and reads it back with PDFBox to check pages, fields, outlines, document
 * information and encryption. One window is started for the class and shared by every test; before
 * each test it gets a new 595 by 842 document and points as its unit. Dialogs are found by polling
 * the open windows, since a modal one keeps the action that opened it waiting. Input PDFs are
 * written with the com.lowagie library, and job files for the -r2p and -r2ps batch options come
 * from job.
 */
package app.ui;

import static org.junit.Assert.*;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.RadioCheckField;
import com.lowagie.text.pdf.TextField;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import javax.swing.*;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Pages, bookmarks, document properties, paste options and opening PDFs, in the window PdfContext starts (run under Xvfb). */
public class DocumentTest
{
    static MainFrame frame;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** the window PdfContext.main opens with these arguments */
    static MainFrame start(String... args) throws Exception
    {
        // Frames open before the call are remembered, so only a window this start made is
        // returned.
        Set<Frame> before = new HashSet<>(Arrays.asList(Frame.getFrames()));
        // invokeAndWait returns only after main has run on the event thread, so the window it
        // shows is already listed.
        SwingUtilities.invokeAndWait(() -> PdfContext.main(args));
        for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame && f.isVisible() && !before.contains(f))
                return (MainFrame) f;
        throw new AssertionError("no window");
    }

    @BeforeClass
    public static void startWindow() throws Exception
    {
        frame = start();
    }

    @Before
    public void emptyPage() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.newDocument(new java.awt.Dimension(595, 842), 1));
        frame.unit = 3; // points
    }

    static void menu(String menu, String item)
    {
        FieldsTest.menu(frame, menu, item);
    }

    /** the dialog of that class the menu item opens (a modal one keeps the menu action waiting) */
    static <T extends Window> T dialog(Class<T> type, String menu, String item) throws Exception
    {
        // Queued rather than awaited, so this thread stays free to poll for the dialog while its
        // menu action is still running.
        SwingUtilities.invokeLater(() -> menu(menu, item));
        return showing(type);
    }

    static <T extends Window> T showing(Class<T> type) throws Exception
    {
        // Up to 200 tries 50 ms apart, about ten seconds, before failing.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void click(AbstractButton button) throws Exception
    {
        SwingUtilities.invokeAndWait(button::doClick);
        // The empty task runs only after anything the click queued on the event thread, so its
        // effects are in place on return.
        SwingUtilities.invokeAndWait(() -> {});
    }

    static FormField3 place(int x, int y)
    {
        menu("Tools", "Text field");
        // The menu choice picks the text field tool first; the field is then made at x, y with
        // size 100 by 20.
        return frame.pageView.createField(true, x, y, 100, 20);
    }

    File export() throws Exception
    {
        File file = tmp.newFile();
        FieldsTest.export(frame, file.getPath());
        return file;
    }

    @Test
    public void pagesAreAddedRemovedSizedAndReorderedInTheExport() throws Exception
    {
        menu("Pages", "Add page");
        menu("Pages", "Add page");
        // Two added and one removed leave two pages, with the view on the second, index 1.
        menu("Pages", "Remove page");
        assertEquals(2, frame.document.getPageCount());
        assertSame(frame.document.getPage(1), frame.pageView);
        // Placed on the second page, so its pageIndex has to follow that page when it moves.
        FormField3 second = place(40, 40);
        CustomSizeDialog2 size = dialog(CustomSizeDialog2.class, "Pages", "Page size...");
        size.widthField.setText("300");
        size.heightField.setText("400");
        // The new size applies to the current page, the second, making it 300 by 400.
        click(size.okButton);
        PageOrderDialog2 order = dialog(PageOrderDialog2.class, "Pages", "Page order...");
        // Up moves the second, current page to the front; the view and the field follow it to
        // index 0.
        click(order.upButton);
        click(order.okButton);
        assertSame(frame.document.getPage(0), frame.pageView);
        assertEquals(0, second.pageIndex);
        try (PDDocument pdf = Loader.loadPDF(export())) {
            assertEquals(2, pdf.getNumberOfPages());
            // The resized page is now first at height 400; the untouched one keeps 842.
            assertEquals(400, pdf.getPage(0).getMediaBox().getHeight(), 0);
            assertEquals(842, pdf.getPage(1).getMediaBox().getHeight(), 0);
            // The first page's widget annotation and the field's widget in the AcroForm are one
            // and the same dictionary, so the field travelled with its page.
            assertSame(pdf.getPage(0).getAnnotations().get(0).getCOSObject(),
                pdf.getDocumentCatalog().getAcroForm().getField(second.getName()).getWidgets().get(0).getCOSObject());
        }
    }

    @Test
    public void zoomLaysOutThePageAndItsFields() throws Exception
    {
        FormField3 field = place(40, 40);
        menu("Pages", "Zoom in");
        try {
            // One zoom step scales by 1.25 here: 595 times 1.25 is 743.75, laid out 743 wide, and
            // the field at 40, 40 sized 100 by 20 lands at 50, 50 sized 125 by 25.
            assertEquals(743, frame.pageView.getPreferredSize().width);
            assertEquals(new java.awt.Rectangle(50, 50, 125, 25), field.getExportComponent().getBounds());
        } finally {
            // Zoomed out in finally so the shared window is back at scale 1 even when an assertion
            // fails.
            menu("Pages", "Zoom out");
        }
        assertEquals(1.0, frame.scale, 1e-9);
    }

    @Test
    public void snapPlacesAMovedFieldOnTheGrid() throws Exception
    {
        FormField3 field = place(40, 40);
        menu("Tools", "Select fields");
        click(dialog(PdfOptionsDialog.class, "Extras", "Preferences...").okayButton); // keeps the grid it shows
        menu("Pages", "Grid and snap");
        try {
            java.awt.Component c = field.getExportComponent();
            FieldsTest.mouse(c, java.awt.event.MouseEvent.MOUSE_MOVED, 50, 10);
            FieldsTest.mouse(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 50, 10);
            FieldsTest.mouse(c, java.awt.event.MouseEvent.MOUSE_DRAGGED, 80, 50);
            // Pressed at y 10 and released at y 50, the field is dragged 40 down from top 40 to
            // 80, and snap rounds that to the nearest multiple of gridY1; with a grid of 25, 80 /
            // 25 = 3.2 rounds to 3, giving 75.
            FieldsTest.mouse(c, java.awt.event.MouseEvent.MOUSE_RELEASED, 80, 50);
            assertEquals(Math.round(80 / frame.gridY1) * frame.gridY1, field.getTop(), 1e-9);
        } finally {
            menu("Pages", "Grid and snap");
        }
    }

    @Test
    public void bookmarkBecomesAnOutlineToItsPage() throws Exception
    {
        menu("Pages", "Add page");
        // Added while the second page is current, so the outline item's destination is that page.
        menu("Bookmarks", "Add bookmark...");
        BookmarkDialog mark = showing(BookmarkDialog.class);
        mark.title.setText("Terms");
        mark.styleCombo.setSelectedIndex(1); // bold
        click(mark.okButton);
        try (PDDocument pdf = Loader.loadPDF(export())) {
            PDOutlineItem item = pdf.getDocumentCatalog().getDocumentOutline().getFirstChild();
            assertEquals("Terms", item.getTitle());
            assertTrue(item.isBold());
            assertSame(pdf.getPage(1).getCOSObject(), item.findDestinationPage(pdf).getCOSObject());
        }
    }

    @Test
    public void propertiesAndPasswordsReachThePdf() throws Exception
    {
        DocumentPropertiesDialog2 props = dialog(DocumentPropertiesDialog2.class, "File", "Document properties...");
        props.titleField.setText("Order form");
        props.authorField.setText("Sales");
        props.encryptionComboBox.setSelectedIndex(2); // 128 bit
        // The password fields are reached by their place beside the labels, as a user finds them.
        beside(props.userPasswordLabel).setText("open1");
        beside(props.masterPasswordLabel).setText("owner2");
        click(props.okayButton);
        File file = export();
        try {
            Loader.loadPDF(file).close();
            fail("opened without the password");
        } catch (InvalidPasswordException e) {
        }
        try (PDDocument pdf = Loader.loadPDF(file, "open1")) {
            assertEquals("Order form", pdf.getDocumentInformation().getTitle());
            assertEquals("Sales", pdf.getDocumentInformation().getAuthor());
            // The user password opens the file without owner permission; the owner password below
            // grants it.
            assertFalse(pdf.getCurrentAccessPermission().isOwnerPermission());
        }
        try (PDDocument pdf = Loader.loadPDF(file, "owner2")) {
            assertTrue(pdf.getCurrentAccessPermission().isOwnerPermission());
        }
    }

    /** the password field a user finds beside the label */
    static JPasswordField beside(JLabel label)
    {
        // Searches the label's own container for a password field whose top lies within 8 pixels
        // of the label's; the first in component order wins.
        for (java.awt.Component c : label.getParent().getComponents())
            if (c instanceof JPasswordField && Math.abs(c.getY() - label.getY()) < 8)
                return (JPasswordField) c;
        throw new AssertionError("no field beside " + label.getText());
    }

    @Test
    public void pasteFollowsThePasteOptions() throws Exception
    {
        FormField3 field = place(40, 40);
        frame.pageView.canvas.select(field);
        menu("Edit", "Copy");
        PasteOptionsDialog options = dialog(PasteOptionsDialog.class, "Edit", "Paste options");
        options.horizontalRadio.setSelected(true);
        // A horizontal offset of 30 puts the copy at left 40 + 30 = 70, with its top unchanged at
        // 40.
        options.offsetField.setText("30");
        click(options.okButton);
        menu("Edit", "Paste");
        FormField3 copy = (FormField3) frame.pageView.fields.lastElement();
        assertNotSame(field, copy);
        assertEquals(70, copy.getLeft(), 0);
        assertEquals(40, copy.getTop(), 0);
    }

    @Test
    public void openedPdfKeepsItsPagesAndFieldsOnExport() throws Exception
    {
        File file = tmp.newFile("form.pdf");
        // A 400 by 500 page with a filled text field, a combo box on Red, a checked checkbox and a
        // two-button radio group on M.
        Document doc = new Document(new Rectangle(400, 500));
        com.lowagie.text.pdf.PdfWriter w = com.lowagie.text.pdf.PdfWriter.getInstance(doc, new FileOutputStream(file));
        doc.open();
        doc.add(new Paragraph("Order"));
        TextField name = new TextField(w, new Rectangle(50, 400, 250, 420), "name");
        name.setText("Ann");
        w.addAnnotation(name.getTextField());
        TextField colour = new TextField(w, new Rectangle(50, 300, 250, 320), "colour");
        colour.setChoices(new String[] { "Red", "Green" });
        colour.setChoiceSelection(0);
        w.addAnnotation(colour.getComboField());
        RadioCheckField agree = new RadioCheckField(w, new Rectangle(50, 350, 62, 362), "agree", "Yes");
        agree.setChecked(true);
        w.addAnnotation(agree.getFullField());
        // The group has no rectangle of its own; each kid added below brings one widget.
        PdfFormField size = new RadioCheckField(w, null, "size", null).getRadioGroup(true, false);
        for (String s : new String[] { "S", "M" }) {
            // Each button is 12 points square at y 250, S at x 50 and M at x 80; only M is
            // checked.
            RadioCheckField button = new RadioCheckField(w, new Rectangle(s.equals("S") ? 50 : 80, 250, s.equals("S") ? 62 : 92, 262), null, s);
            button.setChecked(s.equals("M"));
            size.addKid(button.getKidField());
        }
        w.addAnnotation(size);
        doc.close();

        // The open dialog holds the JFileChooser as its first content component; choosing and
        // approving a file on the event thread acts as a user would.
        JFileChooser chooser = (JFileChooser) dialog(JDialog.class, "File", "Open...").getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(1, frame.document.getPageCount());
        assertEquals(new java.awt.Dimension(400, 500), frame.pageView.size);
        assertTrue(((ImageBox) frame.pageView.imageBoxes.get(0)).locked);
        // Fields read from the file get the editor's own types: the text field as FormField2, the
        // checkbox as CheckField, and both radio buttons in one group.
        assertSame(FormField2.class, frame.pageView.findFieldByName("name").getClass());
        assertSame(CheckField.class, frame.pageView.findFieldByName("agree").getClass());
        assertEquals(2, frame.document.findGroup("size").cells.size());

        try (PDDocument pdf = Loader.loadPDF(export())) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            assertEquals("Ann", form.getField("name").getValueAsString());
            assertEquals(50, form.getField("name").getWidgets().get(0).getRectangle().getLowerLeftX(), 0.01);
            assertEquals(400, form.getField("name").getWidgets().get(0).getRectangle().getLowerLeftY(), 0.01);
            assertEquals(Arrays.asList("Red"), ((PDComboBox) form.getField("colour")).getValue());
            assertTrue(((PDCheckBox) form.getField("agree")).isChecked());
            assertEquals("M", form.getField("size").getValueAsString());
            assertEquals(2, form.getField("size").getWidgets().size());
        }
        File plain = a4Pdf(tmp, "plain.pdf");
        SwingUtilities.invokeAndWait(() -> frame.openFile(plain.getPath()));
        // A second open replaces the page image: its width is 595, the A4 page's, not the 400 of
        // form.pdf.
        assertEquals(595, ((ImageBox) frame.pageView.imageBoxes.get(0)).icon.getIconWidth()); // its own page, not form.pdf's
    }

    @Test
    public void fileThatIsNotAPdfOpensNothing() throws Exception
    {
        File file = tmp.newFile("notes.pdf");
        Files.write(file.toPath(), "no PDF".getBytes());
        Context before = frame.document;
        // Run off the event thread, because the error message is a modal dialog that would hold
        // the call until closed.
        new Thread(() -> frame.openFile(file.getPath())).start();
        JDialog message = showing(JDialog.class);
        assertTrue(message.getContentPane().getComponent(0) instanceof JOptionPane);
        SwingUtilities.invokeAndWait(message::dispose);
        assertSame(before, frame.document);
    }

    /** a one-page A4 PDF without fields */
    static File a4Pdf(TemporaryFolder tmp, String name) throws Exception
    {
        File file = tmp.newFile(name);
        Document doc = new Document();
        com.lowagie.text.pdf.PdfWriter.getInstance(doc, new FileOutputStream(file));
        doc.open();
        doc.add(new Paragraph("Report"));
        doc.close();
        return file;
    }

    static File job(TemporaryFolder tmp, String... fields) throws Exception
    {
        File report = a4Pdf(tmp, "report.pdf");
        File job = tmp.newFile("job.txt");
        // A job file is a header line, the path of the PDF to fill, then one semicolon-separated
        // line per field, written in Cp1252.
        Files.write(job.toPath(), ("header\n" + report.getPath() + "\n" + String.join("\n", fields) + "\n").getBytes("Cp1252"));
        return job;
    }

    @Test
    public void jobEndingInRadioButtonsGivesARadioGroup() throws Exception
    {
        // Three lines carry the name Size; the export has one radio button field of that name with
        // two widgets.
        File job = job(tmp, "1;109;Name;True;1440;1440;2880;400;0; ;0;0; ;0;Helvetica;10;False;0;0;1; ; ;",
            "1;107;Size;True;1440;3000;260;260;0; ;0;0; ;0; ;10;False;0;0;0; ; ;",
            "1;105;Size;True;1440;3000;260;260;0; ;0;0; ;0; ;10;False;0;0;False; ; ;S",
            "1;105;Size;True;2000;3000;260;260;0; ;0;0; ;0; ;10;False;0;0;True; ; ;M");
        // Runs the batch conversion in this thread; its output is written beside the input, the
        // base name with _Fillable added.
        new PdfContext(new String[] { "-r2p", job.getPath() });
        try (PDDocument pdf = Loader.loadPDF(new File(tmp.getRoot(), "report_Fillable.pdf"))) {
            PDField size = pdf.getDocumentCatalog().getAcroForm().getField("Size");
            assertTrue(size instanceof PDRadioButton);
            assertEquals(2, size.getWidgets().size());
        }
    }

    @Test
    public void r2psOpensTheFilledPdfInTheWindow() throws Exception
    {
        File job = job(tmp, "1;109;Name;True;1440;1440;2880;400;0; ;0;0; ;0;Helvetica;10;False;0;0;1; ; ;",
            "1;106;Agree;True;1440;2400;260;260;0; ;0;0; ;0; ;10;False;0;0;True; ; ;Yes");
        // With -r2ps the filled PDF is also opened in a window, which start finds as the newly
        // shown MainFrame.
        MainFrame batch = start("-r2ps", job.getPath());
        try {
            assertTrue(batch.batchMode);
            assertEquals(1, batch.document.getPageCount());
            assertEquals(842, batch.pageView.size.height);
            assertSame(FormField2.class, batch.pageView.findFieldByName("Name").getClass());
            assertTrue(batch.pageView.findFieldByName("Agree").fileSelect);
        } finally {
            // batchMode is static, so it is reset here or it would carry into later tests in the
            // same JVM.
            PdfContext.batchMode = false;
            batch.dispose();
        }
    }
}
