/*
 * Copies pages and their object graphs from one or more source readers into the output document.
 * copyPage switches to the page's source and its object cache, then deep-copies the page
 * dictionary through copyObject, which dispatches by type to copyArray, copyDictionary, copyStream
 * and copyObjectRef. Each cache maps a source object number and generation to a CopyEntry holding
 * the new reference and a started flag, so shared and cyclic references yield one copy and
 * recursion stops at objects already in progress. selfRef is created in open, and every copied
 * Parent link and the pre-mapped source Pages root point to it.
 */
package pdf.stream;

import pdf.PdfParseException;
import pdf.ProcessingException;
import pdf.Response;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Diese Klasse implementiert einen PdfWriter, der mithilfe eines PdfReaders Objekte
 * komplett in ein anderes Dokument kopiert. Als Resultat bleibt ein Duplikat
 * der Objekte erhalten, die (bis auf alle Referenzen) identisch sind. <br/>
 * <b>Anmerkung:</b> Annotationen werden ignoriert.
 */
public class PdfObjectCopier extends PdfWriter {

    protected int objectCounter = 1;
    protected PdfReader sourceDocument;
    /**
     * Cache of the current source, one of the values in documentCaches; initDocumentCache swaps it
     * whenever the source changes.
     */
    protected HashMap objectCache;

    /** Hält je Quelldokument den Cache der kopierten Objekte */
    protected HashMap documentCaches;

    // Enthält das Dictionary mit allen Ressourcen (nur einmal)
    protected PdfFont2 defaultResources;
    protected PdfFont2 selfRef;
    /**
     * Copy references in call order, used for the 1-based lookup in getPageReference.
     */
    protected ArrayList copiedPages = new ArrayList();
    protected List overlays;
    private int pageCounter = 0;
    protected PdfImage resourcesRef;

    public PdfObjectCopier(Response response, OutputStream stream) throws ProcessingException {
        super(new PageDictFactory(), stream);
        // The listener is attached to the response and given this writer before any output
        // happens.
        response.attach(outputListener);
        outputListener.setWriter(this);
        documentCaches = new HashMap();
    }

    @Override
    public void open() {
        super.open();
        selfRef = createReference();
        pageTree.setRoot(selfRef);
    }

    @Override
    public PageHandle selectPage(PdfReader current, int pageNr) {
        // When a page from a different reader is selected, the previous source's input is closed
        // and a new source is created; the same reader keeps its source.
        if (currentSource != null) {
            if (currentSource.getReader() != current) {
                try {currentSource.getInput().close(); } catch (IOException e) {}
                currentSource = current.createPageSource(this);
            }
        } else
            currentSource = current.createPageSource(this);
        
        return currentSource.getPage(pageNr);
    }

    /**
     * @return Reference for the copy
     */
    protected PdfFont2 copyObjectRef(PdfImage objRef) throws IOException, PdfSyntaxException {
        ObjectKey key = new ObjectKey(objRef);
        CopyEntry copyEntry = (CopyEntry) objectCache.get(key);
        PdfFont2 rcopy;
        
        if (copyEntry != null) {
            rcopy = copyEntry.getRef();
            // A started entry is either finished or still being copied higher up the call chain,
            // so its reference is returned without recursing again.
            if (copyEntry.isStarted())
                return rcopy;
        } else {
            rcopy = PdfImage.newReference();
            copyEntry = new CopyEntry(rcopy);
            objectCache.put(key, copyEntry);
        }
        
        // Marking before the recursive copy lets a cycle end here; for example, a page whose
        // annotation points back to the page gets the page's copy reference.
        copyEntry.markStarted();
        PdfObject copied = copyObject((PdfReader.resolve(objRef)));
        PdfImage.assign(copied, rcopy);
            
        return rcopy;
    }

    protected PdfDictionary copyDictionary(PdfDictionary dict) throws IOException, PdfSyntaxException {
        PdfDictionary cdict = new PdfDictionary();
        PdfObject pobj;
        PdfName key;
        Set keys;

        PdfName typ = (PdfName) dict.get(PdfName.TYPE);
        keys = dict.keySet();

        for (Iterator i = keys.iterator(); i.hasNext();) {
            key = (PdfName) i.next();
            pobj = dict.get(key);

            // A Parent entry of a /Type /Page dictionary is replaced by selfRef so copied pages
            // hang under this writer's page tree; all other entries are deep-copied.
            if (key.equals(PdfName.PARENT) && typ != null && typ.equals(PdfName.PAGE))
                cdict.put(PdfName.PARENT, selfRef);
            else
                cdict.put(key, copyObject(pobj));
        }

        return cdict;
    }

    protected PdfStreamBase copyStream(PdfStream stream) throws IOException, PdfSyntaxException {
        PdfName key;
        PdfObject pobj;
        PdfStream cstream;
        Set keys;

        // Each dictionary entry of the new stream is then overwritten by a deep copy of the source
        // entry.
        cstream = new PdfStream(stream, null);
        keys = stream.keySet();

        for (Iterator i = keys.iterator(); i.hasNext();) {
            key = (PdfName) i.next();
            pobj = stream.get(key);
            cstream.put(key, copyObject(pobj));
        }

        return cstream;
    }

