/*
 * Tests the "-r2p" job run by PdfContext's constructor. The job file holds a header line, the
 * report PDF's path and one semicolon-separated line per field. The first test builds a one-page
 * A4 report, lists text, checkbox, radio, combo and list fields, and reads back the fillable
 * copy's AcroFields. The other tests cover a missing report, colour conversion and the fallback
 * fonts.
 */
package app.pdf.form;

import static org.junit.Assert.*;

import app.ui.PdfContext;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The -r2p job: a job file and a report PDF in, a fillable PDF out. */
public class FormFillerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File job(String pdf, String... fields) throws Exception
    {
        File job = tmp.newFile("job.txt");
        StringBuilder text = new StringBuilder("header\n" + pdf + "\n");
        for (String f : fields)
            text.append(f).append('\n');
        // The job file is written in the Windows Cp1252 encoding.
        Files.write(job.toPath(), text.toString().getBytes("Cp1252"));
        return job;
    }

    @Test
    public void makesTheReportFillable() throws Exception
    {
        File pdf = tmp.newFile("report.pdf");
        Document doc = new Document(PageSize.A4);
        PdfWriter.getInstance(doc, new FileOutputStream(pdf));
        doc.open();
        doc.add(new Paragraph("Report"));
        doc.close();
        // page;type;name;visible;x;y;w;h (twips);border style;colour;type;width;background;flags;font;size;italic;bold;colour;align|checked;tooltip;url;value
        File job = job(pdf.getPath(),
            "1;109;Name;True;1440;1440;2880;400;1;255;1;1;16777215;0;Helvetica;10;False;0;0;2;Your name; ;",
            "1;106;Agree;True;1440;2400;260;260;0; ;0;0; ;0; ;10;False;0;0;True; ; ;Yes",
            "1;107;Size;True;1440;3000;260;260;0; ;0;0; ;0; ;10;False;0;0;0; ; ;",
            "1;105;Size;True;1440;3000;260;260;0; ;0;0; ;0; ;10;False;0;0;False; ; ;S",
            "1;105;Size;True;2000;3000;260;260;0; ;0;0; ;0; ;10;False;0;0;True; ; ;M",
            "1;111;Colour;True;1440;4000;2880;400;0; ;0;0; ;0;Helvetica;10;False;0;0;1; ; ;Red;Green",
            "1;110;Sizes;False;1440;5000;2880;800;0; ;0;0; ;0;Helvetica;10;False;0;0;1; ; ;A;B;C",
            "1;109;City;True;1440;6000;2880;400;0; ;0;0; ;0;Helvetica;10;False;0;0;2;;"); // tooltip and url empty at the line's end

        // The constructor alone runs the job; nothing else is called.
        new PdfContext(new String[] { "-r2p", job.getPath() });

        // The output sits beside the report, with "_Fillable" added to the name.
        File out = new File(tmp.getRoot(), "report_Fillable.pdf");
        PdfReader result = new PdfReader(out.getPath());
        AcroFields form = result.getAcroFields();
        assertEquals(AcroFields.FIELD_TYPE_TEXT, form.getFieldType("Name"));
        // Page number, then the rectangle. At 20 twips to a point, the 2880 by 400 twip field
        // gives the 144 by 20 point box seen here.
        assertEquals("[1.0, 71.0, 749.0, 215.0, 769.0]", Arrays.toString(form.getFieldPositions("Name")));
        assertEquals(AcroFields.FIELD_TYPE_CHECKBOX, form.getFieldType("Agree"));
        assertEquals("Yes", form.getField("Agree"));
        assertEquals(AcroFields.FIELD_TYPE_RADIOBUTTON, form.getFieldType("Size"));
        // Two widgets, from the two lines of type 105, although a third line of another type also
        // names Size.
        assertEquals(2, form.getFieldItem("Size").size());
        assertEquals(AcroFields.FIELD_TYPE_COMBO, form.getFieldType("Colour"));
        // The export values are the values after the line's fixed columns.
        assertEquals(Arrays.asList("Red", "Green"), Arrays.asList(form.getListOptionExport("Colour")));
        // The field is created even though its visible column is False.
        assertEquals(AcroFields.FIELD_TYPE_LIST, form.getFieldType("Sizes"));
        // The line ends right after the empty tooltip and url and is still read as a field.
        assertEquals(AcroFields.FIELD_TYPE_TEXT, form.getFieldType("City"));
        // The filler writes a fixed Author entry into the document info.
        assertEquals("Maple Tree Solutions AG", result.getInfo().get("Author"));
    }

    @Test
    public void missingReportWritesNothing() throws Exception
    {
        File job = job(new File(tmp.getRoot(), "gone.pdf").getPath(),
            "1;109;Name;True;1440;1440;2880;400;0; ;0;0; ;0;Helvetica;10;False;0;0;1; ; ;");
        new PdfContext(new String[] { "-r2p", job.getPath() });
        // No output file appears for a report that does not exist.
        assertFalse(new File(tmp.getRoot(), "gone_Fillable.pdf").exists());
    }

    @Test
    public void convertsWindowsColoursAndChoosesFonts() throws Exception
    {
        FormFiller filler = new FormFiller();
        // Windows colour order: the low byte is red and the high byte is blue, so 0x563412 gives
        // red 0x12, green 0x34 and blue 0x56.
        assertEquals(Color.red, filler.toColor(0x0000FF));
        assertEquals(new Color(0x12, 0x34, 0x56), filler.toColor(0x563412));
        File job = job("none.pdf");
        // Runs with a PdfContext made from no arguments and a job with no field lines whose report
        // does not exist, before the font lookups.
        filler.fillForm(new PdfContext(new String[0]), job);
        // An unknown font name falls back to the shared Helvetica fonts: weight 700 picks bold,
        // the italic flag adds oblique, and weight 0 picks plain.
        assertSame(FormFiller.helveticaBold, filler.findFont("NoSuchFont", 10, 700, false, "x"));
        assertSame(FormFiller.helveticaBoldOblique, filler.findFont("NoSuchFont", 10, 700, true, "x"));
        assertSame(FormFiller.helvetica, filler.findFont("NoSuchFont", 10, 0, false, "x"));
    }
}
