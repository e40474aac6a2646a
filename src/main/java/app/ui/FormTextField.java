/*
 * Shows and edits one text form field on a page: a TabbedTextPane inside a JScrollPane holds the
 * text, and a JLabel with a FrameBorder shows the field name and carries the selection handles.
 * Geometry is stored in unscaled page units and multiplied by context.scale to get Swing bounds,
 * then divided back after drags and nudges. The inner MouseHandler and EventHandler run the
 * field's stored scripts through the document's script engine in fill mode, and select, move,
 * resize and nudge the field otherwise. applyLayout and onLayout write the field to a PDF, under a
 * shared group record or module parent when its name belongs to one.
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
import java.util.ArrayList;

import javax.script.ScriptException;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.StyleConstants;

/**
 * Many fields used here are not declared in this class, among them listener, maxLength,
 * autoScroll, zOrder and the drag flags. Both inner handler classes share them, so changing what
 * one flag means affects the mouse, key and layout code together.
 */
public class FormTextField extends FormField3 {
	public TabbedTextPane textField;
	public JScrollPane scrollPane;
	FormFieldBuilder textLayout;
	/**
	 * Rectangle in PDF coordinates, with the origin at the page bottom, rebuilt on every
	 * applyLayout or onLayout call.
	 */
	FloatRect rectBounds;
	/**
	 * Copy of the text, taken on key release and on focus loss while the page is editable outside
	 * fill mode.
	 */
	String textValue;
	
	MouseHandler mouseHandler;
	EventHandler eventHandler;
	
	/**
	 * Layer position of the scroll pane, saved by focusGained before moveToFront and restored by
	 * focusLost.
	 */
	public int scrollPosition;
	/**
	 * Text captured at each key press; the key handlers put it back when new text grows taller
	 * than the viewport.
	 */
	String lastText = "";
	/**
	 * Set when the key handlers roll the text back to lastText.
	 */
	boolean textChanged = false;
	/**
	 * Disabled text color the pane had at construction, put back by onRefresh when a read-only
	 * field becomes writable again.
	 */
	private Color disabledTextColor;

	/**
	 * Screen pixel sampled under the pointer in mousePressed; its inverse becomes the caret color.
	 */
	Color pickedColor;

	/**
	 * Builds the components and wires both handlers to them. The field starts with only the name
	 * label visible and both scroll bars off, and it is not on a page until onItemChanged adds it.
	 */
	public FormTextField(MainFrame context, SelectionOverlay5 view) {
		this.context = context;
		this.view = view;
		this.type = 8;
		
		buildPopupMenu();
		
		this.scrollPane = new JScrollPane();
		
		this.textField = new TabbedTextPane();
		// One-pixel side margins keep the caret and glyphs off the field's edges.
		textField.setMargin(new Insets(0, 1, 0, 1));
		textField.setTabSize(4);
		// Captured before onRefresh can override the disabled color, so the look-and-feel default
		// can be restored later.
		disabledTextColor = textField.getDisabledTextColor();

		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		
		scrollPane.setViewportView(textField);
		
		// The pane and its viewport are made non-opaque, so only the text pane's own fill, if any,
		// covers the page.
		scrollPane.setOpaque(false);
		scrollPane.setViewportBorder(null);
		scrollPane.getViewport().setOpaque(false);

		this.label = new JLabel();
		this.frameBorder = new FrameBorder(Color.black, 1);

		 textField.setCursor(arrowCursor);
		 label.setOpaque(false);
		 label.setBackground(Color.white);
		 label.setHorizontalAlignment(JLabel.CENTER);
		 label.setText("name");
		 label.setBorder(frameBorder);
		 label.setFont(MainFrame.uiFont);
		 
		 scrollPane.setVisible(false);
		 label.setVisible(true);
		 
		 mouseHandler = new MouseHandler();
		 eventHandler = new EventHandler();
		 
		 // The text pane and the label share one MouseHandler and one EventHandler, so handler
		 // state is common to both sources. Only the label gets motion events, so hover handles
		 // and dragging work through the label.
		 textField.addMouseListener(mouseHandler);
		 textField.addKeyListener(eventHandler);
		 textField.addFocusListener(eventHandler);

		 label.addKeyListener(eventHandler);		
		 label.addMouseListener(mouseHandler);
		 label.addMouseMotionListener(mouseHandler);
		 
		 // undoItem opens the format dialog through onPropertiesAction. redoItem opens the border
		 // dialog and is added to the menu only later, by applyBorderStyle.
		 undoItem.setText(context.document.getString("Properties"));
		 undoItem.addActionListener(eventHandler);
		 undoItem.setFont(MainFrame.uiFont);
		 contextMenu.add(undoItem);

		 redoItem.setText(context.document.getString("extraBorder"));
		 redoItem.setFont(MainFrame.uiFont);
		 redoItem.addActionListener(eventHandler);
		 
		 undoMenuItem.addActionListener(eventHandler);
		 cutItem.addActionListener(eventHandler);
		 copyItem.addActionListener(eventHandler);
		 pasteItem.addActionListener(eventHandler);
		 deleteItem.addActionListener(eventHandler);

		 undoMenuItem.setFont(MainFrame.uiFont);
		 cutItem.setFont(MainFrame.uiFont);
		 copyItem.setFont(MainFrame.uiFont);
		 pasteItem.setFont(MainFrame.uiFont);
		 deleteItem.setFont(MainFrame.uiFont);
	}
	
	/**
	 * setScaledBounds runs first, so applyGeometry lays out from the left, top, width and height
	 * it leaves. applyGeometry reads page.pageHeight, so page must already be set at that point.
	 */
	public FormTextField(MainFrame context, SelectionOverlay5 view, double x, double y, double w, double h) {
		this(context, view);
		
		setScaledBounds(x, y, w, h);
		applyGeometry(left, top, width, height);
	}

	/**
	 * Adds the pane and the label to the same layer and remembers the page, which applyGeometry
	 * and the focus handlers then use.
	 */
	@Override
	public void onItemChanged(PageView doc, Integer layerIndex) {
		doc.add(scrollPane, layerIndex);
		doc.add(label, layerIndex);
		this.page = doc;
	}

	/**
	 * Moves both components to the new layer while keeping each one's position within its layer.
	 */
	@Override
	public void onItemIndexChanged(PageView doc, int newIndex) {
		doc.setLayer(scrollPane, newIndex, doc.getPosition(scrollPane));
		doc.setLayer(label, newIndex, doc.getPosition(label));
	}
	
	/**
	 * The name is kept on the field, the text pane and the label. getName reads it back from the
	 * text pane, so renaming must go through here.
	 */
	@Override
	public void setName(String newName) {
		name = newName;
		textField.setName(newName);
		label.setText(newName);
	}

	@Override
	public String getName() {
		return textField.getName();
	}
	
	public EventHandler getEventHandler() {
		return this.eventHandler;
	}

	/**
	 * Resets lastText along with the stored value strings, so a later overflow rollback in the key
	 * handlers returns to this caption rather than to older text.
	 */
	@Override
	public void setCaption(String caption) {
		defaultCaption = caption;
		textField.setText(defaultCaption);
		value = defaultCaption;
		this.lastText = caption;
		valueAsString = defaultCaption;
	}
	
	/**
	 * Reads the live text on each call and caches it in defaultCaption, so the result includes
	 * edits typed since the last call.
	 */
	@Override
	public String getDefaultCaption() {
		defaultCaption = textField.getText();
		return textField.getText();
	}
	
	/**
	 * In fill mode a read-only field is made both non-editable and disabled, and its disabled text
	 * color is set to the pane's foreground so the text is not greyed. Outside fill mode only
	 * editability is restored; the enabled state is left as it is.
	 */
	@Override
	public void onRefresh() {
			if (context.fillMode) {
				if (readonly) {
					textField.setEditable(false);
					textField.setEnabled(false);
					textField.setDisabledTextColor(scrollPane.getForeground());
				} else {
					textField.setEditable(true);
					textField.setEnabled(true);
					textField.setDisabledTextColor(this.disabledTextColor);
				}
				
			} else {
				textField.setEditable(true);
			}
			
			scrollPane.repaint();
	}

	/**
	 * Stores the text in userName, which getTextValue returns, and shows it as a tooltip wrapped
	 * for the current fontSize. Null or empty text clears the tooltip.
	 */
	@Override
	public void setValueString(String text) {
		String tooltip = null;
		
		if (text != null && text.length() > 0)
			tooltip = MultiLineToolTipUI.wrapText(text, fontSize);
				
		textField.setToolTipText(tooltip);
		
		userName = text;
	}

	@Override
	public String getTextValue() {
		return userName;
	}

	@Override
	public void applyBorder(Border newBorder) {
		scrollPane.setBorder(newBorder);
	}

