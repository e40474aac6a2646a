// Stands in for the PDF library the code was written against, over OpenPDF.
package pdf.stream;

/** A PDF name; its text is the name with the leading slash. */
public class PdfName extends PdfObject {
    public static final PdfName AUTHOR = new PdfName("Author"), SUBJECT = new PdfName("Subject"),
        CREATOR = new PdfName("Creator"), PRODUCER = new PdfName("Producer"), VALUE = new PdfName("V"),
        TYPE = new PdfName("Type"), PARENT = new PdfName("Parent"), PAGE = new PdfName("Page"), PAGES = new PdfName("Pages"),
        RESOURCES = new PdfName("Resources"), SHARED_RESOURCES = new PdfName("DR"), FIRST = new PdfName("First"),
        LAST = new PdfName("Last"), COUNT = new PdfName("Count"), OVERLAYS = new PdfName("Outlines"),
        OCMD = new PdfName("OCMD"), OCGS = new PdfName("OCGs"), POLICY = new PdfName("P"),
        HIDE_TOOLBAR = new PdfName("HideToolbar"), HIDE_MENUBAR = new PdfName("HideMenubar"),
        HIDE_WINDOW_UI = new PdfName("HideWindowUI"), FIT_WINDOW = new PdfName("FitWindow"),
        CENTER_WINDOW = new PdfName("CenterWindow"), DISPLAY_DOC_TITLE = new PdfName("DisplayDocTitle"),
        NON_FULL_SCREEN_PAGE_MODE = new PdfName("NonFullScreenPageMode"), DIRECTION = new PdfName("Direction"),
        VIEW_AREA = new PdfName("ViewArea"), VIEW_CLIP = new PdfName("ViewClip"), PRINT_AREA = new PdfName("PrintArea"),
        PRINT_CLIP = new PdfName("PrintClip"), PRINT_SCALING = new PdfName("PrintScaling"), DUPLEX = new PdfName("Duplex"),
        PICK_TRAY_BY_PDF_SIZE = new PdfName("PickTrayByPDFSize"), PRINT_PAGE_RANGE = new PdfName("PrintPageRange"),
        NUM_COPIES = new PdfName("NumCopies"), USE_NONE = new PdfName("UseNone"), USE_OUTLINES = new PdfName("UseOutlines"),
        USE_THUMBS = new PdfName("UseThumbs"), USE_OC = new PdfName("UseOC"), USE_ATTACHMENTS = new PdfName("UseAttachments"),
        FULL_SCREEN = new PdfName("FullScreen"), L2R = new PdfName("L2R"), R2L = new PdfName("R2L"),
        MEDIA_BOX = new PdfName("MediaBox"), CROP_BOX = new PdfName("CropBox"), BLEED_BOX = new PdfName("BleedBox"),
        TRIM_BOX = new PdfName("TrimBox"), ART_BOX = new PdfName("ArtBox"), APP_DEFAULT = new PdfName("AppDefault"),
        NONE = new PdfName("None"), SIMPLEX = new PdfName("Simplex"), DUPLEX_FLIP_SHORT_EDGE = new PdfName("DuplexFlipShortEdge"),
        DUPLEX_FLIP_LONG_EDGE = new PdfName("DuplexFlipLongEdge"), PAGE_LAYOUT = new PdfName("PageLayout"),
        PAGE_MODE = new PdfName("PageMode"), VIEWER_PREFERENCES = new PdfName("ViewerPreferences"),
        SINGLE_PAGE = new PdfName("SinglePage"), ONE_COLUMN = new PdfName("OneColumn"),
        TWO_COLUMN_LEFT = new PdfName("TwoColumnLeft"), TWO_COLUMN_RIGHT = new PdfName("TwoColumnRight"),
        TWO_PAGE_LEFT = new PdfName("TwoPageLeft"), TWO_PAGE_RIGHT = new PdfName("TwoPageRight");

    public PdfName(String name) { super(4, name.startsWith("/") ? name : "/" + name); }

    @Override
    public boolean equals(Object o) { return o instanceof PdfName && o.toString().equals(toString()); }

    @Override
    public int hashCode() { return toString().hashCode(); }
}
