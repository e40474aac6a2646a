package pdf.stream;

import static org.junit.Assert.assertEquals;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import pdf.FloatRect;

/** Fills a PDF through the stand-in the way FormFiller does (-r2p) and reads the result back with OpenPDF. */
public class FormFillTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fieldsAndInfoReachTheFile() throws Exception {
        File in = tmp.newFile("in.pdf"), out = tmp.newFile("in_Fillable.pdf");
        Document doc = new Document();
        com.lowagie.text.pdf.PdfWriter.getInstance(doc, new FileOutputStream(in));
        doc.open();
        doc.add(new Paragraph("Form"));
        doc.close();

        PdfReader reader = new PdfReader(in.getPath());
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(out));
        PdfWriter writer = stamper.getWriter();
        stamper.getFormFields().prepare();
        PdfDictionary info = reader.getInfo();
        info.put(PdfName.AUTHOR, new PdfString("Maple Tree Solutions AG"));
        stamper.setInfo(info);

        FormFieldBuilder text = new FormFieldBuilder(writer, new FloatRect(50, 700, 250, 720), "name");
        text.setFont(PdfFont.createFont("Helvetica", "Cp1252", false));
        text.setText("Alice");
        ElementWriter field = text.createField();
        field.setToolTip("Your name");
        stamper.addAnnotation(field, 1);

        FormFieldBuilder box = new FormFieldBuilder(writer, new FloatRect(50, 650, 63, 663), "agree");
        box.setCheckSymbol("4");
        box.setOnValue("Yes");
        box.setChecked(true);
        field = box.createCheckBox();
        field.setPage(1);
        stamper.addAnnotation(field, 1);

        ElementWriter group = ElementWriter.create(writer, false);
        group.setFieldName("size");
        for (String s : new String[] {"S", "M"}) {
            FormFieldBuilder item = new FormFieldBuilder(writer, new FloatRect(50, 600, 63, 613), group.getFieldName());
            item.setCheckSymbol("l");
            item.setOnValue(s);
            group.addKid(item.createRadioItem(group, 1));
        }
        group.setSelectedValue("M");
        stamper.addAnnotation(group, 1);

        CheckBoxBuilder label = new CheckBoxBuilder(writer, new FloatRect(50, 550, 250, 570), "Label");
        label.showTop = false;
        label.setBorderColor(java.awt.Color.BLUE);
        label.paint(stamper.getPageContext(1));
        stamper.close();

        com.lowagie.text.pdf.PdfReader result = new com.lowagie.text.pdf.PdfReader(out.getPath());
        AcroFields form = result.getAcroFields();
        assertEquals(AcroFields.FIELD_TYPE_TEXT, form.getFieldType("name"));
        assertEquals("Alice", form.getField("name"));
        assertEquals(AcroFields.FIELD_TYPE_CHECKBOX, form.getFieldType("agree"));
        assertEquals("Yes", form.getField("agree"));
        assertEquals(AcroFields.FIELD_TYPE_RADIOBUTTON, form.getFieldType("size"));
        assertEquals("M", form.getField("size"));
        assertEquals("Maple Tree Solutions AG", result.getInfo().get("Author"));
    }
}
