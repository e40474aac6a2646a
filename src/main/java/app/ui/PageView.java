package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * One page of the document: a layered pane holding the form fields, text blocks,
 * images, graphics and links, each kind on its own selection overlay.
 */
public class PageView extends JLayeredPane {

	/**
	 * The bundle is loaded once, when the class loads. If it is missing, getBundle throws
	 * MissingResourceException and the class fails to load.
	 */
	public static ResourceBundle pageBundle = ResourceBundle.getBundle("resources/main");

	public MainFrame host;
	public SelectionOverlay5 canvas;
	public SelectionOverlay3 textLayer;
	public SelectionOverlay2 annotationLayer;
	public SelectionOverlay imagePanel;
	public SelectionOverlay4 linkPanel;

	public Vector fields = new Vector(), textBoxes = new Vector(), graphicBoxes = new Vector(), imageBoxes = new Vector(), connectors = new Vector();
	/** page size in points */
	public Dimension size;
	public int pageHeight;
	/** preview: the fields show their contents and offer their properties; off, they are placed, moved and sized */
	public boolean editable;
	public int fieldFlags;
	Insets margins = new Insets(0, 0, 0, 0);

	public PageView(MainFrame host, Dimension size) {
		this.host = host;
		this.size = size;
		pageHeight = size.height;
		setLayout(null);
		setOpaque(true);
		setBackground(Color.white);
		setAlignmentX(LEFT_ALIGNMENT);
		imagePanel = new SelectionOverlay(host, this);
		annotationLayer = new SelectionOverlay2(host, this);
		textLayer = new SelectionOverlay3(host, this);
		linkPanel = new SelectionOverlay4(host, this);
		canvas = new SelectionOverlay5(host, this);
		// The overlays take layers 100 to 104 in this order, so the link overlay is the topmost
		// overlay. Images (110), graphics (120), text blocks (150) and fields (200) lie above
		// them.
		JComponent[] overlays = { imagePanel, annotationLayer, textLayer, canvas, linkPanel };
		for (int i = 0; i < overlays.length; i++)
			add(overlays[i], Integer.valueOf(100 + i));
		// This call must come after the overlays exist, because setZoom sets their bounds.
		setZoom(host.scale);
	}

	/** sizes the page and its overlays for the zoom factor and lays its items out for it */
	public void setZoom(double scale) {
		// The size is truncated, whereas getScaledWidth rounds. For 595 pt at 1.5, this gives 892
		// while getScaledWidth gives 893.
		Dimension d = new Dimension((int) (size.width * scale), (int) (size.height * scale));
		setPreferredSize(d);
		// Preferred, minimum and maximum are equal, so a container's layout cannot stretch or
		// shrink the page.
		setMaximumSize(d);
		setMinimumSize(d);
		JComponent[] overlays = { imagePanel, annotationLayer, textLayer, canvas, linkPanel };
		for (int i = 0; i < overlays.length; i++)
			overlays[i].setBounds(0, 0, d.width, d.height);
		// Each list is cast to a single type, so an element of any other type throws
		// ClassCastException here.
		for (int i = 0; i < fields.size(); i++)
			((FormField3) fields.elementAt(i)).refreshLayout(scale);
		for (int i = 0; i < textBoxes.size(); i++)
			((TextBlock) textBoxes.elementAt(i)).setFontSize(scale);
		for (int i = 0; i < graphicBoxes.size(); i++)
			((GraphicBox) graphicBoxes.elementAt(i)).setZoom(scale);
		for (int i = 0; i < imageBoxes.size(); i++)
			((ImageBox) imageBoxes.elementAt(i)).setScaleEnabled(scale);
		for (int i = 0; i < connectors.size(); i++)
			((LinkArea) connectors.elementAt(i)).updatePixelBounds();
		revalidate();
		repaint();
	}

	/** while snapping is on: the grid of the preferences (spacing gridX1 and gridY1 from startX, startY, in points) */
	protected void paintComponent(java.awt.Graphics g) {
		super.paintComponent(g);
		double s = host.scale;
		g.setColor(host.gridColor);
		// The loop condition also tests snapping and a positive spacing, so a zero spacing draws
		// nothing instead of looping forever. With startX 10, spacing 20 and width 100, lines fall
		// at 10, 30, 50, 70 and 90 pt.
		for (double x = host.startX; host.snapToGrid && host.gridX1 > 0 && x < size.width; x += host.gridX1)
			g.drawLine((int) (x * s), 0, (int) (x * s), getHeight());
		for (double y = host.startY; host.snapToGrid && host.gridY1 > 0 && y < size.height; y += host.gridY1)
			g.drawLine(0, (int) (y * s), getWidth(), (int) (y * s));
	}

