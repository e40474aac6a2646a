/*
 * Places a password-style text field on a page view, with a transparent label at the same bounds
 * that handles selecting, moving and resizing in design mode. Geometry is kept in page units
 * (left, top, width, height) and multiplied by context.scale for the Swing components; the mouse
 * and key handlers divide pixel positions by the scale to get page units back. MouseHandler turns
 * presses, moves and drags on the label into selection changes, resizes by edge or corner handle,
 * and moves clamped to the page margins. InputHandler routes popup menu actions, arrow-key nudging
 * and fill-mode focus changes. onLayout builds the PDF form field from the current font, colors,
 * alignment, visibility and flags, and applyLayout draws a solid or dashed border itself when any
 * of the four side flags is off.
 */
package app.ui;

import app.pdf.form.MultiLineToolTipUI;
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
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * Form element backed by a JPasswordField, with a label overlay used for
 * selecting, moving and resizing the element on the page.
 */
public class TextFieldElement extends FormField3 {

	/**
	 * Shows the value on the page; it starts hidden and only setVisibleFlag shows it, while the
	 * label carries the selection frame and the mouse-motion handling.
	 */
	public JPasswordField passwordField;
	/**
	 * Replaced by each onLayout call; applyLayout also sets its background color, so it reads the
	 * builder left by the most recent onLayout.
	 */
	FormFieldBuilder textPainter;
	/**
	 * One shared instance is registered on both components, and the getter returns that same
	 * instance so other code can attach it too.
	 */
	MouseHandler mouseHandler6;
	InputHandler inputHandler;