    protected ColorValue copyArray(ColorValue array) throws IOException, PdfSyntaxException {
        ColorValue carray = new ColorValue();

        for (Iterator i = array.getItems().iterator(); i.hasNext();)
            carray.add(copyObject(((PdfObject) i.next())));

        return carray;
    }

    protected PdfObject copyObject(PdfObject obj) throws IOException, PdfSyntaxException {
        // Types 1 to 4 and 8 are returned as the same instance, shared by source and copy.
        switch (obj.type) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 8:
            return obj;

        case 5:
            return copyArray((ColorValue) obj);

        case 6:
            return copyDictionary((PdfDictionary) obj);

        case 7:
            return copyStream((PdfStream) obj);

        case 10:
            return copyObjectRef((PdfImage) obj);

        default:
            // Negative types are rebuilt from their text, "true" and "false" as LiteralValue and
            // the rest as PdfLiteral; any other type prints a message and returns null, which the
            // caller stores as it is.
            if (obj.type < 0) // Literals sind negativ kodiert
                {
                String value = ((PdfLiteral) obj).toString();
                if (value.equals("true") || value.equals("false"))
                    return new LiteralValue(value);
                return new PdfLiteral(value);
            } else
                System.out.println("Typ kann nicht kopiert werden: " + obj.type);
            return null;
        }
    }

    /**
     * Object numbers are only unique within one source, so the source reader and its cache are
     * selected before any object of the page is looked up.
     */
    protected int resolvePageIndex(PageHandle page) {
        int pageNum = page.getPageNumber();
        currentSource = page.getSource();
        sourceDocument = currentSource.getReader();
        initDocumentCache(sourceDocument);
        return pageNum;
    }

    protected void initDocumentCache(PdfReader rd) {
        sourceDocument = rd;
        // On a source's first use, its Pages root is mapped to selfRef and a referenced catalog
        // Resources object to a fresh defaultResources reference, both not yet started.
        objectCache = (HashMap) documentCaches.get(rd);
        if (objectCache == null) {
            objectCache = new HashMap();
            documentCaches.put(rd, objectCache);

            // RootRef mit selfRef verknüpfen
            PdfDictionary rootDict = rd.getCatalog();
            PdfImage rootRef = (PdfImage) rootDict.get(PdfName.PAGES);
            objectCache.put(new ObjectKey(rootRef), new CopyEntry(selfRef));

            PdfObject resources;
            resources = null;

            resources = rootDict.get(PdfName.RESOURCES);
            if ((resources != null) && (resources.getType() == 10)) {
                PdfImage resourcesRef = (PdfImage) resources;
                defaultResources = PdfImage.newReference();
                objectCache.put(new ObjectKey(resourcesRef), new CopyEntry(defaultResources));
            }
        }

    }

    public void copyPage(PageHandle page) throws IOException, PdfSyntaxException {
        int pageNr = resolvePageIndex(page);
        PdfDictionary pageDict = sourceDocument.getPageDict(pageNr);
        PdfImage pageRef = sourceDocument.getPageRef((pageNr));
        ObjectKey key = new ObjectKey(pageRef);

        PdfFont2 pageCopy;
        CopyEntry copyEntry = (CopyEntry) objectCache.get(key);

        // Copying the same source page twice reuses one copy reference: it is added to the page
        // list and tree each time, but the dictionary is copied only once.
        if (copyEntry != null) {
            pageCopy = copyEntry.getRef();
        } else {
            pageCopy = PdfImage.newReference();
            copyEntry = new CopyEntry(pageCopy);
            objectCache.put(key, copyEntry);
        }
        
        pageRefs.add(pageCopy);
        pageCount++;

        if (!copyEntry.isStarted())
        {
            copyEntry.markStarted();
            pageDict = copyDictionary(pageDict);

            // Anchor-Referenz auf Dokument herstellen
            pageDict.put(PdfName.PARENT, selfRef);
            PdfImage.assign(pageDict, pageCopy);
        }

        // ToDo: Links in Nodes kopieren
        pageTree.addPage(pageCopy);
        copiedPages.add(pageCopy);
    }

    @Override
    public PdfFont2 getPageReference(int pageNr) {
        // Page numbers are 1-based: page 1 maps to index 0, and anything outside 1 to the number
        // of copyPage calls throws IllegalArgumentException.
        if ((pageNr < 1) || (pageNr > copiedPages.size()))
            throw new IllegalArgumentException("Dokumentfehler");

        return (PdfFont2) copiedPages.get((((pageNr - 1))));
    }

    public void copyResources(PdfReader rd) throws IOException, PdfSyntaxException {
        PdfObject resources, pobj;
        PdfDictionary rootDict;
        PdfImage rsRef;
        PdfFont2 ref;
        ObjectKey key;
        CopyEntry entry;

        initDocumentCache(rd);
        
        rootDict = rd.getCatalog();

        resources = null;
        rsRef = null;

        resources = rootDict.get(PdfName.RESOURCES);
        // The resource reference is either the catalog's Resources entry itself or a
        // SHARED_RESOURCES reference inside a direct Resources dictionary; a direct dictionary
        // without that reference, or no Resources at all, ends the method.
        if (resources != null && resources.isReference()) {
            // Ressourcen direkt im Root?
            rsRef = (PdfImage) resources;
        } else if (resources != null && resources.getType() == 6) {
            // Verweis innerhalb des Ressourcen-Dictionarys
            pobj = ((PdfDictionary) resources).get(PdfName.SHARED_RESOURCES);
            if (pobj != null && pobj.isReference()) {
                rsRef = (PdfImage) pobj;
                System.out.println(pobj);
            } else
                return;
        }

        System.out.println(resources);

        if (rsRef == null)
            return;
        
        key = new ObjectKey(rsRef);
        entry = (CopyEntry) objectCache.get(key);
        
        // An entry made earlier by initDocumentCache is reused, so references already handed out
        // and defaultResources name the same object.
        if (entry != null) {
            ref = entry.getRef();
            defaultResources = ref;
        } else
        {
            defaultResources = ref = PdfImage.newReference();
            entry = new CopyEntry(ref);
            objectCache.put(key, entry);
        }

        // Nicht mehrfach initialisieren
        if (!entry.isStarted())
        {
            entry.markStarted();
            writeObject(copyDictionary((PdfDictionary) PdfReader.resolve(rsRef)), ref);
        }
    }

    @Override
    protected PdfDictionary buildPageDict(PdfFont2 ref) {
        PdfDictionary pageDict;
        PdfFont2 oldRef;
        
        try {
            pageDict = ((PageDictFactory) pageFactory).createPageDict(ref);
            // When shared resources exist, every new page refers to them through the reference
            // returned by lookup.
            if (defaultResources != null){
                oldRef = lookup(defaultResources).getReference();
                pageDict.put(PdfName.RESOURCES, oldRef);
            }
            
            if (overlays == null || overlays.size() ==0)
                return pageDict;
            
            // Add overlays
            PdfDictionary dict = new PdfDictionary();
            PdfFont2 refContent = createReference();
            // The returned array is read as first reference, last reference and an Integer count,
            // which become First, Last and Count of the Overlays dictionary written under
            // refContent.
            Object[] objs = OverlayWriter.write(this, refContent, overlays, false);
            dict.put(PdfName.FIRST, (PdfFont2)objs[0]);
            dict.put(PdfName.LAST, (PdfFont2)objs[1]);
            dict.put(PdfName.COUNT, new NameValue(((Integer)objs[2]).intValue()));
            writeObject(dict, refContent);
            pageDict.put(PdfName.OVERLAYS, refContent);
        
          return pageDict;
            
        } catch (IOException e) {
            // IOException is rethrown unchecked because this override declares none.
            throw new PdfParseException(e);
        }
    }

    public void setOverlays(List liste) {
        this.overlays = liste;
    }

    @Override
    public synchronized void closeDocument() {
        if (opened) {
            // The current source is captured before closing so its input can be closed after the
            // document is written; exceptions from that close are ignored, and nothing happens
            // unless the document is open.
            PageSource buffer = currentSource;
            outputListener.close();

            super.closeDocument();
            if (buffer != null) {
                try {buffer.getInput().close(); } catch (IOException e) {}
            }
        }
    }

    @Override
    PdfFont2 convertAnnotation(Annotation annotObject) throws PdfUnsupportedException {
        return null;
    }

    public PdfFont2 convertColorSpace(PdfColorSpace colorSpace) {
        return null;
    }

    @Override
    public void handleEvent(LinkAnnotation linkObject) {
    }

    @Override
    PdfFont2 convertPattern(PdfPattern pattern, BrushMap brmap) throws PdfUnsupportedException {
        return null;
    }

    /**
     * Cache key built from object number and generation.
     */
    protected static class ObjectKey {
        int objectNumber;
        int generation;

        ObjectKey(int num, int generation) {
            this.objectNumber = num;
            this.generation = generation;
        }

        ObjectKey(PdfFont2 ref) {
            objectNumber = ref.getObjectNumber();
            generation = ref.getGeneration();
        }

        ObjectKey(PdfImage ref) {
            objectNumber = ref.getObjectNumber();
            generation = ref.getGeneration();
        }

        @Override
        public int hashCode() {
            // Generation goes into the upper bits: object 5 generation 0 hashes to 5, generation 1
            // to 65541.
            return (generation << 16) + objectNumber;
        }

        @Override
        public boolean equals(Object arg) {
            ObjectKey obj2 = (ObjectKey) arg;
            return (generation == obj2.generation) && (objectNumber == obj2.objectNumber);
        }

        @Override
        public String toString() {
            return "" + objectNumber + " " + generation;
        }
    }

    /**
     * Copy reference of one source object, plus a flag that is set once copying of that object has
     * begun.
     */
    static class CopyEntry {
        PdfFont2 ref;
        boolean started;

        CopyEntry(PdfFont2 ref) {
            this.ref = ref;
            started = false;
        }

        void markStarted() {
            started = true;
        }

        boolean isStarted() {
            return started;
        }

        PdfFont2 getRef() {
            return ref;
        }
    }
}