	public Insets getMargins() {
		return margins;
	}

	public int getPageWidth() {
		return size.width;
	}
	public Color getBackgroundColor() {
		return getBackground();
	}

	/** adds a copy of the table and its fields, shifted by the paste offset */
	public void copyTable(TableLayout table) {
		TableLayout copy = new TableLayout();
		table.copyTo(copy);
		copy.host = this;
		// The same offset moves the copy right and down, so it does not cover the original.
		copy.originX += host.pasteOffset;
		copy.originY += host.pasteOffset;
		tables.add(copy);
		// The editor is only needed for applyLayout and is disposed right after it.
		TableEditor editor = new TableEditor(host, true);
		copy.applyLayout(editor, false, new Vector());
		editor.dispose();
		refresh();
		host.document.setModified(true, "table");
	}

	/** the layer of the form fields, above the selection overlays so that they get the mouse */
	public Integer fieldLayer = Integer.valueOf(200);

	public Insets getScaledMargins() {
		double s = host.scale;
		// Insets takes top, left, bottom, right, in that order.
		return new Insets((int) Math.round(margins.top * s), (int) Math.round(margins.left * s), (int) Math.round(margins.bottom * s), (int) Math.round(margins.right * s));
	}

	public int getScaledWidth() {
		return (int) Math.round(size.width * host.scale);
	}

	public int getScaledHeight() {
		return (int) Math.round(size.height * host.scale);
	}

	/** whether another field of this page has the name */
	public boolean hasOtherFieldNamed(String name, FormField3 field) {
		for (int i = 0; i < fields.size(); i++) {
			FormField3 f = (FormField3) fields.elementAt(i);
			// Fields marked sizeLocked are waiting for removal by a table rebuild, so their names
			// do not count as taken here.
			if (f != field && !f.sizeLocked && name.equals(f.getName()))
				return true;
		}
		return false;
	}

	/** checks or clears the other check boxes of this page that have the name */
	public void setOthersNamed(String name, FormField3 field, boolean checked) {
		for (int i = 0; i < fields.size(); i++) {
			FormField3 f = (FormField3) fields.elementAt(i);
			if (f != field && name.equals(f.getName()))
				f.setChecked(checked);
		}
	}

	/**
	 * fill-in mode: the page's calculated fields take their value again after a value changed: tabIndex 1-5 the
	 * function (sum, product, average, minimum, maximum) of the fields caption names, 6 the script in caption
	 */
	public void runFieldScripts(boolean calculate) {
		String[] functions = { "SUM", "PRD", "AVG", "MIN", "MAX" };
		for (int i = 0; calculate && i < fields.size(); i++) {
			FormField3 f = (FormField3) fields.elementAt(i);
			if (f.sizeLocked || f.tabIndex < 1 || f.tabIndex > 6)
				continue;
			try {
				// Double quotes in the name are escaped so that the name stays inside the script's
				// string literal.
				host.document.scriptEngine.eval("setTarget(\"" + f.getName().replace("\"", "\\\"") + "\"); event.value = null;");
				// tabIndex 1 to 5 selects functions[0] to [4], so 3 gives "AVG". The caption is
				// pasted in as the array's elements.
				host.document.scriptEngine.eval(f.tabIndex == 6 ? f.caption : "AFSimple_Calculate(\"" + functions[f.tabIndex - 1] + "\", new Array(" + f.caption + "));");
				// event.value was set to null first, so a script that sets no value leaves the
				// field's value unchanged.
				Object result = host.document.scriptEngine.eval("event.value;");
				if (result != null) {
					f.value = result;
					f.applyDefaultValue();
				}
			} catch (javax.script.ScriptException e) {
				// A script error is reported, and the loop goes on with the next field.
				host.document.reportScriptError(e, f.getName());
			}
		}
	}

	/** a field's value changed: the document is modified; in fill-in mode the calculated fields of every page follow */
	public void setChanged(boolean changed) {
		host.document.setModified(changed, "");
		// Only in fill-in mode. Every page recalculates, but only when changed is true.
		for (int i = 0; host.fillMode && i < host.document.getPageCount(); i++)
			host.document.getPage(i).runFieldScripts(changed);
	}

	public int getFieldFlags() {
		return fieldFlags;
	}