	/**
	 * The label starts visible and reads "name", and the field starts hidden. frameBorder, with
	 * zero margins, is the label's selection frame. A single InputHandler serves the key and focus
	 * events of both components and every popup menu item; redoItem is relabelled from the
	 * document string "extraBorder" and opens the properties dialog.
	 */
	public TextFieldElement(MainFrame main, SelectionOverlay5 w) {
		context = main;
		view = w;
		type = 7;

		buildPopupMenu();

		passwordField = new JPasswordField();
		label = new JLabel();

		frameBorder = new FrameBorder(Color.gray, 1);
		frameBorder.setMargins(0, 0, 0, 0);
		passwordField.setCursor(arrowCursor);

		label.setOpaque(false);
		label.setBackground(Color.white);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setText("name");
		label.setBorder(frameBorder);
		label.setFont(MainFrame.uiFont);

		passwordField.setVisible(false);
		label.setVisible(true);

		mouseHandler6=new MouseHandler();
		inputHandler= new InputHandler();
		passwordField.addMouseListener(mouseHandler6);
		passwordField.addKeyListener(inputHandler);
		passwordField.addFocusListener(inputHandler);
	    label.addKeyListener(inputHandler);
		label.addMouseListener(mouseHandler6);
		label.addMouseMotionListener(mouseHandler6);

		redoItem.setText(context.document.getString("extraBorder"));
		redoItem.setFont(MainFrame.uiFont);
		redoItem.addActionListener(inputHandler);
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


	public TextFieldElement(MainFrame main, SelectionOverlay5 w,
			double x, double y, double width, double height) {

		// applyGeometry is passed the fields left, top, width and height as they stand after
		// setScaledBounds, and scales them into pixel bounds for both components.
		this(main, w);
		setScaledBounds(x, y, width, height);
		applyGeometry(left, top, this.width, this.height);

	}


	public MouseHandler getMouseHandler() {
		return mouseHandler6;
	}

	public InputHandler getInputHandler() {
		return inputHandler;
	}
	@Override
	public void onItemChanged(PageView page, Integer layer) {
		// Both components go on the same layer so the label always lies over the field it
		// controls; the page is kept because applyGeometry reads its pageHeight.
		page.add(passwordField, layer);
		page.add(label, layer);

		this.page = page;

	}
	@Override
	public void onItemIndexChanged(PageView page, int index) {
		// Each component keeps its own position within the new layer.
		page.setLayer(passwordField, index, page.getPosition(passwordField));
		page.setLayer(label, index, page.getPosition(label));

	}
	/**
	 * The name is copied to the field, the label caption and the name field; getName reads it back
	 * from the field, so this setter is what keeps the three in step.
	 */
	@Override
	public void setName(String s) {
		name= s;
		passwordField.setName(s);
		label.setText(s);
	}
	@Override
	public String getName() {
		return passwordField.getName();
	}
	@Override
	public void setCaption(String s) {
		// value is also refreshed from the field text on every key release in InputHandler.
		passwordField.setText(s);
		value = s;
	}
	@Override
	public String getDefaultCaption() {
		return passwordField.getText();
	}

	@Override
	public void setValueString(String s) {
		String t = null;
		if (s != null && s.length() > 0) {
			t = MultiLineToolTipUI.wrapText(s,
					fontSize);
		}
		passwordField.setToolTipText(t);
		userName = s;
	}
	@Override
	public String getTextValue() {
		return userName;
	}
	@Override
	public void applyBorder(Border border) {
		passwordField.setBorder(border);
	}

	@Override
	public void applyBorderStyle(int style, Color color, int width) {
		if (style != maxLength) {

			borderWidth = width;
			int pixels = (int) (width * context.scale);
			listener = null;// clear the old border

			maxLength = style;
			switch (style) {

			// Only the solid and dashed styles honour the four per-side flags; the arrow styles
			// pass their own style number and the padded style draws all sides.
			case 0:
				listener = new FrameBorder(color, pixels);
				listener.setSides(allowViewAccess,
						allowPrintAccess, allowEditAccess, allowExportAccess);
				break;
			case 1:
				listener = new DashedBorder(color, pixels);
				listener.setSides(allowViewAccess,
						allowPrintAccess, allowEditAccess, allowExportAccess);
				break;
			case 2:
				listener = new ArrowBorder(2, color, pixels);

				break;
			case 3:
				listener = new ArrowBorder(3, color, pixels);

				break;

			case 4:
				listener = new PaddedLineBorder(color, pixels);

				break;
			// An unknown style removes the border and stores -1, which getRotation then reports
			// and which makes applyLayout and onLayout skip border output.
			default:
				listener = null;
				maxLength = -1;
			}

			// type is set to 7 in the constructor, so margins are zeroed here only if type has
			// since been set to 3 or 4.
			if (type == 3 ||
					(type == 4 && listener != null)) {
				listener.setMargins(0, 0, 0, 0);

			}
			passwordField.setBorder(listener);
		} else {
			setStrokeColor(color);
			setRotation(width);
			passwordField.repaint();

		}
		// The properties item (redoItem) belongs in the context menu only while a solid or dashed
		// border exists. editable records whether the item is already there, so it is added or
		// removed once: going from style 0 to style 2 removes it, and going back adds it again.
		if (listener != null
				&& (maxLength == 0 || maxLength == 1)) {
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
	public void setTextColorValue(Color c) {
		passwordField.setForeground(c);

	}

	@Override
	public Color getTextColor() {
		return passwordField.getForeground();
	}

	@Override
	public void setRotation(int degrees) {
		// The thickness is truncated to whole pixels, but the line width keeps the fraction: 3 at
		// scale 1.25 gives thickness 3 and line width 3.75.
		borderWidth = degrees;
		int match = (int) (degrees * context.scale);

		if (listener != null) {

			listener.setThickness(match);
			listener.setLineWidth((float)(borderWidth * context.scale));
		}

	}

	/**
	 * Reports the unscaled width stored in borderWidth, or -1 when there is no border.
	 */
	@Override
	public int getZoom() {
		if (listener != null) {

			return borderWidth;

		}

		return -1;
	}



	@Override
	public void setStrokeColor(Color c) {
		if (listener != null) {

			listener.setLineColor(c);
		}

		// The color is stored even without a border, but getFillColor reads it from the border and
		// returns null when none exists.
		strokeColor = c;
	}

	@Override
	public Color getFillColor() {
		if (listener != null) {

			return listener.getLineColor();
		}
		return null;
	}

	@Override
	public int getRotation() {
		// Returns the border style index, -1 after an unknown style.
		return maxLength;
	}

	@Override
	public void setTextFocusStyle(boolean b) {
		if (b) {

			passwordField.setOpaque(false);
			transparent = true;
		} else {
			if (transparent) {
				if (defaultColor == null) {

					setTextColor(null);
					passwordField.setOpaque(false);
				} else {
					passwordField.setOpaque(true);
				}

			}
			transparent = false;
		}
		passwordField.repaint();
	}


	@Override
	public void setFocusStyle(boolean b) {
		if (b) {

			passwordField.setOpaque(false);
			transparent = true;
		} else {
			if (transparent) {
				if (fillColor != null) {
					passwordField.setOpaque(true);
				}

			}
			transparent = false;
		}
		passwordField.repaint();
	}

	@Override
	public void setTextColor(Color c) {
		if (c == null) {
			if (!transparent) {
				passwordField.setOpaque(false);
			}
		} else {
			passwordField.setBackground(c);
			if (!transparent) {
				passwordField.setOpaque(true);
			}
		}
		passwordField.repaint();
		fillColor = c;

	}
	@Override
	public Color getStrokeColor() {
		return defaultColor;
	}

	@Override
	public void applyGeometry(double x, double y, double width, double height) {

		left = x;
		top = y;
		this.width = width;
		this.height = height;
		x *= context.scale;
		y *= context.scale;
		width *= context.scale;
		height *= context.scale;

		passwordField.setBounds((int) Math.round(x), (int) Math.round(y),
				(int) Math.round(width), (int) Math.round(height));

		label.setBounds((int) Math.round(x), (int) Math.round(y),
				(int) Math.round(width), (int) Math.round(height));

		// rect holds PDF corners with y measured from the bottom: pageHeight 792, top 50 and
		// height 20 give rect[1] 742 and rect[3] 722.
		rect[0] = (int) Math.round(left);
		rect[1] = page.pageHeight - (int) Math.round(top);
		rect[2] = rect[0] + (int) Math.round(this.width);
		rect[3] = rect[1] - (int) Math.round(this.height);
	}

	@Override
	public void setRect(int x, int y, int width, int height) {
		left = x;
		top = y;
		this.width = width;
		this.height = height;

		passwordField.setBounds(x, y, width, height);
		label.setBounds(x, y, width, height);

	}
	// set the screen rect
	@Override
	public void setBounds2(int x, int y, int width, int height) {

		// The inverse of applyGeometry: pixel bounds go to the components and are divided by the
		// scale into unrounded page units, so 150 at scale 1.5 becomes 100.0.
		passwordField.setBounds(x, y, width, height);

		label.setBounds(x, y, width, height);

		double x3 = x;
		double y3 = y;
		double width3 = width;
		double height3 = height;
		left = x3 / context.scale;
		top = y3 / context.scale;
		this.width = width3 / context.scale;
		this.height = height3 / context.scale;

	}

	@Override
	public java.awt.Rectangle getBounds3() {
		return passwordField.getBounds();
	}

	@Override
	public java.awt.Rectangle getRect() {
		return label.getBounds();
	}

	@Override
	public void setVisibleFlag(boolean visible) {

		if (context.fillMode) {
			if (this.visible == false) {


				{
					passwordField.setVisible(false);
				}
			} else if (!sizeLocked) {

				passwordField.setVisible(true);
			}
		} else {
			if (!sizeLocked) {
				passwordField.setVisible(visible);
			}
		}

	}

	@Override
	public void setPrintable(boolean print) {
		if (!sizeLocked) {
			label.setVisible( print);
		}

	}
	@Override
	public void setEditable(boolean editable) {
		passwordField.setEnabled(editable);

	}
	@Override
	public void setExportable(boolean exportable) {
		if (exportable == false && autoScroll == true) {

			context.pageView.setPosition(label, dragY); 
			pressed = false;

		}
		autoScroll = exportable;
		frameBorder.setDrawHandles(exportable);

	}
	@Override
	public boolean isHidden() {
		return autoScroll;
	}
	@Override
	public Component getComponent() {

		return passwordField;
	}
	@Override
	public Component getExportComponent() {
		return label;
	}
	@Override
	public void applyFont(String family, int fontStyle, int style) {
		borderWidthCode = style;
		style = borderWidthCode;
		double size = style * context.scale;
		Font font = new Font(family, fontStyle, style).deriveFont(fontStyle,
				(float) size);
		String key = null;
		passwordField.setFont(font);
		passwordField.repaint();
	}
	@Override
	public void applyText(String text) {

		applyFont(text, passwordField.getFont().getStyle(), borderWidthCode);
		String key = null;

	}
	@Override
	public String getText() {
		return passwordField.getFont().getFamily();

	}
	@Override
	public void setPageValue(int size) {
		Font font = passwordField.getFont();
		applyFont(font.getFamily(), font.getStyle(), size);
		String key = null;
	}
	@Override
	public int getCount() {
		return borderWidthCode;
	}
	@Override
	public void removeAt(int index) {

		applyFont(passwordField.getFont().getFamily(), index, borderWidthCode);
		String key = null;

	}
	@Override
	public int getSize() {
		return passwordField.getFont().getStyle();
	}
	@Override
	public void selectAt(int alignment) {
		int index = alignment;
		if (alignment == 0) {
			index = SwingConstants.LEFT;
		} else if (alignment == 1) {
			index = SwingConstants.CENTER;
		} else if (alignment == 2) {
			index = SwingConstants.RIGHT;
		}
		passwordField.setHorizontalAlignment(index);

	}
	@Override
	public int getIndex() {
		int alignment = passwordField.getHorizontalAlignment();

		if (alignment == SwingConstants.LEFT) {
			alignment = 0;
		} else if (alignment == SwingConstants.CENTER) {
			alignment = 1;
		} else if (alignment == SwingConstants.RIGHT) {
			alignment = 2;
		}

		return alignment;
	}
	@Override
	public void setFillColor(Color c) {
		frameBorder.setLineColor(c);

		label.setForeground(c);

	}
	@Override
	public void setTextSize(int grow) {
		frameBorder.setThickness(grow);

	}
	@Override
	public void applyCursor(Cursor cursor) {
		label.setCursor(cursor);
	}
	@Override
	public void applyRect(int x, int y, int width, int height) {
		label.setBounds(x, y, width, height);
	}
	@Override
	public void select() {
		context.showProperties(this);
	}

	@Override
	public void applyLayout(PdfWriter w, PageContext appearance, Dimension pageSize) {
		FloatRect rect = null;
		ShapeBorder action = (ShapeBorder) passwordField.getBorder();
		if (action != null && maxLength >= 0) {

			float x = (float) left;
			float y = pageSize.height - (float) top - (float) height;
			float x2 = x + (float) width;
			float y2 = y + (float) height;

			Color c = null;

			int bg = 0;
			int start = 0;
			Color startColor = action.getLineColor();
			int dash = borderWidth;
			int textColor = maxLength;
			// styles 2 and 3 are swapped for the PDF border
			if (maxLength == 2) {
				textColor = 3;
			} else if (maxLength == 3) {
				textColor = 2;
			}
			if ((allowViewAccess == false || allowPrintAccess == false
					|| allowEditAccess == false || allowExportAccess == false)
					&& (maxLength == 0 || maxLength == 1)) {

				try {
					FloatRect boundingBox =mouseHandler = new FloatRect(x, y, x2, y2);

					BorderPainter gui = new BorderPainter(w,boundingBox);
					gui.allowView=allowViewAccess;
					gui.allowPrint=allowPrintAccess;
					gui.allowEdit=allowEditAccess;
					gui.allowExport=allowExportAccess;

					gui.setLineColor(startColor);
					gui.setLineWidth((float) dash);
					gui.setStyle(textColor);
					textPainter.setBackgroundColor(defaultColor);
					gui.paint(appearance);

				} catch (Exception f) {
				}
			}
		}

	}

	@Override
	public void onLayout(PdfWriter w, PageContext appearance, Dimension pageSize) {

		FloatRect rect = null;
		String t = null;
		try {
			float x = (float) left;
			float y = pageSize.height - (float) top - (float) height;
			float x2 = x + (float) width;
			float y2 = y + (float) height;

			Color c = null;

			int bg = 0;
			int start = 0;

			mouseHandler = new FloatRect(x, y, x2, y2);

			textPainter = new FormFieldBuilder(w, mouseHandler,
					passwordField.getName());

			ShapeBorder action = (ShapeBorder) passwordField.getBorder();
			if (action != null && maxLength >= 0) {
				Color startColor = action.getLineColor();
				int dash = borderWidth;
				int textColor = maxLength;
				if (maxLength == 2) {
					textColor = 3;
				} else if (maxLength == 3) {
					textColor = 2;
				}

				// partial solid or dashed borders are drawn separately by applyLayout
				if ((allowViewAccess == false || allowPrintAccess == false
						|| allowEditAccess == false || allowExportAccess == false)
						&& (maxLength == 0 || maxLength == 1)) {

					// A null border color leaves the field's own border empty so applyLayout can
					// paint only the enabled sides.
					textPainter.setBorderColor(null);
				} else {

					textPainter.setBorderColor(startColor);
					textPainter.setBorderWidth(dash);
					textPainter.setBorderStyle(textColor);
					textPainter.setBackgroundColor(defaultColor);
				}

			} else {
				textPainter.setBackgroundColor(defaultColor);

			}

			textPainter.setTextColor(passwordField.getForeground());

			focusHandler = MainFrame.fontMapper.toPdfFont(passwordField.getFont());

			textPainter.setFont(focusHandler);

			textPainter.setFontSize((float) borderWidthCode);

			// Only the three Swing alignments are mapped; any other value leaves the builder's
			// alignment untouched.
			int index = passwordField.getHorizontalAlignment();

			if (index == SwingConstants.CENTER) {
				textPainter.setAlignment(1);
			} else if (index == SwingConstants.LEFT) {
				textPainter.setAlignment(0);
			} else if (index == SwingConstants.RIGHT) {
				textPainter.setAlignment(2);
			}

			// Each of the four combinations of visible and enabled selects a distinct visibility
			// code.
			if (visible) {
				if (enabled) {
					textPainter.setVisibility(0);
				} else {
					textPainter.setVisibility(2);
				}
			} else
			{
				if (enabled) {
					textPainter.setVisibility(3);
				} else {
					textPainter.setVisibility(1);

				}
			}
			
			// The base flags are always set; required adds 2 and readonly adds 1, so a field that
			// is both ends with 0x53.
			textPainter.setFieldFlags(0x10|0x40);

			if (required == true) {
				textPainter
						.setFieldFlags(textPainter.getFieldFlags()
								| 2);
			}

			if (readonly == true) {
				textPainter.setFieldFlags(textPainter.getFieldFlags()
						| 1);
			}

			keyHandler = textPainter.createField();
			keyHandler.setToolTip(passwordField.getToolTipText());

			w.addField(keyHandler);
		} catch (Exception f) {
			System.out.println(f);

		}

	}
	private void showDialog(ActionEvent evt) {


		if (listener != null) {
			PropertiesDialog dialog = new PropertiesDialog(context, this);
			dialog.setVisible(true);
		}

	}


	/**
	 * Registered for presses and clicks on both components, but for motion only on the label, so
	 * handle hovering and dragging work on the label alone.
	 */
	class MouseHandler extends MouseInputAdapter {

		@Override
		public void mousePressed(MouseEvent evt) {

			if (context.fillMode) {
				return;
			}
			boolean control = evt.isControlDown();

			if (context.osName.startsWith("Mac")) {
				control = evt.isMetaDown();

			}

			getExportComponent().requestFocus();
			view.dragRect = null;
			// Mode 4 with the left button is selection. Control toggles this element; a plain
			// press on an already-selected member of a group sets pressed and computes the union
			// bounds for a group drag, and any other press makes this element the only selection
			// and the anchor. The layer positions are recorded so setExportable can restore the
			// label.
			if (context.mode == 4 && evt.getButton() == MouseEvent.BUTTON1) {

				if (control) {
					if (isHidden() == false) {
						view.select(TextFieldElement.this);
					} else {
						view.deselect(TextFieldElement.this);
					}

				} else {
					if (isHidden() && view.getSelectionCount() > 1) {
						pressed = true;
						// union of all bounds
						view.computeUnionBounds();
					}
					if (pressed == false) {
						view.clearSelection();
						view.select(TextFieldElement.this);
						view.anchor = TextFieldElement.this;
					}
					dragX = context.pageView
							.getPosition(passwordField);
					dragY = context.pageView
							.getPosition(label);
				}
				view.repaint();

				if (context.pageView.editable) {
					FormField3 selectedItem = view.getSelected(0);
					if (selectedItem != null) {
						context.showProperties(selectedItem);
					} else {

						select();
					}

				} else {

					FormField3 selectedItem = view.getSelected(0);
					if (selectedItem != null) {
						context.showBounds(selectedItem.getLeft(),
								selectedItem.getTop(),
								selectedItem.getWidth(),
								selectedItem.getHeight());
						context.nameField.setText(selectedItem.getName());
						context.showType(selectedItem.getType(), true);

					} else {
						context.showBounds(left, top, width, height);
						context.nameField.setText(getName());

						context.showType(getType(), true);

					}
				}

				context.setStatus("");
				// A drag starts only when the page is not editable and the element is not
				// table-linked. A nonzero zOrder, set by mouseMoved, means a resize handle was hit
				// and the view takes over the handle cursor; otherwise the press point in page
				// pixels becomes the anchor for moving.
				if (context.pageView.editable == false && isTableLinked() == false) {

					dragging = true;
					focusable = true;
					bounds = passwordField.getBounds();
					label.setOpaque(false);


					if (zOrder != 0) {
						view.customCursor = view.getCursor();
						view.setCursor(label.getCursor());

					} else {

						anchorX = bounds.x + evt.getX();

						anchorY = bounds.y + evt.getY();

					}
				}

			}

			// Checked on press and on release, since Swing platforms differ in which event is the
			// popup trigger.
			showPopupMenu(evt);

		}
		@Override
		public void mouseEntered(MouseEvent evt) {
			// Only writable fields get the hand cursor in fill mode.
			if (context.fillMode && readonly == false) {
				passwordField.setCursor(handCursor);
			}
		}
		@Override
		public void mouseExited(MouseEvent evt) {
			if (context.fillMode) {

				passwordField.setCursor(arrowCursor);


			}

			// Leaving the label during a resize sets dirty and forwards the event; mouseDragged
			// then clears dirty and skips this one update instead of resizing to the outside
			// point.
			if (dragging) {

				if (zOrder != 0) {
					dirty = true;
					mouseDragged(evt);

				}

			} else {
				zOrder = 0;
				label.setCursor(arrowCursor);
			}
		}
		@Override
		public void mouseDragged(MouseEvent evt) {
			boolean control = evt.isControlDown();

			if (context.osName.startsWith("Mac")) {
				control = evt.isMetaDown();

			}

			// drawn and hovered record that a resize or a move actually happened, so that
			// mouseReleased can tell a drag from a click.
			if (dragging && !control) {

				if (zOrder != 0) {

					if (focusable) {
						drawn = true;

						focusable = false;
					}

					int x = evt.getX();
					int y = evt.getY();
					// containing rectangle
					Rectangle bounds = label.getBounds();

					if (dirty == false) {

						// The pointer is converted to page pixels and clamped to the margins, and
						// the handle's edges move to it. Corner 1 with bounds (100,100,50,30) and
						// pointer (90,95) gives (90,95,60,35). The page units are rounded to whole
						// numbers.
						int x2 = bounds.x + evt.getX();

						int y2 = bounds.y + evt.getY();

						Insets insets = context.pageView.getScaledMargins();
						int maxWidth = context.pageView.getScaledWidth();
						int maxHeight = context.pageView.getScaledHeight();
						if (x2 < insets.left) {
							x2 = insets.left;
						}

						if (x2 > maxWidth - insets.right) {
							x2 = maxWidth - insets.right;
						}

						if (y2 < insets.top) {
							y2 = insets.top;
						}

						if (y2 > maxHeight - insets.bottom) {
							y2 = maxHeight - insets.bottom;
						}
						int i = bounds.y;
						int j = bounds.x;
						int w = bounds.y + bounds.height;
						int h = bounds.x + bounds.width;
						switch (zOrder) {
						case 1: // north-west
							bounds.x = x2;
							bounds.y = y2;
							bounds.width += j - x2;
							bounds.height += i - y2;
							left = Math.round(bounds.x / context.scale);
							top = Math.round(bounds.y / context.scale);
							width = Math.round(bounds.width / context.scale);
							height = Math.round(bounds.height / context.scale);

							break;

						case 2: // north

							bounds.y = y2;
							bounds.height += i - y2;
							top = Math.round(bounds.y / context.scale);
							height = Math
									.round(bounds.height / context.scale);

							break;
						case 3: // north-east

							bounds.y = y2;
							bounds.width += x2 - h;
							bounds.height += i - y2;
							top = Math.round(bounds.y / context.scale);
							width = Math.round(bounds.width / context.scale);
							height = Math
									.round(bounds.height / context.scale);
							break;
						case 4: // east
							bounds.width += x2 - h;

							width = Math.round(bounds.width / context.scale);

							break;
						case 5: // south-east

							bounds.width += x2 - h;
							bounds.height += y2 - w;
							width = Math.round(bounds.width / context.scale);
							height = Math
									.round(bounds.height / context.scale);
							break;
						case 6: // south

							bounds.height += y2 - w;
							height = Math
									.round(bounds.height / context.scale);
							break;

						case 7: // south-west
							bounds.x = x2;
							bounds.width += j - x2;
							bounds.height += y2 - w;
							left = Math.round(bounds.x / context.scale);
							width = Math.round(bounds.width / context.scale);
							height = Math
									.round(bounds.height / context.scale);
							break;
						case 8: // west
							bounds.x = x2;
							bounds.width += j - x2;

							left = Math.round(bounds.x / context.scale);

							width = Math.round(bounds.width / context.scale);
							break;

						}

						// The 10-pixel minimum grows width or height from the moved x or y, so
						// pushing a west or north edge past the opposite side shifts the far edge
						// instead.
						if (bounds.width < 10) {
							bounds.width = 10;
							width = Math.round(bounds.width / context.scale);
						}
						if (bounds.height < 10) {
							bounds.height = 10;
							height = Math.round(bounds.height / context.scale);
						}
						label.setBounds(bounds.x, bounds.y, bounds.width,
								bounds.height);

						passwordField.setBounds(bounds.x, bounds.y,
								bounds.width, bounds.height);
						context.showBounds(left, top, width, height);
					} else {
						dirty = false;
					}

				} else {
					// The first move event of a drag switches to the move cursor.
					if (focusable) {
						hovered = true;
						label.setCursor(view.moveCursor);
						focusable = false;
					}
					if (dirty == false) {
						Rectangle bounds = label.getBounds();


						int x = bounds.x + evt.getX();

						int y = bounds.y + evt.getY();

						// The delta is taken from the previous pointer position, and the anchor is
						// updated below to the unclamped pointer, so clamping at a margin does not
						// build up an offset.
						int deltaX = x - anchorX;
						int deltaY = y - anchorY;


						if (pressed) {
							// groups always move together
							view.moveSelection(null, deltaX, deltaY);

						} else {
							bounds.x += deltaX;

							bounds.y += deltaY;

							Insets insets = context.pageView.getScaledMargins();
							int maxWidth = context.pageView.getScaledWidth();
							int maxHeight = context.pageView.getScaledHeight();

							if (bounds.x < insets.left) {
								bounds.x = insets.left;
							}

							// The whole box is kept inside the margins: width 50, scaled width 600
							// and right inset 20 cap x at 530.
							if ((bounds.x + bounds.width) > maxWidth
									- insets.right) {
								bounds.x = maxWidth - insets.right
										- bounds.width;
							}

							if (bounds.y < insets.top) {
								bounds.y = insets.top;
							}
							if ((bounds.y + bounds.height) > maxHeight
									- insets.bottom) {
								bounds.y = maxHeight - insets.bottom
										- bounds.height;
							}

							left = Math.round(bounds.x / context.scale);
							top = Math.round(bounds.y / context.scale);
							passwordField.setBounds(bounds.x, bounds.y, bounds.width,
									bounds.height);
							label.setBounds(bounds.x, bounds.y, bounds.width,
									bounds.height);
							
							context.showBounds(left, top, width, height);

							shiftBounds(deltaX, deltaY);

						}

						anchorX = x;

						anchorY = y;

					} else {
						dirty = false;
					}

				}

			}

		}
		@Override
		public void mouseReleased(MouseEvent evt) {

			// Only a left-button release ends the drag. A single element is snapped: if snapX
			// returns 100 for left 103.4, incrementX is -3.4 and is passed to translatePosition. A
			// group drag instead writes the group's bounds back through updateModelBounds.
			if (dragging && evt.getButton() == MouseEvent.BUTTON1) {
				dragging = false;

				if (drawn || hovered) {
					drawn = false;
					hovered = false;
					if (context.snapToGrid) {
						if (pressed == false) {
							Rectangle bounds = label.getBounds();

							double x = (double) context.document
									.snapX(left);
							double y = (double) context.document.snapY(top);
							double incrementX = x - left;
							double incrementY = y - top;
							left = x;
							top = y;

							passwordField.setBounds((int) Math
									.round(x * context.scale),
									(int) Math.round(y * context.scale),
									bounds.width, bounds.height);
							label.setBounds((int) Math.round(x
									* context.scale),
									(int) Math.round(y * context.scale),
									bounds.width, bounds.height);
							context.showBounds(left, top, width, height);
							translatePosition(incrementX, incrementY);

						}
					}

					if (pressed) {
						pressed = false;
						view.updateModelBounds(TextFieldElement.this);
					}

				} else {

					// reset the hi lite if no dragging
					if (pressed) {
						view.clearSelection();
						view.select(TextFieldElement.this);
						view.anchor = TextFieldElement.this;
						pressed = false;
					}
				}
				if (zOrder == 0) {

					label.setCursor(arrowCursor);

				} else {
					view.setCursor(view.customCursor);
				}

			}

			showPopupMenu(evt);

		}
		@Override
		public void mouseMoved(MouseEvent evt) {

			// Handles are tracked only for a selected element while idle in the non-editable
			// state. The bands are 5 pixels at the edges and 6 pixels wide at the midpoints: for
			// 60x30, north and south need x in 28..32, west and east need y in 13..17, and east
			// needs x over 55.
			if (isHidden() && dragging == false
					&& context.pageView.editable == false) {

				int x = evt.getX();
				int y = evt.getY();
				Rectangle bounds = label.getBounds();
				int maxWidth = bounds.width;

				int maxHeight = bounds.height;

				int idealWidth = maxWidth - 5;
				int idealHeight = maxHeight - 5;

				int nextWidth = maxWidth / 2 - 3;
				int nextHeight = maxWidth / 2 + 3;

				int currentHeight = maxHeight / 2 - 3;
				int currentWidth = currentHeight + 6;

				if (x < 5 && y < 5) {
					zOrder = 1;
					label.setCursor(view.nwCursor);
				} else if (x > nextWidth && x < nextHeight) {
					if (y < 5) {
						zOrder = 2;
						label.setCursor(view.nCursor);
					} else if (y > idealHeight) {
						zOrder = 6;
						label.setCursor(view.sCursor);
					} else
					{
						zOrder = 0;
						label.setCursor(arrowCursor);

					}

				} else if (x > idealWidth && y < 5) {
					zOrder = 3;
					label.setCursor(view.neCursor);
				} else if (y > currentHeight && y < currentWidth) {

					if (x < 5) {
						zOrder = 8;
						label.setCursor(view.wCursor);
					} else if (x > idealWidth) {
						zOrder = 4;
						label.setCursor(view.eCursor);
					} else
					{
						zOrder = 0;
						label.setCursor(arrowCursor);
					}

				} else if (x > idealWidth && y > idealHeight) {
					zOrder = 5;
					label.setCursor(view.seCursor);
				} else if (x < 5 && y > idealHeight) {
					zOrder = 7;
					label.setCursor(view.swCursor);

				} else
				{
					zOrder = 0;
					label.setCursor(arrowCursor);
				}

			}

		}
		private void showPopupMenu(MouseEvent evt) {
			// In fill mode the event is consumed so no menu shows. Otherwise only a selected
			// element in mode 4 shows a menu, and the editable state picks contextMenu over
			// popupMenu.
			if (context.fillMode) {
				evt.consume();
				return;
			}
			if (evt.isPopupTrigger()) {
				if (context.mode == 4
						&& autoScroll == true) {
					if (context.pageView.editable) {
						contextMenu.show(evt.getComponent(), evt.getX(),
								evt.getY());
					} else {
						popupMenu.show(evt.getComponent(), evt.getX(),
								evt.getY());
					}
				}
			}

		}
	}


	protected class InputHandler implements ActionListener, KeyListener, FocusListener{
		@Override
		public void actionPerformed(ActionEvent evt) {

			if (evt.getSource() == undoMenuItem) {
				context.undo(evt);
			} else if (evt.getSource() == redoItem) {
				showDialog(evt);
			}			else if (evt.getSource() == cutItem) {
				context.cut(evt);
			} else if (evt.getSource() == copyItem) {
				context.copy(evt);
			} else if (evt.getSource() == pasteItem) {
				context.paste(evt);
			} else if (evt.getSource() == deleteItem) {
				context.delete(evt);
			}


		}
		@Override
		public void keyPressed(KeyEvent evt) {

			int key = evt.getKeyCode();

			// Alt or Shift with an arrow key nudges the selection when the page is not editable.
			// An unselected element forwards the event to the first selected element. armed marks
			// the first press of a sequence, and only then is the union computed and resizing set
			// for a group. Each press moves 1 pixel, or 10 with Shift.
			if (evt.isAltDown() || evt.isShiftDown()) {
				if ((key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN
						|| key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT)
						&& context.pageView.editable == false
						&& view.getSelectionCount() > 0) {

					if (autoScroll == false) {
						view.getSelected(0).dispatchKeyEvent(evt);
						return;
					}
					if (armed == false) {

						if (view.getSelectionCount() > 1) {
							view.computeUnionBounds();
							resizing = true;
						}
						armed = true;

					}

					boolean move = false;
					Rectangle bounds =label.getBounds();

					int x = 0;
					int y = 0;

					if (key == KeyEvent.VK_UP) {
						x = 0;
						y = -1;
						if (evt.isShiftDown()) {
							y = -10;
						}
						move = true;
					} else if (key == KeyEvent.VK_DOWN) {
						x = 0;
						y = 1;
						if (evt.isShiftDown()) {
							y = 10;
						}
						move = true;
					} else if (key == KeyEvent.VK_LEFT) {
						x = -1;
						y = 0;
						if (evt.isShiftDown()) {
							x = -10;
						}

						move = true;
					} else if (key == KeyEvent.VK_RIGHT) {
						x = 1;
						y = 0;
						if (evt.isShiftDown()) {
							x = 10;
						}
						move = true;

					}

					if (move) {

						if (resizing) {
							// groups always move together
							view.moveSelection(null, x, y);

						} else {
							bounds.x += x;

							bounds.y += y;

							Insets insets = context.pageView
									.getScaledMargins();
							int maxWidth = context.pageView.getScaledWidth();
							int maxHeight = context.pageView.getScaledHeight();

							if (bounds.x < insets.left) {
								bounds.x = insets.left;
							}

							if ((bounds.x + bounds.width) > maxWidth
									- insets.right) {
								bounds.x = maxWidth - insets.right
										- bounds.width;
							}

							if (bounds.y < insets.top) {
								bounds.y = insets.top;
							}
							if ((bounds.y + bounds.height) > maxHeight
									- insets.bottom) {
								bounds.y = maxHeight - insets.bottom
										- bounds.height;
							}

							left = Math.round(bounds.x / context.scale);
							top = Math.round(bounds.y / context.scale);
							passwordField.setBounds(bounds.x, bounds.y, bounds.width,
									bounds.height);
							label.setBounds(bounds.x, bounds.y, bounds.width,
									bounds.height);
							context.showBounds(left, top, width, height);

							shiftBounds(x, y);

						}

					}

				}
			}

		}
		@Override
		public void keyReleased(KeyEvent evt) {
			// The text is copied into value on every key release, so value follows typing.
			value = getDefaultCaption();
			if (context.fillMode) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					view.requestFocus();

				}
			}
			// cursor keys released: finish the keyboard move
			if (armed) {
				if (resizing) {
					view.updateModelBounds(null);
				}
				resizing = false;
				armed = false;
			}

		}
		@Override
		public void keyTyped(KeyEvent arg0) {

		}
		@Override
		public void focusGained(FocusEvent evt) {
			if (context.fillMode) {
				if (context.pageView == null) {
					return;

				}
				
				if (readonly == false && context.markFields == true) {
					autoScroll = true;

					setFocusStyle(false);
				}
			}
		}
		@Override
		public void focusLost(FocusEvent evt) {

			if (context.fillMode) {
				if (context.pageView == null) {
					return;
				}

				if (readonly == false) {

					if (context.markFields == true) {

						autoScroll = false;
						setFocusStyle(true);
					}

					// Field scripts run on every focus loss of a writable field in fill mode,
					// whether or not marking is on.
					context.pageView.runFieldScripts(true);
				}
			}

		}

	}

}