	/**
	 * Both branches revalidate and repaint the same way; what matters is the flag. When it is
	 * true, focus handling skips the scroll-bar widening, key handling rolls back overflowing
	 * text, and setVerticalScrollEnabled is ignored.
	 */
	@Override
	public void setValueChanged(boolean changeFlag) {
		valueChanged = changeFlag;
		
		if (changeFlag) {
			textField.revalidate();
			scrollPane.repaint();
		} else {
			textField.revalidate();
			scrollPane.repaint();
		}
	}

	/**
	 * maxLength holds the current border style index: 0 to 4, or -1 for none. A new style rebuilds
	 * the border; the same style only updates color and width through setStrokeColor and
	 * setRotation. Thickness is zoom times context.scale, truncated; for example, zoom 2 at scale
	 * 1.5 gives 3 pixels.
	 */
	@Override
	public void applyBorderStyle(int newStyle, Color lineColor, int zoom) {
		int newThickness = 0;
		
		if (newStyle != this.maxLength) {
			borderWidth = zoom;
			newThickness = (int)(zoom * context.scale);
			listener = null;
			
			this.maxLength = newStyle;
			this.strokeColor = lineColor;

			switch (newStyle) {
				case 0:
					// Only the frame and dashed styles take per-side flags, which are read from
					// the four access booleans.
					listener = new FrameBorder(lineColor, newThickness);
					listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
					break;
	
				case 1:
					listener = new DashedBorder(lineColor, newThickness);
					listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
					break;
	
				case 2:
					listener = new ArrowBorder(2, lineColor, newThickness);
					break;
	
				case 3:
					listener = new ArrowBorder(3, lineColor, newThickness);
					break;
	
				case 4:
					listener = new PaddedLineBorder(lineColor, newThickness);
					break;
	
				default:
					listener = null;
					this.maxLength = -1;
					break;
			}
			
			// Border margins are zeroed, so the border itself adds no inset around the text.
			if (this.listener != null)
				this.listener.setMargins(0, 0, 0, 0);
			
			scrollPane.setBorder(listener);
			
			textField.revalidate();
			scrollPane.repaint();
		} else {
			 setStrokeColor(lineColor);
			 setRotation(zoom);
			 
			 textField.revalidate();
			 scrollPane.repaint();
		}

		 // redoItem, the border-properties entry, is in the menu only while a style 0 or 1 border
		 // exists. editable records whether it is currently in the menu, so it is added or removed
		 // only once.
		 if (listener != null && (this.maxLength == 0 || this.maxLength == 1)) {
			if (!editable) {
				contextMenu.add(redoItem);
				editable = true;
			}
		 } else {
			 if (editable) {
				 contextMenu.remove(redoItem);
				 editable = false;
			 }
		 }
	}

	@Override
	public void setTextColorValue(Color newColor) {	
		textField.setForeground(newColor);
	}

	@Override
	public Color getTextColor() {
		return textField.getForeground();
	}

	/**
	 * Applies a new border width to the existing border, if there is one. The integer thickness
	 * and the float line width both scale by context.scale; for example, width 1 at scale 1.5
	 * gives thickness 1 and line width 1.5.
	 */
	@Override
	public void setRotation(int zoom) {
		borderWidth = zoom;
		int newThickness = (int)(zoom * context.scale);
		
		if (listener != null) {
			listener.setThickness(newThickness);
			listener.setLineWidth((float)(borderWidth * context.scale));
		}
		
		textField.revalidate();
		scrollPane.repaint();
	}

	/**
	 * Returns the unscaled border width, or -1 when the field has no border.
	 */
	@Override
	public int getZoom() {
		if (listener != null)
			return borderWidth;
		
		return -1;
	}

	@Override
	public void setStrokeColor(Color lineColor) {	
		if (listener != null)
			listener.setLineColor(lineColor);
		
		textField.revalidate();
		scrollPane.repaint();
		
		strokeColor = lineColor;
	}

	/**
	 * Returns the border line color, or null when there is no border.
	 */
	@Override
	public Color getFillColor() {
		if (listener != null)
			return listener.getLineColor();
		
		return null;
	}

	/**
	 * Returns the border style index held in maxLength.
	 */
	@Override
	public int getRotation() {
		return this.maxLength;
	}

	/**
	 * True makes the text pane transparent and sets transparent. False undoes it: with no
	 * defaultColor the fill is cleared through setTextColor(null), otherwise the pane turns opaque
	 * again. setTextColor runs while transparent is still true, so it skips its own opacity change
	 * and the explicit setOpaque(false) applies instead.
	 */
	@Override
	public void setTextFocusStyle(boolean focusFlag) {
		if (focusFlag) {
			textField.setOpaque(false);
			transparent = true;
		} else {
			if (transparent) {
				if (this.defaultColor == null) {
					setTextColor(null);
					textField.setOpaque(false);
				} else {
					textField.setOpaque(true);
				}
			}
				
			transparent = false;
		}

		textField.repaint();
	}
	
	/**
	 * Same transparent toggle as setTextFocusStyle, but on release the pane becomes opaque only
	 * when a fill color is set. The fill-mode focus handlers call this for marked fields.
	 */
	@Override
	public void setFocusStyle(boolean focusFlag) {
		if (focusFlag) {
			textField.setOpaque(false);
			transparent = true;
		} else {
			if (transparent) {
				if (this.fillColor != null) {
					textField.setOpaque(true);
				}
			}
				
			transparent = false;
		}

		textField.repaint();
	}

	/**
	 * While transparent is set, opacity is left alone, so a focus style stays in force. The caret
	 * takes the inverse of the fill so it stays visible; for example, a white fill gives a black
	 * caret.
	 */
	@Override
	public void setTextColor(Color newFillColor) {		
		if (newFillColor == null) {
			if (!transparent)
				textField.setOpaque(false);
		} else {
			textField.setBackground(newFillColor);
			
			if (!transparent)
				textField.setOpaque(true);
			
			textField.setCaretColor(invertColor(newFillColor));
		}
		
		textField.repaint();
		this.fillColor = newFillColor;
	}

	/**
	 * Returns defaultColor, which onLayout and applyLayout use as the PDF background.
	 */
	@Override
	public Color getStrokeColor() {
		return this.defaultColor;
	}

	/**
	 * Stores the unscaled geometry and sets pixel bounds from it; for example, x 100 at scale 1.5
	 * gives 150. With autoScroll set, the pane is 17 pixels wider for the scroll bar, and it is
	 * resized only on an editable page or in fill mode, never for a read-only field in fill mode.
	 * The label always gets the unwidened bounds.
	 */
	@Override
	public void applyGeometry(double x, double y, double w, double h) {
		this.left = x;
		this.top = y;
		this.width = w;
		this.height = h;
		
		double scaledX = x * context.scale;
		double scaledY = y * context.scale;
		double scaledW = w * context.scale;
		double scaledH = h * context.scale;
		
		if (autoScroll) {
			if (context.pageView.editable || context.fillMode) {
				if (context.fillMode && readonly) {
					// do nothing
				} else {
					// leave room for the vertical scroll bar
					scrollPane.setBounds((int)(long)Math.round(scaledX), (int)(long)Math.round(scaledY), (int)(long)Math.round(scaledW)+17, (int)(long)Math.round(scaledH));
				}
			}
		} else {
			scrollPane.setBounds((int)(long)Math.round(scaledX), (int)(long)Math.round(scaledY), (int)(long)Math.round(scaledW), (int)(long)Math.round(scaledH));
		}
		
		label.setBounds((int)(long)Math.round(scaledX), (int)(long)Math.round(scaledY), (int)(long)Math.round(scaledW), (int)(long)Math.round(scaledH));
		
		// rect holds the box with y measured up from the page bottom; for example, pageHeight 792,
		// top 100 and height 20 give rect[1] 692 and rect[3] 672.
		this.rect[0] = (int)Math.round(this.left);
		this.rect[1] = page.pageHeight - (int)Math.round(this.top);
		this.rect[2] = this.rect[0] + (int)Math.round(this.width);
		this.rect[3] = this.rect[1] - (int)Math.round(this.height);
	}
	
	/**
	 * Applies the same numbers to the stored geometry and to the pixel bounds, without any
	 * scaling.
	 */
	@Override
	public void setRect(int x, int y, int w, int h) {
		left = x;
		top = y;
		width = w;
		height = h;
		
		scrollPane.setBounds(x, y, w, h);
		label.setBounds(x, y, w, h);
	}
	
	/**
	 * Inverse of applyGeometry: pixel bounds are divided by context.scale, so x 150 at scale 1.5
	 * gives left 100.
	 */
	@Override
	public void setBounds2(int x, int y, int w, int h) {
		scrollPane.setBounds(x, y, w, h);
		label.setBounds(x, y, w, h);
		
		double rx = x;
		double ry = y;
		double rw = w;
		double rh = h;

		left = rx/context.scale;
		top = ry/context.scale;
		width = rw/context.scale;
		height = rh/context.scale;
	}
	
