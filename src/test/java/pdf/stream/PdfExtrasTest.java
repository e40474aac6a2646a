/*
 * Builds small PDFs with OpenPDF, passes them through the project's pdf.stream writer classes, and
 * reads the result back with PDFBox to check what reached the file. One test joins pages of two
 * documents with PdfObjectCopier, one writes two barcodes, an optional content membership
 * dictionary and viewer preferences into a single document, and one checks that LiteralValue
 * accepts only true or false.
 */
package pdf.stream;

import static org.junit.Assert.*;

import app.geom.StyleSet;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PageLayout;
import org.apache.pdfbox.pdmodel.PageMode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import pdf.PdfColor;
import pdf.Response;

public class PdfExtrasTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every page is 300 by 200 points and holds one paragraph; the copier test expects one page
     * per text given.
     */
    private File pdf(String name, String... pages) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document d = new Document(new Rectangle(300, 200));
        com.lowagie.text.pdf.PdfWriter.getInstance(d, out);
        d.open();
        for (String text : pages)
        {
            d.newPage();
            d.add(new Paragraph(text));
        }
        d.close();
        // The file lives in the TemporaryFolder, which is removed after each test.
        return Files.write(tmp.newFile(name).toPath(), out.toByteArray()).toFile();
    }

    @Test
    public void copierJoinsThePagesOfTwoPdfsInOrder() throws Exception
    {
        PdfReader a = new PdfReader(pdf("a.pdf", "A1", "A2").getPath());
        PdfReader b = new PdfReader(pdf("b.pdf", "B1").getPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Response doc = new Response();
        PdfObjectCopier copier = new PdfObjectCopier(doc, out);
        doc.open();
        // Page numbers are 1-based, so a's pages are 1 and 2.
        copier.copyPage(copier.selectPage(a, 1));
        copier.copyPage(copier.selectPage(a, 2));
        copier.copyPage(copier.selectPage(b, 1));
        doc.close();
        try (PDDocument d = Loader.loadPDF(out.toByteArray()))
        {
            assertEquals(3, d.getNumberOfPages());
            PDFTextStripper text = new PDFTextStripper();
            String[] expected = { "A1", "A2", "B1" };
            for (int i = 1; i <= 3; i++)
            {
                // Limiting the stripper to one 1-based page at a time checks the order of pages,
                // not just their text.
                text.setStartPage(i);
                text.setEndPage(i);
                assertEquals(expected[i - 1], text.getText(d).trim());
            }
        }
    }

    @Test
    public void barcodesLayerMembershipAndViewerPreferencesAreWritten() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document d = new Document(new Rectangle(300, 200));
        // The project's writer wraps OpenPDF's, and w.writer reaches the wrapped one for direct
        // content.
        PdfWriter w = new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(d, out));
        d.open();
        Code25Barcode bar = new Code25Barcode();
        bar.text = "12345";
        PageContext pc = new PageContext(w.writer.getDirectContent());
        bar.draw(pc, PdfColor.BLACK, null); // POSTNET
        // Type 8 turns the same digits into PLANET, drawn on the same canvas.
        bar.barcodeType = 8;
        bar.draw(pc, PdfColor.BLACK, null); // PLANET

        // One reserved reference names the layer both for the membership dictionary and in the
        // body.
        PdfFont2 layerRef = w.createReference();
        PdfDictionary layer = new PdfDictionary(new PdfName("OCG"));
        layer.put(new PdfName("Name"), new PdfString("Notes"));
        OcgMembershipDict members = new OcgMembershipDict(w);
        members.addMember(new OptionalContentGroup()
        {
            public PdfFont2 getRootRef() { return layerRef; }

            public PdfObject asObject() { return layer; }
        });
        members.setPolicy(OcgMembershipDict.ANY_ON);
        w.addToBody(layer, layerRef);
        w.addToBody(members, members.getRootRef());

        StyleSet prefs = new StyleSet();
        prefs.applyFlags(4 | 0x80 | 0x1000); // two columns left, outlines shown, toolbar hidden
        prefs.setAttribute(PdfName.NUM_COPIES, new NameValue(2));
        prefs.setAttribute(PdfName.DIRECTION, PdfName.USE_OC); // not a direction: dropped
        PdfDictionary catalog = new PdfDictionary();
        // writeTo puts the preferences into this dictionary, which addToCatalog then hands to the
        // catalog.
        prefs.writeTo(catalog);
        w.addToCatalog(catalog);
        d.close();

        try (PDDocument p = Loader.loadPDF(out.toByteArray()))
        {
            String content = new String(p.getPage(0).getContents().readAllBytes(), StandardCharsets.ISO_8859_1);
            // Splitting with limit -1 keeps trailing empty pieces, so pieces less one counts the
            // re operators: per code, six digits at 5 bars each plus 2 frame bars give 32. In the
            // next count, a 9 before re is the height operand that picks out the tall bars.
            assertEquals(64, content.split(" re\n", -1).length - 1); // 32 bars per code
            // tall: POSTNET's frame bars and ones (2 + 2 x 6 digits), PLANET's frame bars and zeros (2 + 3 x 6)
            assertEquals(14 + 20, content.split(" 9 re\n", -1).length - 1);

            // The first OCMD found by type is taken; its OCGS array leads to the layer dictionary
            // written under layerRef.
            COSDictionary ocmd = (COSDictionary) p.getDocument().getObjectsByType(COSName.getPDFName("OCMD")).get(0).getObject();
            assertEquals(COSName.getPDFName("AnyOn"), ocmd.getDictionaryObject(COSName.P));
            COSDictionary ocg = (COSDictionary) ((COSArray) ocmd.getDictionaryObject(COSName.OCGS)).getObject(0);
            assertEquals("Notes", ocg.getString(COSName.NAME));

            PDDocumentCatalog cat = p.getDocumentCatalog();
            assertEquals(PageLayout.TWO_COLUMN_LEFT, cat.getPageLayout());
            assertEquals(PageMode.USE_OUTLINES, cat.getPageMode());
            assertTrue(cat.getViewerPreferences().hideToolbar());
            assertEquals(2, cat.getViewerPreferences().getCOSObject().getInt("NumCopies"));
            // The Direction entry set with USE_OC must be absent.
            assertFalse(cat.getViewerPreferences().getCOSObject().containsKey("Direction"));
        }
    }

    /**
     * Passes only if "false" reads as false and "yes" then throws PdfSyntaxException.
     */
    @Test(expected = PdfSyntaxException.class)
    public void literalIsTrueOrFalseOnly() throws Exception
    {
        assertFalse(new LiteralValue("false").getValue());
        new LiteralValue("yes");
    }
}
