/*
 * Places a password-style form field on a page view as two Swing components laid over each other.
 * A JPasswordField holds the field's text, font, colors and border, and a JLabel shows the field
 * name and takes the mouse, drag and resize input. Geometry is kept in model units in left, top,
 * width and height. It is multiplied by context.pixelScale whenever component bounds are set, and
 * divided back when bounds come from the screen. The mouse and key handlers select, move, resize
 * and nudge both components together and report new bounds through context.updateBounds. For
 * output, onLayout builds a form field annotation from the current state, and applyLayout paints
 * the per-side borders that the annotation leaves out.
 */
package app.ui;

import app.util.TooltipUtil;
import pdf.FloatRect;
import pdf.stream.BorderPainter;
import pdf.stream.FormFieldBuilder;
import pdf.stream.PageContext;
import pdf.stream.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

public class FieldElement extends FormField3 {
   /**
    * A single handler shared by both components; getMouseHandler exposes it so others can reach
    * the same instance.
    */
   MouseHandler mouseHandler8;
   public JPasswordField passwordField;
   /**
    * Builder for the output field. Each onLayout call creates a new one, and applyLayout reads it
    * afterwards.
    */
   FormFieldBuilder textRenderer;

   public FieldElement(MainFrame paramEditor, SelectionOverlay5 paramAnnotationView) {
      this.context = paramEditor;
      this.view = paramAnnotationView;
      // type is reported through getType, for example to context.setActiveType in mousePressed.
      this.type = 9;

      // The end of the constructor sets fonts and listeners on redoItem, undoMenuItem and the
      // other menu items, so those fields must exist by the time this call returns.
      buildPopupMenu();

      this.passwordField =new JPasswordField() ; //creating object of JPassword
      this.label=new JLabel();

      // action is the label's frame; setFillColor, setTextSize and setExportable restyle it later.
      this.action = new FrameBorder(Color.gray,  1);
      this.action.setMargins(0, 0, 0, 0);
      this.passwordField.setCursor(this.arrowCursor);
      this.label.setOpaque(false);
      this.label.setBackground(Color.white);
      // 0 is SwingConstants.CENTER, so the name is centered in the label.
      this.label.setHorizontalAlignment(0);
      this.label.setText("name");
      this.label.setBorder(this.action);
      this.label.setFont(this.context.uiFont);
      // Only the label is shown at first; setVisibleFlag decides later when the password field
      // appears.
      this.passwordField.setVisible(false);
      this.label.setVisible(true);
      // One MouseHandler and one InputListener serve both components. Only the label gets the
      // motion listener, so resize-handle hit-testing and dragging are driven by events over the
      // label. Focus events are tracked only on the password field.
      this.mouseHandler8 = new MouseHandler();
      InputListener localKeyHandler = new InputListener();
      this. passwordField.addMouseListener(this.mouseHandler8);
      this. passwordField.addKeyListener((KeyListener)localKeyHandler);
      this. passwordField.addFocusListener((FocusListener)localKeyHandler);
      this.label.addKeyListener((KeyListener)localKeyHandler);
      this.label.addMouseListener(this.mouseHandler8);
      this.label.addMouseMotionListener(this.mouseHandler8);
      // redoItem opens the properties dialog through showProperties. It is not added to the
      // context menu here; applyBorderStyle adds it when the border style is 0 or 1.
      this.redoItem.setText(this.context.helper.getMessage("extraBorder"));
      this.redoItem.setFont(this.context.uiFont);
      this.redoItem.addActionListener((ActionListener)localKeyHandler);
      this.undoMenuItem.addActionListener((ActionListener)localKeyHandler);
      this.cutItem.addActionListener((ActionListener)localKeyHandler);
      this.copyItem.addActionListener((ActionListener) localKeyHandler);
      this.pasteItem.addActionListener((ActionListener)localKeyHandler);
      this.deleteItem.addActionListener((ActionListener)localKeyHandler);
      this.undoMenuItem.setFont(this.context.uiFont);
      this.cutItem.setFont(this.context.uiFont);
      this.copyItem.setFont(this.context.uiFont);
      this.pasteItem.setFont(this.context.uiFont);
      this.deleteItem.setFont(this.context.uiFont);
   }

   /**
    * setGeometry stores the given model coordinates, and applyGeometry then re-reads left, top,
    * width and height to size both components. applyGeometry reads page.pageHeight, so page must
    * already be set when this runs.
    */
   public FieldElement(MainFrame paramEditor, SelectionOverlay5 paramAnnotationView, double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4) {
      this(paramEditor, paramAnnotationView);
      setGeometry(paramDouble1, paramDouble2, paramDouble3, paramDouble4);
      applyGeometry(this.left, this.top, this.width, this.height);
   }

   public MouseHandler getMouseHandler() {
      return this.mouseHandler8;
   }

   @Override
   public void onItemChanged(PageView paramPageView8, Integer paramInteger8) {
      // Both components share the layer passed in, so they stack together on the page.
      paramPageView8.add(this.passwordField, paramInteger8);
      paramPageView8.add(this.label, paramInteger8);
      // page is needed later by applyGeometry, which flips top into bottom-origin page
      // coordinates.
      this.page = paramPageView8;
   }

   @Override
   public void onItemIndexChanged(PageView paramPageView8, int paramInt) {
      // Each component keeps its own position within the layer while moving to layer paramInt.
      paramPageView8.setLayer(this.passwordField, paramInt, paramPageView8.getPosition(this. passwordField));
      paramPageView8.setLayer(this.label, paramInt, paramPageView8.getPosition(this.label));
   }

   @Override
   public void setName(String paramString) {
      // The password field keeps the name, which onLayout uses as the output field name; the label
      // only displays it.
      this.passwordField.setName(paramString);
      this.label.setText(paramString);
   }

   @Override
   public String getName() {
      return this.passwordField.getName();
   }

   @Override
   public void setCaption(String paramString) {
      // value mirrors the text; keyReleased refreshes it after every key.
      this.passwordField.setText(paramString);
      this.value = paramString;
   }

   @Override
   public String getDefaultCaption() {
      return this.passwordField.getText();
   }

   @Override
   public void setValueString(String paramString) {
      String str = null;
      // Null or empty input clears the tooltip. Otherwise TooltipUtil formats the text using
      // fontSize, while userName keeps the raw string for getTextValue.
      if ((paramString != null) && (paramString.length() > 0)) {
         str = TooltipUtil.format(paramString, this.fontSize);
      }
      this.passwordField.setToolTipText(str);
      this.userName = paramString;
   }

   @Override
   public String getTextValue() {
      return this.userName;
   }

   @Override
   public void applyBorder(Border paramBorder8) {
      this.passwordField.setBorder(paramBorder8); //it will set border to this
   }

