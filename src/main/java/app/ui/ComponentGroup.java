/*
 * Groups child FormField3 fields of the group's own type under one name and pushes caption, value,
 * checked state, sizes, images and formatting down to them. Most setters skip null children and
 * children whose sizeLocked flag is set, while configure and setCaptionAndValue reach every
 * non-null child. onLayout writes the group to PDF. For type 100 with every child on one page, the
 * children share a single ElementWriter named after the group. Otherwise each unlocked child lays
 * itself out, and keyHandler is added if it is set afterwards. dirty2 records that layout has run.
 */
package app.ui;

import pdf.stream.ElementWriter;
import pdf.stream.PageContext;
import pdf.stream.PdfWriter;

import java.awt.Dimension;
import java.util.Vector;

public class ComponentGroup extends FormField3 {
    /**
     * Holds the FormField3 members in insertion order; addChild keeps out duplicates and fields of
     * another type, and childAt casts each element back to FormField3.
     */
    protected Vector children;
    protected String name;
    protected String caption2;
    protected Object value;
    /**
     * onLayout sets this to true whenever the group has at least one child, even if every child is
     * locked and nothing is written.
     */
    public boolean dirty2 = false;


    public ComponentGroup(String name) {
        super();
        this.name = name;
        children = new Vector();
    }


    public String getName() {
        return name;
    }


    public void setCaption(String caption) {
        caption2 = caption;
    }


    public String getDefaultCaption() {
        return caption2;
    }


