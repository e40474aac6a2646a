/*
 * Implements a page form field that shows either a caption or a scaled image, using three Swing
 * components (an image panel, a text field and a label) that always share the same bounds.
 * Geometry is stored in page units (left, top, width, height), and every geometry setter
 * multiplies it by context.scale and applies the pixel result to all three components at once. In
 * design mode the label receives mouse motion through MouseHandler, which selects, moves and
 * resizes the field using a handle code that mouseMoved picks. In fill mode the same handler
 * inverts the colours on press, runs the field's action on release and evaluates the field's
 * scripts on enter, exit and release, and InputHandler does the same for focus. onLayout and
 * applyLayout write the stored state to a PDF form widget, and createElement attaches the same
 * scripts as PDF actions.
 */
package app.ui;

import app.pdf.form.MultiLineToolTipUI;

import pdf.FloatRect;
import pdf.PdfImage;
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
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.File;

import javax.imageio.ImageIO;
import javax.script.ScriptException;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * Form field that shows a caption or an image. A label lies over it and is used
 * for selecting, moving and resizing the field in the editor.
 */
public class IconField extends FormField3 {
	
	/** The panel that paints the image. */
	public ImagePanel imagePanel;
	/**
	 * Holds the caption; its name, font, foreground, alignment and border are what the getters
	 * read back and what onLayout writes to the PDF.
	 */
	public JTextField textField;
	/**
	 * Listens on both the label and the text field; dispatchMouseEvent also calls it directly when
	 * another field passes a press on.
	 */
	IconField.MouseHandler mouseHandler2;
	/**
	 * One handler for menu actions, for keys on the text field and the label, and for the text
	 * field's focus changes.
	 */
	InputHandler inputHandler;
	/**
	 * Rebuilt on every onLayout call, so it only holds the builder from the last PDF write.
	 */
	FormFieldBuilder textRenderer;
	