	/**
	 * Scroll pane bounds, which include the extra 17 pixels while the scroll bar is shown.
	 */
	@Override
	public Rectangle getBounds3() {
		return scrollPane.getBounds();
	}

	@Override
	public Rectangle getRect() {
		return label.getBounds();
	}

	/**
	 * A true argument hides the vertical bar and false shows it as needed. Nothing changes while
	 * sizeLocked or valueChanged is set.
	 */
	public void setVerticalScrollEnabled(boolean hideScrollBar) {
		if (sizeLocked)
			return;
		
		if (valueChanged)
			return;

		if (hideScrollBar)
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		else
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		scrollPane.repaint();
	}
	
	/**
	 * Records visible, which setVisibleFlag and the PDF visibility in onLayout both read.
	 */
	@Override
	public void setVisibleState(boolean visibleFlag) {
		scrollPane.setVisible(visibleFlag);
		visible = visibleFlag;
	}

	/**
	 * In fill mode the stored visible flag decides and visFlag is ignored, and sizeLocked stops
	 * the pane from being shown. Outside fill mode sizeLocked blocks any change.
	 */
	@Override
	public void setVisibleFlag(boolean visFlag) {
		if (context.fillMode) {
			if (!visible) {
				scrollPane.setVisible(false);
			} else {
				if (!sizeLocked)
					scrollPane.setVisible(true);
			}
		} else {
			if (sizeLocked)
				return;
			
			scrollPane.setVisible(visFlag);
		}
	}
	
	/**
	 * Shows or hides the name label, unless sizeLocked is set.
	 */
	@Override
	public void setPrintable(boolean printFlag) {
		if (sizeLocked)
			return;
		
		label.setVisible(printFlag);
	}

	@Override
	public void setEditable(boolean flag) {
		textField.setEnabled(flag);
	}

	/**
	 * autoScroll doubles as this field's selected state: isHidden returns it, the mouse and key
	 * handlers test it, and the frame border draws its handles from it. Deselecting a selected
	 * field puts the label back at the layer position dragY saved at mouse press and cancels any
	 * group drag. focusGained and focusLost also write autoScroll.
	 */
	@Override
	public void setExportable(boolean exportFlag) {
		if (!exportFlag) {
			if (autoScroll) {
				context.pageView.setPosition(label, dragY);
				pressed = false;
			}
		}
		
		autoScroll = exportFlag;
		frameBorder.setDrawHandles(exportFlag);
	}
	
	@Override
	public boolean isHidden() {
		return autoScroll;
	}

	/**
	 * Outside fill mode the scroll pane stands for the field; in fill mode the text pane itself
	 * does.
	 */
	@Override
	public Component getComponent() {
		if (scrollPane != null && !context.fillMode)
			return scrollPane;
		
		return textField;
	}
	
	@Override
	public Component getDisplayComponent() {
		return scrollPane;
	}
	
	@Override
	public Component getExportComponent() {
		return label;
	}

	@Override
	public Component getPrintComponent() {
		return textField;
	}

	/**
	 * A positive size sets the font directly: that many points times context.scale. Zero or less
	 * selects automatic sizing, which fits the text to the field height. fontSize keeps the
	 * requested value either way, so an automatic field stays automatic on later calls.
	 */
	@Override
	public void applyFont(String fontFamily, int fontStyle, int size) {
		float ow = fontSize;
		this.fontSize = size;
		
		int fsize = this.fontSize;
		
		double fontPoints = fsize;
		// The fitting box is the field height plus 6 by the field width minus 6. Styles 2 and 3
		// also lose twice the border width on each axis.
		float rheight = (float)height + 6f;
		float rwidth = (float)width - 6f;
		
		if (maxLength == 2 || maxLength == 3) {
			rheight -= (float)(borderWidth * 2); 
			rwidth -= (float)(borderWidth * 2);
		}

		// Size-1 base font, mapped to a PDF font for metrics and resized later with deriveFont.
		Font newFont = new Font(fontFamily, fontStyle, 1);

		// automatic size: shrink until the wrapped text fits the field height
		if (fsize <= 0) {
			// The text is split at its line breaks, and context.initFontMetrics is called when no
			// fontMapper exists yet.
			ArrayList lines = FormFieldBuilder.splitLines(textField.getText());

			if (MainFrame.fontMapper == null)
				context.initFontMetrics();

			focusHandler = MainFrame.fontMapper.toPdfFont(newFont);
			
			// The line pitch per point of size is the difference between two metrics of the mapped
			// font at size 1. Below 1.33 it is raised to 1.33 and avr_read becomes 1.4 minus the
			// old pitch (for example, pitch 1.2 gives avr_read 0.2); otherwise avr_read is 0.1.
			float pitch = focusHandler.getMetric(8, 1.0f) - focusHandler.getMetric(6, 1.0f);
			float avr_read = 0.1f;
			
			if (pitch < 1.33f) {
				avr_read = 1.4f-pitch;
				pitch = 1.33f;
			}

			// The starting size is the height per line divided by the pitch, capped at 12, then
			// shrunk in steps until the wrapped lines fit. For example, height 56 with two lines
			// and pitch 1.4 gives 20, capped to 12. The step is max((12-3)/10, 0.2) = 0.9, so the
			// tries run 12, 11.1, 10.2 and so on, never below 4.
			float hf = rheight / lines.size() / pitch;
			
			if (hf > 4) {
				if (hf > 12) {
					hf = 12;
				}

				float lfRdStep = Math.max((hf - 3) / 10, 0.2f);

				while (hf > 4) {
					ArrayList wrapped = FormFieldBuilder.wrapLines(lines, this.focusHandler, hf, rwidth);
					float lh = (float) wrapped.size() * hf * pitch;

					if (lh <= rheight) {
						break;
					}

					hf = hf - lfRdStep;
				}
			}

			if (hf <= 4) {
				hf = 4;
			}

			// The fitted size minus avr_read becomes the point size; for example, 10.2 minus 0.1
			// gives 10.1.
			float dzFh = hf-avr_read;
			fontSize = size;
			fontPoints = dzFh;
		}

		// The screen font is the point size times the zoom; for example, 10 points at scale 1.5
		// gives 15.
		Font newFont2 = newFont.deriveFont(fontStyle, (float) (fontPoints * context.scale));

		textField.setFont(newFont2);
		
		// After automatic sizing, valueChanged is cleared and, outside fill mode on a placed
		// field, the properties panel is refreshed.
		if (fsize <= 0) {
			setValueChanged(false);
			
			if (page != null && !context.fillMode) {
				select();
			}
		}

		textField.repaint();
	}
	
	/**
	 * Changes only the family, keeping the pane's style and the stored size.
	 */
	@Override
	public void applyText(String fontFamily) {
		applyFont(fontFamily, textField.getFont().getStyle(), fontSize);
	}

	/**
	 * Returns the font family of the text pane.
	 */
	@Override
	public String getText() {
		return textField.getFont().getFamily();
	}

	/**
	 * Changes only the size; 0 or less switches to automatic sizing.
	 */
	@Override
	public void setPageValue(int size) {
		Font newFont = textField.getFont();
		applyFont(newFont.getFamily(), newFont.getStyle(), size);
	}

	@Override
	public int getCount() {
		return fontSize;
	}

	/**
	 * Changes only the style, keeping the family and the stored size.
	 */
	@Override
	public void removeAt(int style) {
		applyFont(textField.getFont().getFamily(), style, fontSize);
	}

	@Override
	public int getSize() {
		return textField.getFont().getStyle();
	}

	/**
	 * In mode 4, reapplies the current font, which reruns automatic sizing for fields with a size
	 * of 0 or less.
	 */
	@Override
	public void onMousePressed() {
		if (context.mode != 4)
			return;

		Font f = textField.getFont();
		applyFont(f.getFamily(), f.getStyle(), fontSize);
	}

	@Override
	public void selectAt(int alignment) {
		textField.setAlignment(alignment);
	}

	/**
	 * Maps codes 0, 1 and 2 to left, center and right; any other value is passed through
	 * unchanged.
	 */
	public void setAlignmentFromCode(int align) {
		int realAlign = align;
		
		if (align == 0)
			realAlign = StyleConstants.ALIGN_LEFT;
		else if (align == 1)
			realAlign = StyleConstants.ALIGN_CENTER;
		else if (align == 2)
			realAlign = StyleConstants.ALIGN_RIGHT;
		
		textField.setAlignment(realAlign);
	}

	@Override
	public int getIndex() {
		return textField.getAlignment();
	}

	/**
	 * Colors the name label's frame and text, not the field's border.
	 */
	@Override
	public void setFillColor(Color color) {
		frameBorder.setLineColor(color);
		label.setForeground(color);
	}

	/**
	 * Sets the thickness of the name label's frame.
	 */
	@Override
	public void setTextSize(int width) {
		frameBorder.setThickness(width);
	}

	@Override
	public void applyCursor(Cursor s) {
		label.setCursor(s);
	}

	@Override
	public void setFocus() {
		textField.requestFocusInWindow();
	}
	