    /**
     * Pushes the stored caption2 to each unlocked child; propagateCaption does the same with its
     * argument and leaves caption2 unchanged.
     */
    public void applyCaption() {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            child.setCaption(caption2);
        }
    }


    public void propagateCaption(String caption) {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            child.setCaption(caption);
        }
    }


    /**
     * Forwards the stored value, which setCaptionAndValue assigns, to each unlocked child.
     */
    public void propagateValue() {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            child.setValue(value);
        }
    }


    public void setChecked(boolean checked) {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            child.setChecked(checked);
        }
    }


    public void setMinHeight(int m) {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            child.setMinHeight(m);
        }
    }


    public void setMinWidth(int m) {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            child.setMinWidth(m);
        }
    }


    /**
     * The group's toolTip is copied onto each unlocked child before that child is resized, so
     * resized children share the group's tooltip.
     */
    public void setSize(int s) {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            child.toolTip = this.toolTip;
            child.setSize(s);
        }
    }


    /**
     * Every unlocked child must be an IconField or the cast throws ClassCastException; the old
     * image is cleared before the new name is stored.
     */
    public void setImageNameOnChildren(String imageName) {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            ((IconField) child).clearImage();
            child.imageName = imageName;
        }
    }


    /**
     * Asks each unlocked IconField child to rescale its image; the same cast rule as
     * setImageNameOnChildren applies.
     */
    public void refreshChildren() {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            ((IconField) child).rescaleImage();
        }
    }


    /**
     * Clears the image of each unlocked IconField child without setting a new name.
     */
    public void syncChildren() {
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null || child.sizeLocked) continue;
            ((IconField) child).clearImage();
        }
    }


    /**
     * The string goes into fontItalic when align is 2 or 3 and into fontName otherwise, except
     * when align is 9, where it is not stored on the group. For example, align 2 with "X" sets
     * fontItalic to "X".
     */
    public void configure(int align, int flags, int textSize, int columns, int rows, String fontItalic, boolean fontBold) {
        this.align = align;
        this.flags = flags;
        this.textSize = textSize;
        this.columns = columns;
        this.rows = rows;
        if (this.align != 9) {
            if (this.align == 2 || this.align == 3) 
                this.fontItalic = fontItalic;
            else 
                this.fontName = fontItalic;
        }
        this.fontBold = fontBold;
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null) continue;
            child.configure(align, flags, textSize, columns, rows, fontItalic, fontBold);
            // With align 9, each child's own configure result for the two font strings is
            // overwritten by the group's current fontName and fontItalic. Locked children are
            // included here.
            if (this.align == 9) {
                child.fontName = this.fontName;
                child.fontItalic = this.fontItalic;
            }
        }
    }


    /**
     * Stores both values, then forwards them to every non-null child, locked ones included, unlike
     * propagateCaption and propagateValue.
     */
    public void setCaptionAndValue(String caption, Object value) {
        caption2 = caption;
        this.value = value;
        Object formManager = null;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child == null) continue;
            child.setCaption(caption2);
            child.setValue(this.value);
        }
    }


    public void addChild(FormField3 c) {
        // Rejects a child already present, by equals, or one whose type differs from the group's;
        // c must not be null because c.type is read.
        if (children.contains(c) == false) if (c.type == type) children.addElement(c);
    }


    /**
     * keyHandler is cleared at the start of onLayout and is added to the PdfWriter only if it is
     * non-null after the children have laid out.
     */
    public void setFieldWriter(ElementWriter fieldWriter) {
        this.keyHandler = fieldWriter;
    }


    public ElementWriter getFieldWriter() {
        return keyHandler;
    }


    public FormField3 childAt(int i) {
        // Out-of-range indexes yield null instead of throwing, which is why the loops can test
        // child == null.
        if (i < 0 || i >= children.size()) return null;
        return (FormField3) children.elementAt(i);
    }


    public int indexOfChild(FormField3 c) {
        return children.indexOf(c);
    }


    /**
     * Counts non-null entries, so it matches children.size() unless null elements were stored.
     */
    public int countChildren() {
        Object formManager = null;
        int n = 0;
        FormField3 child;
        for (int i = 0; i < children.size(); i++) {
            child = childAt(i);
            if (child != null) n++;
        }
        return n;
    }


    public void removeChild(FormField3 c) {
        children.removeElement(c);
    }


    public void clearChildren() {
        children.removeAllElements();
    }


    public boolean containsChild(FormField3 c) {
        if (children.contains(c)) return true;
        return false;
    }


    /**
     * Unlike clearChildren, this also drops the ElementWriter held in keyHandler.
     */
    public void resetChildren() {
        children.removeAllElements();
        keyHandler = null;
    }


    public void onLayout(PdfWriter pdfWriter, PageContext page, Dimension d) {
        if (children.size() > 0) {
            keyHandler = null;
            // If every child is locked, the locked < children.size() checks below skip all
            // writing. childAt(i) is dereferenced here, so the vector must not hold nulls.
            int locked = 0;
            for (int i = 0; i < children.size(); i++) {
                if (childAt(i).sizeLocked) locked++;
            }
            int lastPage = 0;
            // lastPage starts at -1 as a marker for the first child; any later page index that
            // differs clears onSamePage. For example, children on pages 0, 0, 1 give false.
            if (type == 100) {
                boolean onSamePage = true;
                lastPage = -1;
                for (int i = 0; i < children.size(); i++) {
                    FormField3 child = childAt(i);
                    if (lastPage < 0) {
                        lastPage = child.getPageIndex();
                    } else {
                        if (lastPage != child.getPageIndex()) onSamePage = false;
                        lastPage = child.getPageIndex();
                    }
                }
                if (onSamePage) {
                    if (locked < children.size()) {
                        Object formManager = null;
                        // The field's value, on-state and selected state all come from the first
                        // child.
                        FormField3 child = childAt(0);
                        ElementWriter elementWriter = ElementWriter.create(pdfWriter, false);
                        if (elementWriter != null) {
                            elementWriter.setFieldName(getName());
                            elementWriter.setValue(child.getTextValue());
                            // the "On" state gets the child's index appended so each box exports a distinct value
                            if (child.fontItalic.equals("On")) {
                                // Because child is element 0, idx is 0 and an "On" state becomes
                                // "On0".
                                int idx = indexOfChild(child);
                                elementWriter.setOnValue(child.fontItalic + idx);
                                if (child.fileSelect) elementWriter.setSelectedValue(child.fontItalic + idx);
                            } else {
                                elementWriter.setOnValue(child.fontItalic);
                                if (child.fileSelect) elementWriter.setSelectedValue(child.fontItalic);
                            }
                            // Visibility, enabled, required and read-only for the shared field are
                            // read from the first child only; the other children's flags are
                            // ignored.
                            boolean visible = true, enabled = true, required = false, readOnly = false;
                            for (int i = 0; i < children.size(); i++) {
                                child = childAt(i);
                                // Each unlocked child must be a CheckField; it writes its own
                                // widget into the shared elementWriter with this group as parent.
                                if (child != null) if (child.sizeLocked == false) ((CheckField) child).writePdfInParent(pdfWriter,
                                                                                                                       elementWriter,
                                                                                                                       this,
                                                                                                                       d);
                                if (i == 0) {
                                    visible = child.visible;
                                    enabled = child.enabled;
                                    required = child.required;
                                    readOnly = child.readOnlyFlag;
                                }
                            }
                            // Flag values by case: visible and enabled gives 4, visible and
                            // disabled sets none, hidden and enabled gives 36, hidden and disabled
                            // gives 6.
                            if (visible) {
                                if (enabled) elementWriter.setFlags(4);
                            } else {
                                if (enabled) elementWriter.setFlags(36);
                                else elementWriter.setFlags(6);
                            }
                            // Read-only sets bit 1 and required sets bit 2, so a field that is
                            // both gets 3. Neither leaves the field flags unset.
                            if (readOnly || required) elementWriter.setFieldFlags((readOnly ? 1 : 0) | (required ? 2 : 0));
                            pdfWriter.addField(elementWriter);
                        }
                    }
                } else {
                    if (locked < children.size()) {
                        for (int i = 0; i < children.size(); i++) {
                            FormField3 child = childAt(i);
                            // Each child is laid out against the size of its own page, looked up
                            // through its context by getPageIndex, not against the d passed to the
                            // group.
                            if (child.sizeLocked == false) child.onLayout(pdfWriter,
                                                                          page,
                                                                          child.context.document.getPage(child.getPageIndex()).size);
                        }
                        if (keyHandler != null) {
                            pdfWriter.addField(keyHandler);
                            dirty2 = true;
                        }
                    }
                }
            } else {
                // Non-100 types always take this per-child path, whatever pages the children are
                // on.
                if (locked < children.size()) {
                    for (int i = 0; i < children.size(); i++) {
                        FormField3 child = childAt(i);
                        if (child.sizeLocked == false) child.onLayout(pdfWriter,
                                                                      page,
                                                                      child.context.document.getPage(child.getPageIndex()).size);
                    }
                    if (keyHandler != null) {
                        pdfWriter.addField(keyHandler);
                        dirty2 = true;
                    }
                }
            }
            dirty2 = true;
        }
    }

}
