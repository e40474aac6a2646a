/*
 * A Swing checkbox form field for a page editor, built from two stacked JLabels: label2 shows the
 * check mark and takes fill-mode input, and label shows the field name inside a frame that gets
 * resize handles while the field is selected. MouseHandler and InputHandler route the events. In
 * fill mode, clicks toggle the checked state and run the field's stored scripts through the
 * document's script engine. In design mode, the same events select, drag, resize and nudge the
 * field. Geometry is kept in unscaled page units and multiplied by context.scale for the labels,
 * and onLayout or writePdfInParent turn the field into a PDF checkbox widget.
 */
package app.ui;

import app.pdf.form.MultiLineToolTipUI;
import pdf.FloatRect;
import pdf.stream.BorderPainter;
import pdf.stream.ElementWriter;
import pdf.stream.FormFieldBuilder;
import pdf.stream.LinkAction;
import pdf.stream.PageContext;
import pdf.stream.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.script.ScriptException;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * Several inherited members are reused under their own names. maxLength holds the border style
 * code, borderWidthCode the font size, pageMode the mark style (1 to 6), fontItalic the on-state
 * value, and autoScroll the selected-in-editor flag that isHidden reports.
 */
public class CheckField
        extends FormField3 {

    /**
     * Builds both labels, attaches the shared handlers and fills contextMenu with the six mark
     * items plus the export-value and properties entries. It also appends an export-value entry to
     * popupMenu and wires the edit items to inputHandler.
     */
    public CheckField(MainFrame context, SelectionOverlay5 view) {
        this.context = context;
        this.view = view;
        // The handlers branch on type. With 4, mouseReleased takes the checkbox toggle path. With
        // 3, it takes the path that casts this field to GroupedItem and updates a parent group.
        this.type = 4;
        buildPopupMenu();
        label2 = new JLabel();
        label = new JLabel();
        frameBorder = new FrameBorder(Color.gray, 1);
        label2.setHorizontalAlignment(JLabel.CENTER);
        label2.setHorizontalTextPosition(JLabel.CENTER);
        label2.setCursor(null);
        // fontItalic is the on-state value. setChecked stores it in value when checked, the
        // apply*Value methods compare against it, and the PDF export writes it as the checked
        // value.
        fontItalic = "On";
        fileSelect = false;
        // Zero margins keep the frame from insetting the centred name text.
        frameBorder.setMargins(0, 0, 0, 0);
        label2.setCursor(arrowCursor);
        label.setOpaque(false);
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setText("name");
        // The name label is framed by frameBorder, whose handles setExportable switches on and off
        // with selection.
        label.setBorder(frameBorder);
        label.setFont(MainFrame.uiFont);
        // label2 starts hidden. onRefresh and setVisibleFlag decide when it appears.
        label2.setVisible(false);
        label.setVisible(true);
        // One MouseHandler instance serves both labels. Motion events go only to label, so resize
        // cursors follow the design label.
        mouseHandler7 = new MouseHandler();
        inputHandler = new InputHandler();
        // Focus events come from label2, which fill mode focuses, and key events from label, which
        // design mode focuses. InputHandler needs both sources.
        label2.addFocusListener(inputHandler);
        label.addKeyListener(inputHandler);
        label2.addMouseListener(mouseHandler7);
        label.addMouseListener(mouseHandler7);
        label.addMouseMotionListener(mouseHandler7);
        // Each mark item reports to inputHandler, and actionPerformed maps it to a style index in
        // the same order as here: check 1, circle 2, cross 3, diamond 4, square 5, star 6.
        checkItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/check.png")));
        checkItem.setText(context.document.getString("check"));
        checkItem.setFont(MainFrame.uiFont);
        checkItem.addActionListener(inputHandler);
        contextMenu.add(checkItem);
        circleItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/circle.png")));
        circleItem.setText(context.document.getString("circle"));
        circleItem.setFont(MainFrame.uiFont);
        circleItem.addActionListener(inputHandler);
        contextMenu.add(circleItem);
        crossItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/cross.png")));
        crossItem.setText(context.document.getString("cross"));
        crossItem.setFont(MainFrame.uiFont);
        crossItem.addActionListener(inputHandler);
        contextMenu.add(crossItem);
        diamondItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/diamond.png")));
        diamondItem.setText(context.document.getString("diamond"));
        diamondItem.setFont(MainFrame.uiFont);
        diamondItem.addActionListener(inputHandler);
        contextMenu.add(diamondItem);
        squareItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/square.gif")));
        squareItem.setText(context.document.getString("square"));
        squareItem.setFont(MainFrame.uiFont);
        squareItem.addActionListener(inputHandler);
        contextMenu.add(squareItem);
        starItem.setIcon(new ImageIcon(getClass().getResource("/resources/images/star.png")));
        starItem.setText(context.document.getString("star"));
        starItem.setFont(MainFrame.uiFont);
        starItem.addActionListener(inputHandler);
        contextMenu.add(starItem);
        // The separator divides the six mutually exclusive mark choices from the dialog entries
        // below.
        contextMenu.addSeparator();
        exportValueCheckItem.setText(context.document.getString("exportValue"));
        exportValueCheckItem.setFont(MainFrame.uiFont);
        exportValueCheckItem.addActionListener(inputHandler);
        contextMenu.add(exportValueCheckItem);
        propertiesItem.setText(context.document.getString("Properties"));
        propertiesItem.setFont(MainFrame.uiFont);
        propertiesItem.addActionListener(inputHandler);
        contextMenu.add(propertiesItem);
        // popupMenu is the menu showPopupMenu shows when pageView is not editable. contextMenu,
        // filled above, is shown when it is editable.
        popupMenu.addSeparator();
        exportValueMenuItem.setText(context.document.getString("exportValue"));
        exportValueMenuItem.addActionListener(inputHandler);
        exportValueMenuItem.setFont(MainFrame.uiFont);
        popupMenu.add(exportValueMenuItem);
        // These edit items forward to the matching context actions (undo, cut, copy, paste,
        // delete) in actionPerformed.
        undoMenuItem.addActionListener(inputHandler);
        cutItem.addActionListener(inputHandler);
        copyItem.addActionListener(inputHandler);
        pasteItem.addActionListener(inputHandler);
        deleteItem.addActionListener(inputHandler);
        undoMenuItem.setFont(MainFrame.uiFont);
        cutItem.setFont(MainFrame.uiFont);
        copyItem.setFont(MainFrame.uiFont);
        pasteItem.setFont(MainFrame.uiFont);
        deleteItem.setFont(MainFrame.uiFont);
    }

    /**
     * After the base constructor, setScaledBounds receives the requested rectangle. applyGeometry
     * then runs with the resulting left, top, width and height so both labels get scaled pixel
     * bounds.
     */
    public CheckField(MainFrame context, SelectionOverlay5 view, double x, double y, double w, double h) {
        this(context, view);
        setScaledBounds(x, y, w, h);
        applyGeometry(left, top, width, height);
    }

    /**
     * Returns the handler built in the constructor. The same instance listens on both labels.
     */
    public CheckField.MouseHandler getMouseHandler() {
        return mouseHandler7;
    }

    public CheckField.InputHandler getInputHandler() {
        return inputHandler;
    }

    /**
     * Puts both labels into the given layer zone of the page, label2 first. It also stores the
     * page, which applyGeometry needs before it can fill rect.
     */
    @Override
    public void onItemChanged(PageView page, Integer zone) {
        page.add(label2, zone);
        page.add(label, zone);
        this.page = page;
    }

    /**
     * Moves both labels to layer i while keeping each label's current position within its layer.
     */
    @Override
    public void onItemIndexChanged(PageView page, int i) {
        page.setLayer(label2, i, page.getPosition(label2));
        page.setLayer(label, i, page.getPosition(label));
    }

    /**
     * The name is stored as label2's component name, which getName reads back, and is shown as
     * text on the design label.
     */
    @Override
    public void setName(String name) {
        this.name = name;
        label2.setName(name);
        label.setText(name);
    }

    @Override
    public String getName() {
        return label2.getName();
    }

    /**
     * The caption becomes label2's text. setChecked later replaces that text with the mark or an
     * empty string, so the caption stays on screen only until the next state change.
     */
    @Override
    public void setCaption(String label) {
        this.defaultCaption = label;
        label2.setText(defaultCaption);
    }

    /**
     * Reads label2's current text back into defaultCaption. After setChecked, this is the mark
     * when checked and an empty string when unchecked, and the focus scripts receive that as
     * event.value.
     */
    @Override
    public String getDefaultCaption() {
        this.defaultCaption = label2.getText();
        return this.defaultCaption;
    }

    /**
     * Restores the checked state from storedValue. It is checked only when storedValue equals the
     * on value: with fontItalic "On", "On" checks and "Off" unchecks. A null storedValue leaves
     * the state as it is.
     */
    @Override
    public void applyStoredValue() {
        if (this.storedValue != null) {
            if (this.storedValue.equals(this.fontItalic)) {
                setChecked(true);
            } else {
                setChecked(false);
            }
        }
    }

    /**
     * Same rule applied to value. A null value or one that is not a String fails the instanceof
     * test and changes nothing.
     */
    @Override
    public void applyDefaultValue() {
        if (this.value != null && this.value instanceof String) {
            if (((String) this.value).equals(this.fontItalic)) {
                setChecked(true);
            } else {
                setChecked(false);
            }
        }
    }

    /**
     * Same rule for an arbitrary object. Non-String input, including null, is ignored.
     */
    @Override
    public void applyObjectValue(Object val) {
        if (val != null && val instanceof String) {
            if (((String) val).equals(this.fontItalic)) {
                setChecked(true);
            } else {
                setChecked(false);
            }
        }
    }

    /**
     * In fill mode this can only hide label2 (when the field is not visible) and never shows it.
     * In design mode label2 is always shown. The repaint runs in every case.
     */
    @Override
    public void onRefresh() {
        if (context.fillMode) {
            if (!visible) {
                label2.setVisible(false);
            }
        } else {
            label2.setVisible(true);
        }
        label2.repaint();
    }

    /**
     * The raw text is kept in userName for getTextValue. The tooltip gets the text wrapped by
     * MultiLineToolTipUI at fontSize. Null or empty input removes the tooltip.
     */
    @Override
    public void setValueString(String status) {
        String s = null;
        if (status != null && status.length() > 0) {
            s = MultiLineToolTipUI.wrapText(status, fontSize);
        }
        label2.setToolTipText(s);
        userName = status;
    }

    @Override
    public String getTextValue() {
        return userName;
    }

    @Override
    public void applyBorder(Border a4) {
        label2.setBorder(a4);
    }

    /**
     * When style equals the current style code, only the existing border's colour and width are
     * updated. Otherwise a new border is built for the style, with borderWidth stored unscaled and
     * the scaled value drawn: width 2 at scale 1.5 draws a 3 px border.
     */
    @Override
    public void applyBorderStyle(int style, Color borderColor, int borderWidth) {
        if (style == this.maxLength) {
            setStrokeColor(borderColor);
            setRotation(borderWidth);
            label2.repaint();
        } else {
            this.borderWidth = borderWidth;
            borderWidth = (int) (borderWidth * context.scale);
            listener = null;
            this.maxLength = style;
            strokeColor = borderColor;

            // Style codes 0 to 4 each pick a border class. Any other code installs a 1 px
            // FrameBorder with no colour and stores -1, which the PDF export treats as no border
            // because it checks maxLength >= 0.
            switch (style) {

                case 0:
                    listener = new FrameBorder(borderColor, borderWidth);
                    // Only the frame and dashed styles take the four access flags as per-side
                    // switches. applyLayout likewise paints per-side borders only for styles 0 and
                    // 1.
                    listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
                    break;
                case 1:
                    listener = new DashedBorder(borderColor, borderWidth);
                    listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
                    break;
                case 2:
                    listener = new ArrowBorder(2, borderColor, borderWidth);
                    break;
                case 3:
                    listener = new ArrowBorder(3, borderColor, borderWidth);
                    break;
                case 4:
                    listener = new PaddedLineBorder(borderColor, borderWidth);
                    break;
                default:
                    listener = new FrameBorder(null, 1);
                    this.maxLength = (-1);
                    break;

            }

            if (listener != null) {
                listener.setMargins(0, 0, 0, 0);
            }

            // label2 receives the new border object. getFillColor, setRotation and setStrokeColor
            // work on the same object through listener.
            label2.setBorder(listener);
        }
    }

    @Override
    public void setTextColorValue(Color color) {
        label2.setForeground(color);
    }

    @Override
    public Color getTextColor() {
        return label2.getForeground();
    }

    /**
     * Despite its name, this sets the border width. borderWidth keeps the unscaled width. The
     * border gets an int thickness (truncated) and a float line width: width 3 at scale 1.25 gives
     * thickness 3 and line width 3.75. With no border, nothing changes, borderWidth included.
     */
    @Override
    public void setRotation(int width) {
        if (this.listener != null) {
            this.borderWidth = width;
            width = (int) (width * context.scale);
            listener.setThickness(width);
            listener.setLineWidth((float) (borderWidth * context.scale));
        }
    }

    /**
     * Returns the unscaled border width, or -1 when no border object exists.
     */
    @Override
    public int getZoom() {
        if (this.listener != null) {
            return borderWidth;
        }
        return -1;
    }

    /**
     * The colour is remembered even without a border, so applyBorderStyle can reuse strokeColor
     * later.
     */
    @Override
    public void setStrokeColor(Color strokeColor) {
        if (listener != null) {
            listener.setLineColor(strokeColor);
        }
        this.strokeColor = strokeColor;
    }

    /**
     * Reports the border's line colour, or null without a border. It is not label2's background.
     */
    @Override
    public Color getFillColor() {
        if (this.listener != null) {
            return listener.getLineColor();
        }
        return null;
    }

    /**
     * Returns the border style code: -1 for none or unknown, otherwise 0 to 4.
     */
    @Override
    public int getRotation() {
        return this.maxLength;
    }

    /**
     * Passing true makes label2 transparent and sets colorSaved so a later false call restores the
     * look. Passing false without that earlier true call changes nothing.
     */
    @Override
    public void setTextFocusStyle(boolean active) {
        if (active) {
            label2.setOpaque(false);
            colorSaved = true;
        } else {
            if (colorSaved) {
                // colorSaved is still true here, so setTextColor(null) takes its else branch: it
                // clears the background and leaves opacity alone. The next line then makes the
                // label transparent.
                if (this.defaultColor == null) {
                    setTextColor(null);
                    label2.setOpaque(false);
                } else {
                    label2.setOpaque(true);
                }
            }
            colorSaved = false;
        }
        label2.repaint();
    }

    /**
     * Same pairing as setTextFocusStyle, but restoring makes label2 opaque only when a fill colour
     * was set. focusGained passes false and focusLost passes true, so the fill shows while the
     * field has focus.
     */
    @Override
    public void setFocusStyle(boolean active) {
        if (active) {
            label2.setOpaque(false);
            colorSaved = true;
        } else {
            if (colorSaved && fillColor != null) {
                label2.setOpaque(true);
            }
            colorSaved = false;
        }
        label2.repaint();
    }

    /**
     * Sets label2's background. Null while colorSaved is false simply makes it transparent. While
     * colorSaved is true, the colour is stored but opacity is left alone so the focus styling can
     * restore it later.
     */
    @Override
    public void setTextColor(Color fillColor) {
        if (fillColor == null && !colorSaved) {
            label2.setOpaque(false);
        } else {
            label2.setBackground(fillColor);
            if (!colorSaved) {
                label2.setOpaque(true);
            }
            label2.repaint();
        }
        this.fillColor = fillColor;
    }

    /**
     * Returns defaultColor, which the PDF export uses as the widget background.
     */
    @Override
    public Color getStrokeColor() {
        return this.defaultColor;
    }

    /**
     * Stores the unscaled geometry, then gives both labels the rounded scaled bounds: left 100 at
     * scale 1.5 gives x 150. rect holds bottom-up page coordinates: with pageHeight 842, top 100
     * and height 20, rect[1] is 742 and rect[3] is 722.
     */
    @Override
    public void applyGeometry(double x, double y, double w, double h) {
        this.left = x;
        this.top = y;
        this.width = w;
        this.height = h;
        x = x * context.scale;
        y = y * context.scale;
        w = w * context.scale;
        h = h * context.scale;
        label2.setBounds((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h));
        label.setBounds((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h));
        // rect can only be computed once onItemChanged has supplied the page and its height.
        // Before that it keeps its previous contents.
        if (page != null) {
            rect[0] = (int) Math.round(left);
            rect[1] = page.pageHeight - (int) Math.round(top);
            rect[2] = rect[0] + (int) Math.round(width);
            rect[3] = rect[1] - (int) Math.round(height);
        }
    }

    /**
     * No scaling is applied: the same numbers go to the model fields and to both labels, and rect
     * is not recomputed.
     */
    @Override
    public void setRect(int x, int y, int width, int height) {
        left = x;
        top = y;
        this.width = width;
        this.height = height;
        label2.setBounds(x, y, width, height);
        label.setBounds(x, y, width, height);
    }

    /**
     * Takes pixel bounds and derives the model by dividing by scale: x 150 at scale 1.5 gives left
     * 100. The result is not rounded.
     */
    @Override
    public void setBounds2(int x, int y, int width, int height) {
        label2.setBounds(x, y, width, height);
        label.setBounds(x, y, width, height);
        left = x / context.scale;
        top = y / context.scale;
        this.width = width / context.scale;
        this.height = height / context.scale;
    }

    /**
     * label2's pixel bounds. getRect reports label's, and the two match except after applyRect,
     * which moves only label.
     */
    @Override
    public Rectangle getBounds3() {
        return label2.getBounds();
    }

    @Override
    public Rectangle getRect() {
        return label.getBounds();
    }

    /**
     * In fill mode the argument is ignored: the stored visible flag decides, and sizeLocked stops
     * label2 from being shown. In design mode the argument applies unless sizeLocked is set.
     */
    @Override
    public void setVisibleFlag(boolean visibility) {
        if (context.fillMode) {
            if (!visible) {
                label2.setVisible(false);
            } else {
                if (!sizeLocked) {
                    label2.setVisible(true);
                }
            }
        } else {
            if (!sizeLocked) {
                label2.setVisible(visibility);
            }
        }
    }

    /**
     * Toggles the name label unless sizeLocked is set.
     */
    @Override
    public void setPrintable(boolean printable) {
        if (!sizeLocked) {
            label.setVisible(printable);
        }
    }

    @Override
    public void setEditable(boolean design) {
        label2.setEnabled(design);
    }

    /**
     * Applies the editor selection state. Deselecting a selected field puts label back at the
     * layer position saved in dragY by mousePressed, ends any group move and returns focus to the
     * view. Otherwise focus goes to label2 or label depending on pageView.editable. The selection
     * flag and handle drawing follow the argument in both cases.
     */
    @Override
    public void setExportable(boolean focus) {
        if (!focus && autoScroll) {
            context.pageView.setPosition(label, dragY);
            pressed = false;
            view.requestFocus();
        } else {
            if (context.pageView.editable) {
                label2.requestFocus();
            } else {
                label.requestFocus();
            }
        }
        autoScroll = focus;
        frameBorder.setDrawHandles(focus);
    }

    /**
     * Reports the selection flag, not visibility. The handlers and the mark menu use it to find
     * selected fields.
     */
    @Override
    public boolean isHidden() {
        return autoScroll;
    }

    /**
     * label2 is the component that carries the state, border and tooltip, and the PDF code reads
     * its colours and name.
     */
    @Override
    public Component getComponent() {
        return label2;
    }

    @Override
    public Component getExportComponent() {
        return label;
    }

    /**
     * The new font is derived from label2's current font, so its family is kept. The size is
     * stored unscaled in borderWidthCode and shown scaled: 12 at scale 1.5 gives an 18 pt display
     * font.
     */
    @Override
    public void applyFont(String name, int style, int size) {
        Font f = label2.getFont();
        borderWidthCode = size;
        f = f.deriveFont(style, (float) (borderWidthCode * context.scale));
        label2.setFont(f);
        label2.repaint();
    }

    /**
     * Reapplies the current style and stored size, which also rescales the display font after the
     * zoom changes.
     */
    @Override
    public void applyText(String text) {
        applyFont(text, label2.getFont().getStyle(), borderWidthCode);
    }

    @Override
    public String getText() {
        return label2.getFont().getFamily();
    }

    /**
     * Clamps the font size to one less than label2's pixel width and height: bounds 20 x 14 with
     * size 16 give 13. The unscaled size is compared against scaled pixel bounds.
     */
    @Override
    public void setPageValue(int size) {
        Font f = label2.getFont();
        java.awt.Rectangle r = getBounds3();
        if (size >= r.width) {
            size = r.width - 1;
        }
        if (size >= r.height) {
            size = r.height - 1;
        }
        applyFont(f.getFamily(), f.getStyle(), size);
    }

    /**
     * Returns the stored unscaled font size.
     */
    @Override
    public int getCount() {
        return borderWidthCode;
    }

    /**
     * Uses the argument as the AWT font style while keeping family and size.
     */
    @Override
    public void removeAt(int index) {
        applyFont(label2.getFont().getFamily(), index, borderWidthCode);
    }

    @Override
    public int getSize() {
        return label2.getFont().getStyle();
    }

    /**
     * Maps 0, 1 and 2 to left, centre and right alignment. Any other value is passed to label2
     * unchanged.
     */
    @Override
    public void selectAt(int index) {
        int i = index;

        if (i == 0) {
            i = JLabel.LEFT;
        } else if (i == 1) {
            i = JLabel.CENTER;
        } else if (i == 2) {
            i = JLabel.RIGHT;
        }

        label2.setHorizontalAlignment(i);
    }

    /**
     * Reverses selectAt for the three known alignments. Any other constant, such as leading or
     * trailing, is returned as it is.
     */
    @Override
    public int getIndex() {
        int i = label2.getHorizontalAlignment();
        if (i == JLabel.LEFT) {
            i = 0;
        } else if (i == JLabel.CENTER) {
            i = 1;
        } else if (i == JLabel.RIGHT) {
            i = 2;
        }
        return i;
    }

    /**
     * Colours the design label's frame and its name text.
     */
    @Override
    public void setFillColor(Color fillColor) {
        frameBorder.setLineColor(fillColor);
        label.setForeground(fillColor);
    }

    /**
     * Sets the design frame's thickness.
     */
    @Override
    public void setTextSize(int size) {
        frameBorder.setThickness(size);
    }

    @Override
    public void applyCursor(Cursor cursor) {
        label.setCursor(cursor);
    }

    /**
     * Moves only the design label, so afterwards getRect and getBounds3 can differ.
     */
    @Override
    public void applyRect(int x, int y, int width, int height) {
        label.setBounds(x, y, width, height);
    }

    @Override
    public void select() {
        context.showProperties(this);
    }

    /**
     * Paints the border straight into the page content for the case the widget border cannot
     * express: styles 0 or 1 with at least one side switched off. onLayout leaves the widget
     * without a border colour in that same case. Coordinates flip to bottom-up: page height 842,
     * top 100 and height 20 give bottom 722 and top 742.
     */
    @Override
    public void applyLayout(PdfWriter writer, PageContext pageContext, Dimension pageSize) {
        ShapeBorder sideBorder = (ShapeBorder) label2.getBorder();
        if (sideBorder != null && maxLength >= 0) {

            float left = (float) this.left;
            float bottom = (float) pageSize.height - (float) this.top - (float) this.height;
            float right = left + (float) this.width;
            float top = bottom + (float) this.height;
            Color borderColor = sideBorder.getLineColor();
            int borderThickness2 = borderWidth;
            int style2 = maxLength;

            // styles 2 and 3 are written to the PDF swapped
            if (maxLength == 2) {
                style2 = 3;
            } else if (maxLength == 3) {
                style2 = 2;
            }

            // With all four sides on, nothing is painted here because onLayout gives the widget
            // its own border.
            if (allowViewAccess && allowPrintAccess && allowEditAccess && allowExportAccess) {

            } else {

                if (maxLength == 0 || maxLength == 1) {

                    try {
                        mouseHandler = new FloatRect(left, bottom, right, top);
                        BorderPainter border = new BorderPainter(writer, mouseHandler);
                        border.allowView = allowViewAccess;
                        border.allowPrint = allowPrintAccess;
                        border.allowEdit = allowEditAccess;
                        border.allowExport = allowExportAccess;
                        border.setLineColor(borderColor);
                        border.setLineWidth((float) borderThickness2);
                        border.setStyle(style2);
                        // The fill is passed on when label2 is opaque, and also when its
                        // background is null.
                        if (label2.isOpaque() || label2.getBackground() == null) {
                            border.setFillColor(label2.getBackground());
                        }
                        // Any exception while painting is swallowed, so the page is written
                        // without this border.
                        border.paint(pageContext);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Selects the mark style. All six items are unticked first, so a value from 1 to 6 leaves
     * exactly one ticked. Any other value keeps the previous mark, ticks nothing and is still
     * stored in pageMode, where the export switches fall back to the first glyph.
     */
    @Override
    public void setMinWidth(int size) {
        checkItem.setSelected(false);
        circleItem.setSelected(false);
        crossItem.setSelected(false);
        diamondItem.setSelected(false);
        squareItem.setSelected(false);
        starItem.setSelected(false);
        switch (size) {
            case 1:
                currentMark = checkMark;
                checkItem.setSelected(true);
                break;
            case 2:
                currentMark = circleMark;
                circleItem.setSelected(true);
                break;
            case 3:
                currentMark = crossMark;
                crossItem.setSelected(true);
                break;
            case 4:
                currentMark = diamondMark;
                diamondItem.setSelected(true);
                break;
            case 5:
                currentMark = squareMark;
                squareItem.setSelected(true);
                break;
            case 6:
                currentMark = starMark;
                starItem.setSelected(true);
                break;
        }
        pageMode = size;
        // A checked field immediately redraws with the new mark.
        if (selected) {
            setChecked(true);
        }
    }

    /**
     * Sets the checked flag, shows the current mark or clears the text, and sets value to the on
     * value or "Off".
     */
    @Override
    public void setChecked(boolean state) {
        selected = state;
        value = "Off";
        if (selected) {
            label2.setText(currentMark);
            value = fontItalic;
        } else {
            label2.setText("");
        }
        label2.repaint();
        // storedValue follows the state only when no page view exists yet, or in an editable page
        // outside fill mode. Toggles while filling therefore leave the default that
        // applyStoredValue restores untouched.
        if (context.pageView == null || context.pageView.editable && !context.fillMode) {
            storedValue = (String) value;
        }
    }

    /**
     * Writes the field as a PDF checkbox widget. It builds the widget rectangle in bottom-up
     * coordinates, sets border, colours, font, mark glyph and visibility on a FormFieldBuilder,
     * then either adds a standalone field or attaches the widget to a parent shared by same-named
     * fields.
     */
    @Override
    public void onLayout(PdfWriter writer, PageContext pageContext, Dimension pageSize) {
        int oc = 0;
        ComponentGroup cg = null;
        ElementWriter wi = null;
        try {
            float left = (float) this.left;
            float bottom = (float) pageSize.height - (float) this.top - (float) this.height;
            float right = left + (float) this.width;
            float top = bottom + (float) this.height;

            // focusHandler and mouseHandler are reused to hold the document's default font and the
            // widget rectangle for this export.
            focusHandler = context.document.defaultFont;
            mouseHandler = new FloatRect(left, bottom, right, top);
            pdfField = new FormFieldBuilder(writer, mouseHandler, label2.getName());
            ShapeBorder sideBorder = (ShapeBorder) label2.getBorder();
            if (sideBorder != null && maxLength >= 0) {
                Color borderColor = sideBorder.getLineColor();
                int borderThickness2 = borderWidth;
                int style2 = maxLength;
                // styles 2 and 3 are written to the PDF swapped
                if (maxLength == 2) {
                    style2 = 3;
                } else if (maxLength == 3) {
                    style2 = 2;
                }
                // The widget gets its own border and background only when all sides are on or the
                // style is not 0 or 1. Otherwise the border colour is cleared and no background is
                // set here, because applyLayout paints both.
                if ((allowViewAccess && allowPrintAccess && allowEditAccess && allowExportAccess)
                        || (maxLength != 0 && maxLength != 1)) {
                    pdfField.setBorderColor(borderColor);
                    pdfField.setBorderWidth(borderThickness2);
                    pdfField.setBorderStyle(style2);
                    pdfField.setBackgroundColor(defaultColor);
                } else {
                    pdfField.setBorderColor(null);
                }
            } else {
                pdfField.setBackgroundColor(defaultColor);
            }
            pdfField.setTextColor(label2.getForeground());
            pdfField.setFont(focusHandler);
            pdfField.setFontSize((float) borderWidthCode);
            // glyph code of the mark in the PDF appearance font
            String glyph = "4";
            // Picks the appearance glyph from the mark style. A pageMode outside 1 to 6 keeps the
            // glyph of style 1.
            switch (pageMode) {
                case 1:
                    glyph = "4";
                    break;
                case 2:
                    glyph = "l";
                    break;
                case 3:
                    glyph = "8";
                    break;
                case 4:
                    glyph = "u";
                    break;
                case 5:
                    glyph = "n";
                    break;
                case 6:
                    glyph = "H";
                    break;
            }
            pdfField.setCheckSymbol(glyph);
            // The builder's checked flag comes from fileSelect, not from selected. The field's
            // current state is written further down through setValue and setAppearanceState.
            pdfField.setChecked(fileSelect);
            pdfField.setOnValue(fontItalic);
            // The four combinations of visible and enabled map to the distinct builder codes 0, 2,
            // 3 and 1.
            if (this.visible) {
                if (enabled) {
                    pdfField.setVisibility(0);
                } else {
                    pdfField.setVisibility(2);
                }
            } else {
                if (enabled) {
                    pdfField.setVisibility(3);
                } else {
                    pdfField.setVisibility(1);
                }
            }

            // Decides between a standalone field and a shared parent. Without a record, a
            // standalone checkbox is created. A record not marked dirty2 supplies a parent writer;
            // the first time, a parent named after the field is created, stored in the record and
            // flagged with oc = 1, and every widget is built as a kid. A dirty2 record gets no new
            // widget.
            if (context.document.isGroupMember(getName(), this)) {
                cg = context.document.getFieldRecord(getName());
                if (cg == null) {
                    keyHandler = pdfField.createCheckBox();
                } else {
                    if (!cg.dirty2) {
                        keyHandler = cg.getFieldWriter();
                        if (keyHandler == null) {
                            keyHandler = ElementWriter.create(writer);
                            keyHandler.setFieldName(getName());
                            oc = 1;
                            wi = pdfField.createElement(true);
                            cg.setFieldWriter(keyHandler);
                        } else {
                            wi = pdfField.createElement(true);
                        }
                    }
                }
            } else {
                keyHandler = pdfField.createCheckBox();
            }

            // Flags, tooltip, actions and value go only onto a standalone checkbox or a parent
            // just created. Later same-named fields reuse what the first one set on the parent.
            if (cg == null || oc != 0) {
                // The required and readonly flags map to codes 2 and 1.
                if (required) {
                    keyHandler.setFieldFlags(2);
                }
                if (readonly) {
                    keyHandler.setFieldFlags(1);
                }

                // The tooltip is label2's tooltip text, which is the wrapped form built by
                // setValueString.
                keyHandler.setToolTip(label2.getToolTipText());
                // Each non-empty script string becomes a PDF action, and the fill-mode handlers
                // run the same strings. toolTip is the main action, borderColorName runs on enter,
                // borderName on exit, fieldAlias on mouse down, jsName on mouse up, tooltipText on
                // focus and linkUrl on blur.
                if ((toolTip != null) && (toolTip.length() > 0)) {
                    menuHandler = LinkAction.create(toolTip, writer);
                    keyHandler.setAction(menuHandler);
                }

                if (borderColorName != null && borderColorName.length() > 0) {
                    menuHandler = LinkAction.create(borderColorName, writer);
                    keyHandler.setAdditionalAction(ElementWriter.ACTION_ENTER, menuHandler);
                }

                if (borderName != null && borderName.length() > 0) {
                    menuHandler = LinkAction.create(borderName, writer);
                    keyHandler.setAdditionalAction(ElementWriter.ACTION_EXIT, menuHandler);
                }

                if (fieldAlias != null && fieldAlias.length() > 0) {
                    menuHandler = LinkAction.create(fieldAlias, writer);
                    keyHandler.setAdditionalAction(ElementWriter.ACTION_DOWN, menuHandler);
                }

                if (jsName != null && jsName.length() > 0) {
                    menuHandler = LinkAction.create(jsName, writer);
                    keyHandler.setAdditionalAction(ElementWriter.ACTION_UP, menuHandler);
                }

                if (tooltipText != null && tooltipText.length() > 0) {
                    menuHandler = LinkAction.create(tooltipText, writer);
                    keyHandler.setAdditionalAction(ElementWriter.ACTION_FOCUS, menuHandler);
                }

                if (linkUrl != null && linkUrl.length() > 0) {
                    menuHandler = LinkAction.create(linkUrl, writer);
                    keyHandler.setAdditionalAction(ElementWriter.ACTION_BLUR, menuHandler);
                }

                // A standalone field gets matching value, default value and appearance state,
                // either the on value or "Off", and is registered with the writer. A new parent
                // instead receives this widget as its first kid.
                if (oc == 0) {
                    if (selected) {
                        keyHandler.setValue(fontItalic);
                        keyHandler.setDefaultValue(fontItalic);
                        keyHandler.setAppearanceState(fontItalic);
                    } else {
                        keyHandler.setValue("Off");
                        keyHandler.setDefaultValue("Off");
                        keyHandler.setAppearanceState("Off");
                    }
                    writer.addField(keyHandler);
                } else {
                    if (keyHandler != null && wi != null) {
                        // Widgets record a 1-based page number, so page index 0 is written as page
                        // 1.
                        wi.setPage(pageIndex + 1);
                        keyHandler.addKid(wi);
                    }
                }
            } else {
                if (keyHandler != null && wi != null) {
                    wi.setPage(pageIndex + 1);
                    keyHandler.addKid(wi);
                }
            }
        } catch (Exception e) {
            System.out.println("Fehler in Checkbox: printPdf");
        }
    }

    /**
     * Builds this field as a widget under a parent supplied by the caller. Compared with onLayout,
     * the background is always set, the border comes straight from listener without the per-side
     * check, the tooltip is the raw userName text, and both flags are combined: required plus
     * readonly gives 2 | 1 = 3.
     */
    public void writePdfInParent(PdfWriter writer, ElementWriter parent, ComponentGroup cg, Dimension pageSize) {
        try {
            float left = (float) this.left;
            float bottom = (float) pageSize.height - (float) this.top - (float) this.height;
            float right = left + (float) this.width;
            float top = bottom + (float) this.height;

            focusHandler = context.document.defaultFont;
            mouseHandler = new FloatRect(left, bottom, right, top);
            pdfField = new FormFieldBuilder(writer, mouseHandler, getName());
            pdfField.setBackgroundColor(defaultColor);

            pdfField.setTextColor(label2.getForeground());
            pdfField.setFont(focusHandler);
            pdfField.setFontSize((float) borderWidthCode);
            if (listener != null && maxLength >= 0) {
                Color borderColor = listener.getLineColor();
                int borderThickness2 = borderWidth;
                int style2 = maxLength;
                // styles 2 and 3 are written to the PDF swapped
                if (maxLength == 2) {
                    style2 = 3;
                } else if (maxLength == 3) {
                    style2 = 2;
                }

                pdfField.setBorderColor(borderColor);
                pdfField.setBorderWidth(borderThickness2);
                pdfField.setBorderStyle(style2);
            } else {
                pdfField.setBackgroundColor(defaultColor);
            }
            // glyph code of the mark in the PDF appearance font
            String glyph = "4";
            switch (pageMode) {
                case 1:
                    glyph = "4";
                    break;
                case 2:
                    glyph = "l";
                    break;
                case 3:
                    glyph = "8";
                    break;
                case 4:
                    glyph = "u";
                    break;
                case 5:
                    glyph = "n";
                    break;
                case 6:
                    glyph = "H";
                    break;
            }
            pdfField.setCheckSymbol(glyph);
            pdfField.setChecked(fileSelect);
            pdfField.setOnValue(fontItalic);
            if (this.visible) {
                if (enabled) {
                    pdfField.setVisibility(0);
                } else {
                    pdfField.setVisibility(2);
                }
            } else {
                if (enabled) {
                    pdfField.setVisibility(3);
                } else {
                    pdfField.setVisibility(1);
                }
            }

            if (required) {
                if (readonly) {
                    pdfField.setFieldFlags(2 | 1);
                } else {
                    pdfField.setFieldFlags(2);
                }
            } else if (readonly) {
                pdfField.setFieldFlags(1);
            }

            // Mark style 2 passes 1 to attach, and every other style passes 0.
            int setKids = 0;
            if (pageMode == 2) {
                setKids = 1;
            }
            keyHandler = pdfField.attach(parent, setKids);

            keyHandler.setToolTip(getTextValue());
            if ((toolTip != null) && (toolTip.length() > 0)) {
                menuHandler = LinkAction.create(toolTip, writer);
                keyHandler.setAction(menuHandler);
            }

            if (borderColorName != null && borderColorName.length() > 0) {
                menuHandler = LinkAction.create(borderColorName, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_ENTER, menuHandler);
            }

            if (borderName != null && borderName.length() > 0) {
                menuHandler = LinkAction.create(borderName, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_EXIT, menuHandler);
            }

            if (fieldAlias != null && fieldAlias.length() > 0) {
                menuHandler = LinkAction.create(fieldAlias, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_DOWN, menuHandler);
            }

            if (jsName != null && jsName.length() > 0) {
                menuHandler = LinkAction.create(jsName, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_UP, menuHandler);
            }

            if (tooltipText != null && tooltipText.length() > 0) {
                menuHandler = LinkAction.create(tooltipText, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_FOCUS, menuHandler);
            }

            if (linkUrl != null && linkUrl.length() > 0) {
                menuHandler = LinkAction.create(linkUrl, writer);
                keyHandler.setAdditionalAction(ElementWriter.ACTION_BLUR, menuHandler);
            }

            // finish runs after all actions are attached, and the 1-based page number is set after
            // that.
            keyHandler.finish();
            keyHandler.setPage(pageIndex + 1);
        } catch (Exception e) {
            // A failure prints the exception and leaves the parent without this kid.
            System.out.println(e);
        }
    }

    /**
     * Opens the format dialog only for type 1 fields in an editable page. context.formatDialog
     * works as a single-instance guard, so a second request while it is set does nothing. Both
     * platform branches act the same way.
     */
    private void openFieldOptions(ActionEvent e) {
        if (type == 1) {
            if (MainFrame.osName.startsWith("Mac")) {
                if (context.pageView.editable && context.formatDialog == null) {
                    FormatOptionsDialog dialog = new FormatOptionsDialog(context, this);
                    dialog.setVisible(true);
                    context.formatDialog = dialog;
                }
            } else {
                if (context.pageView.editable && context.formatDialog == null) {
                    FormatOptionsDialog dialog = new FormatOptionsDialog(context, this);
                    dialog.setVisible(true);
                    context.formatDialog = dialog;
                }
            }
        }
    }

    /**
     * Same single-instance format dialog as openFieldOptions but without the type test. The
     * properties menu item calls it.
     */
    private void openProperties(ActionEvent e) {
        if (MainFrame.osName.startsWith("Mac")) {
            if (context.pageView.editable && context.formatDialog == null) {
                FormatOptionsDialog dialog = new FormatOptionsDialog(context, this);
                dialog.setVisible(true);
                context.formatDialog = dialog;
            }
        } else {
            if (context.pageView.editable && context.formatDialog == null) {
                FormatOptionsDialog dialog = new FormatOptionsDialog(context, this);
                dialog.setVisible(true);
                context.formatDialog = dialog;
            }
        }
    }

    /**
     * Opens the properties dialog for type 1 fields that have a border, guarded by
     * context.optionsDialog. redoItem routes here.
     */
    private void openActionDialog(ActionEvent e) {
        if (type == 1 && listener != null) {
            if (context.optionsDialog == null) {
                PropertiesDialog dialog = new PropertiesDialog(context, this);
                dialog.setVisible(true);
                context.optionsDialog = dialog;
            }
        }
    }

    /**
     * Focus goes to label2 because the fill-mode focus scripts are registered on it.
     */
    public void requestFieldFocus() {
        this.label2.requestFocusInWindow();
    }

    /**
     * Fill mode swallows every popup request. Otherwise a menu appears only for the platform's
     * popup trigger, in mode 4, on a selected field. Some platforms signal the trigger on press
     * and others on release, which is why both mouse handlers call this method.
     */
    private void showPopupMenu(MouseEvent e) {
        if (context.fillMode) {
            e.consume();
            return;
        }

        if (e.isPopupTrigger() && context.mode == 4) {
            if (autoScroll) {
                if (context.pageView.editable) {
                    contextMenu.show(e.getComponent(), e.getX(), e.getY());
                } else {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

    // Escapes a value for use inside a quoted script string literal.
    private static String escapeScript(Object value) {
        // String.valueOf turns null into the text null instead of failing. Every character is
        // checked in a single pass, so inserted backslashes are never escaped twice: the input
        // It's becomes It\'s, which fits inside the single-quoted event.value assignment.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // These two characters count as line terminators in JavaScript source, so they are
                // written as escapes like newline and carriage return.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Shares drag state across events. dragging marks a press that may move or resize, zOrder the
     * active resize handle (0 for none), anchorX and anchorY the last pointer position, pressed a
     * group move, dirty a skipped step, and drawn or hovered whether a resize or move actually
     * happened.
     */
    class MouseHandler
            extends MouseInputAdapter {

        @Override
        public void mousePressed(MouseEvent e) {

            // In fill mode a press on a readonly field does nothing. Otherwise it focuses label2
            // and runs the mouse-down script.
            if (context.fillMode) {
                if (readonly) {
                    return;
                }
                requestFieldFocus();
                if (fieldAlias != null && fieldAlias.length() > 0) {
                    try {
                        // The target and event.value are set before the script runs, because the
                        // script reads both. A NullPointerException, for example when no script
                        // engine is present, is reported on the console.
                        context.document.scriptEngine.eval("setTarget(\"" + escapeScript(getName()) + "\");");
                        context.document.scriptEngine.eval("event.value = '" + escapeScript(value) + "';");
                        context.document.scriptEngine.eval(fieldAlias);
                        context.document.scriptExecuted(CheckField.this);
                    } catch (ScriptException e2) {
                        context.document.reportScriptError(e2, getName());
                    } catch (NullPointerException e5) {
                        System.out.println("Script does not exist.");
                    }
                }
                return;
            }
            // On macOS the Meta key plays the role of Control for adding to or removing from the
            // selection.
            boolean controlDown = e.isControlDown();
            if (MainFrame.osName.startsWith("Mac")) {
                controlDown = e.isMetaDown();
            }
            getExportComponent().requestFocus();
            // Clears any rubber-band rectangle in the overlay so the press does not also start an
            // area selection.
            view.dragRect = null;

            // A Control-press toggles this field in the selection. A plain press on an already
            // selected field in a multi-selection starts a group move; otherwise the selection
            // collapses to this field, which also becomes the anchor.
            if (context.mode == 4 && e.getButton() == MouseEvent.BUTTON1) {
                if (controlDown) {
                    if (isHidden()) {
                        view.deselect(CheckField.this);
                    } else {
                        view.select(CheckField.this);
                    }
                } else {
                    if (isHidden()) {
                        if (view.getSelectionCount() > 1) {
                            pressed = true;
                            view.computeUnionBounds();
                        }
                    }

                    if (!pressed) {
                        view.clearSelection();
                        view.select(CheckField.this);
                        view.anchor = CheckField.this;
                    }

                    // The layer positions of both labels are saved; setExportable(false) later
                    // puts label back at dragY.
                    dragX = context.pageView.getPosition(label2);
                    dragY = context.pageView.getPosition(label);
                }

                view.repaint();

                // An editable page shows the full properties of the first selected field.
                // Otherwise the bounds, name and type of the first selected field (or this one)
                // appear in the main window.
                if (context.pageView.editable) {
                    FormField3 f1 = view.getSelected(0);
                    if (f1 != null) {
                        context.showProperties(f1);
                    } else {
                        select();
                    }
                } else {
                    FormField3 f1 = view.getSelected(0);
                    if (f1 != null) {

                        context.showBounds(f1.getLeft(), f1.getTop(), f1.getWidth(), f1.getHeight());
                        context.nameField.setText(f1.getName());
                        context.showType(f1.getType(), true);

                        if (MainFrame.osName.startsWith("Mac")) {
                            if (context.exportOptionsDialog != null) {
                                context.exportOptionsDialog.setOption(CheckField.this);
                            }
                        } else {
                            if (context.exportOptionsDialog != null) {
                                context.exportOptionsDialog.setOption(CheckField.this);
                            }
                        }
                    } else {
                        context.showBounds(left, top, width, height);
                        context.nameField.setText(getName());
                        context.showType(getType(), true);
                    }
                }

                context.setStatus("");

                // Dragging starts only when the page is not editable and the field is not
                // table-linked. With a resize handle active, the overlay takes the handle's
                // cursor. Otherwise the anchor becomes the press point in parent coordinates:
                // label bounds plus event offset.
                if (!context.pageView.editable && !isTableLinked()) {
                    dragging = true;
                    focusable = true;
                    bounds = label2.getBounds();
                    label.setOpaque(false);
                    if (zOrder != 0) {
                        view.customCursor = view.getCursor();
                        view.setCursor(label.getCursor());
                    } else {
                        anchorX = bounds.x + e.getX();
                        anchorY = bounds.y + e.getY();
                    }
                }

            }

            // An open properties dialog is retargeted to this field.
            if (context.optionsDialog != null) {
                context.optionsDialog.setTarget(CheckField.this);
            }

            showPopupMenu(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {

            // In fill mode, entering the field runs the enter script. Design mode ignores
            // entering.
            if (context.fillMode) {

                if (borderColorName != null && borderColorName.length() > 0) {
                    try {
                        context.document.scriptEngine.eval(borderColorName);
                        context.document.scriptExecuted(CheckField.this);
                    } catch (ScriptException e2) {
                        context.document.reportScriptError(e2, getName());
                    } catch (NullPointerException e5) {
                        System.out.println("Script does not exist.");
                    }
                }
                return;
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // In fill mode, leaving restores the arrow cursor and runs the exit script.
            if (context.fillMode) {

                label2.setCursor(arrowCursor);

                if (borderName != null && borderName.length() > 0) {
                    try {
                        context.document.scriptEngine.eval(borderName);
                        context.document.scriptExecuted(CheckField.this);
                    } catch (ScriptException e2) {
                        context.document.reportScriptError(e2, getName());
                    } catch (NullPointerException e5) {
                        System.out.println("Script does not exist.");
                    }
                }
                return;
            }
            // Leaving during a resize sets dirty first, so the forwarded mouseDragged skips the
            // resize step and only clears dirty again, while still flagging drawn for the release.
            // Leaving when not dragging drops any hovered handle.
            if (dragging) {
                if (zOrder != 0) {
                    dirty = true;
                    mouseDragged(e);
                }
            } else {
                zOrder = 0;
                label.setCursor(arrowCursor);
            }
        }

        /**
         * Resizes when a handle is active and moves otherwise. Fill mode and Control or Meta drags
         * are ignored.
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            if (context.fillMode) {
                return;
            }
            boolean controlDown = e.isControlDown();
            if (MainFrame.osName.startsWith("Mac")) {
                controlDown = e.isMetaDown();
            }

            if (dragging && !controlDown) {
                if (zOrder != 0) {
                    if (focusable) {
                        drawn = true;
                        focusable = false;
                    }
                    int x = e.getX();
                    int y = e.getY();
                    Rectangle b = label.getBounds();

                    // The pointer is converted to parent coordinates and clamped inside the page
                    // margins. The chosen handle then moves its edges, for example handle 5 with b
                    // = (100,100,40,20) and pointer (150,130): width becomes 40 + 10 = 50 and
                    // height 20 + 10 = 30.
                    if (!dirty) {
                        x = b.x + e.getX();
                        y = b.y + e.getY();
                        Insets m = context.pageView.getScaledMargins();
                        int rightWall = context.pageView.getScaledWidth();
                        int bottomWall = context.pageView.getScaledHeight();
                        if (x < m.left) {
                            x = m.left;
                        }
                        if (x > rightWall - m.right) {
                            x = rightWall - m.right;
                        }
                        if (y < m.top) {
                            y = m.top;
                        }
                        if (y > bottomWall - m.bottom) {
                            y = bottomWall - m.bottom;
                        }

                        int y0 = b.y;
                        int x0 = b.x;
                        int y1 = b.y + b.height;
                        int x1 = b.x + b.width;

                        // zOrder holds the resize handle: 1..8 clockwise from the top-left corner
                        switch (zOrder) {
                            case 1:
                                b.x = x;
                                b.y = y;
                                b.width += x0 - x;
                                b.height += y0 - y;
                                // Model values are the rounded pixel values divided by scale, so
                                // they stay whole units whatever the zoom.
                                left = Math.round(b.x / context.scale);
                                top = Math.round(b.y / context.scale);
                                width = Math.round(b.width / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 2:
                                b.y = y;
                                b.height += y0 - y;
                                top = Math.round(b.y / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 3:
                                b.y = y;
                                b.width += x - x1;
                                b.height += y0 - y;
                                top = Math.round(b.y / context.scale);
                                width = Math.round(b.width / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 4:
                                b.width += x - x1;
                                width = Math.round(b.width / context.scale);
                                break;
                            case 5:
                                b.width += x - x1;
                                b.height += y - y1;
                                width = Math.round(b.width / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 6:
                                b.height += y - y1;
                                height = Math.round(b.height / context.scale);
                                break;
                            case 7:
                                b.x = x;
                                b.width += x0 - x;
                                b.height += y - y1;
                                left = Math.round(b.x / context.scale);
                                width = Math.round(b.width / context.scale);
                                height = Math.round(b.height / context.scale);
                                break;
                            case 8:
                                b.x = x;
                                b.width += x0 - x;
                                left = Math.round(b.x / context.scale);
                                width = Math.round(b.width / context.scale);
                                break;
                        }
                        // Width and height never drop below 10 pixels, and the model values are
                        // recomputed after clamping.
                        if (b.width < 10) {
                            b.width = 10;
                            width = Math.round(b.width / context.scale);
                        }
                        if (b.height < 10) {
                            b.height = 10;
                            height = Math.round(b.height / context.scale);
                        }
                        label.setBounds(b.x, b.y, b.width, b.height);
                        label2.setBounds(b.x, b.y, b.width, b.height);
                        if (type == 3 && pageMode == 2) {
                            getComponent().setBounds(b.x, b.y, b.width, b.height);
                        }
                        context.showBounds(left, top, width, height);
                        // Every resize step marks the document modified.
                        context.document.setModified(true, "");

                    } else {
                        dirty = false;
                    }
                } else {
                    if (focusable) {
                        hovered = true;
                        label.setCursor(view.moveCursor);
                        focusable = false;
                    }
                    // Moves by the pointer delta since the last event. In a group move the view
                    // shifts the whole selection. Otherwise the rectangle is clamped so it stays
                    // inside the margins: with left margin 20 and b.x 25, a move of -10 gives 15
                    // and is clamped to 20.
                    if (!dirty) {
                        Rectangle b = label.getBounds();
                        int x = b.x + e.getX();
                        int y = b.y + e.getY();
                        int xi = x - anchorX;
                        int yi = y - anchorY;

                        if (pressed) {
                            view.moveSelection(null, xi, yi);
                        } else {
                            b.x += xi;
                            b.y += yi;
                            Insets m = context.pageView.getScaledMargins();
                            int rightWall = context.pageView.getScaledWidth();
                            int bottomWall = context.pageView.getScaledHeight();
                            if (b.x < m.left) {
                                b.x = m.left;
                            }
                            if (b.x + b.width > rightWall - m.right) {
                                b.x = rightWall - m.right - b.width;
                            }
                            if (b.y < m.top) {
                                b.y = m.top;
                            }
                            if (b.y + b.height > bottomWall - m.bottom) {
                                b.y = bottomWall - m.bottom - b.height;
                            }
                            left = Math.round(b.x / context.scale);
                            top = Math.round(b.y / context.scale);
                            label2.setBounds(b.x, b.y, b.width, b.height);
                            label.setBounds(b.x, b.y, b.width, b.height);
                            if (type == 3 && pageMode == 2) {
                                getComponent().setBounds(b.x, b.y, b.width, b.height);
                            }
                            context.showBounds(left, top, width, height);
                            // shiftBounds receives the pointer delta, while the labels and the
                            // model use the clamped position.
                            shiftBounds(xi, yi);
                        }
                        // The anchor moves to the current pointer, so each step applies only the
                        // change since the previous event.
                        anchorX = x;
                        anchorY = y;
                    } else {
                        dirty = false;
                    }
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // A release on a readonly field does nothing in fill mode. For type 4 the state
            // toggles. When another field on the page shares the name, pageView also sets those
            // others to false, so only this one is left on. Field scripts then rerun.
            if (context.fillMode) {
                if (readonly) {
                    return;
                }
                if (type == 4) {
                    if (context.pageView.hasOtherFieldNamed(getName(), CheckField.this)) {
                        if (selected) {
                            setChecked(false);
                        } else {
                            setChecked(true);
                        }
                        context.pageView.setOthersNamed(getName(), CheckField.this, false);
                        context.pageView.runFieldScripts(true);
                    } else {
                        if (selected) {
                            setChecked(false);
                        } else {
                            setChecked(true);
                        }
                        context.pageView.runFieldScripts(true);
                    }
                }
                // For type 3 the state toggles, the parent group is told, and the document records
                // the on value under the shared name.
                if (type == 3) {
                    if (selected) {
                        setChecked(false);
                    } else {
                        setChecked(true);
                    }
                    if (parent != null) {
                        parent.setSelected((GroupedItem) CheckField.this, selected);
                    }
                    context.document.setRadioValue(getName(), fontItalic, (GroupedItem) CheckField.this);
                }
                // The mouse-up script sees the field name and current value. event.value is then
                // read back into value, so the script can replace it, with a non-String result
                // possible.
                if (jsName != null && jsName.length() > 0) {
                    try {
                        context.document.scriptEngine.eval("setTarget(\"" + escapeScript(getName()) + "\");");
                        context.document.scriptEngine.eval("event.value = '" + escapeScript(value) + "';");
                        context.document.scriptEngine.eval(jsName);
                        value = context.document.scriptEngine.eval("event.value;");
                        if (context.document != null) {
                            context.document.scriptExecuted(CheckField.this);
                        }
                    } catch (ScriptException e3) {
                        context.document.reportScriptError(e3, getName());
                    } catch (NullPointerException e4) {
                        System.out.println("Script does not exist.");
                    }
                }
                return;
            }

            boolean controlDown = e.isControlDown();
            if (MainFrame.osName.startsWith("Mac")) {
                controlDown = e.isMetaDown();
            }

            // Ends a design drag. If anything moved and this was not a group move, the position is
            // snapped to the grid and translatePosition gets the model-unit offset: if snapX turns
            // 103 into 100, the offset is -3.
            if (dragging && e.getButton() == MouseEvent.BUTTON1) {

                dragging = false;
                if (drawn || hovered) {
                    drawn = false;
                    hovered = false;
                    if (context.snapToGrid && !pressed) {
                        Rectangle r = label.getBounds();
                        double _x = left;
                        double _y = top;
                        left = context.document.snapX(_x);
                        top = context.document.snapY(_y);

                        double xi = left - _x;
                        double yi = top - _y;
                        label2.setBounds((int) Math.round(left * context.scale), (int) Math.round(top * context.scale), r.width, r.height);
                        label.setBounds((int) Math.round(left * context.scale), (int) Math.round(top * context.scale), r.width, r.height);
                        if (type == 3 && pageMode == 2) {
                            getComponent().setBounds((int) Math.round(left * context.scale), (int) Math.round(top * context.scale), r.width, r.height);
                        }
                        context.showBounds(left, top, width, height);
                        translatePosition(xi, yi);
                    }
                    // After a group move the view recomputes the stored bounds of the selection.
                    if (pressed) {
                        pressed = false;
                        view.updateModelBounds(CheckField.this);
                    }
                } else {
                    // A press on a multi-selection that did not move collapses the selection to
                    // this field.
                    if (pressed) {
                        view.clearSelection();
                        view.select(CheckField.this);
                        view.anchor = CheckField.this;
                        pressed = false;
                    }
                }

                // The cursor goes back to the arrow, or to the overlay cursor saved when the
                // resize started.
                if (zOrder == 0) {
                    label.setCursor(arrowCursor);
                } else {
                    view.setCursor(view.customCursor);
                }
            } else {
                // A plain left click without a drag in design mode toggles the state when the page
                // is editable. A type 3 field updates its group and the document radio value, and
                // a type 4 field pushes the state into the same-named record when one exists.
                if (type == 3 || type == 4) {
                    if (context.mode == 4 && e.getButton() == MouseEvent.BUTTON1) {
                        if (!controlDown) {
                            if (context.pageView.editable) {
                                if (selected) {
                                    setChecked(false);
                                } else {
                                    setChecked(true);
                                }
                                if (type == 3) {
                                    if (parent != null) {
                                        parent.setSelected((GroupedItem) CheckField.this, selected);
                                    }
                                    context.document.setRadioValue(getName(), fontItalic, (GroupedItem) CheckField.this);
                                } else if (type == 4) {
                                    ComponentGroup targetGroup = context.document.getFieldRecord(getName());
                                    if (targetGroup != null) {
                                        targetGroup.setChecked(selected);
                                    }
                                }
                                if (context.fillMode) {
                                    context.pageView.runFieldScripts(true);
                                }
                            }

                            // An open export-options dialog is pointed at this field, the same way
                            // on every platform.
                            if (MainFrame.osName.startsWith("Mac")) {
                                if (context.exportOptionsDialog != null) {
                                    context.exportOptionsDialog.setOption(CheckField.this);
                                }
                            } else {
                                if (context.exportOptionsDialog != null) {
                                    context.exportOptionsDialog.setOption(CheckField.this);
                                }
                            }
                        }
                    }
                }
            }
            showPopupMenu(e);
        }

        /**
         * Shows resize handles only on a selected, non-editable field that is not being dragged.
         * Corners are 5 px squares, and edge midpoints are 6 px bands. For a 40 x 20 label, x1 =
         * 35, y1 = 15 and the mid bands are x 17 to 23 and y 7 to 13, so (20,2) picks handle 2 and
         * (38,10) picks handle 4.
         */
        @Override
        public void mouseMoved(MouseEvent e) {
            if (!isHidden() || dragging || context.pageView.editable) {
                return;
            }
            int x0 = e.getX();
            int y0 = e.getY();
            Rectangle b = label.getBounds();
            int w = b.width;
            int h = b.height;
            int x1 = w - 5;
            int y1 = h - 5;
            int xS = w / 2 - 3;
            int xE = xS + 6;
            int yS = h / 2 - 3;
            int yE = yS + 6;

            // The top-left corner is tested before the mid bands, so a tiny label where the bands
            // overlap the corner favours the corner.
            if (x0 < 5 && y0 < 5) {
                zOrder = 1;
                label.setCursor(view.nwCursor);
            } else if (x0 > xS && x0 < xE) {
                if (y0 < 5) {
                    zOrder = 2;
                    label.setCursor(view.nCursor);
                } else if (y0 > y1) {
                    zOrder = 6;
                    label.setCursor(view.sCursor);
                } else {
                    zOrder = 0;
                    label.setCursor(arrowCursor);
                }
            } else if (x0 > x1 && y0 < 5) {
                zOrder = 3;
                label.setCursor(view.neCursor);
            } else if (y0 > yS && y0 < yE) {
                if (x0 < 5) {
                    zOrder = 8;
                    label.setCursor(view.wCursor);
                } else if (x0 > x1) {
                    zOrder = 4;
                    label.setCursor(view.eCursor);
                } else {
                    zOrder = 0;
                    label.setCursor(arrowCursor);
                }
            } else if (x0 > x1 && y0 > y1) {
                zOrder = 5;
                label.setCursor(view.seCursor);
            } else if (x0 < 5 && y0 > y1) {
                zOrder = 7;
                label.setCursor(view.swCursor);
            } else {
                zOrder = 0;
                label.setCursor(arrowCursor);
            }

        }
    }

    /**
     * Handles menu actions, Alt or Shift arrow nudging, and the fill-mode focus scripts.
     */
    protected class InputHandler
            implements ActionListener,
            KeyListener,
            FocusListener {

        /**
         * Both export-value items are unticked on every action. A mark item gives an index from 1
         * to 6, which setMinWidth then applies to every selected field of type 3 or 4, this one
         * included when selected, before the document is marked modified. For example, the star
         * item applies 6.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            exportValueCheckItem.setSelected(false);
            exportValueMenuItem.setSelected(false);
            boolean changed = false;
            int index = 0;
            if (e.getSource() == checkItem) {
                changed = true;
                index = 1;
            } else if (e.getSource() == circleItem) {
                changed = true;
                index = 2;
            } else if (e.getSource() == crossItem) {
                changed = true;
                index = 3;
            } else if (e.getSource() == diamondItem) {
                changed = true;
                index = 4;
            } else if (e.getSource() == squareItem) {
                changed = true;
                index = 5;
            } else if (e.getSource() == starItem) {
                changed = true;
                index = 6;
            } else if (e.getSource() == exportValueCheckItem || e.getSource() == exportValueMenuItem) {
                if (MainFrame.osName.startsWith("Mac")) {
                    if (context.exportOptionsDialog == null) {
                        ExportOptionsDialog dialog = new ExportOptionsDialog(context, CheckField.this);
                        dialog.setVisible(true);
                        context.exportOptionsDialog = dialog;
                    }
                } else {
                    if (context.exportOptionsDialog == null) {
                        ExportOptionsDialog dialog = new ExportOptionsDialog(context, CheckField.this);
                        dialog.setVisible(true);
                        context.exportOptionsDialog = dialog;
                    }
                }
            } else if (e.getSource() == propertiesItem) {
                openProperties(e);
            } else if (e.getSource() == redoItem) {
                openActionDialog(e);
            } else if (e.getSource() == undoMenuItem) {
                context.undo(e);
            } else if (e.getSource() == cutItem) {
                context.cut(e);
            } else if (e.getSource() == copyItem) {
                context.copy(e);
            } else if (e.getSource() == pasteItem) {
                context.paste(e);
            } else if (e.getSource() == deleteItem) {
                context.delete(e);
            }

            if (changed) {
                for (int i = 0; i < context.pageView.fields.size(); ++i) {
                    FormField3 f = (FormField3) context.pageView.fields.elementAt(i);
                    if (f != null && f.isHidden()) {
                        if (f.type == 3 || f.type == 4) {
                            f.setMinWidth(index);
                        }
                    }
                }
                select();
                context.document.setModified(true, "");
            }
        }

        /**
         * Nudges only with Alt or Shift plus an arrow key, on a non-editable page with a
         * selection. When this field is not selected, the event goes to the first selected field.
         * The step is 1 pixel, or 10 with Shift, so Alt alone nudges by 1.
         */
        @Override
        public void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();

            if (e.isAltDown() || e.isShiftDown()) {
                if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
                    if (!context.pageView.editable && view.getSelectionCount() > 0) {
                        if (!autoScroll) {
                            FormField3 f1 = view.getSelected(0);
                            f1.dispatchKeyEvent(e);
                        } else {
                            // armed marks the first key event of a nudge. With more than one field
                            // selected, resizing is set and each step moves the whole selection
                            // through the view until the key is released.
                            if (!armed) {
                                if (view.getSelectionCount() > 1) {
                                    view.computeUnionBounds();
                                    resizing = true;
                                }
                                armed = true;
                            }

                            boolean move = false;
                            Rectangle b = label.getBounds();
                            int xi = 0;
                            int yi = 0;

                            if (keyCode == KeyEvent.VK_UP) {
                                xi = 0;
                                yi = -1;
                                if (e.isShiftDown()) {
                                    yi = -10;
                                }
                                move = true;
                            } else if (keyCode == KeyEvent.VK_DOWN) {
                                xi = 0;
                                yi = 1;
                                if (e.isShiftDown()) {
                                    yi = 10;
                                }
                                move = true;
                            } else if (keyCode == KeyEvent.VK_LEFT) {
                                xi = -1;
                                yi = 0;
                                if (e.isShiftDown()) {
                                    xi = -10;
                                }
                                move = true;
                            } else if (keyCode == KeyEvent.VK_RIGHT) {
                                xi = 1;
                                yi = 0;
                                if (e.isShiftDown()) {
                                    xi = 10;
                                }
                                move = true;
                            }

                            if (move) {
                                if (resizing) {
                                    view.moveSelection(null, xi, yi);
                                } else {
                                    // A single-field nudge is clamped to the margins like a drag.
                                    // The model position is recomputed from the clamped pixels,
                                    // and shiftBounds gets the raw step.
                                    b.x += xi;
                                    b.y += yi;
                                    Insets m = context.pageView.getScaledMargins();
                                    int rightWall = context.pageView.getScaledWidth();
                                    int bottomWall = context.pageView.getScaledHeight();
                                    if (b.x < m.left) {
                                        b.x = m.left;
                                    }
                                    if (b.x + b.width > rightWall - m.right) {
                                        b.x = rightWall - m.right - b.width;
                                    }
                                    if (b.y < m.top) {
                                        b.y = m.top;
                                    }
                                    if (b.y + b.height > bottomWall - m.bottom) {
                                        b.y = bottomWall - m.bottom - b.height;
                                    }

                                    left = Math.round(b.x / context.scale);
                                    top = Math.round(b.y / context.scale);
                                    label2.setBounds(b.x, b.y, b.width, b.height);
                                    label.setBounds(b.x, b.y, b.width, b.height);
                                    if (type == 3 && pageMode == 2) {
                                        getComponent().setBounds(b.x, b.y, b.width, b.height);
                                    }
                                    context.showBounds(left, top, width, height);
                                    shiftBounds(xi, yi);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Ends a nudge. A selection-wide nudge commits the moved bounds before the flags reset.
         */
        @Override
        public void keyReleased(KeyEvent e) {
            if (armed) {
                if (resizing) {
                    view.updateModelBounds(null);
                }
                resizing = false;
                armed = false;
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        /**
         * Acts only in fill mode with a page view. When markFields is on and the field is
         * writable, it marks the field selected and restores its fill. It then runs the focus
         * script with event.value set to label2's text, which is the mark or empty.
         */
        @Override
        public void focusGained(FocusEvent e) {
            if (context.fillMode) {
                if (context.pageView == null) {
                    return;
                }
            } else {
                return;
            }
            if (!readonly) {
                if (context.markFields) {
                    autoScroll = true;
                    setFocusStyle(false);
                }
            }
            if (tooltipText != null && tooltipText.length() > 0) {
                try {
                    context.document.scriptEngine.eval("setTarget(\"" + escapeScript(getName()) + "\");");
                    context.document.scriptEngine.eval("event.value = '" + escapeScript(getDefaultCaption()) + "';");
                    context.document.scriptEngine.eval(tooltipText);
                    context.document.scriptExecuted(CheckField.this);
                } catch (ScriptException e3) {
                    context.document.reportScriptError(e3, getName());
                } catch (NullPointerException e4) {
                    System.out.println("Script does not exist.");
                }
            }
        }

        /**
         * Mirrors focusGained: it clears the selection flag, makes the label transparent again and
         * runs the blur script.
         */
        @Override
        public void focusLost(FocusEvent e) {
            if (context.fillMode) {
                if (context.pageView == null) {
                    return;
                }
            } else {
                return;
            }

            if (!readonly) {
                if (context.markFields) {
                    autoScroll = false;
                    setFocusStyle(true);
                }
            }
            if (linkUrl != null && linkUrl.length() > 0) {
                try {
                    context.document.scriptEngine.eval("setTarget(\"" + escapeScript(getName()) + "\");");
                    context.document.scriptEngine.eval("event.value = '" + escapeScript(getDefaultCaption()) + "';");
                    context.document.scriptEngine.eval(linkUrl);
                    context.document.scriptExecuted(CheckField.this);
                } catch (ScriptException e3) {
                    context.document.reportScriptError(e3, getName());
                } catch (NullPointerException e4) {
                    System.out.println("Script does not exist.");
                }
            }
        }
    }

    /**
     * Public, so other classes can reach the label that holds the mark, tooltip and border
     * directly.
     */
    public JLabel label2;
    /**
     * Holds the builder from the latest PDF export.
     */
    FormFieldBuilder pdfField;
    MouseHandler mouseHandler7;
    InputHandler inputHandler;
    private Color highlightColor;
    private boolean ignoreChanges = false;
    public String exportName;

    /**
     * The six mark items work as radio choices. setMinWidth unticks all of them and ticks the one
     * matching the style.
     */
    protected JCheckBoxMenuItem checkItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem circleItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem crossItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem diamondItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem squareItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem starItem = new JCheckBoxMenuItem();
    protected JCheckBoxMenuItem exportValueCheckItem = new JCheckBoxMenuItem();
    protected JMenuItem exportValueMenuItem = new JMenuItem();

    protected JMenuItem propertiesItem = new JMenuItem();

    protected static Font defaultFont = new Font("Helvetica", Font.PLAIN, 12);

    /**
     * These characters are written into label2 when the field is checked. They are static and not
     * final, so reassigning one changes the mark for every instance that later selects that style.
     */
    protected static String checkMark = "\u2713";
    protected static String circleMark = "\u25CF";
    protected static String crossMark = "\u2717";
    protected static String diamondMark = "\u25C6";
    protected static String squareMark = "\u25A0";
    protected static String starMark = "\u2736";
    /**
     * Starts as checkMark, so a field checked before any setMinWidth call still shows a mark.
     */
    String currentMark = checkMark;

}