	/**
	 * Moves only the name label.
	 */
	@Override
	public void applyRect(int x, int y, int w, int h) {
		label.setBounds(x, y, w, h);
	}
	
	@Override
	protected void select() {
		context.showProperties(this);
	}
	
	/**
	 * Paints a standalone border only for frame or dashed styles with at least one access flag
	 * false, which is the case where onLayout gives the widget no border. y is flipped to the PDF
	 * bottom origin; for example, page height 792, top 100 and height 20 give y0 672 and y1 692.
	 */
	@Override
	public void applyLayout(PdfWriter writer, PageContext pageContext, Dimension pageSize) {
		float x0 = 0;
		float y0 = 0;
		float x1 = 0;
		float y1 = 0;
		int lineWidth = 0;

		// The pane's border is cast to ShapeBorder; applyBorderStyle sets it to one of the
		// ShapeBorder styles or to null.
		ShapeBorder border = (ShapeBorder)this.scrollPane.getBorder();
		
		if (border != null && this.maxLength >= 0) {
			x0 = (float)left;
			y0 = (float)pageSize.height - (float)top - (float)height;
			x1 = x0+(float)width;
			y1 = y0+(float)height;

			Color lineColor = border.getLineColor();
			lineWidth = this.borderWidth;
			int borderKind = this.maxLength;
			
			// styles 2 and 3 are swapped for the PDF border
			if (this.maxLength == 2)
				borderKind = 3;
			else if (this.maxLength == 3)
				borderKind = 2;
			
			// The four access booleans are copied onto the painter, and any exception while
			// painting is ignored, so the rest of the page layout continues.
			if ((!allowViewAccess || !allowPrintAccess || !allowEditAccess || !allowExportAccess) && (this.maxLength == 0 || this.maxLength == 1)) {
				try {
					this.rectBounds = new FloatRect(x0, y0, x1, y1);
					BorderPainter borderPainter = new BorderPainter(writer, this.rectBounds);
					
					borderPainter.allowView = allowViewAccess;
					borderPainter.allowPrint = allowPrintAccess;
					borderPainter.allowEdit = allowEditAccess;
					borderPainter.allowExport = allowExportAccess;

					borderPainter.setLineColor(lineColor);
					borderPainter.setLineWidth((float)lineWidth);
					borderPainter.setStyle(borderKind);
					borderPainter.setFillColor(this.defaultColor);
					borderPainter.paint(pageContext);
				} catch (Exception exc) {
				}
			}
		}
	}
	
	/**
	 * Writes the field to the PDF through FormFieldBuilder, using the same flipped rectangle as
	 * applyLayout. It then decides whether the field is standalone, a kid of a shared group
	 * parent, or a kid of a module parent.
	 */
	@Override
	public void onLayout(PdfWriter writer, PageContext pageContext, Dimension pageSize) {
		float x0 = 0;
		float y0 = 0;
		float x1 = 0;
		float y1 = 0;
		int allocState = 0;
		int haveReferent = 0;
		ComponentGroup record = null;
		ElementWriter ownerElement = null;
		ElementWriter widget = null;
		 
		 String ownerForm = null;
		 String ownerField = null;

		try {
			x0 = (float)left;
			y0 = (float)pageSize.height - (float)top - (float)height;
			x1 = x0+(float)width;
			y1 = y0+(float)height;

			rectBounds = new FloatRect(x0, y0, x1, y1);
			
			textLayout = new FormFieldBuilder(writer, rectBounds, textField.getName());
			ShapeBorder border = (ShapeBorder) scrollPane.getBorder();

			if (border != null && this.maxLength >= 0) {
				Color lineColor = border.getLineColor();
				int lineWidth = this.borderWidth;
				int borderKind = this.maxLength;
				
				// styles 2 and 3 are swapped for the PDF border
				if (this.maxLength == 2)
					borderKind = 3;
				else if (this.maxLength == 3)
					borderKind = 2;

				// Full access, or any style other than 0 and 1, puts the border on the widget
				// itself. Otherwise the border color is cleared, because applyLayout paints the
				// border separately.
				if (allowViewAccess && allowPrintAccess && allowEditAccess && allowExportAccess || this.maxLength != 0 && this.maxLength != 1) {
					textLayout.setBorderColor(lineColor);
					textLayout.setBorderWidth(lineWidth);
					textLayout.setBorderStyle(borderKind);
					textLayout.setBackgroundColor(defaultColor);
				} else {
					textLayout.setBorderColor((Color)null);
				}
			} else {
				textLayout.setBackgroundColor(defaultColor);
			}

			textLayout.setTextColor(this.textField.getForeground());
			
			focusHandler = MainFrame.fontMapper.toPdfFont(textField.getFont());
			textLayout.setFont(focusHandler);
			textLayout.setFontSize((float)fontSize);
			
			// line breaks are written as a single '\r'
			char[] content = this.textField.getText().toCharArray();
			int sz = content.length;
			StringBuffer buf = new StringBuffer();
			char ch;
			
			// For example, "a\r\nb" and "a\nb" both become "a\rb", and a lone '\r' stays as it is.
			for (int j = 0; j < sz; ++j) {
			    ch = content[j];
			    
			    if (ch == '\r') {
			    	if (((j + 1) < sz) && (content[j+1] == '\n'))
			    		j++;
			    	
			    	buf.append(ch);
			    } else if (ch == '\n') {
		    		buf.append('\r');
			    } else {
			    	buf.append(ch);
			    }
			}
			
			textLayout.setDefaultValue(this.defaultValue);
			
			textLayout.setText(buf.toString());
			
			// Only alignment codes 0, 1 and 2 are passed on; other values leave the builder's
			// default.
			int alignment = textField.getAlignment();
			
			if (alignment == 1)
				textLayout.setAlignment(1);
			else if (alignment == 0)
				textLayout.setAlignment(0);
			else if (alignment == 2)
				textLayout.setAlignment(2);
			
			// The visibility code comes from the visible and multiline flags together, which gives
			// four combinations.
			if (visible) {
				if (multiline) {
					textLayout.setVisibility(0);
				} else {
					textLayout.setVisibility(2);
				}
			} else {
				if (multiline) {
					textLayout.setVisibility(3);
				} else {
					textLayout.setVisibility(1);
				}
			}
			
			textLayout.setFieldType(4);
			
			// The last dot splits a name such as "form.amount" into the module name "form" and the
			// field name "amount".
			String fName = getName();
			int moduleNameDelim = fName.lastIndexOf('.');
					
			// ---  compose the basic field object
			if (context.document.isGroupMember(getName(), this)) {
				// For a group member, the first field laid out creates the shared parent writer
				// with the value and default, stores it on the record and sets haveReferent to 1.
				// Later members find that parent and only create their own widget. A record marked
				// dirty2 creates nothing here.
				record = context.document.getFieldRecord(getName());
				
				if (record != null && !record.dirty2) {
					this.keyHandler = record.getFieldWriter();
					
					if (this.keyHandler == null) {
						this.keyHandler = ElementWriter.create(writer, true, false, 0);
						this.keyHandler.setFieldName(getName());
						
						this.keyHandler.setValue(buf.toString());
						this.keyHandler.setDefaultValue(this.defaultValue);
						
						haveReferent = 1;
						widget = textLayout.createWidget(true);
						
						record.setFieldWriter(this.keyHandler);
					} else {
						widget = textLayout.createWidget(true);
						haveReferent = 0;
					}
				}
			} else if (context.document.findModuleField(getName()) != null && moduleNameDelim != -1) {
				// For a module field, the module's layout element is the parent and is created on
				// first use. This field's widget, named by the part after the dot, becomes its
				// kid, with allocState 1.
				ownerForm = getName().substring(0, moduleNameDelim); 
				ownerField = getName().substring(moduleNameDelim+1);
						
				Module module = context.document.getModule(ownerForm);
				
				if (module != null && !module.dirty) {
					ownerElement = module.getLayout();
					
					if (ownerElement == null) {
						ownerElement = ElementWriter.create(writer);
						ownerElement.setFieldName(ownerForm);

						allocState = 1;
						this.keyHandler = textLayout.createWidget(true);
						this.keyHandler.setFieldName(ownerField);
						
						this.keyHandler.setValue(buf.toString());
						this.keyHandler.setDefaultValue(this.defaultValue);
						
						module.setLayout(ownerElement);
					} else {
						this.keyHandler = textLayout.createWidget(true);
						this.keyHandler.setFieldName(ownerField);
						
						this.keyHandler.setValue(buf.toString());
						this.keyHandler.setDefaultValue(this.defaultValue);
						allocState = 1;
					}
				}
			} else {
				// ---  compose the inner fields (this form field)
				this.keyHandler = textLayout.createField();
			}
			
			// A group member that found an existing parent only adds its widget as a kid, on page
			// pageIndex plus one, so flags, actions and calculation are set once, on the parent.
			// Every other case, including a standalone field from createField, gets them on
			// keyHandler.
			if (record != null && haveReferent == 0 && allocState == 0) {
				if (this.keyHandler != null) {
					this.keyHandler.addKid(widget);
					widget.setPage(pageIndex+1);
				}
			} else {
				// Each applicable flag value goes in its own setFieldFlags call.
				if (this.required) {
					this.keyHandler.setFieldFlags(2);
				}
				
				if (this.readonly) {
					this.keyHandler.setFieldFlags(1);
				}

				if (multiline) {
					this.keyHandler.setFieldFlags(4194304);
				}

				if (valueChanged) {
					this.keyHandler.setFieldFlags(8388608);
				}

				this.keyHandler.setFieldFlags(4096);
				this.keyHandler.setToolTip(this.textField.getToolTipText());

				// Each non-empty script string becomes a LinkAction. toolTip becomes the main
				// action; the enter, exit, down, up, focus and blur actions come from the same
				// fields that the mouse and focus handlers evaluate in fill mode.
				if (this.toolTip != null && this.toolTip.length() > 0) {
					menuHandler = LinkAction.create(this.toolTip, writer);
					this.keyHandler.setAction(menuHandler);
				}
				
				if (borderColorName != null && borderColorName.length() > 0) {
					menuHandler = LinkAction.create(borderColorName, writer);
					this.keyHandler.setAdditionalAction(ElementWriter.ACTION_ENTER, menuHandler);
				}

				if (borderName != null && borderName.length() > 0) {
					menuHandler = LinkAction.create(borderName, writer);
					this.keyHandler.setAdditionalAction(ElementWriter.ACTION_EXIT, menuHandler);
				}

				if (fieldAlias != null && fieldAlias.length() > 0) {
					menuHandler = LinkAction.create(fieldAlias, writer);
					this.keyHandler.setAdditionalAction(ElementWriter.ACTION_DOWN, menuHandler);
				}

				if (jsName != null && jsName.length() > 0) {
					menuHandler = LinkAction.create(jsName, writer);
					this.keyHandler.setAdditionalAction(ElementWriter.ACTION_UP, menuHandler);
				}

				if (this.tooltipText != null && this.tooltipText.length() > 0) {
					menuHandler = LinkAction.create(this.tooltipText, writer);
					this.keyHandler.setAdditionalAction(ElementWriter.ACTION_FOCUS, menuHandler);
				}
				
				if (this.linkUrl != null && this.linkUrl.length() > 0) {
					menuHandler = LinkAction.create(this.linkUrl, writer);
					this.keyHandler.setAdditionalAction(ElementWriter.ACTION_BLUR, menuHandler);
				}

				// tabIndex 1 to 5 build a simple calculation over the field list held in caption.
				// For example, 1 with caption "a","b" gives AFSimple_Calculate("SUM", new
				// Array("a","b")); while 6 uses caption as the whole script. A built script is
				// also added to the writer's calculation order; other values add nothing.
				if (this.tabIndex > 0) { 
					String calcFormula = "AFSimple_Calculate(";
					String calcSource = null;

					switch (this.tabIndex) {
						case 1:
							calcSource = "\"SUM\"";
							break;
							
						case 2:
							calcSource = "\"PRD\"";
							break;	
							
						case 3:
							calcSource = "\"AVG\"";
							break;	

						case 4:
							calcSource = "\"MIN\"";
							break;	
							
						case 5:
							calcSource = "\"MAX\"";
							break;	
							
						case 6:
							calcFormula = "";
							calcSource = caption;
							break;	
					}	
					
					if (calcSource != null) {
						if (this.tabIndex != 6) {
							calcSource += ", new Array(";
							calcSource += caption;
							calcSource += "));";
						}

						menuHandler = LinkAction.create((calcFormula + calcSource), writer);
						this.keyHandler.setAdditionalAction(ElementWriter.CALCULATE, menuHandler);

						writer.addCalculationOrder(this.keyHandler);
					}
				}
				
				// A standalone field is registered with the writer directly, a new group parent
				// gets this widget as its kid, and a module field is added under the module
				// parent. Page numbers are pageIndex plus one.
				if (haveReferent == 0 && allocState == 0) {
					writer.addField(this.keyHandler);
				} else if (haveReferent != 0 && this.keyHandler != null) {
					this.keyHandler.addKid(widget);
					widget.setPage(pageIndex+1);
				} else if (allocState != 0){
					if (ownerElement != null) {
						ownerElement.addKid(this.keyHandler);
						this.keyHandler.setPage(pageIndex+1);
					}
				}
			}

		} catch (Exception exc2) {
			System.out.println(exc2);
		}
	}