	/**
	 * Rubber band of the field layer released: a new field of the type the field tool places
	 * (host.subToolMode, the field type codes) at the rectangle (field layer pixels).
	 */
	public FormField3 createField(boolean sized, int x, int y, int w, int h) {
		endPlacement();
		FormField3 field;
		switch (host.subToolMode) {
		case 2: field = new IconField(host, canvas); break;
		case 3: field = new GroupedItem(host, canvas); break;
		case 4: field = new CheckField(host, canvas); break;
		case 5: field = new ComboField(host, canvas); break;
		case 6: field = new ListField(host, canvas); break;
		case 7: field = new TextFieldElement(host, canvas); break;
		case 8: field = new FormTextField(host, canvas); break;
		default: field = new FormField2(host, canvas);
		}
		// The name starts at the field count plus one and skips names already taken. With 3 fields
		// and Field4 present, the new field is Field5.
		int n = fields.size() + 1;
		while (containsFieldName("Field" + n))
			n++;
		double s = host.scale;
		// The field is added to its layer before its geometry is set.
		field.onItemChanged(this, fieldLayer);
		// Pixels become points by dividing by the zoom and adding the margin. With x 150 px, zoom
		// 1.5 and left margin 20, this gives 120 pt.
		field.applyGeometry(margins.left + x / s, margins.top + y / s, w / s, h / s);
		field.setName("Field" + n);
		if (field instanceof GroupedItem) { // a radio button starts a group of its name
			ItemGroup group = new ItemGroup(field.getName(), this);
			field.setGroup(group);
			group.addField((GroupedItem) field);
			host.document.addGroup(group);
		}
		field.setPageIndex(host.document.indexOf(this));
		fields.addElement(field);
		canvas.clearSelection();
		canvas.select(field);
		canvas.repaint();
		host.showProperties(field);
		host.document.setModified(true, "");
		return field;
	}

	/** an overlay's rubber band placed an item: the page takes back the state it had before the band (setPlacementMode) */
	void endPlacement() {
		// Only the first call after a band changes anything, because the flag is cleared.
		if (awaitingPlacement) {
			awaitingPlacement = false;
			host.setPlacementMode(true);
		}
	}

	/** a field of the size typed in the inspector (else the default size) at the page's top left */
	public FormField3 createFieldFromInput() {
		// The size is in points and is scaled to pixels, because createField divides by the zoom
		// again.
		double w = host.getEnteredWidth() > 0 ? host.getEnteredWidth() : host.defaultWidth;
		double h = host.getEnteredHeight() > 0 ? host.getEnteredHeight() : host.defaultHeight;
		return createField(false, 0, 0, (int) Math.round(w * host.scale), (int) Math.round(h * host.scale));
	}

	/** the text block under a point of the page (pixels), for links in glass mode */
	public TextBlock findCheckBoxAt(int x, int y) {
		for (int i = 0; i < textBoxes.size(); i++) {
			TextBlock block = (TextBlock) textBoxes.elementAt(i);
			if (block.panel.getBounds().contains(x, y))
				return block;
		}
		return null;
	}

	/** the link area under a point of the page (pixels) */
	public LinkArea findImageAt(int x, int y) {
		for (int i = 0; i < connectors.size(); i++) {
			LinkArea link = (LinkArea) connectors.elementAt(i);
			if (link.getBounds().contains(x, y))
				return link;
		}
		return null;
	}

	/** lookups of the table cells: fields by name, text blocks by note, graphics by panel name */
	public boolean containsFieldName(String name) {
		return findFieldByName(name) != null;
	}

	public FormField3 findFieldByName(String name) {
		for (int i = 0; i < fields.size(); i++)
			if (name.equals(((FormField3) fields.elementAt(i)).getName()))
				return (FormField3) fields.elementAt(i);
		return null;
	}

	public TextBlock findAnnotationByName(String note) {
		for (int i = 0; i < textBoxes.size(); i++)
			if (note.equals(((TextBlock) textBoxes.elementAt(i)).note))
				return (TextBlock) textBoxes.elementAt(i);
		return null;
	}

	public GraphicBox findListFieldByName(String name) {
		for (int i = 0; i < graphicBoxes.size(); i++)
			if (name.equals(((GraphicBox) graphicBoxes.elementAt(i)).panelName))
				return (GraphicBox) graphicBoxes.elementAt(i);
		return null;
	}

	/** a table rebuild drops the cells it marked: fields sizeLocked, text blocks disabled, graphics removed */
	public void removeMarkedFields() {
		// The loop runs backwards, so removing an element does not skip the one after it.
		for (int i = fields.size() - 1; i >= 0; i--) {
			FormField3 f = (FormField3) fields.elementAt(i);
			if (f.sizeLocked) {
				fields.removeElementAt(i);
				removeParts(new java.awt.Component[] { f.label, f.getComponent(), f.getExportComponent() });
			}
		}
	}