   /**
    * maxLength holds the current border style code and borderWidth the unscaled width. A new code
    * rebuilds the border; the same code only updates color and width in place. Example: code 1
    * with width 2 at pixelScale 1.5 builds a DashedBorder of thickness 3.
    */
   @Override
   public void applyBorderStyle(int paramInt1, Color paramColor8, int paramInt2) {
      if (paramInt1 != this.maxLength) {
         this.borderWidth = paramInt2;
         // The width is stored unscaled in borderWidth, and only the scaled copy goes to the
         // border. The int cast truncates: 3 at pixelScale 1.25 gives 3, not 3.75.
         paramInt2 = (int)(paramInt2 * this.context.pixelScale);
         this.listener = null;
         this.maxLength = paramInt1;
         switch (paramInt1) {
            case 0:
               this.listener = new FrameBorder(paramColor8, paramInt2);
               // Only styles 0 and 1 receive the four allow flags as per-side switches; the arrow
               // and padded styles are drawn as built.
               this.listener.setSides(this.allowViewAccess, this.allowPrintAccess, this.allowEditAccess, this.allowExportAccess);
               break;
            case 1:
               this.listener = new DashedBorder(paramColor8, paramInt2);
               this.listener.setSides(this.allowViewAccess, this.allowPrintAccess, this.allowEditAccess, this.allowExportAccess);
               break;
            case 2:
               this.listener = new ArrowBorder(2, paramColor8, paramInt2);
               break;
            case 3:
               this.listener = new ArrowBorder(3, paramColor8, paramInt2);
               break;
            case 4:
               this.listener = new PaddedLineBorder(paramColor8, paramInt2);
               break;
            // Any other code means no border. maxLength becomes -1, which onLayout and applyLayout
            // treat as nothing to write.
            default:
               this.listener = null;
               this.maxLength = -1;
         }

         if ((this.type == 3) || ((this.type == 4) && (this.listener != null))) {
            this.listener.setMargins(0, 0, 0, 0);
         }
         this.passwordField.setBorder(this.listener);

      } else {
         // Same style: setRotation both stores the new borderWidth and rescales the existing
         // border.
         setStrokeColor(paramColor8);
         setRotation(paramInt2);
         this.passwordField.repaint();
      }

      // editable records whether redoItem is currently in contextMenu, so it is added once and
      // removed once. The properties entry stays only while a border of style 0 or 1 exists;
      // showProperties also does nothing without a border.
      if ((this.listener == null) || ((this.maxLength != 0) && (this.maxLength != 1))) {
         if (this.editable) {
            this.contextMenu.remove(this.redoItem);
            this.editable = false;
         }
      } else if (!this.editable) {
         this.contextMenu.add(this.redoItem);
         this.editable = true;
      }
   }

   @Override
   public void setTextColorValue(Color paramColor8) {
      this.passwordField.setForeground(paramColor8);
   }

   @Override
   public Color getTextColor() {
      return this.passwordField.getForeground();
   }

   /**
    * Stores the unscaled width and updates the current border. setThickness gets the truncated int
    * pixel width and setLineWidth the exact float, so 3 at pixelScale 1.25 gives thickness 3 and
    * line width 3.75. With no border, only borderWidth changes.
    */
   @Override
   public void setRotation(int paramInt) {
      this.borderWidth = paramInt;
      paramInt = (int)(paramInt * this.context.pixelScale);
      if (this.listener != null) {
         this.listener.setThickness(paramInt);
         this.listener.setLineWidth((float)(this.borderWidth * this.context.pixelScale));
      }
   }

   /**
    * -1 signals that no border is present; otherwise the result is the unscaled width.
    */
   @Override
   public int getZoom() {
      if (this.listener != null) return this.borderWidth; 
      return -1;
   }

   /**
    * strokeColor is recorded even when there is no border to recolor.
    */
   @Override
   public void setStrokeColor(Color paramColor8) {
      if (this.listener != null) {
         this.listener.setLineColor(paramColor8);
      }
      this.strokeColor = paramColor8;
   }

   @Override
   public Color getFillColor() {
      if (this.listener != null) return this.listener.getLineColor(); 
      return null;
   }

   /**
    * Returns the border style code, or -1 after an unknown code was given to applyBorderStyle.
    */
   @Override
   public int getRotation() {
      return this.maxLength;
   }


   /**
    * true makes the field transparent. false restores opacity only if the field was transparent:
    * with a defaultColor the field becomes opaque, and without one the fill is cleared.
    */
   @Override
   public void setTextFocusStyle(boolean paramBoolean) {



      if (paramBoolean) {
         this.passwordField.setOpaque(false);
         this.transparent = true;
      } else {
         if (this.transparent) {
            // setTextColor(null) skips setOpaque while transparent is still true, which is why
            // setOpaque(false) follows it explicitly.
            if (this.defaultColor == null) {
               setTextColor(null);
               this.passwordField.setOpaque(false);
            } else {
               this.passwordField.setOpaque(true);
            }
         }
         this.transparent = false;
      }
      this.passwordField.repaint();
   }

   /**
    * Used by focusGained and focusLost. Leaving transparent mode makes the field opaque again only
    * when setTextColor had set a fill color.
    */
   @Override
   public void setFocusStyle(boolean paramBoolean) {
      if (paramBoolean) {
         this.passwordField.setOpaque(false);
         this.transparent = true;
      } else {
         if ((this.transparent) && (this.fillColor != null)) {
            this.passwordField.setOpaque(true);
         }
         this.transparent = false;
      }
      this.passwordField.repaint();
   }

   /**
    * Sets the password field background fill; null leaves the background unpainted. While
    * transparent is set, opacity is left alone so the transparent state wins. fillColor is still
    * recorded so that setFocusStyle(false) can restore it.
    */
   @Override
   public void setTextColor(Color paramColor8) {
      if (paramColor8 == null) {
         if (!this.transparent) {
            this.passwordField.setOpaque(false);
         }
      } else {
         this.passwordField.setBackground(paramColor8);
         if (!this.transparent) {
            this.passwordField.setOpaque(true);
         }
      }
      this.passwordField.repaint();
      this.fillColor = paramColor8;
   }

   /**
    * Returns defaultColor, the color that onLayout writes as the output field fill.
    */
   @Override
   public Color getStrokeColor() {
      return this.defaultColor;
   }


   /**
    * Takes model coordinates, stores them, and sets both components to the scaled, rounded pixel
    * bounds; with pixelScale 1.5, left 50 becomes x 75. rect holds the box in page coordinates
    * with y measured from the bottom. With pageHeight 792, left 50, top 100, width 120 and height
    * 20, rect becomes 50, 692, 170, 672.
    */
   @Override
   public void applyGeometry(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4) {
      this.left = paramDouble1;
      this.top = paramDouble2;
      this.width = paramDouble3;
      this.height = paramDouble4;
      paramDouble1 *= this.context.pixelScale;
      paramDouble2 *= this.context.pixelScale;
      paramDouble3 *= this.context.pixelScale;
      paramDouble4 *= this.context.pixelScale;
      this.passwordField.setBounds((int)Math.round(paramDouble1), (int)Math.round(paramDouble2), (int)Math.round(paramDouble3), (int)Math.round(paramDouble4));
      this. label.setBounds((int)Math.round(paramDouble1), (int)Math.round(paramDouble2), (int)Math.round(paramDouble3), (int)Math.round(paramDouble4));
      this.rect[0] = ((int)Math.round(this.left));
      // Reads page.pageHeight, so onItemChanged must have set page before this call.
      this.rect[1] = (this.page.pageHeight - (int)Math.round(this.top));
      this.rect[2] = (this.rect[0] + (int)Math.round(this.width));
      this.rect[3] = (this.rect[1] - (int) Math.round(this.height));
   }