	/**
	 * Opens the format dialog only on an editable page with no such dialog already open. Storing
	 * it in context.formatDialog prevents a second one.
	 */
	private void onPropertiesAction(ActionEvent event) {
		if (MainFrame.osName.startsWith("Mac")) {
			if (context.pageView.editable && context.formatDialog == null) {
				FormatOptionsDialog dialog = new FormatOptionsDialog(context, this);
				dialog.setVisible(true);
				context.formatDialog = dialog;
			}
		} else if (context.pageView.editable && context.formatDialog == null) {
			FormatOptionsDialog dialog = new FormatOptionsDialog(context, this);
			dialog.setVisible(true);
			context.formatDialog = dialog;
		}
	}

	/**
	 * Opens the border properties dialog only when a border exists and no such dialog is open.
	 */
	private void onBorderAction(ActionEvent event) {
		if (listener != null && context.optionsDialog == null) {
			PropertiesDialog dialog = new PropertiesDialog(context, this);
			dialog.setVisible(true);
			context.optionsDialog = dialog;
		}
	}
	
	/**
	 * Shared by the text pane and the label. Its behavior splits on context.fillMode: in fill mode
	 * it runs scripts, and in edit mode it selects, moves and resizes.
	 */
	public class MouseHandler extends MouseInputAdapter {
		@Override
		public void mousePressed(MouseEvent event) {
			// A read-only field in fill mode ignores presses entirely.
			if (context.fillMode && readonly)
				return;
			
			// For a transparent pane, the caret color comes from inverting the screen pixel under
			// the pointer, so the caret contrasts with whatever lies behind the field.
			if (!textField.isOpaque()) {
				if (textField.isVisible()) {
					// get the pixel from screen
					pickedColor = context.robot.getPixelColor(event.getXOnScreen(), event.getYOnScreen());
					// invert pixel to set as an anti-color for the text
					textField.setCaretColor(invertColor(pickedColor));
				}
			}
						
			// In fill mode the down script runs after setTarget and event.value are set from the
			// name and the current text. Both are escaped so they stay inside their quoted
			// literals. A press never selects in fill mode.
			if (context.fillMode) {
				// do call the JavaScript event handler
				if (fieldAlias != null && fieldAlias.length() > 0) {
					try {
						context.document.scriptEngine.eval("setTarget(\"" + escapeScriptText(getName()) + "\");");
						context.document.scriptEngine.eval("event.value = '" + escapeScriptText(getDefaultCaption()) + "';");
						context.document.scriptEngine.eval(fieldAlias);
						context.document.scriptExecuted(FormTextField.this);
					} catch (ScriptException exc) {
						context.document.reportScriptError(exc, getName());
					} catch (NullPointerException nPtr) {
						System.out.println("Script does not exist.");
					}
				}
				
				return;
			}

			// The multi-select modifier is Control, or Command (meta) on Mac.
			boolean keyPressed = event.isControlDown();
			
			if (MainFrame.osName.startsWith("Mac"))
				keyPressed = event.isMetaDown();

			getExportComponent().requestFocus();
		
			view.dragRect = null;
			
			if (context.mode == 4) {
				if (event.getButton() == MouseEvent.BUTTON1) {
					// With the modifier held, selection is toggled according to the current
					// selected state from isHidden.
					if (keyPressed) {
						// toggle this field in the selection
						if (isHidden()) {
							view.deselect(FormTextField.this);
						} else {
							view.select(FormTextField.this);
						}
					} else {
						// Pressing a field that is already part of a multi-selection sets pressed
						// and computes the union bounds, so a drag moves the whole group.
						// Otherwise this field becomes the only selection and the anchor.
						if (isHidden()) {
							if (view.getSelectionCount() > 1) {
								pressed = true;
								view.computeUnionBounds();
							}
						}
						
						// --- Select this field only
						if (!pressed) {
							view.clearSelection();
							view.select(FormTextField.this);
							
							view.anchor = FormTextField.this;
						}
						
						// The layer positions are saved here; setExportable restores the label
						// from dragY on deselection.
						dragX = context.pageView.getPosition(scrollPane);
						dragY = context.pageView.getPosition(label);
					}
					
					view.repaint();

					// An editable page shows the first selected field's properties; otherwise only
					// its bounds, name and type are shown.
					if (context.pageView.editable) {
						FormField3 selected = view.getSelected(0);
						
						if (selected != null) {
							context.showProperties(selected);
						} else {	
							select();
						}
					} else {
						FormField3 selected = view.getSelected(0);
						
						if (selected != null) {
							context.showBounds(selected.getLeft(), selected.getTop(), selected.getWidth(), selected.getHeight());
							context.nameField.setText(selected.getName());
							context.showType(selected.getType(), true);
						} else {	
							context.showBounds(left, top, width, height);
							context.nameField.setText(getName());
							context.showType(getType(), true);
						}
					}
					
					context.setStatus("");

					// Dragging starts only on a non-editable page, for a field not linked to a
					// table. A nonzero zOrder, set by mouseMoved over a handle, begins a resize
					// and copies the label cursor to the view. Zero begins a move anchored at the
					// pointer in page coordinates.
					if (!context.pageView.editable && !isTableLinked()) {
						dragging = true;
						hovered = true;
						
						bounds = scrollPane.getBounds();
						label.setOpaque(false);
						
						if (zOrder != 0) {
							view.customCursor = view.getCursor();
							view.setCursor(label.getCursor());
						} else {
							anchorX = bounds.x + event.getX();
							anchorY = bounds.y + event.getY();
						}
					}
				}
			}
			
			// Open dialogs are pointed at this field before the popup check.
			if (MainFrame.osName.startsWith("Mac")) {
				if (context.formatDialog != null)
					context.formatDialog.showField(FormTextField.this);
			} else {
				if (context.optionsDialog != null)
					context.optionsDialog.setTarget(FormTextField.this);
			}

			if (context.optionsDialog != null)
				context.optionsDialog.setTarget(FormTextField.this);

			handlePopup(event);
		}