	public void removeMarkedTextBoxes() {
		for (int i = textBoxes.size() - 1; i >= 0; i--) {
			TextBlock b = (TextBlock) textBoxes.elementAt(i);
			if (b.disabled) {
				textBoxes.removeElementAt(i);
				removeParts(new java.awt.Component[] { b.panel, b.label });
			}
		}
	}

	public void removeMarkedGraphics() {
		for (int i = graphicBoxes.size() - 1; i >= 0; i--) {
			GraphicBox g = (GraphicBox) graphicBoxes.elementAt(i);
			if (g.removed) {
				graphicBoxes.removeElementAt(i);
				removeParts(new java.awt.Component[] { g.component });
			}
		}
	}

	void removeParts(java.awt.Component[] parts) {
		for (int i = 0; i < parts.length; i++)
			if (parts[i] != null && parts[i].getParent() == this)
				remove(parts[i]);
		repaint();
	}

	/** the tables (TableLayout) of the page */
	public Vector tables = new Vector();
	/** the layer of the text blocks, above the selection overlays */
	public Integer checkBoxLayer = Integer.valueOf(150);
	/** a rubber band was started with the insert tool and not yet released */
	public boolean awaitingPlacement;
	/** crop offset (points) subtracted from the items' positions on export */
	public float offsetX, offsetY;
	/** the last match of the find dialog in the page's text: start and end */
	public int counter, pasteMode;

	/** the text pane of a page editor; RotatedBoxView reads its zoom */
	public static class RichEditor extends javax.swing.JTextPane {
		public double zoomFactor = 1.0;
	}

	public int getPageHeight() {
		return size.height;
	}

	/** lays the page out again after its tables changed */
	public void refresh() {
		revalidate();
		repaint();
	}

	/** the text the find dialog searches on this page: the edited text block's, else the first block's */
	public javax.swing.JTextPane getTextPane() {
		TextBlock block = host.activeTextBox;
		// With no text block, a new empty editor is returned, so callers never get null.
		if (!textBoxes.contains(block) && textBoxes.size() > 0)
			block = (TextBlock) textBoxes.elementAt(0);
		return textBoxes.contains(block) ? block.textPane : new RichEditor();
	}

	/** the find dialog's next text on this page: the pane of the block after (up: before) the one of pane, null at the end */
	public javax.swing.JTextPane getNextTextPane(javax.swing.JTextPane pane, boolean up) {
		int i = 0;
		// If pane is not found, i ends at the size. Going up then starts at the last block, and
		// going down returns null.
		while (i < textBoxes.size() && ((TextBlock) textBoxes.elementAt(i)).textPane != pane)
			i++;
		// Disabled blocks, the ones marked for removal, are skipped.
		for (i += up ? -1 : 1; i >= 0 && i < textBoxes.size(); i += up ? -1 : 1)
			if (!((TextBlock) textBoxes.elementAt(i)).disabled)
				return ((TextBlock) textBoxes.elementAt(i)).textPane;
		return null;
	}

	/**
	 * Rubber band of the text layer released: a new text block at the rectangle (text layer pixels).
	 * A click without a size (sized false) gives the block the last size used.
	 */
	public TextBlock addTextBox(boolean sized, int x, int y, int w, int h) {
		endPlacement();
		double s = host.scale;
		TextBlock block = new TextBlock(host, textLayer);
		block.addToLayer(this, checkBoxLayer);
		block.setBackground(null);
		// An unsized click takes the last size. Without a last size, the block keeps its own size,
		// which is set in points without scaling.
		if (!sized && host.lastWidth > 0) {
			w = (int) host.lastWidth;
			h = (int) host.lastHeight;
		}
		if (sized || host.lastWidth > 0)
			block.setBounds(margins.left + x / s, margins.top + y / s, w / s, h / s);
		else
			block.setBounds(margins.left + x / s, margins.top + y / s, block.getWidth(), block.getHeight2());
		textBoxes.add(block);
		textLayer.clearSelection();
		textLayer.select(block);
		textLayer.repaint();
		host.showProperties(block);
		host.document.setModified(true, "");
		return block;
	}

	/** the layers of the images and of the graphic boxes, above the selection overlays */
	public Integer imageLayer = Integer.valueOf(110), defaultTab = Integer.valueOf(120);
	/** a drop placed an image while the insert tool was armed: disarm it once the image is in */
	public boolean deactivate;

	/** Rubber band of the image layer released: asks for an image file and places it at the rectangle */
	public void chooseImage(boolean sized, int x, int y, int w, int h) {
		endPlacement();
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(host.defaultDir);
		chooser.setFileFilter(host.fileFilter);
		if (chooser.showOpenDialog(host) == javax.swing.JFileChooser.APPROVE_OPTION)
			insertImage(chooser.getSelectedFile(), sized, x, y, w, h);
	}

