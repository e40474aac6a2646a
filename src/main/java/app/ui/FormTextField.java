package app.ui;

import app.util.TooltipFormatter;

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

public class FormTextField extends FormField3 {
	public TabbedTextPane textField;
	public JScrollPane scrollPane;
	FormFieldBuilder textLayout;
	
	MouseHandler mouseHandler;
	EventHandler eventHandler;
	
	public int scrollPosition;
	String lastText = "";
	boolean textChanged = false;
	private Color disabledTextColor;

	Color pickedColor;

	public FormTextField(MainFrame context, SelectionOverlay5 view) {
		this.context = context;
		this.view = view;
		this.type = 8;
		
		buildPopupMenu();
		
		this.scrollPane = new JScrollPane();
		
		this.textField = new TabbedTextPane();
		textField.setMargin(new Insets(0, 1, 0, 1));
		textField.setTabSize(4);
		disabledTextColor = textField.getDisabledTextColor();

		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		
		scrollPane.setViewportView(textField);
		
		scrollPane.setOpaque(false);
		scrollPane.setViewportBorder(null);
		scrollPane.getViewport().setOpaque(false);

		this.label = new JLabel();
		this.labelBorder = new FrameBorder(Color.black, 1);

		 textField.setCursor(arrowCursor);
		 label.setOpaque(false);
		 label.setBackground(Color.white);
		 label.setHorizontalAlignment(JLabel.CENTER);
		 label.setText("name");
		 label.setBorder(labelBorder);
		 label.setFont(MainFrame.uiFont);
		 
		 scrollPane.setVisible(false);
		 label.setVisible(true);
		 
		 mouseHandler = new MouseHandler();
		 eventHandler = new EventHandler();
		 
		 textField.addMouseListener(mouseHandler);
		 textField.addKeyListener(eventHandler);
		 textField.addFocusListener(eventHandler);

		 label.addKeyListener(eventHandler);		
		 label.addMouseListener(mouseHandler);
		 label.addMouseMotionListener(mouseHandler);
		 
		 undoItem.setText(context.formEngine.translate("Properties"));
		 undoItem.addActionListener(eventHandler);
		 undoItem.setFont(MainFrame.uiFont);
		 contextMenu.add(undoItem);

		 redoItem.setText(context.formEngine.translate("extraBorder"));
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
	
	public FormTextField(MainFrame context, SelectionOverlay5 view, double x, double y, double w, double h) {
		this(context, view);
		
		setGeometry(x, y, w, h);
		applyGeometry(fieldX, fieldY, fieldWidth, fieldHeight);
	}

	@Override
	public void onItemChanged(PageView doc, Integer layerIndex) {
		doc.add(scrollPane, layerIndex);
		doc.add(label, layerIndex);
		this.layoutOwner = doc;
	}

	@Override
	public void onItemIndexChanged(PageView doc, int newIndex) {
		doc.setLayer(scrollPane, newIndex, doc.getPosition(scrollPane));
		doc.setLayer(label, newIndex, doc.getPosition(label));
	}
	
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

	@Override
	public void setCaption(String caption) {
		defaultCaption = caption;
		textField.setText(defaultCaption);
		value = defaultCaption;
		this.lastText = caption;
		valueAsString = defaultCaption;
	}
	
	@Override
	public String getDefaultCaption() {
		defaultCaption = textField.getText();
		return textField.getText();
	}
	
	@Override
	public void onRefresh() {
			if (context.designMode) {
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

	@Override
	public void setValueString(String text) {
		String tooltip = null;
		
		if (text != null && text.length() > 0)
			tooltip = TooltipFormatter.format(text, tooltipWidth);
				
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
					listener = new FrameBorder(lineColor, newThickness);
					listener.setSides(editable, allowPrintAccess, allowEditAccess, allowExportAccess);
					break;
	
				case 1:
					listener = new DashedBorder(lineColor, newThickness);
					listener.setSides(editable, allowPrintAccess, allowEditAccess, allowExportAccess);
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

		 if (listener != null && (this.maxLength == 0 || this.maxLength == 1)) {
			if (!borderItemAdded) {
				contextMenu.add(redoItem);
				borderItemAdded = true;
			}
		 } else {
			 if (borderItemAdded) {
				 contextMenu.remove(redoItem);
				 borderItemAdded = false;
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

	@Override
	public Color getFillColor() {
		if (listener != null)
			return listener.getLineColor();
		
		return null;
	}

	@Override
	public int getRotation() {
		return this.maxLength;
	}

	@Override
	public void setTextFocusStyle(boolean focusFlag) {
		if (focusFlag) {
			textField.setOpaque(false);
			fillHidden = true;
		} else {
			if (fillHidden) {
				if (this.defaultColor == null) {
					setTextColor(null);
					textField.setOpaque(false);
				} else {
					textField.setOpaque(true);
				}
			}
				
			fillHidden = false;
		}

		textField.repaint();
	}
	
	@Override
	public void setFocusStyle(boolean focusFlag) {
		if (focusFlag) {
			textField.setOpaque(false);
			fillHidden = true;
		} else {
			if (fillHidden) {
				if (this.fillColor != null) {
					textField.setOpaque(true);
				}
			}
				
			fillHidden = false;
		}

		textField.repaint();
	}

	@Override
	public void setTextColor(Color newFillColor) {		
		if (newFillColor == null) {
			if (!fillHidden)
				textField.setOpaque(false);
		} else {
			textField.setBackground(newFillColor);
			
			if (!fillHidden)
				textField.setOpaque(true);
			
			textField.setCaretColor(invertColor(newFillColor));
		}
		
		textField.repaint();
		this.fillColor = newFillColor;
	}

	@Override
	public Color getStrokeColor() {
		return this.defaultColor;
	}

	@Override
	public void applyGeometry(double x, double y, double w, double h) {
		this.fieldX = x;
		this.fieldY = y;
		this.fieldWidth = w;
		this.fieldHeight = h;
		
		double scaledX = x * context.scale;
		double scaledY = y * context.scale;
		double scaledW = w * context.scale;
		double scaledH = h * context.scale;
		
		if (autoScroll) {
			if (context.pageLayout.previewMode || context.designMode) {
				if (context.designMode && readonly) {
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
		
		this.rect[0] = (int)Math.round(this.fieldX);
		this.rect[1] = layoutOwner.pageHeight - (int)Math.round(this.fieldY);
		this.rect[2] = this.rect[0] + (int)Math.round(this.fieldWidth);
		this.rect[3] = this.rect[1] - (int)Math.round(this.fieldHeight);
	}
	
	@Override
	public void setRect(int x, int y, int w, int h) {
		fieldX = x;
		fieldY = y;
		fieldWidth = w;
		fieldHeight = h;
		
		scrollPane.setBounds(x, y, w, h);
		label.setBounds(x, y, w, h);
	}
	
	@Override
	public void setBounds2(int x, int y, int w, int h) {
		scrollPane.setBounds(x, y, w, h);
		label.setBounds(x, y, w, h);
		
		double rx = x;
		double ry = y;
		double rw = w;
		double rh = h;

		fieldX = rx/context.scale;
		fieldY = ry/context.scale;
		fieldWidth = rw/context.scale;
		fieldHeight = rh/context.scale;
	}
	
	@Override
	public Rectangle getBounds3() {
		return scrollPane.getBounds();
	}

	@Override
	public Rectangle getRect() {
		return label.getBounds();
	}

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
	
	@Override
	public void setVisibleState(boolean visibleFlag) {
		scrollPane.setVisible(visibleFlag);
		visible = visibleFlag;
	}

	@Override
	public void setVisibleFlag(boolean visFlag) {
		if (context.designMode) {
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

	@Override
	public void setExportable(boolean exportFlag) {
		if (!exportFlag) {
			if (autoScroll) {
				context.pageLayout.setPosition(label, top);
				pressed = false;
			}
		}
		
		autoScroll = exportFlag;
		labelBorder.setVisible(exportFlag);
	}
	
	@Override
	public boolean isHidden() {
		return autoScroll;
	}

	@Override
	public Component getComponent() {
		if (scrollPane != null && !context.designMode)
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

	@Override
	public void applyFont(String fontFamily, int fontStyle, int size) {
		float ow = fontSize;
		this.fontSize = size;
		
		int fsize = this.fontSize;
		
		double fontPoints = fsize;
		float rheight = (float)fieldHeight + 6f;
		float rwidth = (float)fieldWidth - 6f;
		
		if (maxLength == 2 || maxLength == 3) {
			rheight -= (float)(borderWidth * 2); 
			rwidth -= (float)(borderWidth * 2);
		}

		Font newFont = new Font(fontFamily, fontStyle, 1);

		// automatic size: shrink until the wrapped text fits the field height
		if (fsize <= 0) {
			ArrayList lines = FormFieldBuilder.splitLines(textField.getText());

			if (MainFrame.textMetrics == null)
				context.initTextMetrics();

			textMetricsFont = MainFrame.textMetrics.measure(newFont);
			
			float pitch = textMetricsFont.getMetric(8, 1.0f) - textMetricsFont.getMetric(6, 1.0f);
			float avr_read = 0.1f;
			
			if (pitch < 1.33f) {
				avr_read = 1.4f-pitch;
				pitch = 1.33f;
			}

			float hf = rheight / lines.size() / pitch;
			
			if (hf > 4) {
				if (hf > 12) {
					hf = 12;
				}

				float lfRdStep = Math.max((hf - 3) / 10, 0.2f);

				while (hf > 4) {
					ArrayList wrapped = FormFieldBuilder.wrapLines(lines, this.textMetricsFont, hf, rwidth);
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

			float dzFh = hf-avr_read;
			fontSize = size;
			fontPoints = dzFh;
		}

		Font newFont2 = newFont.deriveFont(fontStyle, (float) (fontPoints * context.scale));

		textField.setFont(newFont2);
		
		if (fsize <= 0) {
			setValueChanged(false);
			
			if (layoutOwner != null && !context.designMode) {
				select();
			}
		}

		textField.repaint();
	}
	
	@Override
	public void applyText(String fontFamily) {
		applyFont(fontFamily, textField.getFont().getStyle(), fontSize);
	}

	@Override
	public String getText() {
		return textField.getFont().getFamily();
	}

	@Override
	public void setPageValue(int size) {
		Font newFont = textField.getFont();
		applyFont(newFont.getFamily(), newFont.getStyle(), size);
	}

	@Override
	public int getCount() {
		return fontSize;
	}

	@Override
	public void removeAt(int style) {
		applyFont(textField.getFont().getFamily(), style, fontSize);
	}

	@Override
	public int getSizeStyle() {
		return textField.getFont().getStyle();
	}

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

	public void setAlignmentFromCode(int align) {
		int realAlign = align;
		
		if (align == 0)
			realAlign = 2;
		else if (align == 1)
			realAlign = 0;
		else if (align == 2)
			realAlign = 4;
		
		textField.setAlignment(realAlign);
	}

	@Override
	public int getIndex() {
		return textField.getAlignment();
	}

	@Override
	public void setFillColor(Color color) {
		labelBorder.setLineColor(color);
		label.setForeground(color);
	}

	@Override
	public void setBorderWidth(int width) {
		labelBorder.setThickness(width);
	}

	@Override
	public void applyCursor(Cursor s) {
		label.setCursor(s);
	}

	@Override
	public void setFocus() {
		textField.requestFocusInWindow();
	}
	
	@Override
	public void applyRect(int x, int y, int w, int h) {
		label.setBounds(x, y, w, h);
	}
	
	@Override
	protected void select() {
		context.selectItem(this);
	}
	
	@Override
	public void applyLayout(PdfWriter writer, PageContext pageContext, Dimension pageSize) {
		float x0 = 0;
		float y0 = 0;
		float x1 = 0;
		float y1 = 0;
		int lineWidth = 0;

		ShapeBorder border = (ShapeBorder)this.scrollPane.getBorder();
		
		if (border != null && this.maxLength >= 0) {
			x0 = (float)fieldX;
			y0 = (float)pageSize.height - (float)fieldY - (float)fieldHeight;
			x1 = x0+(float)fieldWidth;
			y1 = y0+(float)fieldHeight;

			Color lineColor = border.getLineColor();
			lineWidth = this.borderWidth;
			int borderKind = this.maxLength;
			
			// styles 2 and 3 are swapped for the PDF border
			if (this.maxLength == 2)
				borderKind = 3;
			else if (this.maxLength == 3)
				borderKind = 2;
			
			if ((!editable || !allowPrintAccess || !allowEditAccess || !allowExportAccess) && (this.maxLength == 0 || this.maxLength == 1)) {
				try {
					this.rectBounds = new FloatRect(x0, y0, x1, y1);
					BorderPainter borderPainter = new BorderPainter(writer, this.rectBounds);
					
					borderPainter.editable = editable;
					borderPainter.allowPrintAccess = allowPrintAccess;
					borderPainter.allowEditAccess = allowEditAccess;
					borderPainter.allowExportAccess = allowExportAccess;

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
			x0 = (float)fieldX;
			y0 = (float)pageSize.height - (float)fieldY - (float)fieldHeight;
			x1 = x0+(float)fieldWidth;
			y1 = y0+(float)fieldHeight;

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

				if (editable && allowPrintAccess && allowEditAccess && allowExportAccess || this.maxLength != 0 && this.maxLength != 1) {
					textLayout.setBorderColor(lineColor);
					textLayout.setBorderWidth(lineWidth);
					textLayout.setBorderStyle(borderKind);
					textLayout.setFillColor(defaultColor);
				} else {
					textLayout.setBorderColor((Color)null);
				}
			} else {
				textLayout.setFillColor(defaultColor);
			}

			textLayout.setTextColor(this.textField.getForeground());
			
			textMetricsFont = MainFrame.textMetrics.measure(textField.getFont());
			textLayout.setFontMetrics(textMetricsFont);
			textLayout.setFontSize((float)fontSize);
			
			// line breaks are written as a single '\r'
			char[] content = this.textField.getText().toCharArray();
			int sz = content.length;
			StringBuffer buf = new StringBuffer();
			char ch;
			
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
			
			int alignment = textField.getAlignment();
			
			if (alignment == 1)
				textLayout.setAlignment(1);
			else if (alignment == 0)
				textLayout.setAlignment(0);
			else if (alignment == 2)
				textLayout.setAlignment(2);
			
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
			
			String fName = getName();
			int moduleNameDelim = fName.lastIndexOf('.');
					
			// ---  compose the basic field object
			if (context.formEngine.isRegistered(getName(), this)) {
				record = context.formEngine.findField(getName());
				
				if (record != null && !record.locked) {
					this.fieldElement = record.getElement();
					
					if (this.fieldElement == null) {
						this.fieldElement = ElementWriter.create(writer, true, false, 0);
						this.fieldElement.setFieldName(getName());
						
						this.fieldElement.setValue(buf.toString());
						this.fieldElement.setDefaultValue(this.defaultValue);
						
						haveReferent = 1;
						widget = textLayout.createWidget(true);
						
						record.setElement(this.fieldElement);
					} else {
						widget = textLayout.createWidget(true);
						haveReferent = 0;
					}
				}
			} else if (context.formEngine.findModuleField(getName()) != null && moduleNameDelim != -1) {
				ownerForm = getName().substring(0, moduleNameDelim); 
				ownerField = getName().substring(moduleNameDelim+1);
						
				Module module = context.formEngine.findModule(ownerForm);
				
				if (module != null && !module.locked) {
					ownerElement = module.getElement();
					
					if (ownerElement == null) {
						ownerElement = ElementWriter.createParent(writer);
						ownerElement.setFieldName(ownerForm);

						allocState = 1;
						this.fieldElement = textLayout.createWidget(true);
						this.fieldElement.setFieldName(ownerField);
						
						this.fieldElement.setValue(buf.toString());
						this.fieldElement.setDefaultValue(this.defaultValue);
						
						module.setElement(ownerElement);
					} else {
						this.fieldElement = textLayout.createWidget(true);
						this.fieldElement.setFieldName(ownerField);
						
						this.fieldElement.setValue(buf.toString());
						this.fieldElement.setDefaultValue(this.defaultValue);
						allocState = 1;
					}
				}
			} else {
				// ---  compose the inner fields (this form field)
				this.fieldElement = textLayout.createField();
			}
			
			if (record != null && haveReferent == 0 && allocState == 0) {
				if (this.fieldElement != null) {
					this.fieldElement.addKid(widget);
					widget.setPage(pageNumber+1);
				}
			} else {
				if (this.required) {
					this.fieldElement.addFlag(2);
				}
				
				if (this.readonly) {
					this.fieldElement.addFlag(1);
				}

				if (noSpellCheck) {
					this.fieldElement.addFlag(4194304);
				}

				if (valueChanged) {
					this.fieldElement.addFlag(8388608);
				}

				this.fieldElement.addFlag(4096);
				this.fieldElement.setTooltip(this.textField.getToolTipText());

				if (this.toolTip != null && this.toolTip.length() > 0) {
					scriptAction = LinkAction.createScript(this.toolTip, writer);
					this.fieldElement.setAction(scriptAction);
				}
				
				if (borderColorName != null && borderColorName.length() > 0) {
					scriptAction = LinkAction.createScript(borderColorName, writer);
					this.fieldElement.setAdditionalAction(ElementWriter.ACTION_ENTER, scriptAction);
				}

				if (mouseExitLabel != null && mouseExitLabel.length() > 0) {
					scriptAction = LinkAction.createScript(mouseExitLabel, writer);
					this.fieldElement.setAdditionalAction(ElementWriter.ACTION_EXIT, scriptAction);
				}

				if (fieldAlias != null && fieldAlias.length() > 0) {
					scriptAction = LinkAction.createScript(fieldAlias, writer);
					this.fieldElement.setAdditionalAction(ElementWriter.ACTION_DOWN, scriptAction);
				}

				if (defaultValueScript != null && defaultValueScript.length() > 0) {
					scriptAction = LinkAction.createScript(defaultValueScript, writer);
					this.fieldElement.setAdditionalAction(ElementWriter.ACTION_UP, scriptAction);
				}

				if (this.onFocusScript != null && this.onFocusScript.length() > 0) {
					scriptAction = LinkAction.createScript(this.onFocusScript, writer);
					this.fieldElement.setAdditionalAction(ElementWriter.ACTION_FOCUS, scriptAction);
				}
				
				if (this.onBlurScript != null && this.onBlurScript.length() > 0) {
					scriptAction = LinkAction.createScript(this.onBlurScript, writer);
					this.fieldElement.setAdditionalAction(ElementWriter.ACTION_BLUR, scriptAction);
				}

				if (this.calcType > 0) { 
					String calcFormula = "AFSimple_Calculate(";
					String calcSource = null;

					switch (this.calcType) {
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
							calcSource = calcScript;
							break;	
					}	
					
					if (calcSource != null) {
						if (this.calcType != 6) {
							calcSource += ", new Array(";
							calcSource += calcScript;
							calcSource += "));";
						}

						scriptAction = LinkAction.createScript((calcFormula + calcSource), writer);
						this.fieldElement.setAdditionalAction(ElementWriter.ACTION_CALCULATE, scriptAction);

						writer.addCalculated(this.fieldElement);
					}
				}
				
				if (haveReferent == 0 && allocState == 0) {
					writer.addField(this.fieldElement);
				} else if (haveReferent != 0 && this.fieldElement != null) {
					this.fieldElement.addKid(widget);
					widget.setPage(pageNumber+1);
				} else if (allocState != 0){
					if (ownerElement != null) {
						ownerElement.addKid(this.fieldElement);
						this.fieldElement.setPage(pageNumber+1);
					}
				}
			}

		} catch (Exception exc2) {
			System.out.println(exc2);
		}
	}

	private void onPropertiesAction(ActionEvent event) {
		if (MainFrame.osName.startsWith("Mac")) {
			if (context.pageLayout.previewMode && context.macPropsDialog == null) {
				FormatOptionsDialog dialog = new FormatOptionsDialog(context, this);
				dialog.setVisible(true);
				context.macPropsDialog = dialog;
			}
		} else if (context.pageLayout.previewMode && context.propsDialog == null) {
			PropertiesDialog dialog = new PropertiesDialog(context, this);
			dialog.setVisible(true);
			context.propsDialog = dialog;
		}
	}

	private void onBorderAction(ActionEvent event) {
		if (listener != null && context.optionsDialog == null) {
			PropertiesDialog dialog = new PropertiesDialog(context, this);
			dialog.setVisible(true);
			context.optionsDialog = dialog;
		}
	}
	
	public class MouseHandler extends MouseInputAdapter {
		@Override
		public void mousePressed(MouseEvent event) {
			if (context.designMode && readonly)
				return;
			
			if (!textField.isOpaque()) {
				if (textField.isVisible()) {
					// get the pixel from screen
					pickedColor = context.colorPicker.getPixelColor(event.getXOnScreen(), event.getYOnScreen());
					// invert pixel to set as an anti-color for the text
					textField.setCaretColor(invertColor(pickedColor));
				}
			}
						
			if (context.designMode) {
				// do call the JavaScript event handler
				if (fieldAlias != null && fieldAlias.length() > 0) {
					try {
						context.formEngine.scriptEngine.eval("setTarget(\"" + escapeScriptText(getName()) + "\");");
						context.formEngine.scriptEngine.eval("event.value = '" + escapeScriptText(getDefaultCaption()) + "';");
						context.formEngine.scriptEngine.eval(fieldAlias);
						context.formEngine.refresh(FormTextField.this);
					} catch (ScriptException exc) {
						context.formEngine.reportError(exc, getName());
					} catch (NullPointerException nPtr) {
						System.out.println("Script does not exist.");
					}
				}
				
				return;
			}

			boolean keyPressed = event.isControlDown();
			
			if (MainFrame.osName.startsWith("Mac"))
				keyPressed = event.isMetaDown();

			getExportComponent().requestFocus();
		
			view.anchorItem = null;
			
			if (context.mode == 4) {
				if (event.getButton() == MouseEvent.BUTTON1) {
					if (keyPressed) {
						// toggle this field in the selection
						if (isHidden()) {
							view.removeFromSelection(FormTextField.this);
						} else {
							view.addToSelection(FormTextField.this);
						}
					} else {
						if (isHidden()) {
							if (view.selectionCount() > 1) {
								pressed = true;
								view.startGroupDrag();
							}
						}
						
						// --- Select this field only
						if (!pressed) {
							view.clearSelection();
							view.addToSelection(FormTextField.this);
							
							view.primary = FormTextField.this;
						}
						
						dragX = context.pageLayout.getPosition(scrollPane);
						top = context.pageLayout.getPosition(label);
					}
					
					view.repaint();

					if (context.pageLayout.previewMode) {
						FormField3 selected = view.getSelected(0);
						
						if (selected != null) {
							context.selectItem(selected);
						} else {	
							select();
						}
					} else {
						FormField3 selected = view.getSelected(0);
						
						if (selected != null) {
							context.setItemBounds(selected.getLeft(), selected.getTop(), selected.getWidth(), selected.getHeight());
							context.statusField.setText(selected.getName());
							context.setItemSelected(selected.getType(), true);
						} else {	
							context.setItemBounds(fieldX, fieldY, fieldWidth, fieldHeight);
							context.statusField.setText(getName());
							context.setItemSelected(getType(), true);
						}
					}
					
					context.setStatus("");

					if (!context.pageLayout.previewMode && !isTableLinked()) {
						dragging = true;
						hovered = true;
						
						pressedBounds = scrollPane.getBounds();
						label.setOpaque(false);
						
						if (resizeEdge != 0) {
							view.savedCursor = view.getCursor();
							view.setCursor(label.getCursor());
						} else {
							mouseStartX = pressedBounds.x + event.getX();
							mouseStartY = pressedBounds.y + event.getY();
						}
					}
				}
			}
			
			if (MainFrame.osName.startsWith("Mac")) {
				if (context.macPropsDialog != null)
					context.macPropsDialog.setField(FormTextField.this);
			} else {
				if (context.propsDialog != null)
					context.propsDialog.setField(FormTextField.this);
			}

			if (context.optionsDialog != null)
				context.optionsDialog.setField(FormTextField.this);

			handlePopup(event);
		}

		@Override
		public void mouseEntered(MouseEvent event) {
			if (context.designMode) {
				if (!readonly) {
					textField.setCursor(handCursor);
				}

				// do call the JavaScript event handler
				if (borderColorName != null && borderColorName.length() > 0) {
					try {
						context.formEngine.scriptEngine.eval(borderColorName);
						context.formEngine.refresh(FormTextField.this);
					} catch (ScriptException exc) {
						context.formEngine.reportError(exc, getName());
					} catch (NullPointerException nPtr) {
						System.out.println("Script does not exist.");
					}
				}
			}
		}

		@Override
		public void mouseExited(MouseEvent event) {
			if (context.designMode) {
				scrollPane.setCursor(arrowCursor);

				// do call the JavaScript event handler
				if (mouseExitLabel != null && mouseExitLabel.length() > 0) {
					try {
						context.formEngine.scriptEngine.eval(mouseExitLabel);
						context.formEngine.refresh(FormTextField.this);
					} catch (ScriptException exc) {
						context.formEngine.reportError(exc, getName());
					} catch (NullPointerException nPtr) {
						System.out.println("Script does not exist.");
					}
				}
				
				return;
			} else {
				if (dragging) {
					if (resizeEdge != 0) {
						resizing = true;
						mouseDragged(event);
					}
					
					return;
				}

				resizeEdge = 0;
				label.setCursor(arrowCursor);			
			}			
		}

		@Override
		public void mouseDragged(MouseEvent event) {
			boolean keyPressed = event.isControlDown();
			
			if (MainFrame.osName.startsWith("Mac"))
				keyPressed = event.isMetaDown();

			if (dragging && !keyPressed) {
				if (resizeEdge != 0) {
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
						mouseX = bounds.x + event.getX();
						mouseY = bounds.y + event.getY();
						
						Insets m = context.pageLayout.getMargins();
						int pageWidth = context.pageLayout.getPageWidth();
						int pageHeight = context.pageLayout.getPageHeight();
						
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
						
						switch (resizeEdge) {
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
	
								fieldX = newX;
								fieldY = newY;
								fieldWidth = newW;
								fieldHeight = newH;
								break;

							case 2:
								// top
								bounds.y = mouseY;
								bounds.height += (oldY-mouseY);
								
								newY = Math.round((double)bounds.y/context.scale);
								newH = Math.round((double)bounds.height/context.scale);
	
								fieldY = newY;
								fieldHeight = newH;
								break;

							case 3:
								// top right
								bounds.y = mouseY;
								bounds.width += (mouseX-oldRight);
								bounds.height += (oldY-mouseY);
								
								newY = Math.round((double)bounds.y/context.scale);
								newW = Math.round((double)bounds.width/context.scale);
								newH = Math.round((double)bounds.height/context.scale);
	
								fieldY = newY;
								fieldWidth = newW;
								fieldHeight = newH;
								break;

							case 4:
								// right
								bounds.width += (mouseX-oldRight);
								newW = Math.round((double)bounds.width/context.scale);
	
								fieldWidth = newW;
								break;

							case 5:
								// bottom right
								bounds.width += (mouseX-oldRight);
								bounds.height += (mouseY-oldBottom);
								
								newW = Math.round((double)bounds.width/context.scale);
								newH = Math.round((double)bounds.height/context.scale);
	
								fieldWidth = newW;
								fieldHeight = newH;
								break;

							case 6:
								// bottom
								bounds.height += (mouseY-oldBottom);
								newH = Math.round((double)bounds.height/context.scale);
	
								fieldHeight = newH;
								break;

							case 7:
								// bottom left
								bounds.x = mouseX;
								bounds.width += (oldX-mouseX);
								bounds.height += (mouseY-oldBottom);
								
								newX = Math.round((double)bounds.x/context.scale);
								newW = Math.round((double)bounds.width/context.scale);
								newH = Math.round((double)bounds.height/context.scale);
	
								fieldX = newX;
								fieldWidth = newW;
								fieldHeight = newH;
								break;

							case 8:
								// left
								bounds.x = mouseX;
								bounds.width += (oldX-mouseX);
								
								newX = Math.round((double)bounds.x/context.scale);
								newW = Math.round((double)bounds.width/context.scale);
	
								fieldX = newX;
								fieldWidth = newW;
								break;

							default:
								break;
						}
						
						if (bounds.width < 10)
							bounds.width = 10;
						
						if (bounds.height < 10)
							bounds.height = 10;

						label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
						scrollPane.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
						
						context.setItemBounds(fieldX, fieldY, fieldWidth, fieldHeight);
					}
				} else {
					if (hovered) {
						moved = true;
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
						
						int dx = mouseX-mouseStartX;
						int dy = mouseY-mouseStartY;

						if (pressed) {
							view.moveSelection(null, dx, dy);
						} else {
							bounds.x += dx;
							bounds.y += dy;
							
							Insets m = context.pageLayout.getMargins();
							int pageWidth = context.pageLayout.getPageWidth();
							int pageHeight = context.pageLayout.getPageHeight();
							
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
							
							fieldX = Math.round((double)newX/context.scale);
							fieldY = Math.round((double)newY/context.scale);
							
							scrollPane.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
							label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

							context.setItemBounds(fieldX, fieldY, fieldWidth, fieldHeight);	
							
							moveBy(dx, dy);
						}
						
						mouseStartX = mouseX;
						mouseStartY = mouseY;
					}
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent event) {
			if (context.designMode) {
				// do call the JavaScript event handler
				if (!readonly && defaultValueScript != null && defaultValueScript.length() > 0) {
					try {
						context.formEngine.scriptEngine.eval("setTarget(\"" + escapeScriptText(getName()) + "\");");
						context.formEngine.scriptEngine.eval("event.value = '" + escapeScriptText(getDefaultCaption()) + "';");
						context.formEngine.scriptEngine.eval(defaultValueScript);
						value = context.formEngine.scriptEngine.eval("event.value;");
						
						if (context.formEngine != null)
							context.formEngine.refresh(FormTextField.this);
					} catch (ScriptException exc) {
						context.formEngine.reportError(exc, getName());
					} catch (NullPointerException nPtr) {
						System.out.println("Script does not exist.");
					}
				}
				
				return;
			}
			
			if ((dragging) && (event.getButton() == MouseEvent.BUTTON1)) {
				dragging = false;
				
				if (dirty || moved) {
					dirty = false;
					moved = false;	
					
					if (context.snapEnabled) {
						if (!pressed) {
							Rectangle bounds = label.getBounds();
							
							double snappedX = (double)fieldX;
							double snappedY = (double)fieldY;
							
							snappedX = context.formEngine.snapX((double)snappedX);
							snappedY = context.formEngine.snapY((double)snappedY);
	
							double xDisp = snappedX-fieldX;
							double yDisp = snappedY-fieldY;

							fieldX = snappedX;
							fieldY = snappedY;
							
							scrollPane.setBounds((int)Math.round(snappedX*context.scale), (int)Math.round(snappedY*context.scale), bounds.width, bounds.height);
							label.setBounds((int)Math.round(snappedX * context.scale), (int)Math.round(snappedY * context.scale), bounds.width, bounds.height);
	
							context.setItemBounds(fieldX, fieldY, fieldWidth, fieldHeight);
	
							moveBy(xDisp, yDisp);
						}
					}
					
					if (pressed) {
						pressed = false;
						view.endGroupDrag(FormTextField.this);
					}
				} else {
					if (pressed) {
						view.clearSelection();
						view.addToSelection(FormTextField.this);
						
						view.primary = FormTextField.this;
						pressed = false;
					}
				}
				
				if (resizeEdge == 0) {
					label.setCursor(arrowCursor);
				} else {
					view.setCursor(view.savedCursor);
				}
			}
			
			handlePopup(event);
		}

		@Override
		public void mouseMoved(MouseEvent event) {
			if (!isHidden())
				return;

			if (!dragging) {
				if (!context.pageLayout.previewMode) {
					int x = event.getX();
					int y = event.getY();
					Rectangle bounds = label.getBounds();  
					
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
						resizeEdge = 1;
						label.setCursor(view.nwResizeCursor);
					} else if (x > midWest && x < midEast) {
						// TOP or BOTTOM middle
						if (y < 5) {
							resizeEdge = 2;
							label.setCursor(view.nResizeCursor);
						} else if (y > south) {
							resizeEdge = 6;
							label.setCursor(view.sResizeCursor);
						} else {
							resizeEdge = 0;
							label.setCursor(arrowCursor);
						}
					} else if (x > east && y < 5) {
						// TOP_RIGHT
						resizeEdge = 3;
						label.setCursor(view.neResizeCursor);
					} else if (y > midNorth && y < midSouth) {
						if (x < 5) {
							resizeEdge = 8;
							label.setCursor(view.wResizeCursor);
						} else if (x > east) {
							resizeEdge = 4;
							label.setCursor(view.eResizeCursor);
						} else {
							resizeEdge = 0;
							label.setCursor(arrowCursor);
						}
					} else if (x > east && y > south) {
						// BOTTOM_RIGHT
						resizeEdge = 5;
						label.setCursor(view.seResizeCursor);
					} else if (x < 5 && y > south) {
						// BOTTOM_LEFT
						resizeEdge = 7;
						label.setCursor(view.swResizeCursor);
					} else {
						resizeEdge = 0;
						label.setCursor(arrowCursor);
					}
				}
			}
		}
			
		private void handlePopup(MouseEvent evt) {
			if (context.designMode) {
				evt.consume();
				return;
			}
			
			if (evt.isPopupTrigger() && context.mode == 4 && autoScroll) {
				if (context.pageLayout.previewMode) {
	        		contextMenu.show(evt.getComponent(), evt.getX(), evt.getY());
					return;
				}
				
				popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
			}
		}
	}
	
	public class EventHandler implements ActionListener, KeyListener, FocusListener {
		int savedWidth;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == undoItem) {
				onPropertiesAction(e);
			} else if (e.getSource() == redoItem) {
				onBorderAction(e);
			} else if (e.getSource() == undoMenuItem) {
				context.onUndo(e);
			} else if (e.getSource() == cutItem) {
				context.onCut(e);
			} else if (e.getSource() == copyItem) {
				context.onCopy(e);
			} else if (e.getSource() == pasteItem) {
				context.onPaste(e);
			} else if (e.getSource() == deleteItem) {
				context.onDelete(e);
			}
		}
		
		@Override
		public void keyPressed(KeyEvent event) {
			int keyCode = event.getKeyCode();
			lastText = textField.getText();
			
			if (context.pageLayout.previewMode) {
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
			
			if (!event.isAltDown() && !event.isShiftDown())
				return;
			
			if (!(keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT))
				return;

			if (context.pageLayout.previewMode)
				return;
			
			if (view.selectionCount() <= 0)
				return;
			
			if (!autoScroll) {
				view.getSelected(0).handleKey(event);
				return;
			}
			
			if (!keyMoving) {
				if (view.selectionCount() > 1) {
					view.startGroupDrag();
					groupMove = true;
				}
				
				keyMoving = true;
			}

			Rectangle bounds = label.getBounds();
			boolean ok = false;
			int xDelta = 0;
			int yDelta = 0;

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
				if (groupMove) {
					view.moveSelection(null, xDelta, yDelta);
				} else {
					bounds.x += xDelta;
					bounds.y += yDelta;
					
					Insets m = context.pageLayout.getMargins();
					int pageWidth = context.pageLayout.getPageWidth();
					int pageHeight = context.pageLayout.getPageHeight();
					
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
					
					fieldX = Math.round((double)newX/context.scale);
					fieldY = Math.round((double)newY/context.scale);

					scrollPane.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
					label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	
					context.setItemBounds(fieldX, fieldY, fieldWidth, fieldHeight);	
					
					moveBy(xDelta, yDelta);
				}		
			}
		}
		
		@Override
		public void keyReleased(KeyEvent event) {
			if (context.pageLayout.previewMode) {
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

			if (context.pageLayout.previewMode) {
				if (!context.designMode)
					textValue = getDefaultCaption();
			}
			
			if (context.designMode) {
				value = getDefaultCaption();
				valueAsString = getDefaultCaption();
			}
				
			if (keyMoving) {
				if (groupMove) 
					view.endGroupDrag(null);
				
				groupMove = false;
				keyMoving = false;
			}
		}

		@Override
		public void keyTyped(KeyEvent event) {
			
		}

		@Override
		public void focusGained(FocusEvent event) {
			if (context.formEngine == null)
				return;
			
			if (context.pageLayout.previewMode || context.designMode) {
				if (context.designMode && readonly) {
					// do nothing
				} else {
					if (!valueChanged) {
						if (fontSize > 0) {
							scrollPosition = layoutOwner.getPosition(scrollPane);
							layoutOwner.moveToFront(scrollPane);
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

			if (context.pageLayout.previewMode) {
				if (fontSize < 1) {
					if (context.mode == 4)
						onMousePressed();
				}
			}

			if (context.designMode && context.pageLayout != null) {
				if (!readonly) {
					if (context.autoSwitch) {
						autoScroll = true;
						setFocusStyle(false);
					}

					// do call the JavaScript event handler
					if (onFocusScript != null && onFocusScript.length() > 0) {
						try {
							context.formEngine.scriptEngine.eval("setTarget(\"" + escapeScriptText(getName()) + "\");");
							context.formEngine.scriptEngine.eval("event.value = '" + escapeScriptText(getDefaultCaption()) + "';");
							context.formEngine.scriptEngine.eval(onFocusScript);
							context.formEngine.refresh(FormTextField.this);
						} catch (ScriptException exc) {
							context.formEngine.reportError(exc, getName());
						} catch (NullPointerException nPtr) {
							System.out.println("Script does not exist.");
						}
					}
				}
			}
		}

		@Override
		public void focusLost(FocusEvent event) {
			if (context.formEngine == null)
				return;
			
			if (context.pageLayout.previewMode) {
				if (!context.designMode)
					textValue = getDefaultCaption();
			}
			
			if (context.pageLayout.previewMode || context.designMode) {
				if (context.designMode && readonly) {
					// do nothing
				} else {
					if (!valueChanged) {
						if (fontSize > 0) {
							layoutOwner.setPosition(scrollPane, scrollPosition);
							Rectangle rr = getBounds3();
							rr.width-=17;
							
							scrollPane.setBounds(rr);
							scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
							autoScroll = false;
						}
					}
				}
			}
			
			if (context.designMode && context.pageLayout != null) {
				if (!readonly) {
					if (context.autoSwitch) {
						autoScroll = false;
						setFocusStyle(true);
					}

					// do call the JavaScript event handler
					if (onBlurScript != null && onBlurScript.length() > 0) {
						try {
							context.formEngine.scriptEngine.eval("setTarget(\"" + escapeScriptText(getName()) + "\");");
							context.formEngine.scriptEngine.eval("event.value = '" + escapeScriptText(getDefaultCaption()) + "';");
							context.formEngine.scriptEngine.eval(onBlurScript);
							context.formEngine.refresh(FormTextField.this);
						} catch (ScriptException exc) {
							context.formEngine.reportError(exc, getName());
						} catch (NullPointerException nPtr) {
							System.out.println("Script does not exist.");
						}
					}
				}
			}
			
			if (context.formEngine != null) {
				ComponentGroup record = context.formEngine.findField(getName());
				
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
    	if (c != null) {
    		int r1 = c.getRed();
    		int g1 = c.getGreen();
    		int b1 = c.getBlue();
    		
        	return new Color(255-r1, 255-g1, 255-b1);
    	}
    	
        return null;
    }
    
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
    	if (text == null)
    		return "null";
    	
    	StringBuilder buf = new StringBuilder(text.length());
    	
    	for (int j = 0; j < text.length(); j++) {
    		char c = text.charAt(j);
    		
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