		@Override
		public void mouseEntered(MouseEvent event) {
			// Fill mode only: writable fields show the hand cursor, and the enter script runs.
			if (context.fillMode) {
				if (!readonly) {
					textField.setCursor(handCursor);
				}

				// do call the JavaScript event handler
				if (borderColorName != null && borderColorName.length() > 0) {
					try {
						context.document.scriptEngine.eval(borderColorName);
						context.document.scriptExecuted(FormTextField.this);
					} catch (ScriptException exc) {
						context.document.reportScriptError(exc, getName());
					} catch (NullPointerException nPtr) {
						System.out.println("Script does not exist.");
					}
				}
			}
		}

		@Override
		public void mouseExited(MouseEvent event) {
			// Fill mode runs the exit script. In edit mode, leaving during a handle drag sets
			// resizing and forwards to mouseDragged, which just clears the flag; otherwise the
			// handle and the cursor are reset.
			if (context.fillMode) {
				scrollPane.setCursor(arrowCursor);

				// do call the JavaScript event handler
				if (borderName != null && borderName.length() > 0) {
					try {
						context.document.scriptEngine.eval(borderName);
						context.document.scriptExecuted(FormTextField.this);
					} catch (ScriptException exc) {
						context.document.reportScriptError(exc, getName());
					} catch (NullPointerException nPtr) {
						System.out.println("Script does not exist.");
					}
				}
				
				return;
			} else {
				if (dragging) {
					if (zOrder != 0) {
						resizing = true;
						mouseDragged(event);
					}
					
					return;
				}

				zOrder = 0;
				label.setCursor(arrowCursor);			
			}			
		}

