package app.wmf.render;

import com.lowagie.text.pdf.codec.wmf.MetaObject;

/** An object of a WMF object table (a placeholder when the record is not used). */
public class WmfObject extends MetaObject {
}
