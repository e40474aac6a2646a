/*
 * Turns a semicolon-separated field description file into a fillable copy of a PDF. The first line
 * is skipped, the second names the source PDF, and every later line describes one field to stamp
 * onto a page. fillForm reads the rows in order and converts each row's position into page
 * coordinates. It then dispatches on the numeric field type to the builders, while styling values
 * kept in locals carry over between rows. Radio items depend on row order: they attach to the
 * group opened by an earlier group row, and that group is stamped once its run of items ends.
 * findFont and toColor convert the font and colour columns, and the static Helvetica fonts that
 * findFont falls back on are reloaded at the start of each fillForm call.
 */
package app.pdf.form;

import app.ui.PdfContext;
import pdf.stream.PdfWriter;
import pdf.stream.PdfFont;
import pdf.stream.FormFieldBuilder;
import pdf.stream.CheckBoxBuilder;
import pdf.stream.PdfDictionary;
import pdf.stream.PdfString;
import pdf.stream.PdfName;
import pdf.stream.PageContext;
import pdf.stream.LinkAnnotation;
import pdf.stream.ElementWriter;
import pdf.stream.PdfStamper;
import pdf.stream.LinkAction;
import pdf.stream.PdfReader;
import pdf.PdfImage;
import pdf.FloatRect;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class FormFiller
{
	/**
	 * Assigned on every fillForm call and read by findFont, so findFont depends on fillForm having
	 * set it first; it supplies stamping, the font family list, the font mapper and script
	 * detection.
	 */
	PdfContext host;
	
    /**
     * Static, so shared by all instances and overwritten by each fillForm call; a font that fails
     * to load keeps its earlier value, which is null on first use.
     */
    static PdfFont defaultFont = null;
    static PdfFont helvetica = null;
    static PdfFont helveticaBold = null;
    static PdfFont helveticaOblique = null;
    static PdfFont helveticaBoldOblique = null;
    /**
     * Path of the generated file, set when the source row is read and reset to the empty string
     * whenever fillForm catches an exception while processing or closing.
     */
    public String outputPath = "";
    
    /**
     * Any exception, such as a malformed number or a row with fewer than 22 semicolon-separated
     * columns, stops processing of the remaining rows, empties outputPath and prints the stack
     * trace; the finally block still closes the reader and the stamper.
     */
    public void fillForm(PdfContext hc,  File formFile)
    {
    	host = hc;
        String line;
        PdfStamper stamper;
        BufferedReader in;
        in = null;
        stamper = null;
        PdfReader reader = null;
        PdfWriter writer = null;
        PdfFont zapfDingbats = null;
        try {
        	// A failure is ignored and leaves zapfDingbats null, so radio items and check boxes
        	// are then built with a null font.
        	zapfDingbats = PdfFont.createFont("ZapfDingbats", "winansi", false);
		} catch (Exception e) {
			
		}
        try {
        	// If one createFont call throws, the assignments after it in this block are skipped
        	// and those static fonts keep their previous values.
        	helvetica = PdfFont.createFont("Helvetica", "Cp1252", false);
            helveticaBold = PdfFont.createFont("Helvetica-Bold", "Cp1252", false);
            helveticaOblique = PdfFont.createFont("Helvetica-Oblique", "Cp1252", false);
            helveticaBoldOblique = PdfFont.createFont("Helvetica-BoldOblique", "Cp1252", false);
            defaultFont = helvetica;
		} catch (Exception e) {
			
		}
        String fileOut = null;
        // The radio group opened by the latest type 107 row; type 105 rows add items to it, and it
        // is handed to the stamper when a non-105 row or the end of file follows a 105 row.
        ElementWriter radioGroup;
        int ln;
        int iPage = 1;
        // Field type of the previous row, compared with the current type to detect where a run of
        // radio items ends.
        int iPrevFT;
        int iFT;
        int iIndFlags;
        int iCount_Options;
        int iOrientation;
        int iBorderSize;
        int iFontSize;
        int iFontFlags;
        int iStyle;
        // Declared outside the loop so colours, orientation, sizes, flags, style, check state,
        // value, URL, image name and options persist between rows; a column holding a single space
        // inherits the previous row's value.
        Color borderColor = null;
        Color backgroundColor = null;
        Color fontColor = null;
        String field = "";
        String field2 = "";
        String fontName = "";
        String fontEnc = "";
        String url = "";
        String fileNameImage = "";
        String options[] = null;
        Boolean draw = false;
        Boolean font_italics = false;
        Boolean check = false;
        radioGroup = null;
        try
        {	
        	in = new BufferedReader(new FileReader(formFile));
            line = null;
            ln = 0;
            iCount_Options = 0;
            iPrevFT = 0;
            iFT = 0;
            iOrientation = 0;
            iIndFlags = 0;
            iFontSize = 0;
            iFontFlags = 0;
            iStyle = 0;
            iBorderSize = 0;
            while((line = in.readLine()) != null)
            {
            	String tempString = null;
                if(ln == 0)
                    ; // the header line: skipped
                else
                if(ln == 1)
                {
                    // The output goes beside the source with its extension replaced, e.g.
                    // reports/a.pdf becomes reports/a_Fillable.pdf; a path without a dot makes
                    // lastIndexOf return -1, substring throws, and the catch below clears
                    // outputPath.
                    reader = new PdfReader(line);
                    fileOut = line.substring(0, line.lastIndexOf('.')) + "_Fillable.pdf";
                    outputPath = fileOut;
                    FileOutputStream fout = new FileOutputStream(fileOut);
                    stamper = new PdfStamper(reader, fout);
                    writer = stamper.getWriter();
                    // Called once, before any stamps or fields are added to the stamper.
                    stamper.getFormFields().prepare();
                    
                    // Dokumenteneigenschaften ändern
					if (host.enabled)
					{
						// Host stamps are added only when host.enabled, before the document info
						// is edited.
						host.addStamps(stamper, reader);
					}
					
                    // Only an existing info dictionary is changed: author, subject, creator and
                    // producer are overwritten with fixed strings and written back through
                    // setInfo.
                    PdfDictionary pdfdictionary1 = reader.getInfo();
                    if(pdfdictionary1 != null)
                    {
                    	pdfdictionary1.put(PdfName.AUTHOR, new PdfString("Maple Tree Solutions AG"));
                    	pdfdictionary1.put(PdfName.SUBJECT, new PdfString("MS Access Report"));
                    	pdfdictionary1.put(PdfName.CREATOR, new PdfString("Quill Docs Suite by Maple Tree Solutions"));
                    	pdfdictionary1.put(PdfName.PRODUCER, new PdfString("Quill Docs Suite"));
                        stamper.setInfo(pdfdictionary1);
                    }
                } else
                {
                    // The -1 limit keeps trailing empty columns, so a row ending in empty values
                    // still reaches index 21; the draw flag read from column 3 is false only for
                    // the exact text Falsch or False.
                    String fld[] = line.split(";", -1);
                    
                    // Index 0
                    iPage = Integer.parseInt(fld[0]);
                    
                    // Index 1 - FieldType
                    iFT = Integer.parseInt(fld[1]);
                    
                    // Index 2
                    String name = fld[2];
                    
                    // Index 3 - FieldFlags
                    if(fld[3].equals("Falsch") || fld[3].equals("False"))
                        draw = false;
                    else
                        draw = true;
                    
                    // Index 4
                    int x_st = Integer.parseInt(fld[4]) / 20 - 1;
                    
                    // Index 5
                    int y_st = Integer.parseInt(fld[5]) / 20 + 1;
                    
                    // Index 6
                    int x_en = Integer.parseInt(fld[6]) / 20;
                    
                    // Index 7
                    int y_en = Integer.parseInt(fld[7]) / 20;
                    
                    // Index 8
                    int iBorderStyle = Integer.parseInt(fld[8]);
                    
                    // Index 9
                    if(!fld[9].equals(" "))
                        borderColor = toColor(Integer.parseInt(fld[9]));
                    
                    // Index 10
                    if(!fld[10].equals(" "))
                        iOrientation = Integer.parseInt(fld[10]);
                    
                    // Index 11
                    if(!fld[11].equals(" "))
                    {
                        iBorderSize = Integer.parseInt(fld[11]);
                        // A given size of 0 becomes 1, but the orientation-0 branch below can
                        // still force the size back to 0.
                        if(iBorderSize == 0)
                            iBorderSize = 1;
                    }
                    
                    // Index 12
                    if(!fld[12].equals(" "))
                        backgroundColor = toColor(Integer.parseInt(fld[12]));
                        
                    // Index 13
                    if(!fld[13].equals(" "))
                    {
	                	// For type 104 column 13 holds an image file name instead of indicator
	                	// flags, and iIndFlags then keeps its value from an earlier row.
	                	if (iFT != 104)
	                	{
	                		iIndFlags = Integer.parseInt(fld[13]);
	                	} else
	                	{
	                		fileNameImage = fld[13];
	                	}
                    }
                    
                    // Index 14
                    fontName = fld[14];
                    

                    // Index 15
                    if(!fld[15].equals(" "))
                    	iFontSize = Integer.parseInt(fld[15]);
                    
                    // Index 16
                    String tmp = fld[16];
                    
                    // An empty column counts as not italic, as do Falsch and False; any other text
                    // turns italics on.
                    if(tmp.isEmpty() || tmp.equals("Falsch") || tmp.equals("False"))
                        font_italics = false;
                    else
                        font_italics = true;
                    
                    // Index 17
                    if(!fld[17].equals(" "))
                        iFontFlags = Integer.parseInt(fld[17]);
                    
                    // Index 18
                    if(!fld[18].equals(" "))
                        fontColor = toColor(Integer.parseInt(fld[18]));
                    
                    // Index 19
                    if(!fld[19].equals(" "))
                    {
                        // For check boxes and radio items column 19 is the checked state, any text
                        // other than Falsch or False meaning checked; for other types it is the
                        // alignment style number.
                        if(iFT == 105 || iFT == 106)
                        {
                            if(fld[19].equals("Falsch") || fld[19].equals("False"))
                                check = false;
                            else
                                check = true;
                        } else
                        {
                            iStyle = Integer.parseInt(fld[19]);
                        }
                    }
                    
                    // Index 20
                    if(!fld[20].equals(" ") || fld[20].length() == 0)
                        tempString = fld[20]; // Tooltip - MapName
                    
                    // Index 21
                    if(!fld[21].equals(" ") || fld[21].length() == 0)
                        url = fld[21]; // UseMapName
                    
                    // Value
                    if(fld.length > 22)
                    {
                        // Column 22 is the on-value and selected value of check boxes and radio
                        // items; rows with only 22 columns keep the previous row's value.
                        field = fld[22];
                        	
                        // For the two choice types every column from 22 onward becomes an option
                        // with double quotes removed, e.g. "A";"B" gives A and B; other rows leave
                        // the last options array in place.
                        if(iFT == 110 || iFT == 111)
                        {
                            int cnt = fld.length - 22;
                            options = new String[cnt];
                            for(int ind = 0; ind < cnt; ind++)
                                options[ind] = fld[22 + ind].replace("\"", "");

                        }
                    }
                    
                    // Für alle
                    PageContext cb = stamper.getPageContext(iPage);
                    FloatRect pageSize = reader.getPageSize(iPage);
                    float x0 = x_st;
                    // Columns 4 to 7 were integer-divided by 20, and columns 6 and 7 act as width
                    // and height: x=2000, y=1000, w=1600, h=400 on a page 842 high give x_st=99,
                    // y_st=51, x_en=80, y_en=20, so x0=99, y0=842-51-20=771, x1=179, y1=791; y is
                    // flipped because the row's y grows downward from the top.
                    float y0 = (float)pageSize.getHeight() - (float)y_st - (float)y_en;
                    float x1 = x0 + (float)x_en;
                    float y1 = y0 + (float)y_en;
                    // Border style 0 clears the border colour for this row and for later rows
                    // whose column 9 is blank.
                    if(iBorderStyle == 0)
                    	borderColor = null;
                    // Orientation 0 means no background and no border; other values are shifted
                    // down by one to give the builder's border style, e.g. 3 becomes 2. The
                    // shifted value is kept, so a later row with a blank column 10 shifts it
                    // again.
                    if(iOrientation == 0)
                    {
                    	backgroundColor = null;
                        iBorderSize = 0;
                    } else
                    {
                        iOrientation--;
                    }
                    // Indicator flags override the border style: 1 selects 3, 2 or 3 select 2, and
                    // any other value leaves it unchanged.
                    if(iIndFlags == 1)
                    	iOrientation = 3;
                    else
                    if(iIndFlags == 2)
                    	iOrientation = 2;
                    else
                    if(iIndFlags == 3)
                    	iOrientation = 2;
                    PdfFont font = null;
                    // font stays null when the font name column is empty; findFont receives the
                    // field name as its fifth argument.
                    if(fontName != null && fontName.length() > 0)
                    {
                    	font = findFont(fontName, iFontSize, iFontFlags, font_italics.booleanValue(), name);                    
                    }
                    
                    
                    // Check boxes and radio items are forced to 13 by 13 and re-centred: a width
                    // of 9 gives (13-9)/2=2, moving x0 left by 2, and a width of 20 gives 3,
                    // moving it right by 3; integer division drops any half unit.
                    if(iFT == 105 || iFT == 106)
                    {
                        if(x_en < 13)
                        {
                            int width_diff = (13 - x_en) / 2;
                            x0 -= width_diff;
                            x_en = 13;
                            x1 = x0 + (float)x_en;
                        }
                        if(y_en < 13)
                        {
                            int height_diff = (13 - y_en) / 2;
                            y0 -= height_diff;
                            y_en = 13;
                            y1 = y0 + (float)y_en;
                        }
                        if(x_en > 13)
                        {
                            int width_diff = (x_en - 13) / 2;
                            x0 += width_diff;
                            x_en = 13;
                            x1 = x0 + (float)x_en;
                        }
                        if(y_en > 13)
                        {
                            int height_diff = (y_en - 13) / 2;
                            y0 += height_diff;
                            y_en = 13;
                            y1 = y0 + (float)y_en;
                        }
                    }
                    FloatRect pos = new FloatRect(x0, y0, x1, y1);
                    ElementWriter fmm = null;
                    // When the previous row was a radio item, the group is added on this row's
                    // page. The reference is dropped only when a type 100 row follows a non-group
                    // row, so other row types leave it open for later 105 rows.
                    if(radioGroup != null && iFT != 105)
                    {
                        if(iPrevFT == 105)
                            stamper.addAnnotation(radioGroup, iPage);
                        if(iFT == 100 && iPrevFT != 107)
                            radioGroup = null;
                    }
                    
                    switch(iFT)
                    {  
                    case 100: // 'd'
                        // Type 100 paints static content straight into the page through paint
                        // instead of creating a field, and only when draw is set; a URL longer
                        // than one character adds a link annotation over the same rectangle.
                        if(draw)
                        {                        	
                            CheckBoxBuilder sh1 = new CheckBoxBuilder(writer, pos, name);
                            sh1.setBorderColor(borderColor);
                            sh1.setTextColor(fontColor);
                            sh1.setFont(font);
                            sh1.setFontSize(iFontSize);
                            sh1.setText(name);
                            sh1.autoSize = false;
                            sh1.setBackgroundColor(backgroundColor);
                            sh1.setBorderWidth(iBorderSize);
                            sh1.setBorderStyle(iOrientation);
                            // Style 0 or 1 gives alignment 0, 2 gives 1 and 3 gives 2; other
                            // styles leave the builder's default.
                            if(iStyle == 0 || iStyle == 1)
                                sh1.setAlignment(0);
                            else
                            if(iStyle == 2)
                                sh1.setAlignment(1);
                            else
                            if(iStyle == 3)
                                sh1.setAlignment(2);
                            sh1.paint(cb);
                            if(url != null && url.length() > 1)
                            {
                                LinkAction action = new LinkAction(url);
                                stamper.addAnnotation(new LinkAnnotation(writer, x0, y0, x1, y1, action), iPage);
                            }
                        }
                        break;

                    // Both choice types use the options from column 22 onward with no initial
                    // selection; this one goes through createField.
                    case 111: // 'o'
                        FormFieldBuilder sh7 = new FormFieldBuilder(writer, pos, name);
                        sh7.setBorderColor(borderColor);
                        sh7.setTextColor(fontColor);
                        sh7.setFont(font);
                        sh7.setFontSize(iFontSize);
                        sh7.setBackgroundColor(backgroundColor);
                        sh7.setBorderWidth(iBorderSize);
                        sh7.setBorderStyle(iOrientation);
                        // A false draw flag sets visibility 1; every builder-based type below
                        // follows the same rule.
                        if(!draw)
                            sh7.setVisibility(1);
                        sh7.setChoices(options);
                        sh7.setChoiceSelections(null);
                        fmm = sh7.createField();
                        fmm.setPage(iPage);
                        stamper.addAnnotation(fmm, iPage);
                        break;

                    // Same setup as type 111, but built with createListField.
                    case 110: // 'n'
                        FormFieldBuilder sh6 = new FormFieldBuilder(writer, pos, name);
                        sh6.setBorderColor(borderColor);
                        sh6.setTextColor(fontColor);
                        sh6.setFont(font);
                        sh6.setFontSize(iFontSize);
                        sh6.setBackgroundColor(backgroundColor);
                        sh6.setBorderWidth(iBorderSize);
                        sh6.setBorderStyle(iOrientation);
                        if(!draw)
                            sh6.setVisibility(1);
                        sh6.setChoices(options);
                        sh6.setChoiceSelections(null);
                        fmm = sh6.createListField();
                        fmm.setPage(iPage);
                        stamper.addAnnotation(fmm, iPage);
                        break;

                    case 112: // 'p'
                        FormFieldBuilder sh8 = new FormFieldBuilder(writer, pos, name);
                        sh8.setBorderColor(borderColor);
                        sh8.setTextColor(fontColor);
                        sh8.setFont(font);
                        sh8.setFontSize(iFontSize);
                        sh8.setBackgroundColor(backgroundColor);
                        sh8.setBorderWidth(iBorderSize);
                        sh8.setBorderStyle(iOrientation);
                        // Field flags start at 4 here, so a style of 4 adds 0x200 on top of them
                        // rather than replacing them.
                        sh8.setFieldFlags(4);
                        if(!draw)
                            sh8.setVisibility(1);
                        // Same alignment mapping as type 100, plus style 4, which ORs 0x200 into
                        // the current field flags.
                        if(iStyle == 0 || iStyle == 1)
                            sh8.setAlignment(0);
                        else
                        if(iStyle == 2)
                            sh8.setAlignment(1);
                        else
                        if(iStyle == 3)
                            sh8.setAlignment(2);
                        else
                        if(iStyle == 4)
                            sh8.setFieldFlags(sh8.getFieldFlags() | 0x200);
                        fmm = sh8.createField();
                        // The tooltip from column 20 is applied only when longer than one
                        // character, so a single character is ignored.
                        if(tempString != null && tempString.length() > 1)
                            fmm.setToolTip(tempString);
                        stamper.addAnnotation(fmm, iPage);
                        break;

                    case 104: // 'h'
                        FormFieldBuilder sh3 = new FormFieldBuilder(writer, pos, name);
                        PdfImage img = null;
                        sh3.setBorderColor(borderColor);
                        sh3.setTextColor(fontColor);
                        sh3.setFont(font);
                        sh3.setFontSize(iFontSize);
                        sh3.setBackgroundColor(backgroundColor);
                        sh3.setBorderWidth(iBorderSize);
                        sh3.setBorderStyle(iOrientation);
                        if(!draw)
                            sh3.setVisibility(1);
                        if(iStyle == 0 || iStyle == 1)
                            sh3.setAlignment(0);
                        else
                        if(iStyle == 2)
                            sh3.setAlignment(1);
                        else
                        if(iStyle == 3)
                            sh3.setAlignment(2);
                        
                        if(fileNameImage != null && fileNameImage.length() > 0)
                        {
                            // The image file is looked up next to the output file
                            try
                            {
                                File file = new File(fileOut);
                                String path = file.getParent();
                                // A load failure is swallowed and leaves img null, so the field is
                                // created without an image or image layout.
                                img = PdfImage.load(path + "/" + fileNameImage);
                            }
                            catch(Exception ex)
                            {
                            }
                            if(img != null)
                            {
                                float imgW = img.getWidth();
                                float imgH = img.getHeight();
                                float border = 0.0F;
                                if(iBorderSize > 0)
                                    border = 2 * iBorderSize;
                                // Fits the image inside the field minus twice the border on both
                                // axes: a 200x100 image in a 100x60 field with border 1 gives
                                // max(200/98, 100/58) ≈ 2.04, scaling it to about 98x49.
                                float scale = Math.max(imgW / ((float)x_en - border), imgH / ((float)y_en - border));
                                // Scaling is skipped only when the ratio is exactly 1; smaller
                                // images are enlarged as well.
                                if(scale > 1.0F || scale < 1.0F)
                                    img.scaleTo(imgW / scale, imgH / scale);
                                sh3.setLayout(2);
                                sh3.setScaleMode(1);
                            }
                        }
                        int ti = 0;
                        // Passes text index 0 and no text, with the image or null.
                        fmm = sh3.createField(ti, null, false, img);
                        if(tempString != null && tempString.length() > 1)
                            fmm.setToolTip(tempString);
                        stamper.addAnnotation(fmm, iPage);
                        break;

                    case 109: // 'm'
                        FormFieldBuilder sh5 = new FormFieldBuilder(writer, pos, name);
                        sh5.setBorderColor(borderColor);
                        sh5.setTextColor(fontColor);
                        sh5.setFont(font);
                        sh5.setFontSize(iFontSize);
                        sh5.setBackgroundColor(backgroundColor);
                        sh5.setBorderWidth(iBorderSize);
                        sh5.setBorderStyle(iOrientation);
                        if(!draw)
                            sh5.setVisibility(1);
                        if(iStyle == 0 || iStyle == 1)
                            sh5.setAlignment(0);
                        else
                        if(iStyle == 2)
                            sh5.setAlignment(1);
                        else
                        if(iStyle == 3)
                            sh5.setAlignment(2);
                        else
                        if(iStyle == 4)
                            sh5.setFieldFlags(sh5.getFieldFlags() | 0x200);
                        fmm = sh5.createField();
                        if(tempString != null && tempString.length() > 1)
                            fmm.setToolTip(tempString);
                        stamper.addAnnotation(fmm, iPage);
                        break;

                    case 105: // 'i'
                    	// Radio items take the group's field name instead of their own; with no
                    	// open group the row produces nothing.
                    	if (radioGroup != null)
                    	{
                    		FormFieldBuilder sh2 = new FormFieldBuilder(writer, pos, radioGroup.getFieldName());
                            sh2.setBorderColor(borderColor);
                            sh2.setTextColor(fontColor);
                            sh2.setFont(zapfDingbats);
                            sh2.setFontSize(iFontSize);
                            sh2.setBackgroundColor(backgroundColor);
                            // With a border style above 1 and no background the border grows by
                            // one, and the increment stays in iBorderSize for later rows whose
                            // column 11 is blank.
                            if(iOrientation > 1 && backgroundColor == null)
                                iBorderSize++;
                            sh2.setBorderWidth(iBorderSize);
                            sh2.setBorderStyle(iOrientation);
                            sh2.setCheckSymbol("l");
                            sh2.setOnValue(field);
                            if(!draw)
                                sh2.setVisibility(1);
                            // Created as a kid of the group rather than added to the page; the
                            // group is stamped when the run of 105 rows ends.
                            fmm = sh2.createRadioItem(radioGroup, 1);
                            
                            // Only a checked item sets the value, default value and appearance
                            // state, all to its column 22 value.
                            if(check)
                            {
                                fmm.setValue(field);
                                fmm.setDefaultValue(field);
                                fmm.setAppearanceState(field);
                            }
                            fmm.setPage(iPage);
                            radioGroup.addKid(fmm);
                    	}
                        break;

                    case 106: // 'j'
                        // A stand-alone check box with the column 22 value as its on-value and the
                        // column 19 checked state.
                        FormFieldBuilder sh11 = new FormFieldBuilder(writer, pos, name);
                        sh11.setBorderColor(borderColor);
                        sh11.setTextColor(fontColor);
                        sh11.setFont(zapfDingbats);
                        sh11.setFontSize(iFontSize);
                        sh11.setBackgroundColor(backgroundColor);
                        sh11.setBorderWidth(iBorderSize);
                        sh11.setBorderStyle(iOrientation);
                        sh11.setCheckSymbol("4");
                        sh11.setOnValue(field);
                        if(!draw)
                            sh11.setVisibility(1);
                        sh11.setChecked(check.booleanValue());
                        fmm = sh11.createCheckBox();
                        fmm.setPage(iPage);
                        stamper.addAnnotation(fmm, iPage);
                        
                    	break;

                    case 107: // 'k'
                    	// Opens a new group with an empty value and default value, which receives
                    	// the following radio items before being placed on a page; a false draw
                    	// flag sets flags 6.
                    	radioGroup = ElementWriter.create(writer, false);
                    	radioGroup.setFieldName(name);
                    	radioGroup.setDefaultValue("");
                    	radioGroup.setValue("");
                        if(tempString != null && tempString.length() > 1)
                            radioGroup.setToolTip(tempString);
                        if(!draw)
                            radioGroup.setFlags(6);
                    	break;
                    }                    
                }
                // Recorded after the row is handled so the next row can tell whether a radio run
                // has just ended.
                iPrevFT = iFT;
                ln++;
            }
            if(radioGroup != null && iPrevFT == 105) // the job ends with the buttons of a radio group
                stamper.addAnnotation(radioGroup, iPage);

        }
        catch(Exception e)
        {
        	// Processing stops at the failing row; fields already added remain in the stamper,
        	// which the finally block still closes.
        	outputPath = "";
        	e.printStackTrace();
        }
        
        finally
        {
            // Closing runs only when the file was opened; if the source row was never reached,
            // stamper is null, the close throws and outputPath is cleared. If in.close throws, the
            // stamper is not closed.
            if(in != null)
                try
                {
                    in.close();
                    stamper.close();
                }
                catch(Exception e) { outputPath = ""; }
        }

    }
    
    /**
     * Unpacks red from the low byte, green from the next and blue from the third, ignoring higher
     * bits: 255 gives (255,0,0) and 16711680 gives (0,0,255).
     */
    public Color toColor(int iColorRef)
    {
    	return new Color(iColorRef & 255, (iColorRef >> 8) & 255, (iColorRef >> 16) & 255);
    }
    
    /**
     * Bold means iFontFlags > 0: neither gives style 0, bold 1, italic 2 and both 3, matching the
     * java.awt.Font PLAIN, BOLD, ITALIC and BOLD|ITALIC values. Negative flags with italics leave
     * the style at 0. fontSize only sizes the AWT font, and fontEnc is only passed to
     * host.scriptType.
     */
    public PdfFont findFont(String fontName, int fontSize, int iFontFlags, boolean fontItalics, String fontEnc)
    {
    	PdfFont font = null;
    	
    	int fontAttribs = 0;
    	int javastyle = 0;
        if(iFontFlags > 0 && !fontItalics)
        {
        	fontAttribs = 1;
        	javastyle = 1;
        } else
        if(iFontFlags == 0 && fontItalics)
        {
        	fontAttribs = 2;
        	javastyle = 2;
        } else
        if(iFontFlags > 0 && fontItalics)
        {
        	fontAttribs = 3;
        	javastyle = 3;
        }
        // Mapping is tried only when the static font mapper exists and fontName exactly matches
        // one of host's font families; the loop stops at the first match.
        if(PdfContext.fontMapper != null)
        {
            for(String name : host.fontFamilies)
            {
            	if(name.equals(fontName))
            	{
            		java.awt.Font f = new java.awt.Font(fontName, javastyle, fontSize);
            		if(f != null)
            		{
                        try
                        {
                        	// Script type 1 selects Cp1250 and anything else Identity-H; the
                        	// encoding is set on the shared mapper and stays set for later calls.
                        	if (host.scriptType(fontEnc) == 1)
                        			host.fontMapper.setEncoding("Cp1250");
                        	else
                        		host.fontMapper.setEncoding("Identity-H");
                        	
                            font = host.fontMapper.toPdfFont(f);
                        }
                        catch(Exception ex)
                        {
                            // A conversion failure falls through to the Helvetica fallback below.
                            font = null;
                            ex.printStackTrace();
                        }
            		}
            		break;
            	}
            }

        }
        if(font == null)
        {
        	// Falls back by style index, yielding null if the matching static Helvetica font never
        	// loaded.
        	switch (fontAttribs)
        	{
        	case 0:
        		font = helvetica;
        		break;
        	case 1:
        		font = helveticaBold;
        		break;
        	case 2:
        		font = helveticaOblique;
        		break;
        	case 3:
        		font = helveticaBoldOblique;
        		break;	
        	}
        }
        
        
    	return font;        
    }
}