	/**
	 * Places an image file at (x, y) (image layer pixels), copied into the document folder. Sized: the
	 * rectangle's size if it has one, else the image's own; not sized: the last size used.
	 */
	public void insertImage(java.io.File file, boolean sized, int x, int y, int w, int h) {
		double s = host.scale;
		boolean svg = file.getName().toLowerCase().endsWith("svg");
		java.io.File copy = new java.io.File(host.tempDir, file.getName());
		// A name taken by some other file gets a prefix: "1_", then "2_", and so on. If the source
		// is itself that file, the loop stops and Files.copy leaves it as it is.
		for (int n = 1; copy.exists() && !copy.getAbsoluteFile().equals(file.getAbsoluteFile()); n++)
			copy = new java.io.File(host.tempDir, n + "_" + file.getName());
		try {
			java.nio.file.Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (java.io.IOException e) {
			host.setStatus(e.getMessage());
			return;
		}
		ImageBox box = new ImageBox(host, imagePanel, svg);
		box.addToLayers(this, imageLayer);
		box.fileName = copy.getName();
		if (svg)
			box.loadSvg(false, copy.getPath());
		else
			box.loadRaster(copy.getPath());
		if (!sized && host.lastWidth > 0) {
			w = (int) host.lastWidth;
			h = (int) host.lastHeight;
		} else if (w == 0 && box.icon != null) { // dropped: the image's own size
			w = (int) Math.round(box.icon.getIconWidth() * s);
			h = (int) Math.round(box.icon.getIconHeight() * s);
		}
		// a raster image takes its own size here, then fits into the rectangle keeping its aspect
		box.setBounds(margins.left + x / s, margins.top + y / s, w > 0 ? w / s : 100, h > 0 ? h / s : 100);
		// Only raster images with a positive size are fitted.
		if (w > 0 && h > 0 && !svg)
			box.fitToSize(0, 0, (int) (w / s), (int) (h / s));
		box.setVisible(true);
		imageBoxes.add(box);
		imagePanel.clearSelection();
		imagePanel.addToSelection(box);
		imagePanel.repaint();
		host.showProperties(box);
		// The flags are cleared before the mode is reset, so this runs once per armed drop.
		if (deactivate) {
			deactivate = awaitingPlacement = false;
			host.setPlacementMode(true);
		}
		host.document.setModified(true, "");
	}

	/** Rubber band of the link layer released: a link area at the rectangle, to the URL or "#page" asked for */
	public void dispatchMode(boolean sized, int x, int y, int w, int h) {
		endPlacement();
		double s = host.scale;
		if (!sized && host.lastWidth > 0) {
			w = (int) host.lastWidth;
			h = (int) host.lastHeight;
		}
		String href = javax.swing.JOptionPane.showInputDialog(host, "Link (URL or #page)", "http://");
		// Cancel gives null and creates no link. An empty text still creates one.
		if (href == null)
			return;
		LinkArea link = new LinkArea(host, this, null);
		link.href = href;
		link.setBounds(margins.left + x / s, margins.top + y / s, w / s, h / s);
		link.visible = true;
		connectors.add(link);
		host.document.setModified(true, "");
	}

	/** Rubber band of the graphics layer released: a shape of the graphics tool (host.subToolMode, GraphicBox.shapeType) at the rectangle */
	public GraphicBox addGraphicBox(int x, int y, int w, int h) {
		endPlacement();
		double s = host.scale;
		GraphicBox box = new GraphicBox(host, annotationLayer);
		// The tool's sub mode code is used directly as the shape type.
		box.setShapeType(host.subToolMode);
		box.attachTo(this, defaultTab);
		box.setGeometry(margins.left + x / s, margins.top + y / s, w / s, h / s);
		graphicBoxes.add(box);
		annotationLayer.clearSelection();
		annotationLayer.addSelection(box);
		annotationLayer.repaint();
		host.showProperties(box);
		host.document.setModified(true, "");
		return box;
	}

	/** the page's number (fieldFlags) before the page order dialog renumbered it */
	public int selectedIndex;

	/** the page was renumbered: its fields take the new page number */
	public void updatePage() {
		// fieldFlags holds the page's new number.
		for (int i = 0; i < fields.size(); i++)
			((FormField3) fields.elementAt(i)).setPageIndex(fieldFlags);
	}

	public boolean isMoved() {
		return selectedIndex != fieldFlags;
	}

}
