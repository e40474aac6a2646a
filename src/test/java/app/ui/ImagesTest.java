/*
 * Places images, shapes and links in the shared editor window with their tools and synthetic
 * drags, edits them through the Edit menu, and checks the export. Checks count image XObjects or
 * sample pixels of the first page rendered at 72 dpi, where one pixel is one point and y runs
 * downward. Each test keeps its files in its own temporary folder. The last test draws a
 * hand-built WMF straight into a PDF without the window.
 */
package app.ui;

import static org.junit.Assert.*;

import app.wmf.render.WmfReader;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.swing.*;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.*;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Images, shapes and links: placed with their tools, edited and exported, in the window PdfContext starts (run under Xvfb). */
public class ImagesTest
{
    static MainFrame frame;

    /**
     * A fresh folder for each test holds every input file and exported PDF; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception
    {
        frame = FieldsTest.window();
    }

    @Before
    public void emptyPage() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.newDocument(new java.awt.Dimension(595, 842), 1));
    }

    static void menu(String menu, String item)
    {
        FieldsTest.menu(frame, menu, item);
    }

    static void mouse(Component c, int id, int x, int y)
    {
        FieldsTest.mouse(c, id, x, y);
    }

    static void drag(Component c, int x, int y, int toX, int toY)
    {
        mouse(c, MouseEvent.MOUSE_MOVED, x, y);
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
        mouse(c, MouseEvent.MOUSE_DRAGGED, toX, toY);
        mouse(c, MouseEvent.MOUSE_RELEASED, toX, toY);
    }

    /** the link tool asks for the target: a rubber band released on the link layer, answered with href */
    static LinkArea link(int x, int y, String href) throws Exception
    {
        int links = frame.pageView.connectors.size();
        // Started later on the event thread, since the target prompt is modal and this thread must
        // answer it.
        SwingUtilities.invokeLater(() -> frame.pageView.dispatchMode(true, x, y, 150, 30));
        // Polls up to 100 rounds of 100 ms until connectors grows; any visible JOptionPane dialog
        // gets href as its input and OK as its value, which closes it.
        for (int i = 0; i < 100 && frame.pageView.connectors.size() == links; i++) {
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    SwingUtilities.invokeAndWait(() -> { pane.setInputValue(href); pane.setValue(JOptionPane.OK_OPTION); });
                }
            Thread.sleep(100);
        }
        return (LinkArea) frame.pageView.connectors.lastElement();
    }

    File export() throws Exception
    {
        File file = tmp.newFile();
        FieldsTest.export(frame, file.getPath());
        return file;
    }

    /** image XObjects of the resources, also those inside form XObjects */
    static int images(PDResources resources) throws Exception
    {
        int n = 0;
        for (COSName name : resources.getXObjectNames()) {
            PDXObject x = resources.getXObject(name);
            // Each image XObject counts one, and each form XObject counts the images inside it,
            // recursively; other XObjects count nothing, and an image listed under two names
            // counts twice.
            n += x instanceof PDImageXObject ? 1 : x instanceof PDFormXObject ? images(((PDFormXObject) x).getResources()) : 0;
        }
        return n;
    }

    static int images(File pdf) throws Exception
    {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return images(doc.getPage(0).getResources());
        }
    }

    /** the first page at 72 dpi: one pixel per point, top down */
    static BufferedImage render(File pdf) throws Exception
    {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return new PDFRenderer(doc).renderImage(0);
        }
    }

    File png(Color color) throws Exception
    {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 80);
        // The green and blue PNGs share the name image.png in different folders, so the first test
        // also shows that same-named files export as different images.
        File file = new File(tmp.newFolder(), "image.png"); // one name in each folder
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void pngAndSvgArePlacedMovedAndExportedAtTheirPlaces() throws Exception
    {
        File svg = tmp.newFile("red.svg");
        Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"60\"><rect width=\"100\" height=\"60\" fill=\"#ff0000\"/></svg>");
        menu("Tools", "Images");
        frame.pageView.insertImage(png(Color.green), true, 40, 40, 120, 80);
        frame.pageView.insertImage(svg, true, 300, 60, 100, 60);
        frame.pageView.insertImage(png(Color.blue), true, 40, 300, 120, 80); // another image.png
        ImageBox png = (ImageBox) frame.pageView.imageBoxes.elementAt(0), vector = (ImageBox) frame.pageView.imageBoxes.elementAt(1);
        // The press at (50, 30) lies inside the 120 by 80 panel; dragging by (10, 10) moves the
        // box from (40, 40) to (50, 50).
        drag(png.getPanel(), 50, 30, 60, 40); // moved by 10, 10
        assertEquals(50, png.getX2(), 0);
        assertEquals(120, png.getWidth(), 0);
        // Waits up to 10 seconds for loadComplete, because the SVG's size is only known after it
        // has loaded.
        for (int i = 0; i < 100 && !vector.loadComplete; i++)
            Thread.sleep(100);
        assertEquals(60, vector.getHeight(), 0); // the SVG's own size
        File pdf = export();
        // Three images were placed but only two image XObjects exist, so the SVG is not exported
        // as an image XObject.
        assertEquals(2, images(pdf));
        BufferedImage page = render(pdf);
        // The green image now covers x 50 to 170 and y 50 to 130, so (55, 55) is inside and (45,
        // 45), within its old place, is white. The SVG covers x 300 to 400 and y 60 to 120, which
        // puts (395, 115) inside and (405, 125) outside.
        assertEquals(Color.green.getRGB(), page.getRGB(55, 55));
        assertEquals(Color.blue.getRGB(), page.getRGB(55, 315));
        assertEquals(Color.white.getRGB(), page.getRGB(45, 45));
        assertEquals(Color.red.getRGB(), page.getRGB(395, 115));
        assertEquals(Color.white.getRGB(), page.getRGB(405, 125));
    }

    @Test
    public void notAnImageTakesImageBoxsErrorPath() throws Exception
    {
        File text = tmp.newFile("notes.txt");
        Files.writeString(text.toPath(), "not an image");
        menu("Tools", "Images");
        frame.pageView.insertImage(text, true, 40, 40, 120, 80);
        assertNull(((ImageBox) frame.pageView.imageBoxes.elementAt(0)).icon);
        assertEquals(0, images(export()));
    }

    @Test
    public void imagesAreCopiedPastedDeletedAndUndone() throws Exception
    {
        menu("Tools", "Images");
        frame.pageView.insertImage(png(Color.green), true, 40, 40, 120, 80);
        menu("Edit", "Copy");
        menu("Edit", "Paste");
        ImageBox pasted = (ImageBox) frame.pageView.imageBoxes.elementAt(1);
        // The copy's top is 50 against the original's 40, so Paste shifts it by 10.
        assertEquals(50, pasted.getY2(), 0); // pasted one below the other
        assertEquals(2, images(export()));
        menu("Edit", "Delete");
        assertEquals(1, images(export()));
        menu("Edit", "Undo");
        assertEquals(2, images(export()));
    }

    @Test
    public void shapeFillColourAndBorderSidesReachThePdf() throws Exception
    {
        menu("Tools", "Graphics");
        GraphicBox box = frame.pageView.addGraphicBox(40, 600, 160, 100);
        box.setFillColor(Color.red);
        box.setStrokeWidth(4);
        ((JMenuItem) box.menu.getComponent(3)).doClick(); // Border sides...
        frame.borderDialog.bottomButton.doClick(); // off
        frame.borderDialog.diagonal1Button.doClick(); // on
        frame.borderDialog.okButton.doClick();
        frame.borderDialog.cancelButton.doClick();
        // Moving right by 10 puts the box at x 50 to 210 and y 600 to 700.
        drag(box.shape, 80, 50, 90, 50); // moved right by 10
        BufferedImage page = render(export());
        // The diagonal runs from (50, 600) to (210, 700), so at x 130 it passes y 650. The point
        // (45, 650) lies outside the 4 point left side, and (130, 698) keeps the red fill because
        // the bottom side is off.
        assertEquals(Color.red.getRGB(), page.getRGB(150, 620));
        assertEquals(Color.black.getRGB(), page.getRGB(50, 650)); // left side
        assertEquals(Color.black.getRGB(), page.getRGB(130, 650)); // the diagonal
        assertEquals(Color.red.getRGB(), page.getRGB(130, 698)); // no bottom side
        assertEquals(Color.white.getRGB(), page.getRGB(45, 650));
    }

    @Test
    public void shapesAreCopiedWithTheirKindDeletedAndUndone()
    {
        menu("Tools", "Ellipses");
        frame.pageView.addGraphicBox(40, 100, 100, 60);
        menu("Edit", "Copy");
        menu("Edit", "Paste");
        // The pasted copy keeps the shape type that the Ellipses tool gave the original.
        assertEquals(1, ((GraphicBox) frame.pageView.graphicBoxes.elementAt(1)).shapeType);
        menu("Edit", "Delete");
        // Captured before Add page, so the checks look at the page of the deletion whatever page
        // is current.
        PageView first = frame.pageView;
        assertEquals(1, first.graphicBoxes.size());
        menu("Pages", "Add page");
        menu("Edit", "Undo");
        assertEquals(2, first.graphicBoxes.size()); // back on the page it was deleted from
        assertFalse(((GraphicBox) first.graphicBoxes.elementAt(1)).removed);
    }

    @Test
    public void urlAndPageLinksBecomeLinkAnnotationsAtTheirPlaces() throws Exception
    {
        frame.addPage(new java.awt.Dimension(595, 842));
        frame.selectPage(0);
        menu("Tools", "Links");
        // Link rectangles are 150 by 30; this one has top 100, so its lower left y is 842 - 100 -
        // 30 = 712.
        link(60, 100, "https://example.org/");
        LinkArea page = link(60, 300, "#2");
        // The press at (100, 310) falls inside the page link (x 60 to 210, y 300 to 330), so only
        // that link moves, to top 400 and lower left y 842 - 400 - 30 = 412. It stays selected for
        // the Delete below.
        drag(frame.pageView.linkPanel, 100, 310, 100, 410); // moved down by 100
        assertTrue(page.selected);
        try (PDDocument pdf = Loader.loadPDF(export())) {
            // Annotations come in creation order, with the URL link first.
            PDAnnotationLink url = (PDAnnotationLink) pdf.getPage(0).getAnnotations().get(0), go = (PDAnnotationLink) pdf.getPage(0).getAnnotations().get(1);
            assertEquals("https://example.org/", ((PDActionURI) url.getAction()).getURI());
            assertEquals(842 - 100 - 30, url.getRectangle().getLowerLeftY(), 0.01);
            assertEquals(pdf.getPage(1), ((PDPageDestination) ((PDActionGoTo) go.getAction()).getDestination()).getPage());
            assertEquals(842 - 400 - 30, go.getRectangle().getLowerLeftY(), 0.01);
        }
        menu("Edit", "Delete");
        try (PDDocument pdf = Loader.loadPDF(export())) {
            assertEquals(1, pdf.getPage(0).getAnnotations().size());
        }
        menu("Edit", "Undo");
        try (PDDocument pdf = Loader.loadPDF(export())) {
            assertEquals(2, pdf.getPage(0).getAnnotations().size());
        }
    }

    @Test
    public void wmfIsReadAndDrawnByWmfReader() throws Exception
    {
        // 96 bytes, little-endian as WMF stores its fields; bytes that are never written stay
        // zero.
        ByteBuffer wmf = ByteBuffer.allocate(96).order(ByteOrder.LITTLE_ENDIAN);
        wmf.putInt(0x9AC6CDD7).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 1440).putShort((short) 1440).putShort((short) 1440).putInt(0).putShort((short) 0);
        wmf.put(new byte[18]); // the standard header
        wmf.putInt(7).putShort((short) 0x02FC).putShort((short) 0).putInt(0x0000FF).putShort((short) 0); // solid red brush
        wmf.putInt(4).putShort((short) 0x012D).putShort((short) 0); // select it
        wmf.putInt(7).putShort((short) 0x041B).putShort((short) 1340).putShort((short) 1340).putShort((short) 100).putShort((short) 100); // rectangle
        wmf.putInt(3).putShort((short) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The picture is drawn onto a 100 by 100 point page with the com.lowagie PDF library. The
        // document must be open before drawing and closed to finish the bytes, which are then
        // rendered like an export.
        com.lowagie.text.Document doc = new com.lowagie.text.Document(new com.lowagie.text.Rectangle(100, 100));
        com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(doc, out);
        doc.open();
        new WmfReader(new ByteArrayInputStream(wmf.array()), new pdf.stream.PageContext(writer.getDirectContent())).parse();
        doc.close();
        File pdf = tmp.newFile();
        Files.write(pdf.toPath(), out.toByteArray());
        BufferedImage page = render(pdf);
        // One inch is 72 pixels here, so the square spans x 0 to 72 and y 28 to 100; (36, 64) is
        // inside and (80, 20) is outside.
        assertEquals(Color.red.getRGB(), page.getRGB(36, 64)); // one inch square picture at the bottom left
        assertEquals(Color.white.getRGB(), page.getRGB(80, 20));
    }
}