		@Override
		public void mouseDragged(MouseEvent event) {
			// Drags with the multi-select modifier held are ignored.
			boolean keyPressed = event.isControlDown();
			
			if (MainFrame.osName.startsWith("Mac"))
				keyPressed = event.isMetaDown();

			if (dragging && !keyPressed) {
				if (zOrder != 0) {
					// The first drag event marks dirty, so the release handler treats the drag as
					// a real change.
					if (hovered) {
						dirty = true;
						hovered = false;
					}
					
					int mouseX = event.getX();
					int mouseY = event.getY();
					Rectangle bounds = label.getBounds();

					if (resizing) {
						resizing = false;
					} else {
						// The pointer is converted from label to page coordinates and clamped
						// inside the page margins, so edges cannot be dragged off the page.
						mouseX = bounds.x + event.getX();
						mouseY = bounds.y + event.getY();
						
						Insets m = context.pageView.getMargins();
						int pageWidth = context.pageView.getPageWidth();
						int pageHeight = context.pageView.getPageHeight();
						
						if (mouseX < m.left)
							mouseX = m.left;
						
						if (mouseX > (pageWidth - m.right))
							mouseX = pageWidth - m.right;
						
						if (mouseY < m.top)
							mouseY = m.top;

						if (mouseY > (pageHeight - m.bottom))
							mouseY = pageHeight - m.bottom;
							
						int oldY = bounds.y;
						int oldX = bounds.x;
						int oldBottom = bounds.y+bounds.height;
						int oldRight = bounds.x+bounds.width;
						double newX = 0;
						double newY = 0;
						double newW = 0;
						double newH = 0;
						
						// zOrder picks the handle, numbered clockwise from 1 at top left to 8 at
						// left. Each case moves only its own edges and converts back to page
						// units. For example, handle 4 with oldRight 200 and the pointer at 230
						// widens by 30 pixels, and 130 pixels at scale 1.5 gives width 87.
						switch (zOrder) {
							case 1:
								// top left
								bounds.x = mouseX;
								bounds.y = mouseY;
								bounds.width += (oldX-mouseX);
								bounds.height += (oldY-mouseY);
								
								newX = Math.round((double)bounds.x/context.scale);
								newY = Math.round((double)bounds.y/context.scale);
								newW = Math.round((double)bounds.width/context.scale);
								newH = Math.round((double)bounds.height/context.scale);
	
								left = newX;
								top = newY;
								width = newW;
								height = newH;
								break;

							case 2:
								// top
								bounds.y = mouseY;
								bounds.height += (oldY-mouseY);
								
								newY = Math.round((double)bounds.y/context.scale);
								newH = Math.round((double)bounds.height/context.scale);
	
								top = newY;
								height = newH;
								break;

							case 3:
								// top right
								bounds.y = mouseY;
								bounds.width += (mouseX-oldRight);
								bounds.height += (oldY-mouseY);
								
								newY = Math.round((double)bounds.y/context.scale);
								newW = Math.round((double)bounds.width/context.scale);
								newH = Math.round((double)bounds.height/context.scale);
	
								top = newY;
								width = newW;
								height = newH;
								break;

							case 4:
								// right
								bounds.width += (mouseX-oldRight);
								newW = Math.round((double)bounds.width/context.scale);
	
								width = newW;
								break;

							case 5:
								// bottom right
								bounds.width += (mouseX-oldRight);
								bounds.height += (mouseY-oldBottom);
								
								newW = Math.round((double)bounds.width/context.scale);
								newH = Math.round((double)bounds.height/context.scale);
	
								width = newW;
								height = newH;
								break;

							case 6:
								// bottom
								bounds.height += (mouseY-oldBottom);
								newH = Math.round((double)bounds.height/context.scale);
	
								height = newH;
								break;

							case 7:
								// bottom left
								bounds.x = mouseX;
								bounds.width += (oldX-mouseX);
								bounds.height += (mouseY-oldBottom);
								
								newX = Math.round((double)bounds.x/context.scale);
								newW = Math.round((double)bounds.width/context.scale);
								newH = Math.round((double)bounds.height/context.scale);
	
								left = newX;
								width = newW;
								height = newH;
								break;

							case 8:
								// left
								bounds.x = mouseX;
								bounds.width += (oldX-mouseX);
								
								newX = Math.round((double)bounds.x/context.scale);
								newW = Math.round((double)bounds.width/context.scale);
	
								left = newX;
								width = newW;
								break;

							default:
								break;
						}
						
						// Width and height never go below 10 pixels.
						if (bounds.width < 10) {
							bounds.width = 10;
							width = Math.round((double)bounds.width/context.scale);
						}
						
						if (bounds.height < 10) {
							bounds.height = 10;
							height = Math.round((double)bounds.height/context.scale);
						}

						// Both components get the same bounds, without the 17-pixel scroll bar
						// allowance.
						label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
						scrollPane.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
						
						context.showBounds(left, top, width, height);
					}
				} else {
					// The first move event switches to the move cursor and marks moving for the
					// release handler.
					if (hovered) {
						moving = true;
						label.setCursor(view.moveCursor);
						hovered = false;
					}
					
					if (resizing) {
						resizing = false;
					} else {
						int mouseX = event.getX();
						int mouseY = event.getY();
						Rectangle bounds = label.getBounds();

						mouseX = bounds.x + event.getX();
						mouseY = bounds.y + event.getY();
						
						// Deltas are measured from the previous event, because the anchor is
						// updated each time; for example, anchor 100 and pointer 104 give dx 4.
						int dx = mouseX-anchorX;
						int dy = mouseY-anchorY;

						// A group drag moves the whole selection. A single field is clamped so its
						// whole box stays inside the margins, and shiftBounds still gets the
						// unclamped deltas.
						if (pressed) {
							view.moveSelection(null, dx, dy);
						} else {
							bounds.x += dx;
							bounds.y += dy;
							
							Insets m = context.pageView.getMargins();
							int pageWidth = context.pageView.getPageWidth();
							int pageHeight = context.pageView.getPageHeight();
							
							if (bounds.x < m.left)
								bounds.x = m.left;
							
							if ((bounds.x + bounds.width) > (pageWidth - m.right))
								bounds.x = (pageWidth - m.right) - bounds.width;
							
							if (bounds.y < m.top)
								bounds.y = m.top;

							if ((bounds.y + bounds.height) > (pageHeight - m.bottom))
								bounds.y = (pageHeight - m.bottom) - bounds.height;

							double newX = bounds.x;
							double newY = bounds.y;
							
							left = Math.round((double)newX/context.scale);
							top = Math.round((double)newY/context.scale);
							
							scrollPane.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
							label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

							context.showBounds(left, top, width, height);	
							
							shiftBounds(dx, dy);
						}
						
						anchorX = mouseX;
						anchorY = mouseY;
					}
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent event) {
			// Fill mode runs the up script with the target and event.value set, then reads
			// event.value back into value.
			if (context.fillMode) {
				// do call the JavaScript event handler
				if (!readonly && jsName != null && jsName.length() > 0) {
					try {
						context.document.scriptEngine.eval("setTarget(\"" + escapeScriptText(getName()) + "\");");
						context.document.scriptEngine.eval("event.value = '" + escapeScriptText(getDefaultCaption()) + "';");
						context.document.scriptEngine.eval(jsName);
						value = context.document.scriptEngine.eval("event.value;");
						
						if (context.document != null)
							context.document.scriptExecuted(FormTextField.this);
					} catch (ScriptException exc) {
						context.document.reportScriptError(exc, getName());
					} catch (NullPointerException nPtr) {
						System.out.println("Script does not exist.");
					}
				}
				
				return;
			}
			
			// A drag ends only on button 1.
			if ((dragging) && (event.getButton() == MouseEvent.BUTTON1)) {
				dragging = false;
				
				if (dirty || moving) {
					dirty = false;
					moving = false;	
					
					// Grid snapping applies only to a single field and moves only its top-left
					// corner; width and height are kept. translatePosition receives the snap
					// offsets in page units.
					if (context.snapToGrid) {
						if (!pressed) {
							Rectangle bounds = label.getBounds();
							
							double snappedX = (double)left;
							double snappedY = (double)top;
							
							snappedX = context.document.snapX((double)snappedX);
							snappedY = context.document.snapY((double)snappedY);
	
							double xDisp = snappedX-left;
							double yDisp = snappedY-top;

							left = snappedX;
							top = snappedY;
							
							scrollPane.setBounds((int)Math.round(snappedX*context.scale), (int)Math.round(snappedY*context.scale), bounds.width, bounds.height);
							label.setBounds((int)Math.round(snappedX * context.scale), (int)Math.round(snappedY * context.scale), bounds.width, bounds.height);
	
							context.showBounds(left, top, width, height);
	
							translatePosition(xDisp, yDisp);
						}
					}
					
					// A moved group has its model bounds updated once, at release.
					if (pressed) {
						pressed = false;
						view.updateModelBounds(FormTextField.this);
					}
				} else {
					// A press on a multi-selection without any move falls back to selecting only
					// this field.
					if (pressed) {
						view.clearSelection();
						view.select(FormTextField.this);
						
						view.anchor = FormTextField.this;
						pressed = false;
					}
				}
				
				if (zOrder == 0) {
					label.setCursor(arrowCursor);
				} else {
					view.setCursor(view.customCursor);
				}
			}
			
			handlePopup(event);
		}

		@Override
		public void mouseMoved(MouseEvent event) {
			// Hover handles appear only on a selected field that is not being dragged, on a
			// non-editable page.
			if (!isHidden())
				return;

			if (!dragging) {
				if (!context.pageView.editable) {
					int x = event.getX();
					int y = event.getY();
					Rectangle bounds = label.getBounds();  
					
					// Corner and edge handles are 5-pixel zones; the mid-side ones are 6 pixels
					// wide around the center. For w 100 and h 40: east is 95, south 35, the center
					// column runs from midWest 47 to midEast 53, and the middle row from midNorth
					// 17 to midSouth 23, so x 50, y 2 gives zOrder 2. The center column is tested
					// before the right-hand corners.
					int w = bounds.width;
					int h = bounds.height;
					int east = w - 5;
					int south = h - 5;
					int midWest = (w / 2) - 3;
					int midEast = midWest+6;
					int midNorth = (h / 2) - 3;
					int midSouth = midNorth+6;

					if (x < 5 && y < 5) {
						// TOP_LEFT
						zOrder = 1;
						label.setCursor(view.nwCursor);
					} else if (x > midWest && x < midEast) {
						// TOP or BOTTOM middle
						if (y < 5) {
							zOrder = 2;
							label.setCursor(view.nCursor);
						} else if (y > south) {
							zOrder = 6;
							label.setCursor(view.sCursor);
						} else {
							zOrder = 0;
							label.setCursor(arrowCursor);
						}
					} else if (x > east && y < 5) {
						// TOP_RIGHT
						zOrder = 3;
						label.setCursor(view.neCursor);
					} else if (y > midNorth && y < midSouth) {
						if (x < 5) {
							zOrder = 8;
							label.setCursor(view.wCursor);
						} else if (x > east) {
							zOrder = 4;
							label.setCursor(view.eCursor);
						} else {
							zOrder = 0;
							label.setCursor(arrowCursor);
						}
					} else if (x > east && y > south) {
						// BOTTOM_RIGHT
						zOrder = 5;
						label.setCursor(view.seCursor);
					} else if (x < 5 && y > south) {
						// BOTTOM_LEFT
						zOrder = 7;
						label.setCursor(view.swCursor);
					} else {
						zOrder = 0;
						label.setCursor(arrowCursor);
					}
				}
			}
		}
			
		private void handlePopup(MouseEvent evt) {
			// Fill mode consumes the event, so no menu opens.
			if (context.fillMode) {
				evt.consume();
				return;
			}
			
			// Popups open only in mode 4 on a selected field: contextMenu on an editable page,
			// popupMenu otherwise.
			if (evt.isPopupTrigger() && context.mode == 4 && autoScroll) {
				if (context.pageView.editable) {
	        		contextMenu.show(evt.getComponent(), evt.getX(), evt.getY());
					return;
				}
				
				popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
			}
		}
	}
	
	/**
	 * Handles menu commands, key presses and focus changes for the text pane and the label.
	 */
	public class EventHandler implements ActionListener, KeyListener, FocusListener {
		/**
		 * Pane width saved by focusGained before it widens the pane.
		 */
		int savedWidth;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each menu item is matched by identity, and edit commands are passed to context.
			if (e.getSource() == undoItem) {
				onPropertiesAction(e);
			} else if (e.getSource() == redoItem) {
				onBorderAction(e);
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
		}
		
		@Override
		public void keyPressed(KeyEvent event) {
			int keyCode = event.getKeyCode();
			// The text is taken before the key's change applies, so keyReleased can restore it if
			// new text grows taller than the viewport while valueChanged is set.
			lastText = textField.getText();
			
			if (context.pageView.editable) {
				if (valueChanged) {
					JViewport viewport = ((JViewport)textField.getParent());
					textField.getUI();
					int viewHeight = viewport.getHeight();
					int textHeight = textField.getBounds().height;
					
					if (textHeight > viewHeight) {
						textField.setText(lastText);
						value = lastText;
						textChanged = true;
					}
				}
			}
			
			// Nudging needs Alt or Shift with an arrow key, a non-editable page and a non-empty
			// selection.
			if (!event.isAltDown() && !event.isShiftDown())
				return;
			
			if (!(keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT))
				return;

			if (context.pageView.editable)
				return;
			
			if (view.getSelectionCount() <= 0)
				return;
			
			// An unselected field passes the key on to the first selected field.
			if (!autoScroll) {
				view.getSelected(0).dispatchKeyEvent(event);
				return;
			}
			
			// armed marks a nudge in progress. With several fields selected, it computes the union
			// bounds and sets resizing, which here means the group moves together.
			if (!armed) {
				if (view.getSelectionCount() > 1) {
					view.computeUnionBounds();
					resizing = true;
				}
				
				armed = true;
			}

			Rectangle bounds = label.getBounds();
			boolean ok = false;
			int xDelta = 0;
			int yDelta = 0;

			// Arrows move 1 pixel, or 10 with Shift held.
			if (keyCode == KeyEvent.VK_UP) {
				xDelta = 0;
				yDelta = -1;
				if (event.isShiftDown())
					yDelta = -10;

				ok = true;
			} else if (keyCode == KeyEvent.VK_DOWN) {
				xDelta = 0;
				yDelta = +1;
				if (event.isShiftDown())
					yDelta = +10;

				ok = true;
			} else if (keyCode == KeyEvent.VK_LEFT) {
				xDelta = -1;
				yDelta = 0;
				if (event.isShiftDown())
					xDelta = -10;

				ok = true;
			} else if (keyCode == KeyEvent.VK_RIGHT) {
				xDelta = +1;
				yDelta = 0;
				if (event.isShiftDown())
					xDelta = +10;

				ok = true;
			}
			
			if (ok) {
				if (resizing) {
					view.moveSelection(null, xDelta, yDelta);
				} else {
					// A single field is clamped inside the margins. For example, Shift+Left at x
					// 50 with a left margin of 45 ends at 45, while shiftBounds still gets -10.
					bounds.x += xDelta;
					bounds.y += yDelta;
					
					Insets m = context.pageView.getMargins();
					int pageWidth = context.pageView.getPageWidth();
					int pageHeight = context.pageView.getPageHeight();
					
					if (bounds.x < m.left)
						bounds.x = m.left;
					
					if ((bounds.x + bounds.width) > (pageWidth - m.right))
						bounds.x = (pageWidth - m.right) - bounds.width;
					
					if (bounds.y < m.top)
						bounds.y = m.top;

					if ((bounds.y + bounds.height) > (pageHeight - m.bottom))
						bounds.y = (pageHeight - m.bottom) - bounds.height;

					double newX = bounds.x;
					double newY = bounds.y;
					
					left = Math.round((double)newX/context.scale);
					top = Math.round((double)newY/context.scale);

					scrollPane.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
					label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	
					context.showBounds(left, top, width, height);	
					
					shiftBounds(xDelta, yDelta);
				}		
			}
		}
		
		@Override
		public void keyReleased(KeyEvent event) {
			if (context.pageView.editable) {
				// Auto-sized fields are refitted after every key; fixed-size fields get the
				// overflow rollback instead.
				if (fontSize < 1) {
					onMousePressed();
				} else {
					if (valueChanged) {
						JViewport viewport = ((JViewport)textField.getParent());
						textField.getUI();
						int viewHeight = viewport.getHeight();
						int textHeight = textField.getBounds().height;
						
						if (textHeight > viewHeight) {
							textField.setText(lastText);
							value = lastText;
							textChanged = true;
						}
					}
				}
			}

			// The text is copied to textValue when editing outside fill mode, and to value and
			// valueAsString in fill mode.
			if (context.pageView.editable) {
				if (!context.fillMode)
					textValue = getDefaultCaption();
			}
			
			if (context.fillMode) {
				value = getDefaultCaption();
				valueAsString = getDefaultCaption();
			}
				
			// On release, a group nudge updates the model bounds once and clears the nudge state.
			if (armed) {
				if (resizing) 
					view.updateModelBounds(null);
				
				resizing = false;
				armed = false;
			}
		}

		@Override
		public void keyTyped(KeyEvent event) {
			
		}

		@Override
		public void focusGained(FocusEvent event) {
			// Nothing happens before a document exists.
			if (context.document == null)
				return;
			
			if (context.pageView.editable || context.fillMode) {
				if (context.fillMode && readonly) {
					// do nothing
				} else {
					// For fixed-size fields with valueChanged clear, focus lifts the pane to the
					// front, widens it by 17 pixels and always shows the vertical bar; focusLost
					// reverses each step. Read-only fields in fill mode are skipped.
					if (!valueChanged) {
						if (fontSize > 0) {
							scrollPosition = page.getPosition(scrollPane);
							page.moveToFront(scrollPane);
							Rectangle rr = getBounds3();
							savedWidth = rr.width;
							
							// leave room for the vertical scroll bar
							rr.width+=17;
							
							scrollPane.setBounds(rr);
							scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
							autoScroll = true;

							textField.requestFocus();
						}
					}
				}
			}

			// Auto-sized fields in mode 4 are refitted when they gain focus.
			if (context.pageView.editable) {
				if (fontSize < 1) {
					if (context.mode == 4)
						onMousePressed();
				}
			}

			// In fill mode with markFields, focus sets autoScroll and drops transparency through
			// setFocusStyle(false); then the focus script runs.
			if (context.fillMode && context.pageView != null) {
				if (!readonly) {
					if (context.markFields) {
						autoScroll = true;
						setFocusStyle(false);
					}

					// do call the JavaScript event handler
					if (tooltipText != null && tooltipText.length() > 0) {
						try {
							context.document.scriptEngine.eval("setTarget(\"" + escapeScriptText(getName()) + "\");");
							context.document.scriptEngine.eval("event.value = '" + escapeScriptText(getDefaultCaption()) + "';");
							context.document.scriptEngine.eval(tooltipText);
							context.document.scriptExecuted(FormTextField.this);
						} catch (ScriptException exc) {
							context.document.reportScriptError(exc, getName());
						} catch (NullPointerException nPtr) {
							System.out.println("Script does not exist.");
						}
					}
				}
			}
		}

		@Override
		public void focusLost(FocusEvent event) {
			if (context.document == null)
				return;
			
			// Saves the text, then narrows the pane by 17 pixels and restores its layer position,
			// undoing focusGained.
			if (context.pageView.editable) {
				if (!context.fillMode)
					textValue = getDefaultCaption();
			}
			
			if (context.pageView.editable || context.fillMode) {
				if (context.fillMode && readonly) {
					// do nothing
				} else {
					if (!valueChanged) {
						if (fontSize > 0) {
							page.setPosition(scrollPane, scrollPosition);
							Rectangle rr = getBounds3();
							rr.width-=17;
							
							scrollPane.setBounds(rr);
							scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
							autoScroll = false;
						}
					}
				}
			}
			
			// Marked fields go transparent again, and then the blur script runs.
			if (context.fillMode && context.pageView != null) {
				if (!readonly) {
					if (context.markFields) {
						autoScroll = false;
						setFocusStyle(true);
					}

					// do call the JavaScript event handler
					if (linkUrl != null && linkUrl.length() > 0) {
						try {
							context.document.scriptEngine.eval("setTarget(\"" + escapeScriptText(getName()) + "\");");
							context.document.scriptEngine.eval("event.value = '" + escapeScriptText(getDefaultCaption()) + "';");
							context.document.scriptEngine.eval(linkUrl);
							context.document.scriptExecuted(FormTextField.this);
						} catch (ScriptException exc) {
							context.document.reportScriptError(exc, getName());
						} catch (NullPointerException nPtr) {
							System.out.println("Script does not exist.");
						}
					}
				}
			}
			
			// The group record gets the current text, so fields sharing the name share the value.
			if (context.document != null) {
				ComponentGroup record = context.document.getFieldRecord(getName());
				
				if (record != null)
					record.setValue(getDefaultCaption());
			}
		}
	}
	
    /**
     * Invert the rgb of the color.
     * @return inverted Color
     */
    public Color invertColor(Color c) {
    	// Inverts each channel; for example, (200, 100, 0) gives (55, 155, 255). Alpha is not
    	// carried over, and null gives null.
    	if (c != null) {
    		int r1 = c.getRed();
    		int g1 = c.getGreen();
    		int b1 = c.getBlue();
    		
        	return new Color(255-r1, 255-g1, 255-b1);
    	}
    	
        return null;
    }
    
    /**
     * Extracts red, green and blue from packed RGB and inverts each; for example, 0x336699 gives
     * (204, 153, 102). Higher bits are ignored.
     */
    public Color invertRgb(int rgb) {
        int red = (rgb & 0x00FF0000) >> 16;
        int green = (rgb & 0x0000FF00) >> 8;
        int blue = (rgb & 0x000000FF);
        
        return new Color(255-red, 255-green, 255-blue);
    }

    /**
     * Escapes text for use inside a quoted script string literal.
     */
    private static String escapeScriptText(String text) {
    	// Null becomes the text null, so inside the caller's quotes it reads as the string "null".
    	if (text == null)
    		return "null";
    	
    	StringBuilder buf = new StringBuilder(text.length());
    	
    	for (int j = 0; j < text.length(); j++) {
    		char c = text.charAt(j);
    		
    		// Backslashes and both quote kinds are escaped, so either quoting style works. CR, LF,
    		// U+2028 and U+2029 are escaped as well, because they would end a script string
    		// literal; for example, it's becomes it\'s.
    		switch (c) {
    			case '\\':
    				buf.append("\\\\");
    				break;
    			case '\'':
    				buf.append("\\'");
    				break;
    			case '"':
    				buf.append("\\\"");
    				break;
    			case '\r':
    				buf.append("\\r");
    				break;
    			case '\n':
    				buf.append("\\n");
    				break;
    			case '\u2028':
    				buf.append("\\u2028");
    				break;
    			case '\u2029':
    				buf.append("\\u2029");
    				break;
    			default:
    				buf.append(c);
    				break;
    		}
    	}
    	
    	return buf.toString();
    }
}