	/**
	 * A null value means transparent; setTextColor sets it, and fill-mode presses invert it to
	 * give a pressed look.
	 */
	Color backgroundColor = null;
	/**
	 * Last colour given to setTextColorValue; mouseReleased in fill mode restores the text colour
	 * from here after a press inverts it.
	 */
	Color foregroundColor = null;
	/**
	 * Background shown during a fill-mode press when the field has no background of its own.
	 */
	Color defaultBackground = Color.LIGHT_GRAY;
    /**
     * Added to popupMenu in the constructor; actionPerformed opens the properties window from it.
     */
    protected JMenuItem propertiesMenuItem = new JMenuItem();
    
	
    public IconField(MainFrame context, SelectionOverlay5 view) {
    	this.context = context;
    	this.view = view;
    	// Field type code used by the shared base class.
    	type = 2;
		toolTip = "";
		buildPopupMenu();
		
	    imagePanel = new ImagePanel();
	    imagePanel.setOpaque(false);
	    
	    textField = new JTextField();
	    textField.setOpaque(false);
	    textField.setHorizontalAlignment(SwingConstants.CENTER);	
	    // Starts without a border; applyBorderStyle later installs the border object that onLayout
	    // reads back.
	    textField.setBorder(null);
	    
	    label = new JLabel();
		// The label's frame also draws the selection handles once setExportable(true) is called.
		frameBorder = new FrameBorder(Color.gray, 1);
		frameBorder.setMargins(0, 0, 0, 0);
		textField.setCursor(arrowCursor);
		label.setOpaque(false);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(MainFrame.uiFont);
		label.setText("name");
		label.setBorder(frameBorder);
		// Only the label shows at first; setVisibleFlag and onRefresh decide later when the text
		// field and image panel appear.
		textField.setVisible(false);
		imagePanel.setVisible(false);
		label.setVisible(true);
		
		mouseHandler2 = new MouseHandler();
		inputHandler = new InputHandler();
		// Presses are caught on the text field and on the label, but motion events (handle hover
		// and dragging) come only from the label.
		textField.addMouseListener(mouseHandler2);
		label.addMouseListener(mouseHandler2);
		label.addMouseMotionListener(mouseHandler2);
		textField.addKeyListener(inputHandler);
		textField.addFocusListener(inputHandler);
		
		label.addKeyListener(inputHandler);
		// undoItem carries the "Properties" text and goes into contextMenu; actionPerformed routes
		// it to openPropertiesWindow, the same handler as propertiesMenuItem.
		undoItem.setText(context.document.getString("Properties"));
		undoItem.setFont(MainFrame.uiFont);
		undoItem.addActionListener(inputHandler);
		contextMenu.add(undoItem);
		
		// The separator keeps the inherited popup entries apart from the properties entry added
		// below it.
		popupMenu.addSeparator();
		propertiesMenuItem.setText(context.document.getString("Properties"));
	    propertiesMenuItem.addActionListener(inputHandler);
	    propertiesMenuItem.setFont(MainFrame.uiFont);
	    popupMenu.add(propertiesMenuItem);
		
		// These edit entries are forwarded to the matching actions on context by actionPerformed.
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
     * Constructor that also sets the position and size of the IconField.
     */
    public IconField(MainFrame context, SelectionOverlay5 view, double x, double y, double w, double h) {
        // After the main constructor, applyGeometry is given the page-unit fields so all three
        // components get pixel bounds and rect gets the flipped page corners; applyGeometry reads
        // page.pageHeight, so page has to be set by then.
        this(context, view);
        setScaledBounds(x, y, w, h);
        applyGeometry(left, top, width, height);
    }

	public IconField.MouseHandler getMouseHandler() {
		return mouseHandler2;
	}
	
	public InputHandler getInputHandler() {
		return inputHandler;
	}
	
	@Override
	public void onItemChanged(PageView doc, Integer layer) {
		doc.add(label, layer);
		doc.add(textField, layer);
		doc.add(imagePanel, layer);
		page = doc;
	}

	@Override
	public void onItemIndexChanged(PageView doc, int layer) {
		doc.setLayer(label, layer);
		doc.setLayer(textField, layer);
		doc.setLayer(imagePanel, layer);
	}
	
	/** 
	 * This brings the components of this field to the front of their layer.
	 */
	@Override
	public void onCreated() {
		// Each call puts its component in front, so the order of these three calls sets how the
		// components stack within the layer.
		page.moveToFront(label);
		page.moveToFront(textField);
		page.moveToFront(imagePanel);
	}
	
	/** This sets name on this field and the component owned by this field. */
	@Override
	public void setName(String name) {
		// getName reads the name back from the text field, so names must be set through this
		// method for getName, the PDF field name and the label text to agree.
		this.name = name;
		textField.setName(name);
		label.setText(name);
	}
	
	/** This gets the name of this field. */
	@Override
	public String getName() {
		return textField.getName();
	}
	
	/** This sets default caption. */
	@Override
	public void setCaption(String caption) {
		// The caption is shown at once in the text field, which is where getDefaultCaption reads
		// it back.
		defaultCaption = caption;
		textField.setText(defaultCaption);
	}
	
	@Override
	public String getDefaultCaption() {
		// Reads the live text, so anything typed into the text field in design mode becomes the
		// caption and is written back to defaultCaption.
		defaultCaption = textField.getText();
		return defaultCaption;
	}
	
	/**
	 * This loads an image from a file.
	 * 
	 * @param file File name including the path of the image.
	 */
    public void loadImageFile(String file) {
    	// A missing or unreadable file returns at once and leaves the current icon and image as
    	// they were.
    	File f = new File(file);
		if (!f.exists() || !f.canRead()) {
			return;
		}
		
    	ImageIcon icon2;
		
    	// The suffix test ignores case, so "photo.PNG" goes through ImageIcon. Any other suffix
    	// goes through ImageIO.read, which returns null for formats it cannot read, and the icon
    	// is then left unchanged.
    	if (file.toLowerCase().endsWith("gif") || file.toLowerCase().endsWith("png")) {
			icon2 = new ImageIcon(file);
			if (icon2 != null) {
				icon = icon2;
				// The document is marked modified only for a load the user causes: not while the
				// document is loading and not while autoScroll is set, which mousePressed treats
				// as the field being selected.
				if (!context.document.loading && !autoScroll) {
					context.document.setModified(true, "");
				}
			}
    	}
		
		else {
			try {
				BufferedImage bimage = ImageIO.read(f);
				if (bimage != null) {
					icon = new ImageIcon(bimage);
					if (!context.document.loading && !autoScroll) {
						context.document.setModified(true, "");
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// At this point ImageIcon icon could be null.
		if (icon != null) {
			setTextColor(backgroundColor);
			image = icon.getImage();
		}
    }
        
    /**
     * Loads the image from the form folder. Use clearImage() to remove it.
     */
	public void loadImage() {
		// The file is looked up by imageName in context.tempDir, joined with MainFrame.separator;
		// a field without an image name loads nothing.
		if (imageName != null) {
			loadImageFile(context.tempDir + MainFrame.separator + imageName);
		}
	}

	/**
	 * This removes the image and sets icon to null. Use loadImage() to display the image again.
	 */
	public void clearImage() {
        // Only acts when an image name is set. Calling setTextColor again after icon becomes null
        // moves the background back from the image panel to the text field.
        if (imageName != null) {
            imageName = null;
            icon = null;
            image = null;
            setTextColor(backgroundColor);
        }
	}
	
	@Override
	public String getImageName() {
		return imageName;
	}
	
	/**
	 * Reloads the image and scales it to fit inside the field and its border.
	 */
	public void rescaleImage() {
		// The image is reloaded from disk first, so each rescale starts from the full-size picture
		// instead of shrinking an already scaled one.
		if (imageName != null) {
			loadImage();
			java.awt.Image image2 = image;
			int origWidth = image2.getWidth(textField);
			int origHeight = image2.getHeight(textField);
			
			double scale = 0;
			double border2 = 0;
			
			// getZoom is positive only when a border object exists and its width is above zero;
			// the image then shrinks to fit inside the border on both sides.
			if (getZoom()>0) {
				border2 = borderWidth * 2.0;
			}
			
			// The larger ratio decides, so the image fits both sides and keeps its aspect.
			// Example: a 400x200 image in a 100x80 field with border 2 gives an inner 96x76,
			// ratios 4.17 and 2.63, so scale is 4.17 and the result is 96x48. A ratio below 1
			// enlarges the image.
			double s1 = origWidth / (width - border2);
			double s2 = origHeight / (height - border2);
			scale = Math.max(s1, s2);
			
			java.awt.image.ImageFilter filter = new AreaAveragingScaleFilter( (int)(origWidth / scale), (int)(origHeight / scale));  
			java.awt.image.ImageProducer prod = new FilteredImageSource(image2.getSource(), filter);  
			// Only icon gets the scaled copy; image stays at full size, and ImagePanel paints
			// image instead of icon when the zoom is above 1.
			image2 = textField.createImage(prod);
			if (image2 != null) {
				icon = new ImageIcon(image2);
				imagePanel.repaint();
				// A selected field also repaints the view so that its selection handles are
				// redrawn over the new picture.
				if (autoScroll) view.repaint();
			}
		}
	}
	
	/**
	 * This sets the user value and the tool tip made from it.
	 */
	@Override
	public void setValueString(String s) {
		// A null or empty value clears the tool tip. Otherwise the text is wrapped by
		// MultiLineToolTipUI using fontSize.
		String toolTip = null;
		if ((s != null) && (s.length() > 0)) {
			toolTip = MultiLineToolTipUI.wrapText(s, fontSize);
		}
		textField.setToolTipText(toolTip);
		// The raw value is stored in userName, which getTextValue returns unchanged.
		userName = s;
	}
	
	/**
	 * This gets the user value.
	 */
	@Override
	public String getTextValue() {
		return userName;
	}

	
	@Override
	public void applyBorder(Border b) {
		// The image panel gets the same border as the text field, so both show the same frame.
		textField.setBorder(b);
		imagePanel.setBorder(b);
	}

	@Override
	public void applyBorderStyle(int borderStyle, Color lineColor, int thick) {
		// maxLength holds the current border style code. When the style stays the same, the border
		// object is kept and only its colour and width change through setStrokeColor and
		// setRotation.
		if (borderStyle == maxLength) { // Same type: only color and width change.
			setStrokeColor(lineColor);
			setRotation(thick);
			imagePanel.repaint();
			textField.repaint();
		}
		
		else {
			// borderWidth stays in page units, while the border object gets pixels: thick 2 at
			// scale 1.5 gives 3.
			borderWidth = thick;
			int newWidth = (int)(thick * context.scale);
			listener = null;
			maxLength = borderStyle;
			this.strokeColor = lineColor;
			
			// Styles 0 and 1 take the four side flags so they can leave sides out. Styles 2 and 3
			// pass their code to ArrowBorder. Style 4 is a padded line. Any other code removes the
			// border and stores -1, which getRotation then reports.
			switch (borderStyle) {
			case 0:
				listener = new FrameBorder(lineColor, newWidth);
				listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
				break;
				
			case 1:
				listener = new DashedBorder(lineColor, newWidth);
				listener.setSides(allowViewAccess, allowPrintAccess, allowEditAccess, allowExportAccess);
				break;
				
			case 2:
				listener = new ArrowBorder(2, lineColor, newWidth);
				break;
				
			case 3:
				listener = new ArrowBorder(3, lineColor, newWidth);
				break;
				
			case 4:
				listener = new PaddedLineBorder(lineColor, newWidth);
				break;
				
			default:
				listener = null;
				maxLength = -1;
				break;
			}
				
			// Zero margins keep the caption's text area the full size of the field; with no border
			// object the text field simply gets a null border.
			if (listener != null) listener.setMargins(0, 0, 0, 0);
			textField.setBorder(listener);
		}			
	}
	
	@Override
	public void setTextColorValue(Color c) {
		// A null colour becomes black. foregroundColor keeps the value so that a fill-mode release
		// can undo the inverted press colour.
		if (c == null) c = Color.black;
		foregroundColor = c;
		textField.setForeground(c); 
		textColor = c;
	}
	
	@Override
	public Color getTextColor() {
		// Reads the component, so it returns the inverted colour if called while a fill-mode press
		// is held.
		return textField.getForeground();
	}
	
	/**
	 * This sets the border width and rescales the image to it.
	 */
	@Override
	public void setRotation(int angle) {
		// Has no effect until applyBorderStyle has created a border object. The image is rescaled
		// first because the inset that keeps it inside the border depends on borderWidth.
		if (listener != null) {
			borderWidth = angle;
			if ((icon != null) && (imageName != null)) {
				rescaleImage();
			}
			
			// Thickness is whole pixels and line width is fractional: angle 3 at scale 1.25 gives
			// thickness 3 and line width 3.75.
			int newWidth = (int)(angle * context.scale);
			listener.setThickness(newWidth);
			listener.setLineWidth((float)(borderWidth * context.scale));
		}
	}
	
	/**
	 * @return Border width, or -1 when there is no border.
	 */
	@Override
	public int getZoom() {		
		// Callers test for a value above 0, so a width of 0 and the -1 for no border both mean no
		// inset.
		if (listener != null) {
			return borderWidth;
		}
		
		else return -1;
	}
	
	@Override
	public void setStrokeColor(Color c) {
		if (listener != null) { 
			listener.setLineColor(c);
		}
		// Stored even when there is no border object; the border itself is recoloured only if one
		// exists.
		strokeColor = c;
	}
	
	@Override
	public Color getFillColor() {
		// Returns the border line colour, or null when the field has no border object.
		if (listener != null) return listener.getLineColor();
		return null;
	}
	
	/**
	 * @return Border type in use.
	 */
	@Override
	public int getRotation() {		
		// Returns -1 when applyBorderStyle was given an unknown code.
		return maxLength;
	}
	
	@Override
	public void setTextColor(Color bkg) {
		// Null makes both components transparent. A colour goes to the image panel when an icon
		// exists, and otherwise to the text field, with the other component left transparent. Icon
		// changes must therefore be followed by a call here, as loadImageFile and clearImage do.
		if (bkg == null) {
			backgroundColor = null;
			
			textField.setOpaque(false);
			imagePanel.setOpaque(false);
		}
		
		else {
			backgroundColor = bkg;
			if (icon != null) {
				imagePanel.setOpaque(true);
				imagePanel.setBackground(bkg);
				textField.setOpaque(false);
			}
			
			else {
				textField.setOpaque(true);
				textField.setBackground(bkg);
				imagePanel.setOpaque(false);
			}
		}
		
		imagePanel.repaint();
		textField.repaint();
		// fillColor keeps the value given here, including null.
		fillColor = bkg;
	}
	
	@Override
	public Color getStrokeColor() {		
		// Returns defaultColor, the same value onLayout writes as the PDF background.
		return defaultColor; 
	}
	
	@Override
	public void applyGeometry(double x, double y, double width, double height) {
		// Values are page units. Pixel bounds are value times scale, rounded: left 72 at scale 1.5
		// gives x 108.
		left = x;
		top = y;
    	this.width = width;
		this.height = height;
    	
		double left2 = left * context.scale;
		double top2 = top * context.scale;
		double width2 = width * context.scale;
		double height2 = height * context.scale;
		
		textField.setBounds((int)Math.round(left2), (int)Math.round(top2), (int)Math.round(width2), (int)Math.round(height2));
		imagePanel.setBounds((int)Math.round(left2), (int)Math.round(top2), (int)Math.round(width2), (int)Math.round(height2));
		label.setBounds((int)Math.round(left2), (int)Math.round(top2), (int)Math.round(width2), (int)Math.round(height2));	
		
		// rect holds the corners with y measured up from the bottom of the page: top 100 and
		// height 20 on a page 792 high give rect[1] 692 and rect[3] 672.
		rect[0] = (int)Math.round(left);
		rect[1] = page.pageHeight - (int)Math.round(top);
		rect[2] = rect[0] + (int)Math.round(width);
		rect[3] = rect[1] - (int)Math.round(height);
	}
	
	@Override
	public void setRect(int x, int y, int width, int height) {
    	// The same numbers are used for both the page-unit fields and the component bounds, with
    	// no scale conversion and no update to rect.
    	left = x;
    	top = y;
    	this.width = width;
		this.height = height;
		textField.setBounds(x, y, width, height);
		imagePanel.setBounds(x, y, width, height);
		label.setBounds(x, y, width, height);
    }
	
	@Override
	public void setBounds2(int x, int y, int width, int height) {
		// This is the reverse of applyGeometry: pixel bounds come in and page units are pixels
		// divided by scale, so 150 at scale 1.5 gives 100. rect is not recalculated here.
		textField.setBounds(x, y, width, height);
		imagePanel.setBounds(x, y, width, height);
		label.setBounds(x, y, width, height);
		
		double normX = x;
		double normY = y;
		double normWidth = width;
		double normHeight = height;
		
		left = normX / context.scale;
		top = normY / context.scale;
		this.width = normWidth / context.scale;
		this.height = normHeight / context.scale;
	}
	
	/**
	 * @return Bounds of the text field.
	 */
	@Override
	public Rectangle getBounds3() {
		// Pixel bounds on the page view, which mousePressed uses to turn event coordinates into
		// page coordinates.
		return textField.getBounds();
	}
	
	/**
	 * @return Bounds of label.
	 */
	@Override
	public Rectangle getRect() {
		return label.getBounds();
	}
	
	/**
	 * This sets the kind of field. Kind 4 gets a companion field placed below this one.
	 */
	@Override
	public void setSize(int size) {
		// lineCount is the field kind that createElement and runAction branch on. Kind 4 creates a
		// companion field only if none exists yet, so setting 4 twice adds just one.
		lineCount = size;
		
		if (lineCount == 4) {
			if (sibling == null) {
				sibling = new FormField2(context, view);
				// The companion has the same size and sits 3 page units below this field.
				sibling.applyGeometry(left, top + 3.0 + height, width, height);
				
				// It copies this field's border when one exists, and otherwise the application
				// defaults.
				if (listener != null) {
					sibling.applyBorderStyle(maxLength, listener.getLineColor(), listener.getThickness());
				}
				
				else {
					sibling.applyBorderStyle(context.defaultBorderStyle, context.defaultBorderColor, context.defaultBorderWidth);
				}
				
				sibling.setName(getName() + "_FS");
				sibling.setTextColor(context.defaultFillColor);
				// getText, getTextColor, getSize and getCount return this field's font family,
				// text colour, font style and font size, and these values are passed to the
				// companion's same-named setters.
				sibling.applyText(getText());
				sibling.setTextColorValue(getTextColor());
				sibling.removeAt(getSize());	
				sibling.setPageValue(getCount());
				sibling.onItemChanged(context.pageView, context.pageView.fieldLayer);
				sibling.setExportable(false);
				
				if (context.pageView.editable) {
					sibling.setVisibleFlag(true);
					sibling.setPrintable(false);
				}
				
				sibling.pendingFlag = true;
				// The companion is added to the page's field list and moved to the front there;
				// the else branch below removes it from both again.
				context.pageView.fields.addElement(sibling);
				context.pageView.moveToFront(sibling.getComponent());
			}
		}
		
		// The companion field is removed once the kind is no longer 4.
		else if (sibling != null) {
			context.pageView.remove(sibling.getComponent());
			context.pageView.remove(sibling.getExportComponent());
			context.pageView.fields.removeElement(sibling);
			sibling = null;
		}
	}

	@Override
	public int getOffset() {
		// Returns the field kind set by setSize.
		return lineCount;
	}
	
	@Override
	public void setVisibleState(boolean b) {
		// While sizeLocked is set, both components stay hidden whatever value is passed in.
		if (!sizeLocked) {
			textField.setVisible(b);
			imagePanel.setVisible(b);
		}
		
		else {
			textField.setVisible(false);
			imagePanel.setVisible(false);
		}
	}
	
	@Override
	public void setVisibleFlag(boolean b) {
		// Result: sizeLocked hides both; in fill mode a field whose visible flag is false stays
		// hidden; in every other case both take b.
		if (!sizeLocked) {
			if (context.fillMode) { 
				if (visible == false) {
					textField.setVisible(false);
					imagePanel.setVisible(false);
				}
				else {
					textField.setVisible(b);
					imagePanel.setVisible(b);
				}
			}
			
			else {
				textField.setVisible(b);
				imagePanel.setVisible(b);
			}
		}
		
		else {
			textField.setVisible(false);
			imagePanel.setVisible(false);
		}
	}
	
	@Override
	public void setPrintable(boolean value) {
		if (!sizeLocked) {
			// Controls only the label, which is the design handle, and does nothing while
			// sizeLocked is set.
			label.setVisible(value);  
		}
	}
	
	/** This sets all children in one step. */
	@Override
	public void setEditable(boolean b) {
		// The label is not touched, so the field can still be selected in design mode when
		// disabled.
		textField.setEnabled(b);
		imagePanel.setEnabled(b);
	}
	
	@Override
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	
	/** This updates all children for the current mode. */
	@Override
	public void onRefresh() {
		// In fill mode, hidden fields are hidden and the caption becomes read-only, but visible
		// fields are not shown again here. In design mode the caption is editable and both
		// components are shown.
		if (context.fillMode) {
			if (visible == false) {
				textField.setVisible(false);
				imagePanel.setVisible(false);
			}
			textField.setEditable(false);
		}
		
		else {
			textField.setEditable(true);
			textField.setVisible(true);
			imagePanel.setVisible(true);
		}
		
		imagePanel.repaint();
		textField.repaint();
	}

	@Override
	public void setExportable(boolean b) { 
		// When deselecting a selected field, the label goes back to the layer position that
		// mousePressed saved in dragY, and any group-drag state is cleared.
		if ((!b) && (autoScroll)) {
			context.pageView.setPosition(label, dragY);
			pressed = false;
		}
		
		autoScroll = b;
		// Handles are drawn exactly while the field is selected; isHidden reports the same flag.
		frameBorder.setDrawHandles(b);
	}

	@Override
	public boolean isHidden() {
		return autoScroll;
	}
	
	@Override
	public Component getComponent() {
	    // getComponent, getPrintComponent and getExportComponent return the text field, image
	    // panel and label; the companion removal in setSize relies on the first and last of these.
	    return textField;
	}
	
	@Override
	public Component getPrintComponent() {
	    return imagePanel;
	}
	
	@Override
    public Component getExportComponent() {
    	return label;
    }
	
	@Override
	public void applyFont(String name, int style, int size) { 
		// The unscaled size is kept for getCount and the PDF, and the Swing font is scaled for the
		// current zoom: size 12 at scale 1.5 gives 18.
		borderWidthCode = size;
		int fontSize = borderWidthCode;
		double fontSize2 = (fontSize)*context.scale;
		Font f1 = new Font(name, style, fontSize);
		Font f2 = f1.deriveFont(style, (float)fontSize2);
		textField.setFont(f2);
		imagePanel.repaint();
		textField.repaint();
	}
	
	@Override
	public void applyText(String name) { 
		// Changes only the family and keeps the current style and unscaled size. setPageValue and
		// removeAt below likewise change just the size or just the style.
		applyFont(name, textField.getFont().getStyle(), borderWidthCode);
	}
	
	@Override
	public String getText() {
		return textField.getFont().getFamily();
	}
	
	@Override
	public void setPageValue(int size) { 
		Font f = textField.getFont();
		applyFont(f.getFamily(), f.getStyle(), size);
	}
	
	@Override
	public int getCount() {
		return borderWidthCode;
	}
	
	@Override
	public void removeAt(int style) { 
		applyFont(textField.getFont().getFamily(), style, borderWidthCode);
	}

	@Override
	public int getSize() { 
		return textField.getFont().getStyle();
	}
	
	@Override
	public void selectAt(int size) { 
		// tabOrder keeps the value; the components are only repainted.
		tabOrder = size;
		textField.repaint();
		imagePanel.repaint();
	}
	
	@Override
	public int getIndex() {
		// Returns 1 for every instance.
		return 1;
	}

	@Override
	public void setFillColor(Color c) { 
		// Recolours the label's frame and text, not the field's own border.
		frameBorder.setLineColor(c);
		label.setForeground(c);
	}
	
	@Override
	public void setTextSize(int value) { 
		// Sets the label frame's thickness, not borderWidth.
		frameBorder.setThickness(value);
	}
		
	@Override
	public void applyCursor(Cursor cursor2) { label.setCursor(cursor2); }
	@Override
	public void applyRect(int x, int y, int width, int height) { label.setBounds(x, y, width, height); }

	@Override
	protected void select() {context.showProperties(this);}

    /**
     * This draws a partial border (styles 0 and 1 with some sides off) directly into the page.
     */
	@Override
	public void applyLayout(PdfWriter writer, PageContext context3, Dimension pageMetrics) {
		// The cast assumes the text field's border is a ShapeBorder, as the border types set up by
		// applyBorderStyle are used here.
		ShapeBorder border2 = (ShapeBorder)textField.getBorder();
		if ((border2 != null) && (maxLength >= 0)) {
			// Page coordinates are turned into PDF coordinates measured from the bottom: page
			// height 792, top 100 and height 20 give lly 672 and ury 692.
			float llx = (float)left;
			float lly = (float)pageMetrics.height - (float)top - (float)height;
			float urx = llx + (float)width;
			float ury = lly + (float)height;
			Color color = border2.getLineColor();
			int border = borderWidth;
			int style = maxLength;

			// Inset and raised are swapped in the PDF output.
			if (maxLength == 2)
				style = 3;
			else if (maxLength == 3)
				style = 2;
			
			// This handles exactly the case onLayout leaves without a border (style 0 or 1 with at
			// least one side turned off), so each border is drawn once, either here or by the form
			// field builder.
			if ( (!allowViewAccess || !allowPrintAccess || !allowEditAccess || !allowExportAccess) && ((maxLength == 0) || (maxLength == 1)) ) {
				try {
					mouseHandler = new FloatRect(llx, lly, urx, ury);
					BorderPainter borderRenderer = new BorderPainter(writer, mouseHandler);

					borderRenderer.allowView = allowViewAccess;
					borderRenderer.allowPrint = allowPrintAccess;
					borderRenderer.allowEdit = allowEditAccess;
					borderRenderer.allowExport = allowExportAccess;

					borderRenderer.setLineColor(color);
					borderRenderer.setLineWidth((float)border);
					borderRenderer.setStyle(style); 
					// A fill is passed only when the text field is opaque or has a null
					// background.
					if (textField.isOpaque() || (textField.getBackground() == null)) {
						borderRenderer.setFillColor(textField.getBackground());
					}
					borderRenderer.paint(context3);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
		
	/**
	 * This writes this field to the PDF writer.
	 */
	@Override
	public void onLayout(PdfWriter writer, PageContext context3, Dimension pageMetrics) {
		
		// created is set only when this call builds a new parent field writer for a named group.
		boolean created = false;
		ElementWriter formField = null;
		ComponentGroup field = null;

		try {
			float llx = (float)left;
			float lly = (float)pageMetrics.height - (float)top - (float)height;
			float urx = llx + (float)width;
			float ury = lly + (float)height;
			// The widget rectangle uses the same bottom-up conversion as applyLayout.
			mouseHandler = new FloatRect(llx, lly, urx, ury);
			textRenderer = new FormFieldBuilder(writer, mouseHandler, textField.getName());
			
			ShapeBorder border2 = (ShapeBorder)textField.getBorder();
			if ((border2 != null) && (maxLength >= 0)) {
				Color color = border2.getLineColor();
				int border = borderWidth; 
				int style = maxLength;
				
				if (maxLength == 2)
					style = 3;
				else if (maxLength == 3)
					style = 2;
				
				// The builder draws the border when all four sides are on or when the style is not
				// 0 or 1; otherwise the border colour is cleared and applyLayout draws the partial
				// border.
				if ((allowViewAccess && allowPrintAccess && allowEditAccess && allowExportAccess) || ((maxLength != 0) && (maxLength != 1))) {
					textRenderer.setBorderColor(color);
					textRenderer.setBorderWidth(border);
					textRenderer.setBorderStyle(style);
					textRenderer.setBackgroundColor(defaultColor);
				}
				
				else { // Partial borders are drawn by applyLayout().
					textRenderer.setBorderColor((Color) null);
				}
				
			}
			
			else {
				// With no border, only the background is set.
				textRenderer.setBackgroundColor(defaultColor);
			}
			
			textRenderer.setTextColor(textField.getForeground());
			// The PDF font comes from the Swing font through fontMapper, but the size is the
			// unscaled borderWidthCode, so the zoom does not affect the output.
			focusHandler = MainFrame.fontMapper.toPdfFont(textField.getFont());
			textRenderer.setFont(focusHandler); 
			
			textRenderer.setFontSize((float)borderWidthCode);
			textRenderer.setText(textField.getText()); 
			
			// CENTER maps to 1, LEFT to 0 and RIGHT to 2. Any other alignment leaves the builder's
			// default.
			int justification = textField.getHorizontalAlignment();	
			if (justification == SwingConstants.CENTER) {
				textRenderer.setAlignment(1);
			}
			
			else if (justification == SwingConstants.LEFT) {
				textRenderer.setAlignment(0);
			}
			
			else if (justification == SwingConstants.RIGHT) {
				textRenderer.setAlignment(2);
			}
			
			// Visibility codes: visible and enabled 0, visible and disabled 2, hidden and enabled
			// 3, hidden and disabled 1.
			if (visible) {
				if (enabled) {
					textRenderer.setVisibility(0);
				}
				else {
					textRenderer.setVisibility(2);
				}
			}
			
			else {
				if (enabled) {
					textRenderer.setVisibility(3);
				}
				else {
					textRenderer.setVisibility(1);
				}
			}
			
			PdfImage image = null;
			if ((this.imageName != null) && (icon != null)) {
				// The image is loaded again from the temp folder and fitted with the same
				// larger-ratio rule as rescaleImage, but in floats. A scale of exactly 1 skips
				// scaleTo.
				image = PdfImage.load(context.tempDir + MainFrame.separator + imageName);
			
				// Scale the image to fit inside the field and its border.
				float scale = 0;
				float origWidth = image.getWidth();
				float origHeight = image.getHeight();

				float inset = 0;
				if (getZoom()>0) {
					inset = borderWidth * 2.0F;
				}
				
				float s1 = origWidth / ((float)width - inset);
				float s2 = origHeight / ((float)height - inset);
				scale = Math.max(s1, s2);
		
				if ((scale > 1) || (scale < 1)) {
					image.scaleTo(origWidth / scale, origHeight / scale);
				}
				
				// rotation and zoom are the same two values that make ImagePanel stretch the image
				// in the editor.
				textRenderer.setScaleMode(rotation);
				textRenderer.setIconScaleType(zoom);
			}

			// A field of the same name may already exist; then this becomes another widget of it.
			if (context.document.isGroupMember(getName(), this)) {
				field = context.document.getFieldRecord(getName());
				// A group record that is present and not marked dirty2 keeps one shared parent
				// writer: the first member creates it and stores it on the record, and later
				// members add widgets to it.
				if ((field != null) && !field.dirty2) { 
				    keyHandler = field.getFieldWriter();
				    
				    if (keyHandler == null) {
						keyHandler = ElementWriter.create(writer);
						keyHandler.setFieldName(getName());
						created = true;
						formField = this.createElement(writer, textRenderer, image);
						formField.markAsWidget();
						field.setFieldWriter(keyHandler);
				    } 
				    
				    else {
				    	formField = this.createElement(writer, textRenderer, image);
						formField.markAsWidget();
						created = false;
				    }
				}
			}
			
			else {
				// A field that is not a group member becomes its own field and widget.
				keyHandler = this.createElement(writer, textRenderer, image);
			}
		   
			if ((field != null) && !created) { // Field exists, this is a new widget of it.
				if (keyHandler != null) {
					// Page numbers given to the widget are one-based, so page index 0 becomes page
					// 1.
					keyHandler.addKid(formField);
					formField.setPage(pageIndex + 1);
				}
			}
			
			else {
				if (required) {
					// Field flag 2 marks the field as required.
					keyHandler.setFieldFlags(2);
				}
				
				keyHandler.setToolTip(textField.getToolTipText());
				
				if (!created) {
					// A field that is not a group member is added to the writer directly. A newly
					// created group parent instead gets this widget as its first kid and stays
					// stored on the group record.
					writer.addField(keyHandler);
				} 
				
				else if (keyHandler != null) {
					keyHandler.addKid(formField);
					formField.setPage(pageIndex + 1);
				}
			}
		}
		catch (Exception e) {
			// Any exception ends the write for this field, and only the stack trace is printed.
			e.printStackTrace();
		}
	}
	
	private ElementWriter createElement(PdfWriter writer2, FormFieldBuilder renderer, PdfImage image2) throws Exception {
		ElementWriter fieldElement = null;
		// Kinds 1 to 8 pass their number straight to createField. Only kind 1 passes true, and
		// kind 3 and any unknown kind pass no toolTip. toolTip is also the target runAction uses
		// for submit, browser and open.
		if (lineCount == 1) {
			fieldElement = renderer.createField(1, toolTip, true, image2);
		}
		
		else if (lineCount == 2) {
			fieldElement = renderer.createField(2, toolTip, false, image2);
		}
		
		else if (lineCount == 3) {
			fieldElement = renderer.createField(3, null, false, image2);
		}
		
		else if (lineCount == 4) { 
			fieldElement = renderer.createField(4, toolTip, false, image2);
		}
		
		else if (lineCount == 5) { 
			fieldElement = renderer.createField(5, toolTip, false, image2);
		}
		
		else if (lineCount == 6) { 
			fieldElement = renderer.createField(6, toolTip, false, image2);
		}
		
		else if (lineCount == 7) { 
			fieldElement = renderer.createField(7, toolTip, false, image2);
		}
		
		else if (lineCount == 8) { 
			fieldElement = renderer.createField(8, toolTip, false, image2);
		}
		
		else {
			fieldElement = renderer.createField(lineCount, null, false, image2);
		}
		
		// Attach the field's scripts as PDF actions.
		if (borderColorName != null) {
			if (borderColorName.length() > 0) {
				menuHandler = LinkAction.create(borderColorName, writer2);
				fieldElement.setAdditionalAction(ElementWriter.ACTION_ENTER, menuHandler);
			}
		}
		
		if (borderName != null) {
			if (borderName.length() > 0) {
				menuHandler = LinkAction.create(borderName, writer2);
				fieldElement.setAdditionalAction(ElementWriter.ACTION_EXIT, menuHandler);
			}
		}
		
		if (fieldAlias != null) {
			if (fieldAlias.length() > 0) {
				menuHandler = LinkAction.create(fieldAlias, writer2);
				fieldElement.setAdditionalAction(ElementWriter.ACTION_DOWN, menuHandler);
			}
		}
		
		if (jsName != null) {
			if (jsName.length() > 0) {
				menuHandler = LinkAction.create(jsName, writer2);
				fieldElement.setAdditionalAction(ElementWriter.ACTION_UP, menuHandler);
			}
		}
		
		if (tooltipText != null) {
			if (tooltipText.length() > 0) {
				menuHandler = LinkAction.create(tooltipText, writer2);
				fieldElement.setAdditionalAction(ElementWriter.ACTION_FOCUS, menuHandler);
			}
		}
		
		if (linkUrl != null) {
			if (linkUrl.length() > 0) {
				menuHandler = LinkAction.create(linkUrl, writer2);
				fieldElement.setAdditionalAction(ElementWriter.ACTION_BLUR, menuHandler);
			}
		}
		
		return fieldElement;
	}
	
	/**
	 * This opens the properties window.
	 */
	private void openPropertiesWindow(ActionEvent ae) {
	    // Only opens in design mode, and any open options dialog is disposed first.
	    if (!context.fillMode) {
			if (context.optionsDialog != null) context.optionsDialog.dispose();
	        if (context.optionsDialog != null) context.optionsDialog.dispose();
			if (MainFrame.osName.startsWith("Mac"))
			    new ButtonOptionsDialog2(context, this).setVisible(true);
			else 
			    new ButtonOptionsDialog2(context, this).setVisible(true);
	    }
	}

    private void showStrokeDialog(ActionEvent e) {
    		// Opens only when the field has a border object and no options dialog is open, then
    		// stores the new dialog as context.optionsDialog.
    		if (listener != null) {
    			if (context.optionsDialog == null) {
    				PropertiesDialog strokeDialog = new PropertiesDialog(context, this);
					strokeDialog.setVisible(true);
					context.optionsDialog = strokeDialog;
    			}
    		}
    }
  
	public Color invertColor(Color c) {
	    // Each channel becomes 255 minus its value, so (200, 30, 0) becomes (55, 225, 255). The
	    // result is opaque, and null stays null.
	    if(c != null){
	        int r = c.getRed();
	        int g = c.getGreen();
	        int b = c.getBlue();
	        return new Color(255 - r, 255 - g, 255 - b);
	    }
	    return null;
	}
	
	/**
	 * Escapes a value for use inside a double-quoted script string literal.
	 */
	private static String quoteScriptString(String s) {
		String value = String.valueOf(s);
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				}
				else {
					sb.append(c);
				}
				break;
			}
		}
		return sb.toString();
	}

	@Override
	public void dispatchMouseEvent(MouseEvent e) {
		moving = true; // Skips the search for a smaller field under the mouse.
		// Another field calls this when this field is the smaller one under a press; moving is
		// reset afterwards so that this field's own presses search again.
		mouseHandler2.mousePressed(e);
		moving = false;
	}

	/**
	 * This runs the button action for the kind of field in fill out mode.
	 */
	public void runAction() {
		// Kind 1 submits, kind 3 resets, kind 6 opens toolTip in the browser, kind 7 opens it as a
		// target, and kind 8 submits and then resets. Kind 2, kinds 4 and 5, and unknown kinds do
		// nothing.
		if (lineCount == 1) {
			context.document.submitForm(toolTip, false, true);
		}
		
		else if (lineCount != 2) {
			if (lineCount == 3) {
				context.document.resetForm();  
			}
			
			else if (lineCount == 6) {
				context.startBrowser(toolTip);
			}
			
			else if (lineCount == 7) { 
				context.openTarget(toolTip);
			}
			
			else if (lineCount == 8) {
				context.document.submitForm(toolTip, false, true);
				context.document.resetForm();
			}
		}
	}
	
	
	/**
	 * Panel that paints the image, scaled with the editor zoom.
	 */  
	public class ImagePanel extends JPanel {
		
		@Override
		public void paintComponent(Graphics g) {
			// Without an icon nothing is painted, not even the background.
			if (icon == null) return;
			super.paintComponent(g);
			
			Rectangle r = label.getBounds();

			int imageX = 0;
			int imageY = 0;
			int imageWidth = 0;
			int imageHeight = 0;
			
			Image img = null;
		
			// Above zoom 1 the full-size image is drawn, and otherwise the fitted icon is used.
			// Either way the size is multiplied by the zoom and centred in the label bounds: a
			// 96x48 icon at zoom 1 in a 100x80 label is drawn at (2, 16).
			if (context.scale > 1d) {
				img = image;
			}
			
			else {
				img = icon.getImage();
			}
			
			int w = img.getWidth(this);
			int h = img.getHeight(this);
			imageWidth = ((int)Math.round(w*context.scale));
			imageHeight = ((int)Math.round(h*context.scale));
			imageX = (r.width - imageWidth)/2;
			imageY = (r.height - imageHeight)/2;
			
			// These settings stretch the image over the whole field.
			if (((zoom == 1) && (rotation == 2)) ||
					((zoom == 4) && (rotation == 2))) {
				g.drawImage(img, 0, 0, r.width, r.height, this);
			}
			
			else {
				g.drawImage(img, imageX, imageY, imageWidth, imageHeight, this);
			}

		}
	}	
	
	public class MouseHandler extends MouseInputAdapter {
		
		@Override
		public void mousePressed(MouseEvent e) {
		
			// In fill mode a press only shows the pressed look by inverting the colours, or by
			// using defaultBackground when there is no background, unless the field is readonly.
			// mouseReleased restores the colours, and the event is consumed so no design handling
			// follows.
			if (context.fillMode) {
				if (!readonly) {
					if (backgroundColor != null) {	
						textField.setBackground(invertColor(backgroundColor));
						textField.setForeground(invertColor(foregroundColor));
					}
					else {	
						textField.setOpaque(true);
						textField.setBackground(defaultBackground);
						textField.setForeground(invertColor(foregroundColor));
					}
				}
				e.consume(); 
				return;
			}
			
			boolean ctrl = e.isControlDown();
			// On macOS the Command key takes the place of Ctrl for toggling selection.
			if (MainFrame.osName.startsWith("Mac")) ctrl = e.isMetaDown(); 
			if (context.mode == 4 && e.getButton() == MouseEvent.BUTTON1) {
			    if (!moving) { 
					// A smaller field under the mouse gets the event instead.
					double smallestArea = getWidth() * getHeight();
					bounds = getBounds3();
					int clickX = bounds.x + e.getX();
					int clickY = bounds.y + e.getY();
					for (int i = 0; i < page.fields.size(); i++) {
						FormField3 container = (FormField3)page.fields.elementAt(i);
						if (container == null) continue;
						if (container == IconField.this) continue;
						if (container.getComponent().getBounds().contains(clickX, clickY)) {
							if (container.getWidth() * container.getHeight() < smallestArea) {
								container.dispatchMouseEvent(e);
								return;
							}
						}
					}	
			    }
				// Focus goes to the label so that its key listener gets the arrow keys that move
				// the field.
				getExportComponent().requestFocus();
				view.dragRect = null;
				
				if (ctrl) { // Ctrl toggles selection.
					if (isHidden()) {
						view.deselect(IconField.this);
					}
					else {
						view.select(IconField.this);
					}
				}
				
				else {
					// Pressing a field that is already part of a multi-selection starts a group
					// drag (pressed) instead of dropping the other fields.
					if (isHidden() && (view.getSelectionCount() > 1)) {
						pressed = true;
						view.computeUnionBounds();
					}
					
					if (!pressed) {
						view.clearSelection();
						view.select(IconField.this);
						view.anchor = IconField.this;
					}
					
					// The layer positions are saved; setExportable puts the label back at dragY
					// when the field is deselected.
					dragX = context.pageView.getPosition(textField);
					dragY = context.pageView.getPosition(label);
				}
				
				view.repaint();

				// In editable mode the properties of the first selected field are shown; otherwise
				// just its bounds, name and type are shown in the main window.
				if (context.pageView.editable) { 
					FormField3 selected = view.getSelected(0);
					if (selected != null) {
						context.showProperties(selected);
					}
					else {
						select();
					}
				}
				
				else {
					FormField3 selected = view.getSelected(0);
					if (selected != null) {
						context.showBounds(selected.getLeft(), selected.getTop(), selected.getWidth(), selected.getHeight());
						context.nameField.setText(selected.getName());
						context.showType(selected.getType(), true);
					}
					
					else {
						context.showBounds(left, top, width, height);
						context.nameField.setText(getName());
						context.showType(getType(), true);
					}
				}
	
				context.setStatus("");
				
				// Dragging starts only when the page is not editable and the field is not linked
				// to a table. focusable marks that the first drag event is still to come.
				if (!context.pageView.editable && !isTableLinked()) {
					dragging = true;
					focusable = true;
				    bounds = textField.getBounds();
				    label.setOpaque(false);
					// A non-zero zOrder means a resize handle was picked in mouseMoved, so the
					// view takes the handle cursor and saves its own; otherwise the press point in
					// page pixels becomes the move anchor.
					if (zOrder != 0) {
						view.customCursor = view.getCursor();
						view.setCursor(label.getCursor());
					}
					else {
						anchorX = bounds.x + e.getX();
						anchorY = bounds.y + e.getY();
					}
				}
			}
			
			// An open options dialog is switched to this field whenever a design press reaches
			// here.
			if (context.optionsDialog != null) {
				context.optionsDialog.setTarget(IconField.this);
			}
			
			handlePopup(e);
		}
		
		@Override
		public void mouseEntered(MouseEvent e) {
			// The script runs only in fill mode with a page view. setTarget with the escaped field
			// name is evaluated first, so the script can find this field. A missing engine or
			// document shows up as a NullPointerException, which is caught and printed.
			if (context.fillMode && (context.pageView != null)) {
				if (!readonly) {
					textField.setCursor(waitCursor);
					imagePanel.setCursor(waitCursor);
				}
				
				if ((borderColorName != null) && (borderColorName.length() > 0)) {
					try {
						context.document.scriptEngine.eval("setTarget(\"" + quoteScriptString(getName()) + "\");");
						context.document.scriptEngine.eval(borderColorName);	
						context.document.scriptExecuted(IconField.this);
					}
					catch (ScriptException e2) {System.out.println(e2);} 
					catch (NullPointerException e2) {System.out.println("Mouse Enter: Script does not exist.");e2.printStackTrace();}
				}
			}
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			if (context.fillMode && (context.pageView != null)) {
				if (!readonly) {
					textField.setCursor(arrowCursor);
					imagePanel.setCursor(arrowCursor);
				}
				if ((borderName != null) && (borderName.length() > 0)) {
					try {
						context.document.scriptEngine.eval("setTarget(\"" + quoteScriptString(getName()) + "\");");
						context.document.scriptEngine.eval(borderName);
						context.document.scriptExecuted(IconField.this);
					}
					catch (ScriptException e2) {System.out.println(e2);}
					catch (NullPointerException e2) {System.out.println("Script does not exist.");}
				}
				return;
			}
			
			// During a resize, setting dirty before calling mouseDragged makes that call skip the
			// resize and clear dirty, so the exit event does not change the bounds. When not
			// dragging, the handle is reset to none.
			if (dragging) {
				if (zOrder != 0) {
					dirty = true;
					mouseDragged(e);
				}
			}
			else {
				zOrder = 0;
				label.setCursor(arrowCursor);
			}
		}
		
		@Override
		public void mouseDragged(MouseEvent e) {

			if (context.fillMode) {
				e.consume();
				return;
			}
			
			Rectangle dirtyRect = null;
			
			// Holding Ctrl or Command while dragging leaves the field where it is.
			boolean ctrl = e.isControlDown();
			if (MainFrame.osName.startsWith("Mac")) ctrl = e.isMetaDown(); 
			
			if (dragging && !ctrl) {
				if (zOrder != 0) { // Resizing by one of the handles.
					// The first resize event sets drawn, which makes mouseReleased rescale the
					// image to the new size.
					if (focusable) {
						drawn = true;
						focusable = false;
					}
					Rectangle r = label.getBounds();
					
					// A drag event that follows an exit (dirty set) is skipped once; the else
					// branch clears the flag.
					if (!dirty) {
						int x2 = r.x + e.getX();
						int y2 = r.y + e.getY();

						Insets tt = context.pageView.getScaledMargins();
						int w = context.pageView.getScaledWidth();
						int h = context.pageView.getScaledHeight();

						// The pointer is clamped to the page margins, so edges cannot be dragged
						// off the printable area.
						if (x2 < tt.left) {
							x2 = tt.left;
						}
						
						if (x2 > w - tt.right) {
							x2 = w - tt.right;
						}
				
						if (y2 < tt.top) {
							y2 = tt.top;
						}

						if (y2 > h - tt.bottom) {
							y2 = h - tt.bottom;
						}

						int oldTop = r.y;
						int oldLeft = r.x;
						int bottom = r.y + r.height;
						int right = r.x + r.width;

						// Each handle moves only its own edges. For SE with r = (100, 100, 50, 40)
						// and the pointer at (170, 150), width becomes 50 + 170 - 150 = 70 and
						// height 40 + 150 - 140 = 50. Page units are pixels divided by scale,
						// rounded.
						switch (zOrder) {
							case 1: // NW
								r.x = x2;
								r.y = y2;
								r.width += oldLeft - x2;
								r.height += oldTop - y2;
								left = Math.round(r.x / context.scale);
								top = Math.round(r.y / context.scale);
								width = Math.round(r.width / context.scale);
								height = Math.round(r.height / context.scale);
								break;
							case 2: // N
								r.y = y2;
								r.height += oldTop - y2;
								top = Math.round(r.y / context.scale);
								height = Math.round(r.height / context.scale);
								break;
							case 3: // NE
								r.y = y2;
								r.width += x2 - right;
								r.height += oldTop - y2;
								top = Math.round(r.y / context.scale);
								width = Math.round(r.width / context.scale);
								height = Math.round(r.height / context.scale);
								break;
							case 4: // E
								r.width += x2 - right;
								width = Math.round(r.width / context.scale);
								break;
							case 5: // SE
								r.width += x2 - right;
								r.height += y2 - bottom;
								width = Math.round(r.width / context.scale);
								height = Math.round(r.height / context.scale);
								break;
							case 6: // S
								r.height += y2 - bottom;
								height = Math.round(r.height / context.scale);
								break;
							case 7: // SW
								r.x = x2;
								r.width += oldLeft - x2;
								r.height += y2 - bottom;
								left = Math.round(r.x / context.scale);
								width = Math.round(r.width / context.scale);
								height = Math.round(r.height / context.scale);
								break;
							case 8: // W
								r.x = x2;
								r.width += oldLeft - x2;
								left = Math.round(r.x / context.scale);
								width = Math.round(r.width / context.scale);
								break;
							default:
								break;
						}
						
						// Control minimum size.
						if (r.width < 10) {
							r.width = 10;
							width = Math.round(r.width / context.scale);
						}
						
						if (r.height < 10) {
							r.height = 10;
							height = Math.round(r.height / context.scale);
						}

						label.setBounds(r.x, r.y, r.width, r.height); 
						imagePanel.setBounds(r.x, r.y, r.width, r.height);
						textField.setBounds(r.x, r.y, r.width, r.height);
						context.showBounds(left, top, width, height);
					}

					else {
						dirty = false;
					}

				}

				else { // Moving.
					// The first move event switches to the move cursor and sets hovered, which
					// tells mouseReleased that a move took place.
					if (focusable) {
						hovered = true;
						label.setCursor(view.moveCursor);
						focusable = false;
					}
				
					if (!dirty) {
						dirtyRect = label.getBounds();
						int x2 = dirtyRect.x + e.getX();
						int y2 = dirtyRect.y + e.getY();
						// The delta is measured from the last event's pointer position, not from
						// the press, because the anchor moves forward after each event.
						int moveX = x2 - anchorX;
						int moveY = y2 - anchorY;
						
						if (pressed) {
							view.moveSelection(null, moveX, moveY);
						}
						
						else {
							// The whole rectangle is kept inside the margins. shiftBounds gets the
							// delta measured before this clamping.
							dirtyRect.x += moveX;
							dirtyRect.y += moveY;
							Insets tt = context.pageView.getScaledMargins();
							int w = context.pageView.getScaledWidth();
							int h = context.pageView.getScaledHeight();
							
							if (dirtyRect.x < tt.left) {
								dirtyRect.x = tt.left;
							}
							
							if (dirtyRect.x + dirtyRect.width > w - tt.right) {
								dirtyRect.x = w - tt.right - dirtyRect.width;
							}
							
							if (dirtyRect.y < tt.top) {
								dirtyRect.y = tt.top;
							}
					
							if (dirtyRect.y + dirtyRect.height > h - tt.bottom) {
								dirtyRect.y = h - tt.bottom - dirtyRect.height;
							}
							
							left = Math.round(dirtyRect.x / context.scale);
							top = Math.round(dirtyRect.y / context.scale);
							imagePanel.setBounds(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
							textField.setBounds(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
							label.setBounds(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
							context.showBounds(left, top, width, height);
							shiftBounds(moveX, moveY);
						}
						
						anchorX = x2;
						anchorY = y2;
					}
					
					else {
						dirty = false;
					}

				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		
			if (context.fillMode) {
				if (!readonly) {
					// Undoes the pressed look from mousePressed, runs the kind's action, then runs
					// the mouse-up script with its print( calls changed to printJS(.
					if (backgroundColor == null) textField.setOpaque(false);
					textField.setBackground(backgroundColor);
					textField.setForeground(foregroundColor);
					runAction();
					
					if ((jsName != null) && (jsName.length() > 0)) {
						try {
							context.document.scriptEngine.eval("setTarget(\"" + quoteScriptString(getName()) + "\");");
							String script = jsName.replace("print(", "printJS(");
							context.document.scriptEngine.eval(script);	
							if (context.document != null) {
								context.document.scriptExecuted(IconField.this);
							}
						}
						
						catch (ScriptException e2) {context.document.reportScriptError(e2, getName());} 
						catch (NullPointerException e2) {System.out.println("Mouse Up: Script does not exist.");e2.printStackTrace();}
					}
				}
				e.consume(); 
				return;
			}
			
			if (dragging && e.getButton() == MouseEvent.BUTTON1) {
				dragging = false;
				// A release with no resize and no move is a plain click; if it started a group
				// press, the selection now shrinks to just this field.
				if (!drawn && !hovered) {
					if (pressed) {
						view.clearSelection();
						view.select(IconField.this);
						view.anchor = IconField.this;
						pressed = false;
					}
				}
				
				else {
					Rectangle r = label.getBounds();
					if (drawn) {
						drawn = false;
						// After a resize, the image is refitted to the new size.
						rescaleImage();		
						context.showBounds(left, top, width, height);
					}
					
					else {
						hovered = false;
						// Grid snapping applies only to a single field that was moved;
						// translatePosition gets the snap offset in page units.
						if (context.snapToGrid && !pressed) {
  							double x = context.document.snapX(left);
							double y = context.document.snapY(top);
							double xDiff = x - left;
							double yDiff = y - top;
							left = x;
							top = y;
							imagePanel.setBounds((int)Math.round(x*context.scale), (int)Math.round(y*context.scale), r.width, r.height);
							textField.setBounds((int)Math.round(x*context.scale), (int)Math.round(y*context.scale), r.width, r.height);
							label.setBounds((int)Math.round(x*context.scale), (int)Math.round(y*context.scale), r.width, r.height);
							context.showBounds(left, top, width, height);
							translatePosition(xDiff, yDiff);
						}
					}
					
					// A group drag commits its final bounds through the view.
					if (pressed) {
						pressed = false;
						view.updateModelBounds(IconField.this);
					}
				}
				if (zOrder == 0) {
					label.setCursor(arrowCursor);
				}
				else view.setCursor(view.customCursor);
			}
			
			handlePopup(e);
		}
		
		@Override
		public void mouseMoved(MouseEvent e) {
		
			// Handle picking happens only in design mode, on an editable field that is selected,
			// not being dragged, and on a page that is not editable.
			if (context.fillMode || readonly) {
				return;
			}
			
			// Pick the resize handle under the mouse.
			if (isHidden() && !dragging && !context.pageView.editable) {
				int x = e.getX();
				int y = e.getY();
				
				Rectangle r = label.getBounds();
				int width = r.width;
				int height = r.height;
				// Handle zones are 5 pixels from an edge, and the middle bands are 6 pixels wide:
				// for a label 100 wide, centerX is 47 and centerYRight 53, so N is x 48 to 52 with
				// y below 5.
				int right = width - 5;
				int bottom = height - 5;
				int centerX = (width / 2) - 3;
				int centerYRight = centerX + 6;
				int centerY = (height / 2) - 3;
				int centerXDown = centerY + 6;
			
				// The checks run in this order: NW corner, then the horizontal middle band (N or
				// S), NE, the vertical middle band (W or E), SE and SW. The first match wins, and
				// any other point clears the handle.
				if (x < 5 && y < 5) {
					zOrder = 1;
					label.setCursor(view.nwCursor);
				}
				else if (x > centerX && x < centerYRight) {
					if (y < 5) {
						zOrder = 2;
						label.setCursor(view.nCursor);
					}
					else if (y > bottom) {
						zOrder = 6;
						label.setCursor(view.sCursor);
					}
					else {
						zOrder = 0;
						label.setCursor(arrowCursor);
					}
				}
				else if (x > right && y < 5) {
					zOrder = 3;
					label.setCursor(view.neCursor);
				}
				else if (y > centerY && y < centerXDown) {
					if (x < 5) {
						zOrder = 8;
						label.setCursor(view.wCursor);
					}
					else if (x > right) {
						zOrder = 4;
						label.setCursor(view.eCursor);
					}
					else {
						zOrder = 0;
						label.setCursor(arrowCursor);
					}
				}
				else if (x > right && y > bottom) {
					zOrder = 5;
					label.setCursor(view.seCursor);
				}
				else if (x < 5 && y > bottom) {
					zOrder = 7;
					label.setCursor(view.swCursor);
				}
				else {
					zOrder = 0;
					label.setCursor(arrowCursor);
				}	
			}
		}
		
		private void handlePopup(MouseEvent e) { 
			// Called on both press and release because Swing platforms differ on which of the two
			// reports the popup trigger. Only a selected field in mode 4 shows a menu: contextMenu
			// when the page is editable, popupMenu otherwise.
			if (context.fillMode) {
				e.consume(); 
				return;
			}
			
			if (e.isPopupTrigger() && (context.mode == 4)) {
				if (autoScroll) {
					if (context.pageView.editable) {
						contextMenu.show(e.getComponent(), e.getX(), e.getY());
					}
						
					else {
			 			popupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		}
	}
	
	public class InputHandler implements ActionListener, KeyListener, FocusListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Both properties entries open the same window; redoItem opens the stroke dialog, and
			// the edit entries are forwarded to context.
			if (e.getSource() == undoItem) {
				openPropertiesWindow(e);
			}
			else if (e.getSource() == propertiesMenuItem) {
				openPropertiesWindow(e);
			}
			else if (e.getSource() == redoItem) {
				showStrokeDialog(e);
			}
			else if (e.getSource() == undoMenuItem) {
				context.undo(e);
			}
			else if (e.getSource() == cutItem) {
				context.cut(e);
			}
			else if (e.getSource() == copyItem) {
				context.copy(e);
			}
			else if (e.getSource() == pasteItem) {
				context.paste(e);
			}
			else if (e.getSource() == deleteItem) {
				context.delete(e);
			}
		}
		
		@Override
		public void keyPressed(KeyEvent e) {
			int key = e.getKeyCode();
			
			// In editable mode Enter hands focus back to the view, ending typing in the field.
			if (context.pageView.editable && (key == KeyEvent.VK_ENTER)) {
				view.requestFocus();
			}

			// Alt or shift with an arrow key moves the selection.
			if ((e.isAltDown() || e.isShiftDown()) && 
				(key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT)
				&& !context.pageView.editable) {
				if (view.getSelectionCount() > 0) {
					// If this field is not selected, the key is passed to the first selected field
					// so that it moves the selection.
					if (!autoScroll) {
						view.getSelected(0).dispatchKeyEvent(e);
						return;
					}
					
					// armed marks the first key of a run. With several fields selected, the union
					// bounds are computed once and resizing routes the moves to the group until
					// keyReleased commits them.
					if (!armed) {
						if (view.getSelectionCount() > 1) {
							view.computeUnionBounds();
							resizing = true; 
						}
						armed = true;
					}
					
					boolean go = false;
					// A plain arrow with Alt moves 1 pixel and Shift moves 10: Shift with Left
					// gives moveX -10.
					int amount = 1;
					Rectangle r = label.getBounds();
					int moveX = 0;
					int moveY = 0;
					
					if (key == KeyEvent.VK_UP) {
						moveX = 0;
						amount = -1;
						if (e.isShiftDown()) amount = -10;
						moveY = amount; 
						go = true;
					}
					
					else if (key == KeyEvent.VK_DOWN) {
						moveX = 0;
						amount = 1;
						if (e.isShiftDown()) amount = 10;
						moveY = amount; 
						go = true;
					}
					
					else if (key == KeyEvent.VK_LEFT) {
						amount = -1;
						moveX = amount; 
						moveY = 0;
						if (e.isShiftDown()) amount = -10;
						moveX = amount; 
						go = true;
					}
					
					else if (key == KeyEvent.VK_RIGHT) {
						amount = 1;
						moveX = amount; 
						moveY = 0;
						if (e.isShiftDown()) amount = 10;
						moveX = amount; 
						go = true;
					}
					
					if (go) {
						if (resizing) { // multi-select only
							view.moveSelection(null, moveX, moveY);
						}
						else {
							r.x += moveX;
							r.y += moveY;
							// The field is clamped inside the page margins the same way a mouse
							// move is.
							Insets tt = context.pageView.getScaledMargins();
							int w = context.pageView.getScaledWidth();
							int h = context.pageView.getScaledHeight();
							
							if (r.x < tt.left) {
								r.x = tt.left;
							}
							
							if (r.x + r.width > w - tt.right) {
								r.x = w - tt.right - r.width;
							}
							
							if (r.y < tt.top) {
								r.y = tt.top;
							}
					
							if (r.y + r.height > h - tt.bottom) {
								r.y = h - tt.bottom - r.height;
							}
							left = Math.round(r.x / context.scale);
							top = Math.round(r.y / context.scale);
							imagePanel.setBounds(r.x, r.y, r.width, r.height);
							textField.setBounds(r.x, r.y, r.width, r.height);
							label.setBounds(r.x, r.y, r.width, r.height);
							context.showBounds(left, top, width, height);
							shiftBounds(moveX, moveY);
						}
					}	
				}	
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			// In design mode with an editable page, each key release copies the typed text into
			// storedValue.
			if (context.pageView.editable && !context.fillMode) {
				storedValue = textField.getText();
			}
			// A key run ends here; a group move is committed through updateModelBounds(null).
			if (armed) {
				if (resizing) view.updateModelBounds(null);
				resizing = false;
				armed = false;	
			}
		}
		
		@Override
		public void keyTyped(KeyEvent e) {

		}
		
		@Override
		public void focusGained(FocusEvent e) {
			// The focus script runs only in fill mode, after setTarget names this field.
			if (context.fillMode
				&& (context.pageView != null)
				&& (tooltipText != null)
				&& (tooltipText.length() > 0)) {
				try {
					context.document.scriptEngine.eval("setTarget(\"" + quoteScriptString(getName()) + "\");");
					context.document.scriptEngine.eval(tooltipText);	
					context.document.scriptExecuted(IconField.this);
				}
				catch (ScriptException e2) {System.out.println(e2);} 
				catch (NullPointerException e2) {System.out.println("Focus: Script does not exist.");}	
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
			// In fill mode the blur script runs and nothing else happens.
			if (context.fillMode && context.pageView != null) {
				if ((linkUrl != null) && (linkUrl.length() > 0)) {
					try {
						context.document.scriptEngine.eval("setTarget(\"" + quoteScriptString(getName()) + "\");");
						context.document.scriptEngine.eval(linkUrl); 
						context.document.scriptExecuted(IconField.this);
					}
					catch (ScriptException e2) {System.out.println(e2);}
					catch (NullPointerException e2) {System.out.println("Blur: Script does not exist.");}
				}
				return;
			}
			
			// In design mode, leaving the field shares its current caption with its group record,
			// if one exists under the same name.
			if (context.document != null) {
				ComponentGroup field = context.document.getFieldRecord(getName());
				if (field != null) {
					field.propagateCaption(getDefaultCaption());
				}
			}
		}
	}
	
}