   /**
    * Unlike applyGeometry, no pixelScale factor is applied: the same integers become both the
    * model fields and the component bounds, and rect is not updated.
    */
   @Override
   public void setRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
      this.left = paramInt1;
      this.top = paramInt2;
      this.width = paramInt3;
      this.height = paramInt4;
      this.passwordField.setBounds(paramInt1, paramInt2, paramInt3, paramInt4);
      this. label.setBounds(paramInt1, paramInt2, paramInt3, paramInt4);
   }


   /**
    * Reverse of applyGeometry. Pixel bounds go straight to both components and are divided by
    * pixelScale into the model fields, so x 75 at pixelScale 1.5 gives left 50.0. rect is left
    * unchanged.
    */
   @Override
   public void setBounds2(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
      this.passwordField.setBounds(paramInt1, paramInt2, paramInt3, paramInt4);
      this. label.setBounds(paramInt1, paramInt2, paramInt3, paramInt4);
      double d1 = paramInt1;
      double d2 = paramInt2;
      double d3 = paramInt3;
      double d4 = paramInt4;
      this.left = (d1 / this.context.pixelScale);
      this.top = (d2 / this.context.pixelScale);
      this.width = (d3 / this.context.pixelScale);
      this.height = (d4 / this.context.pixelScale);
   }


   @Override
   public Rectangle getBounds3() {
      return this.passwordField.getBounds();
   }

   @Override
   public Rectangle getRect() { //for label
      return this.label.getBounds();
   }

   /**
    * In design mode the argument is ignored and the visible field decides; a non-visible field is
    * hidden even when sizeLocked is set. Outside design mode the argument applies, but only while
    * sizeLocked is clear.
    */
   @Override
   public void setVisibleFlag(boolean paramBoolean) {
      if (this.context.designMode) {
         if (!this.visible) {
            this. passwordField.setVisible(false);
         }
         else if (!this.sizeLocked) {
            this.passwordField.setVisible(true);
         }
      } else if (!this.sizeLocked) {
         this. passwordField.setVisible(paramBoolean);
      }
   }

   @Override
   public void setPrintable(boolean paramBoolean) {
      // sizeLocked also freezes the label's visibility.
      if (!this.sizeLocked) {
         this.label.setVisible(paramBoolean);
      }
   }

   @Override
   public void setEditable(boolean paramBoolean) {
      this. passwordField.setEnabled(paramBoolean);
   }

   /**
    * Sets autoScroll, the flag that isHidden returns and handlePopup requires, and mirrors it in
    * the label frame through setFocused. Clearing a set flag moves the label back to the layer
    * position dragY recorded in mousePressed and drops any pending group drag (pressed).
    */
   @Override
   public void setExportable(boolean paramBoolean) {
      if ((!paramBoolean) && (this.autoScroll)) {
         this.context.pageView.setPosition(this.label, this.dragY);
         this.pressed = false;
      }
      this.autoScroll = paramBoolean;
      this.action.setFocused(paramBoolean);
   }

   @Override
   public boolean isHidden() {
      return this.autoScroll;
   }

   /**
    * getComponent is the password field and getExportComponent is the label. mousePressed focuses
    * the label, so arrow-key nudges reach the label's key listener.
    */
   @Override
   public Component getComponent() {
      return this.passwordField;
   }

   @Override
   public Component getExportComponent() {
      return this.label;
   }

   /**
    * borderWidthCode keeps the font size in points, while the font set on the field is derived at
    * that size times pixelScale: 12 at 1.5 gives 18.0. onLayout writes the unscaled size.
    */
   @Override
   public void applyFont(String paramString, int paramInt1, int paramInt2) {
      this.borderWidthCode = paramInt2;
      double d = this.borderWidthCode * this.context.pixelScale;
      Font localFont = new Font(paramString, paramInt1, this.borderWidthCode).deriveFont(paramInt1, (float)d);
      FontMetrics localFontMetrics = null;
      this.passwordField.setFont(localFont);
      this.passwordField.repaint();
   }
   /**
    * Changes only the family, keeping the current style and the unscaled size.
    */
   @Override
   public void applyText(String paramString) {
      applyFont(paramString, this.passwordField.getFont().getStyle(), this.borderWidthCode);
      FontMetrics localFontMetrics = null;
   }

   @Override
   public String getText() {
      return this.passwordField.getFont().getFamily();
   }

   /**
    * Changes only the size; family and style come from the current font.
    */
   @Override
   public void setPageValue(int paramInt) {
      Font localFont = this.passwordField.getFont();
      applyFont(localFont.getFamily(), localFont.getStyle(), paramInt);
      FontMetrics localFontMetrics = null;
   }

   @Override
   public int getCount() {
      return this.borderWidthCode;
   }

   /**
    * Changes only the style, a java.awt.Font style constant, keeping family and size.
    */
   @Override
   public void removeAt(int paramInt) {
      applyFont(this.passwordField.getFont().getFamily(), paramInt, this.borderWidthCode);
      FontMetrics localFontMetrics = null;
   }

   @Override
   public int getSize() {
      return this.passwordField.getFont().getStyle();
   }

   /**
    * Maps index 0, 1 and 2 to SwingConstants LEFT (2), CENTER (0) and RIGHT (4). Any other value
    * is passed through unchanged as a Swing constant. getIndex is the inverse: after selectAt(1)
    * the field is centered and getIndex returns 1.
    */
   @Override
   public void selectAt(int paramInt) {
      int i = paramInt;
      if (paramInt == 0)
         i = 2;
      else if (paramInt == 1)
         i = 0;
      else if (paramInt == 2)
         i = 4;
      this.passwordField.setHorizontalAlignment(i);
   }

   /**
    * Alignment values other than 2, 0 and 4 are returned unchanged.
    */
   @Override
   public int getIndex() {
      int i = this.passwordField.getHorizontalAlignment();
      if (i == 2)
         i = 0;
      else if (i == 0)
         i = 1;
      else if (i == 4) i = 2;
      return i;
   }

   /**
    * Recolors the label: both its frame border in action and its text.
    */
   @Override
   public void setFillColor(Color paramColor8) {
      this.action.setLineColor(paramColor8);
      this.label.setForeground(paramColor8);
   }

   /**
    * Sets the label frame thickness in pixels as given, with no pixelScale applied.
    */
   @Override
   public void setTextSize(int paramInt) {
      this.action.setThickness(paramInt);
   }

   @Override
   public void applyCursor(Cursor paramCursor8) {
      this.label.setCursor(paramCursor8);
   }

   /**
    * Moves only the label; the password field keeps its bounds.
    */
   @Override
   public void applyRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
      this.label.setBounds(paramInt1, paramInt2, paramInt3, paramInt4);
   }

   @Override
   public void select() {
      this.context.selectItem(this);
   }

   /**
    * Paints a border directly on the page only for styles 0 and 1, and only when at least one of
    * the four allow flags is false; that is the case where onLayout wrote the field with a null
    * border color. Coordinates are flipped to a bottom-left origin: page height 792, top 100 and
    * height 20 give a bottom of 672 and a top edge of 692.
    */
   @Override
   public void applyLayout(PdfWriter paramWriter8, PageContext paramGraphicsContext8, Dimension paramDimension) {
      FloatRect localFloatRect = null;
      ShapeBorder localSideLineBorder8 = (ShapeBorder)this.passwordField.getBorder();
      // With no border, or with style -1, nothing is written.
      if ((localSideLineBorder8 != null) && (this.maxLength >= 0)) {
         float f1 = (float) this.left;
         float f2 =(float) paramDimension.height - (float) this.top - (float) this.height;
         float f3 = f1 + (float) this.width;
         float f4 = f2 + (float) this.height;
         localFloatRect = null;
         int i = 0;
         int j = 0;
         Color localColor8 = localSideLineBorder8.getLineColor();
         int k = this.borderWidth;
         int m = this.maxLength;

         // styles 2 and 3 are swapped in the written output
         if (this.maxLength == 2)
            m = 3;
         else if (this.maxLength == 3)
            m = 2;

         if (((!this.allowViewAccess) || (!this.allowPrintAccess) || (!this.allowEditAccess) || (!this.allowExportAccess))
                 && ((this.maxLength == 0) || (this.maxLength == 1))) {
            try {
               // The rectangle is kept in the inherited mouseHandler field, which onLayout also
               // uses for the field rectangle.
               this.mouseHandler=new FloatRect(f1, f2, f3, f4);
               BorderPainter borderWriter = new BorderPainter(paramWriter8, this.mouseHandler);
               // The painter gets the same four allow flags that setSides gave the on-screen
               // border in applyBorderStyle.
               borderWriter.allowView = this.allowViewAccess;
               borderWriter.allowPrint = this.allowPrintAccess;
               borderWriter.allowEdit = this.allowEditAccess;
               borderWriter.allowExport = this.allowExportAccess;
               borderWriter.setLineColor(localColor8);
               // The width is the unscaled borderWidth, matching the unscaled left and top used
               // for the rectangle.
               borderWriter.setLineWidth((float) k);
               borderWriter.setStyle(m);
               // Uses the textRenderer created by the most recent onLayout call.
               this.textRenderer.setFillColor(this.defaultColor);
               borderWriter.paint(paramGraphicsContext8);

            } 
            catch (Exception localException) 
            {
            }
         }
      }
   }

   /**
    * Builds the output form field from the current state. The rectangle comes from the model
    * coordinates flipped to a bottom-left origin, and the field is named after the password field.
    * Border, colors, font, alignment, visibility and flags are then set, and the built annotation
    * is added to the writer. Any exception is printed, and the field is not added.
    */
   @Override
   public void onLayout(PdfWriter paramWriter8, PageContext paramGraphicsContext8, Dimension paramDimension) {
      FloatRect localFloatRect = null;
      ShapeBorder localSideLineBorder8 = null;
      int i = 0;
      int j = 0;
      try {
         float f1 =(float) this.left;
         float f2 = (float)paramDimension.height - (float) this.top - (float) this.height;
         float f3 = f1 + (float) this.width;
         float f4 = f2 + (float) this.height;
         localFloatRect = null;
         int k = 0;
         int m = 0;
         this.mouseHandler = new FloatRect(f1, f2, f3, f4);
         this.textRenderer = new FormFieldBuilder(paramWriter8, this.mouseHandler, passwordField.getName());
         // With no border, or with style -1, only the fill color is written.
         localSideLineBorder8 = (ShapeBorder)this.passwordField.getBorder();
         if ((localSideLineBorder8 != null) && (this.maxLength >= 0)) {
            Color localColor8 = localSideLineBorder8.getLineColor();

            int n = this.borderWidth;

            int i1 = this.maxLength;

            if (this.maxLength == 2)
               i1 = 3;
            else if (this.maxLength == 3) {
               i1 = 2;
            }
            // The field keeps its own border when all four sides are allowed or the style is not 0
            // or 1. A partial frame of style 0 or 1 gets a null border color here, and applyLayout
            // paints it instead.
            if (((this.allowViewAccess) && (this.allowPrintAccess) && (this.allowEditAccess) && (this.allowExportAccess))
                    || ((this.maxLength != 0) && (this.maxLength != 1))) {
               this.textRenderer.setBorderColor(localColor8);
             
               this.textRenderer.setBorderWidth(n);
               this.textRenderer.setBorderStyle(i1);
               this.textRenderer.setFillColor(this.defaultColor);
            }
            else {
               this.textRenderer.setBorderColor((Color)null);
            }
         }
         else {
            this.textRenderer.setFillColor(this.defaultColor);
         }
         // Text color comes from the field foreground. MainFrame.fontMapper translates the AWT
         // font, the result is kept in focusHandler, and the size written is the unscaled
         // borderWidthCode.
         this.textRenderer.setTextColor(this.passwordField.getForeground());
         this.focusHandler = MainFrame.fontMapper.mapFont(this.passwordField.getFont());
         this.textRenderer.setFont(this.focusHandler);
         this.textRenderer.setFontSize((float) this.borderWidthCode);

         // Swing CENTER (0) becomes 1, LEFT (2) becomes 0 and RIGHT (4) becomes 2. Any other
         // alignment sets nothing.
         int i2 = this.passwordField.getHorizontalAlignment();
         if (i2 == 0)
            this.textRenderer.setAlignment(1);
         else if (i2 == 2)
            this.textRenderer.setAlignment(0);
         else if (i2 == 4) {
            this.textRenderer.setAlignment(2);
         }
         // Visibility code by visible and enabled: both true gives 0; visible only gives 2;
         // enabled only gives 3; neither gives 1.
         if (this.visible) {
            if (this.enabled)
               this.textRenderer.setVisibility(0);
            else 
               this.textRenderer.setVisibility(2);
         }
         else if (this.enabled)
            this.textRenderer.setVisibility(3);
         else {
            this.textRenderer.setVisibility(1);
         }
         // Flags start at 0x50 and are ORed with 0x2 when required and 0x1 when readonly, so a
         // required read-only field gets 0x53.
         this.textRenderer.setFieldFlags(0x10 | 0x40);

         if (this.required) this.textRenderer.setFieldFlags(this.textRenderer.getFlags() | 0x2);


         if (this.readonly) this.textRenderer.setFieldFlags(this.textRenderer.getFlags() | 0x1);

         // build returns the annotation, which takes the password field tooltip and is then
         // registered with the writer.
         this.keyHandler = this.textRenderer.build();

         this.keyHandler.setToolTip(this.passwordField.getToolTipText());
         paramWriter8.addAnnotation(this.keyHandler);
      }
      catch (Exception localException) {
         System.out.println(localException);
      }
   }

   /**
    * Opens the properties dialog for this element only while a border exists; the event itself is
    * not used.
    */
   private void showProperties(ActionEvent paramActionEvent) {
      if (this.listener != null) {
         PropertiesDialog localTextDialog = new PropertiesDialog(this.context,  this);
         localTextDialog.setVisible(true);
      }
   }

   /**
    * Drives selection, moving and resizing from mouse events on the label and password field.
    * zOrder holds the resize handle under the pointer as set by mouseMoved: 0 for none, 1 to 8
    * clockwise from the top-left corner. dragging spans press to release, and pressed marks a drag
    * that moves the whole multi-selection.
    */
   class MouseHandler extends MouseInputAdapter {
      MouseHandler() {
      }

      @Override
      public void mousePressed(MouseEvent paramMouseEvent) {
         // In design mode the press is left to the component; no selection, drag or popup handling
         // runs.
         if (FieldElement.this.context.designMode) {
            return;
         }
         // Control, or Command (meta) on macOS, toggles this element in the selection instead of
         // replacing the selection.
         boolean bool = paramMouseEvent.isControlDown();
         if (MainFrame.osName.startsWith("Mac")) bool = paramMouseEvent.isMetaDown();

         // Focusing the label routes later arrow keys to InputListener.keyPressed.
         FieldElement.this.getExportComponent().requestFocus();
         FieldElement.this.view.dragRect = null;
         // Selection and dragging happen only in edit mode 4 with the left button (1).
         if ((FieldElement.this.context.editMode == 4) && (paramMouseEvent.getButton() == 1)) {
            if (bool) {
               if (FieldElement.this.isHidden()) {
                  FieldElement.this.view.deselect(FieldElement.this);
               } else {
                  FieldElement.this.view.select(FieldElement.this);
               }
            }
            else {
               // Pressing an already selected member of a multi-selection keeps the selection and
               // arms a group drag; computeUnionBounds prepares the view for moveSelection.
               if ((FieldElement.this.isHidden()) && (FieldElement.this.view.getSelectionCount() > 1)) {
                  FieldElement.this.pressed = true;
                  FieldElement.this.view.computeUnionBounds();
               }
               // Otherwise the selection collapses to this element, which also becomes the anchor.
               if (!FieldElement.this.pressed) {
                  FieldElement.this.view.clearSelection();
                  FieldElement.this.view.select(FieldElement.this);
                  FieldElement.this.view.anchor = FieldElement.this;
               }

               // Layer positions are saved here; setExportable(false) later restores the label to
               // dragY.
               FieldElement.this.dragX = FieldElement.this.context.pageView.getPosition(FieldElement.this. passwordField);
               FieldElement.this.dragY = FieldElement.this.context.pageView.getPosition(FieldElement.this.label);
            }

            FieldElement.this.view.repaint();
            FormField3 localAnnotationObject;

            // When pageView.editable is set, the first selected element, or this one, is handed to
            // selectItem. Otherwise the bounds, name and type panels are filled from it directly.
            if (FieldElement.this.context.pageView.editable) {
               localAnnotationObject = FieldElement.this.view.getSelected(0);
               if (localAnnotationObject != null)
                  FieldElement.this.context.selectItem(localAnnotationObject);
               else {
                  FieldElement.this.select();
               }
            } else {
               localAnnotationObject = FieldElement.this.view.getSelected(0);
               if (localAnnotationObject != null) {
                  FieldElement.this.context.updateBounds(localAnnotationObject.getLeft(), localAnnotationObject.getTop(), localAnnotationObject.getWidth(),  localAnnotationObject.getHeight());
                  FieldElement.this.context.nameField.setText(localAnnotationObject.getName());
                  FieldElement.this.context.setActiveType(localAnnotationObject.getType(),
                          true);
               }
               else {
                  FieldElement.this.context.updateBounds(FieldElement.this.left,
                          FieldElement.this.top, FieldElement.this.width,
                          FieldElement.this.height);
                  FieldElement.this.context.nameField.setText(FieldElement.this.getName());
                  FieldElement.this.context.setActiveType(FieldElement.this.getType(),true);
               }
            }

            FieldElement.this.context.setStatusText("");

            // A drag starts only when pageView is not editable. dragStarted lets the first
            // mouseDragged call mark the drag as a resize (drawn) or a move (hovered).
            if (!FieldElement.this.context.pageView.editable) {
               FieldElement.this.dragging = true;
               FieldElement.this.dragStarted = true;
               FieldElement.this.bounds =  FieldElement.this. passwordField.getBounds();
               FieldElement.this.label.setOpaque(false);

               // On a resize handle the view borrows the label's resize cursor and saves its own
               // in customCursor for mouseReleased. For a move, the absolute press point is the
               // base of the first delta: label x 100 plus event x 7 gives lastMouseX 107.
               if (FieldElement.this.zOrder != 0) {
                  FieldElement.this.view.customCursor = FieldElement.this.view.getCursor();
                  FieldElement.this.view.setCursor(FieldElement.this.label.getCursor());
               } else {
                  FieldElement.this.lastMouseX = (FieldElement.this.bounds.x + paramMouseEvent.getX());
                  FieldElement.this.lastMouseY = (FieldElement.this.bounds.y + paramMouseEvent.getY());
               }

            }

         }

         // Checked on both press and release because isPopupTrigger becomes true on press on some
         // platforms and on release on others.
         handlePopup(paramMouseEvent);
      }

      @Override
      public void mouseEntered(MouseEvent paramMouseEvent) {
         // In design mode a non-readonly field shows the hand cursor over the password field.
         if ((FieldElement.this.context.designMode) && (!FieldElement.this.readonly))
            FieldElement.this.passwordField.setCursor(FieldElement.this.handCursor);
      }

      @Override
      public void mouseExited(MouseEvent paramMouseEvent) {
         if (FieldElement.this.context.designMode) FieldElement.this.passwordField.setCursor(FieldElement.this.arrowCursor);

         // Leaving the component during a resize sets dirty and passes the event to mouseDragged,
         // which then skips one resize step and clears dirty. Leaving when not dragging resets the
         // handle, so the next press starts a move.
         if (FieldElement.this.dragging) {
            if (FieldElement.this.zOrder != 0) {
               FieldElement.this.dirty = true;
               mouseDragged(paramMouseEvent);
            }
         } else {
            FieldElement.this.zOrder = 0;
            FieldElement.this.label.setCursor(FieldElement.this.arrowCursor);
         }
      }

      @Override
      public void mouseDragged(MouseEvent paramMouseEvent)
      {
         // The drag is ignored while Control, or Command on macOS, is held. A nonzero zOrder
         // resizes from the grabbed handle; zero moves the element or the whole selection by the
         // pointer delta.
         boolean bool = paramMouseEvent.isControlDown();
         if (MainFrame.osName.startsWith("Mac")) bool = paramMouseEvent.isMetaDown(); // in mac os use meta

         if ((FieldElement.this.dragging) && (!bool)) {
            if (FieldElement.this.zOrder != 0) {
               // The first drag event of a resize sets drawn, which mouseReleased uses to snap and
               // commit.
               if (FieldElement.this.dragStarted) {
                  FieldElement.this.drawn = true;
                  FieldElement.this.dragStarted = false;
               }

               paramMouseEvent.getX();
               paramMouseEvent.getY();
               Rectangle bounds = FieldElement.this.label.getBounds();

               // dirty skips exactly one event and is then cleared.
               if (!FieldElement.this.dirty) {
                  // i and j are the pointer in page pixels, clamped to the page minus its margins.
                  // k and m are the old top and left edges, and n and i1 the old bottom and right
                  // edges.
                  int i = bounds.x + paramMouseEvent.getX();
                  int j = bounds.y + paramMouseEvent.getY();
                  int k = bounds.y;
                  int m = bounds.x;
                  int n = bounds.y + bounds.height;
                  int i1 = bounds.x + bounds.width;
                  Insets localInsets=FieldElement.this.context.pageView.getScaledMargins();
                  int i2 = FieldElement.this.context.pageView.getScaledWidth();
                  int i3 = FieldElement.this. context.pageView.getScaledHeight();

                  if (i < localInsets.left) {
                     i = localInsets.left;
                  }
                  if ((i > i2 - localInsets.right)) {
                     i = i2 - localInsets.right;

                  }
                  if ((j < localInsets.top)) {
                     j = localInsets.top;
                  }
                  if ((j > i3 - localInsets.bottom))
                  {
                     j = i3 - localInsets.bottom;
                  }
                  switch (FieldElement.this.zOrder)
                  {
                     // Each case moves only the grabbed edges and keeps the opposite ones. In case
                     // 1, with x 50, width 100 and the pointer at 40, x becomes 40 and width 110,
                     // so the right edge stays at 150. Model fields are the new pixel values
                     // divided by pixelScale and rounded.
                     case 1:
                        bounds.x = i;
                        bounds.y = j;
                        bounds.width += m - i;
                        bounds.height += k - j;
                        FieldElement.this.left = Math.round(bounds.x / FieldElement.this.context.pixelScale);
                        FieldElement.this.top = Math.round(bounds.y / FieldElement.this.context.pixelScale);
                        FieldElement.this.width = Math.round(bounds.width / FieldElement.this.context.pixelScale);
                        FieldElement.this.height = Math.round(bounds.height / FieldElement.this.context.pixelScale);
                        break;
                     case 2:
                        bounds.y = j;
                        bounds.height += k - j;
                        FieldElement.this.top = Math.round(bounds.y / FieldElement.this.context.pixelScale);
                        FieldElement.this.height = Math.round(bounds.height / FieldElement.this.context.pixelScale);
                        break;
                     case 3:
                        bounds.y = j;
                        bounds.width += i - i1;
                        bounds.height += k - j;
                        FieldElement.this.top = Math.round(bounds.y / FieldElement.this.context.pixelScale);
                        FieldElement.this.width = Math.round(bounds.width / FieldElement.this.context.pixelScale);
                        FieldElement.this.height = Math.round(bounds.height / FieldElement.this.context.pixelScale);
                        break;
                     case 4:
                        bounds.width += i - i1;
                        FieldElement.this.width = Math.round(bounds
                                .width
                                / FieldElement.this.context.pixelScale);
                        break;
                     case 5:
                        bounds.width += i - i1;
                        bounds.height += j - n;
                        FieldElement.this.width = Math.round(bounds
                                .width
                                / FieldElement.this.context.pixelScale);
                        FieldElement.this.height = Math.round(bounds
                                .height
                                / FieldElement.this.context.pixelScale);
                        break;
                     case 6:
                        bounds.height += j - n;
                        FieldElement.this.height = Math.round(bounds
                                .height
                                / FieldElement.this.context.pixelScale);
                        break;
                     case 7:
                        bounds.x = i;
                        bounds.width += m - i;
                        bounds.height += j - n;
                        FieldElement.this.left = Math.round(bounds.x
                                / FieldElement.this.context.pixelScale);
                        FieldElement.this.width = Math.round(bounds.width
                                / FieldElement.this.context.pixelScale);
                        FieldElement.this.height = Math.round(bounds.height
                                / FieldElement.this.context.pixelScale);
                        break;
                     case 8:
                        bounds.x = i;
                        bounds.width += m - i;
                        FieldElement.this.left = Math.round(bounds.x
                                / FieldElement.this.context.pixelScale);
                        FieldElement.this.width = Math.round(bounds.width
                                / FieldElement.this.context.pixelScale);
                  }

                  // Component bounds never go below 10 pixels in either dimension.
                  if (bounds.width < 10) bounds.width = 10;

                  if (bounds.height < 10) bounds.height = 10;


                  FieldElement.this.label.setBounds(bounds.x, bounds.y,
                          bounds.width, bounds.height);
                  FieldElement.this.passwordField.setBounds(bounds.x, bounds.y,
                          bounds.width, bounds.height);
                  // The new model bounds are reported after every resize step.
                  FieldElement.this.context.updateBounds(FieldElement.this.left,
                          FieldElement.this.top, FieldElement.this.width,
                          FieldElement.this.height);
               }
               else
               {
                  FieldElement.this.dirty = false;
               }
            }
            else {
               // The first drag event of a move sets hovered and shows the view's move cursor.
               if (FieldElement.this.dragStarted) {
                  FieldElement.this.hovered = true;
                  FieldElement.this.label.setCursor(FieldElement.this.view.moveCursor);
                  FieldElement.this.dragStarted = false;
               }

               if (!FieldElement.this.dirty) {
                  Rectangle bounds = FieldElement.this.label.getBounds();
                  int i = bounds.x + paramMouseEvent.getX();
                  int j = bounds.y + paramMouseEvent.getY();
                  // Delta from the previous pointer position: lastMouseX 107 and a pointer at 115
                  // move the element 8 pixels right.
                  int k = i - FieldElement.this.lastMouseX;
                  int m = j - FieldElement.this.lastMouseY;

                  // In a group drag the whole selection shifts, and no clamping happens here.
                  if (FieldElement.this.pressed) {
                     FieldElement.this.view.moveSelection( null, k, m);
                  }
                  else {
                     bounds.x += k;
                     bounds.y += m;
                     Insets localInsets=FieldElement.this.context.pageView.getScaledMargins();
                     int n = FieldElement.this.context.pageView.getScaledWidth();
                     int i1 = FieldElement.this.context.pageView.getScaledHeight();

                     // Clamping keeps the whole box inside the margins: a box 100 pixels wide on a
                     // 600 pixel page with a 20 pixel right margin cannot start right of x 480.
                     // Only left and top change, so width and height stay as they were.
                     if (bounds.x < localInsets.left) {
                        bounds.x = localInsets.left;
                     }
                     if (bounds.x + bounds.width > n - localInsets.right) {
                        bounds.x = (n - localInsets.right - bounds.width);
                     }
                     if (bounds.y < localInsets.top) {
                        bounds.y = localInsets.top;
                     }
                     if (bounds.y + bounds.height > i1 - localInsets.bottom) {
                        bounds.y = (i1 - localInsets.bottom - bounds.height);
                     }
                     FieldElement.this.left = Math.round(bounds.x / FieldElement.this.context.pixelScale);
                     FieldElement.this.top = Math.round(bounds.y / FieldElement.this.context.pixelScale);
                     FieldElement.this.passwordField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                     FieldElement.this.label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                     FieldElement.this.context.updateBounds(FieldElement.this.left, FieldElement.this.top,
                             FieldElement.this.width, FieldElement.this.height);
                  }

                  // Stored for group moves too, so each event applies only the new increment.
                  FieldElement.this.lastMouseX = i;
                  FieldElement.this.lastMouseY = j;
               }
               else {
                  FieldElement.this.dirty = false;
               }
            }
         }
      }

      @Override
      public void mouseReleased(MouseEvent paramMouseEvent) {
         // A left-button release ends the drag. After a real move or resize, a single element
         // snaps to the grid through helper.snapX and snapY in model units, is rescaled to pixels,
         // and keeps its pixel size. A group drag commits through updateModelBounds. A click
         // without a drag on a multi-selection member collapses the selection to this element.
         if ((FieldElement.this.dragging) && (paramMouseEvent.getButton() == 1)) {
            FieldElement.this.dragging = false;
            if ((FieldElement.this.drawn) || (FieldElement.this.hovered)) {
               FieldElement.this.drawn = false;
               FieldElement.this.hovered = false;
               if ((FieldElement.this.context.snapToGrid)  && (!FieldElement.this.pressed)) {
                  Rectangle bounds = FieldElement.this.label.getBounds();
                  double x = FieldElement.this.context.helper.snapX(FieldElement.this.left);
                  double y = FieldElement.this.context.helper.snapY(FieldElement.this.top);

                  FieldElement.this.left = x;
                  FieldElement.this.top = y;

                  FieldElement.this.passwordField.setBounds(
                          (int) Math.round(x * FieldElement.this.context.pixelScale), (int) Math.round(y * FieldElement.this.context.pixelScale),bounds.width, bounds.height);
                  FieldElement.this.label.setBounds((int)Math.round(x * FieldElement.this.context.pixelScale),
                          (int) Math.round(y * FieldElement.this.context.pixelScale), bounds.width, bounds.height);

                  FieldElement.this.context.updateBounds(FieldElement.this.left, FieldElement.this.top,
                          FieldElement.this.width, FieldElement.this.height);
               }

               if (FieldElement.this.pressed) {
                  FieldElement.this.pressed = false;
                  FieldElement.this.view.updateModelBounds(FieldElement.this);
               }
            }
            else if (FieldElement.this.pressed) {
               FieldElement.this.view.clearSelection();
               FieldElement.this.view.select(FieldElement.this);
               FieldElement.this.view.anchor = FieldElement.this;
               FieldElement.this.pressed = false;
            }

            // Restores the cursor swapped in mousePressed: the label's arrow after a move, or the
            // view's saved cursor after a resize.
            if (FieldElement.this.zOrder == 0) FieldElement.this.label.setCursor(FieldElement.this.arrowCursor);
            else FieldElement.this.view.setCursor(FieldElement.this.view.customCursor);
         }


         handlePopup(paramMouseEvent);
      }

      @Override
      public void mouseMoved(MouseEvent paramMouseEvent) {
         // Hit-tests the pointer against eight 5 pixel handles. It runs only while isHidden() is
         // true, no drag is active and pageView is not editable. For a 100 by 40 label, corners
         // lie within 5 pixels of the edges. The top and bottom middle handles span x 48 to 52,
         // and the side handles span y 18 to 22.
         if ((!FieldElement.this.isHidden()) || (FieldElement.this.dragging) ||( FieldElement.this.context.pageView.editable)) {
            return;
         }
         int i = paramMouseEvent.getX();
         int j = paramMouseEvent.getY();
         Rectangle bounds = FieldElement.this.label.getBounds();
         int k = bounds.width;
         int m = bounds.height;
         int i1 = k - 5;
         int i2 = m - 5;
         int i3 = k / 2 - 3;
         int i4 = i3 + 6;
         int i5 = m / 2 - 3;
         int i6 = i5 + 6;
         if ((i < 5) && (j < 5)) {
            FieldElement.this.zOrder = 1;
            FieldElement.this.label.setCursor(FieldElement.this.view.nwCursor);
         }
         else if ((i > i3) && (i < i4)) {
            if (j < 5) {
               FieldElement.this.zOrder = 2;
               FieldElement.this.label.setCursor(FieldElement.this.view.nCursor);
            }
            else if (j > i2) {
               FieldElement.this.zOrder = 6;
               FieldElement.this.label.setCursor(FieldElement.this.view.sCursor);
            }
            else {
               FieldElement.this.zOrder = 0;
               FieldElement.this.label.setCursor(FieldElement.this.arrowCursor);
            }
         }
         else if ((i > i1) && (j < 5)) {
            FieldElement.this.zOrder = 3;
            FieldElement.this.label.setCursor(FieldElement.this.view.neCursor);
         }
         else if ((j > i5) && (j < i6)) {
            if (i < 5) {
               FieldElement.this.zOrder = 8;
               FieldElement.this.label.setCursor(FieldElement.this.view.wCursor);
            }
            else if (i > i1) {
               FieldElement.this.zOrder = 4;
               FieldElement.this.label.setCursor(FieldElement.this.view.eCursor);
            }
            else {
               FieldElement.this.zOrder = 0;
               FieldElement.this.label.setCursor(FieldElement.this.arrowCursor);
            }
         }
         else if ((i > i1) && (j > i2)) {
            FieldElement.this.zOrder = 5;
            FieldElement.this.label.setCursor(FieldElement.this.view.seCursor);
         }
         else if ((i < 5) && (j > i2)) {
            FieldElement.this.zOrder = 7;
            FieldElement.this.label.setCursor(FieldElement.this.view.swCursor);
         }
         else {
            FieldElement.this.zOrder = 0;
            FieldElement.this.label.setCursor(FieldElement.this.arrowCursor);
         }
      }

      /**
       * In design mode the event is consumed and no menu shows. Otherwise a popup trigger in edit
       * mode 4 while autoScroll is set shows contextMenu when pageView.editable is set, and
       * popupMenu when it is not.
       */
      private void handlePopup(MouseEvent paramMouseEvent) {
         if (FieldElement.this.context.designMode) {
            paramMouseEvent.consume();
            return;
         }
         if ((paramMouseEvent.isPopupTrigger()) && (FieldElement.this.context.editMode == 4) && (FieldElement.this.autoScroll) ) {
            if (FieldElement.this.context.pageView.editable) {
               FieldElement.this.contextMenu .show(paramMouseEvent.getComponent(), paramMouseEvent.getX(),  paramMouseEvent.getY());
            }
            else {
               FieldElement.this.popupMenu.show(paramMouseEvent.getComponent(), paramMouseEvent.getX(),  paramMouseEvent.getY());
            }
         }
      }
   }

   /**
    * Serves the menu items, the key events of both components and the focus events of the password
    * field.
    */
   private class InputListener                 
           implements ActionListener, KeyListener, FocusListener
   {
      private InputListener()
      {
      }

      /**
       * Dispatches on the event source. Undo, cut, copy, paste and delete go to the MainFrame
       * handlers, and redoItem opens the properties dialog; other sources are ignored.
       */
      @Override
      public void actionPerformed(ActionEvent paramActionEvent) {
         if (paramActionEvent.getSource() == FieldElement.this.undoMenuItem)
            FieldElement.this.context.onUndo( paramActionEvent);
         else if (paramActionEvent.getSource() ==  FieldElement.this.redoItem)
            FieldElement.this.showProperties(paramActionEvent);
         else if (paramActionEvent.getSource() ==  FieldElement.this.cutItem)
            FieldElement.this.context.onCut( paramActionEvent);
         else if (paramActionEvent.getSource() ==  FieldElement.this.copyItem)
            FieldElement.this.context.onCopy( paramActionEvent);
         else if (paramActionEvent.getSource() ==  FieldElement.this.pasteItem)
            FieldElement.this.context.onPaste( paramActionEvent);
         else if (paramActionEvent.getSource() == FieldElement.this.deleteItem)
            FieldElement.this.context.onDelete(paramActionEvent);
      }

      @Override
      public void keyPressed(KeyEvent paramKeyEvent)
      {
         int i = paramKeyEvent.getKeyCode();

         // Alt or Shift with an arrow key (37 left, 38 up, 39 right, 40 down) nudges the element
         // when pageView is not editable and something is selected: one pixel with Alt, ten with
         // Shift. The first press arms the nudge. With several elements selected, every nudge then
         // moves the whole selection until the key is released.
         if ((((paramKeyEvent.isAltDown()) || (paramKeyEvent.isShiftDown())))&&(i == 38|| i == 40 || i == 37 || i == 39)&& (!FieldElement.this.context.pageView.editable)) {
            if (FieldElement.this.view.getSelectionCount() > 0) {
               if (!FieldElement.this.armed) {
                  if (FieldElement.this.view.getSelectionCount() > 1) {
                     FieldElement.this.view.computeUnionBounds();
                     FieldElement.this.resizing = true;
                  }
                  FieldElement.this.armed = true;
               }

               int j = 0;
               Rectangle bounds = FieldElement.this.label.getBounds();
               int k = 0;
               int m = 0;
               // Example: Shift+Up gives k 0 and m -10, moving the element up ten pixels;
               // Alt+Right gives k 1.
               if (i == 38) {
                  k = 0;
                  m = -1;
                  if (paramKeyEvent.isShiftDown()) m = -10;
                  j = 1;
               } else if (i == 40) {
                  k = 0;
                  m = 1;
                  if (paramKeyEvent.isShiftDown()) m = 10;
                  j = 1;
               } else if (i == 37) {
                  k = -1;
                  m = 0;
                  if (paramKeyEvent.isShiftDown()) k = -10;
                  j = 1;
               } else if (i == 39) {
                  k = 1;
                  m = 0;
                  if (paramKeyEvent.isShiftDown()) k = 10;
                  j = 1;
               }

               if (j != 0) {
                  if (FieldElement.this.resizing) {
                     FieldElement.this.view.moveSelection(null, k,  m);
                  }
                  else {
                     // A single-element nudge is clamped to the page margins the same way as a
                     // mouse move.
                     bounds.x += k;
                     bounds.y += m;
                     Insets localInsets=FieldElement.this.context.pageView.getScaledMargins();
                     int n = FieldElement.this.context.pageView.getScaledWidth();
                     int i1 = FieldElement.this.context.pageView.getScaledHeight();
                     if (bounds.x < localInsets.left) {
                        bounds.x = localInsets.left;
                     }
                     if (bounds.x + bounds.width > n - localInsets.right) {
                        bounds.x = (n - localInsets.right - bounds.width);
                     }
                     if (bounds.y < localInsets.top) {
                        bounds.y = localInsets.top;
                     }
                     if (bounds.y + bounds.height > i1 - localInsets.bottom) {
                        bounds.y = (i1 - localInsets.bottom - bounds.height);
                     }
                     FieldElement.this.left = Math.round(bounds.x / FieldElement.this.context.pixelScale);
                     FieldElement.this.top = Math.round(bounds.y / FieldElement.this.context.pixelScale);
                     FieldElement.this.passwordField.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                     FieldElement.this.label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                     FieldElement.this.context.updateBounds(FieldElement.this.left, FieldElement.this.top,  FieldElement.this.width, FieldElement.this.height);
                  }
               }
            }
         }
      }

      @Override
      public void keyReleased(KeyEvent paramKeyEvent) {
         // Every key release copies the field text into value. Enter (10) in design mode moves
         // focus back to the view. Releasing after a group nudge commits it with
         // updateModelBounds(null) and disarms.
         FieldElement.this.value = FieldElement.this.getDefaultCaption();
         if ((FieldElement.this.context.designMode) && (paramKeyEvent.getKeyCode() == 10))
            FieldElement.this.view.requestFocus();
         if (FieldElement.this.armed) {
            if (FieldElement.this.resizing) {
               FieldElement.this.view.updateModelBounds(null);
            }
            FieldElement.this.resizing = false;
            FieldElement.this.armed = false;
         }
      }

      @Override
      public void keyTyped(KeyEvent paramKeyEvent) {
      }

      @Override
      public void focusGained(FocusEvent paramFocusEvent) {
         // With focus tracking on in design mode, a non-readonly field that gains focus sets
         // autoScroll and leaves transparent style, showing its fill again.
         if ((FieldElement.this.context.designMode) && (FieldElement.this.context.pageView != null) && (!FieldElement.this.readonly) && (FieldElement.this.context.focusTracking)) {
            FieldElement.this.autoScroll = true;
            FieldElement.this.setFocusStyle(false);
         }
      }


      @Override
      public void focusLost(FocusEvent paramFocusEvent) {
         // The reverse of focusGained when tracking is on. runFieldScripts(true) runs on every
         // design-mode focus loss of a non-readonly field, whether tracking is on or not.
         if ((FieldElement.this.context.designMode) && (FieldElement.this.context.pageView != null) && (!FieldElement.this.readonly)) {
            if (FieldElement.this.context.focusTracking) {
               FieldElement.this.autoScroll = false;
               FieldElement.this. setFocusStyle(true);
            }
            FieldElement.this.context.pageView.runFieldScripts(true);
         }
      }
   }
}
