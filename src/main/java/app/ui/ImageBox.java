package app.ui;

import pdf.FloatRect;
import pdf.PdfImage;
import pdf.stream.LinkAction;
import pdf.stream.LinkAnnotation;
import pdf.stream.PageContext;
import pdf.stream.PdfContent;
import pdf.stream.PdfGraphics;
import pdf.stream.PdfWriter;
import pdf.stream.SvgPainter;
import app.raster.RasterUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

// ****** class ImageBox ******
public class ImageBox {

  /** The PDF region of the last raster export */
  FloatRect clipBounds;

  /** Loads another image: a new image chosen for this frame replaces this one. */
  private void handleAction(ActionEvent event) {

    // The list size is taken before the chooser runs. Only if the list grew, meaning a new box was
    // created for these bounds, does this box remove itself from the selection, the list and the
    // page. A cancelled choice keeps it.
    int count = layers.imageBoxes.size();
    Rectangle bounds = getBounds2();

    layers.chooseImage(true, bounds.x, bounds.y, bounds.width, bounds.height);

    if (layers.imageBoxes.size() > count) {

      selection.removeImageBox(this);
      layers.imageBoxes.removeElement(this);
      layers.remove(imageCanvas);
      layers.remove(overlayPanel);
      layers.repaint();
    }
  }

  public class SvgPanel extends JPanel {

    @Override
    public void paintComponent(Graphics g) {

      // With no icon, nothing is painted, not even the panel background.
      if (icon == null) {

        return;
      }

      super.paintComponent(g);

      Rectangle bounds = SvgPanel.this.getBounds();

      Image image = icon.getImage();

      // Image offsets always come from the zoomed size and centre it in the panel: a 100-pixel
      // image at zoom 1.5 in a 200-pixel panel draws at x 25. Images larger than the panel get
      // negative offsets.
      int imgWidth = (int)Math.round(image.getWidth(this) * host.scale);
      int imgHeight = (int)Math.round(image.getHeight(this) * host.scale);
      int imgX = (int)((bounds.width - imgWidth) / 2);
      int imgY = (int)((bounds.height - imgHeight) / 2);

      if (scaleEnabled) {

        g.drawImage(image, imgX, imgY, imgWidth, imgHeight, this);
      }
      else {

        g.drawImage(image, imgX, imgY, this);
      }

    }

    /**
     * Paints only the panel background, without the image.
     */
    public void paintBase(Graphics g) {

      super.paintComponent(g);
    }

    /**
     * Returning true keeps this panel receiving updates as image data or animation frames arrive,
     * each causing a repaint.
     */
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {

      repaint();

      return true;
    }
  }

  // ****** PROTECTED MEMBERS ******

  // -------- Popup menu --------

  /** The layer popup menu */
  protected JPopupMenu layerPopup = new JPopupMenu();

  /**
   * Labelled load_image; its action runs handleAction, which replaces this box with a newly chosen
   * image.
   */
  protected JMenuItem selectItem = new JMenuItem();

  /** The edit popup menu */
  protected JPopupMenu editPopup = new JPopupMenu();

  protected JMenuItem propertiesItem = new JMenuItem();

  protected JMenuItem cutItem = new JMenuItem();

  protected JMenuItem copyItem = new JMenuItem();

  protected JMenuItem pasteItem = new JMenuItem();

  protected JMenuItem deleteItem = new JMenuItem();

  protected JMenuItem moveBackItem = new JMenuItem();

  protected JMenuItem moveFrontItem = new JMenuItem();

  protected JMenuItem rotateLeftItem = new JMenuItem();

  protected JMenuItem rotateRightItem = new JMenuItem();

  // The application object
  protected MainFrame host;

  /** Reference to the page canvas/panel (layers) */
  protected PageView layers;

  /** Reference to the selection overlay */
  protected SelectionOverlay selection;

  /** The imagebox's batik SVG canvas */
  protected JSVGCanvas svgCanvas;

  /** Temporary SVGGraphics2D reference */
  protected SVGGraphics2D svgGenerator;

  /** The files linked from the svg document */
  public Vector linkedFiles;

  // -------- Position properties --------

  /** The x-coordinate */
  protected double posX = 0.0;

  /** The y-coordinate */
  protected double posY = 0.0;

  /** The width */
  protected double boundsWidth = 15.0;

  /** The height */
  protected double boundsHeight = 15.0;

  /** The scale factor - 1.0 is the native resolution */
  protected double scaleFactor = 1.0;

  /** Rotation status */
  protected int rotation = 0;

  int padding = 0;

  /** The border object */
  public ShapeBorder border;

  /** The selection frame border object */
  public FrameBorder frameBorder;

  /** Currently applied border style */
  protected int borderStyle = -2;

  /** Mouse pressed flag */
  boolean pressed = false;

  /** Flag for skipping mouse drag events */
  boolean skipDrag = false;

  /** Drag started flag */
  boolean dragStarted = false;

  /** Resize drag flag */
  boolean moved = false;

  /** Move drag flag */
  boolean rotating = false;

  /** Keyboard movement flag */
  boolean keyMoving = false;

  /** Multiple selection flag */
  boolean groupMode = false;

  /** Keyboard movement of all selected elements flag */
  boolean keyMoveAll = false;

  /** SVG loaded flag */
  boolean loaded = false;

  /** The svg document uses flood opacity */
  boolean hasFloodOpacity = false;

  /** MouseEvent pos x */
  int dragOffsetX;

  /** MouseEvent pos y */
  int dragOffsetY;

  int scaledMouseX;

  int scaledMouseY;

  /** Original (non-rotated) frame x */
  float origX;

  /** Original (non-rotated) frame y */
  float origY;

  /** Document width */
  float docWidth;

  /** Document height */
  float docHeight;

  /** Current view width */
  double viewWidth;

  /** Current view height */
  double viewHeight;

  /** The non-scaled border width */
  int borderWidth = 0;

  /** Scaling status */
  public boolean scaleEnabled = false;

  /** Rotation status */
  public boolean isRotated = false;

  /** Selection status */
  public boolean selected = false;

  /** Locked status */
  public boolean locked = false;

  /** GVT tree built flag */
  public boolean loadComplete = false;

  /** SVG document loaded flag */
  public boolean docLoaded = false;

  /** Rendering completed flag */
  public boolean renderReady = false;

  /** The corner resize handle mode */
  public int handleMode = 0;

  /** Start bounds */
  Rectangle startBounds = null;

  /** The canvas layer index */
  int layerIndex = 0;

  /** The panel layer index */
  int panelLayerIndex = 0;

  /** The main canvas */
  public JComponent imageCanvas;

  /** The transparent panel for border etc. */
  public SvgPanel overlayPanel;

  /** The icon holding the image */
  public ImageIcon icon;

  /** Storage for rotation method */
  public ImageIcon originalIcon;

  /** The PDF image painter */
  SvgPainter paintState;

  /** The mouse event handler */
  MouseHandler mouseHandler;

  /** Keyboard and menu event handler */
  KeyHandler keyHandler;

  /** Transparent default background */
  Color backgroundColor = new Color(0,true);

  /** The svg document source */
  public String fileName = "";

  /** The base directory for the document source */
  public String baseDir = "";

  /** Flag for keeping the layer on top */
  public boolean layerOnTop = false;

  /** The default cursor for visual feedback */
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  /** The link cursor over active URLs */
  Cursor linkCursor = new Cursor(Cursor.HAND_CURSOR);

  /**
   * Loaded once when the class initializes; a missing bundle or key throws
   * MissingResourceException.
   */
  private static final ResourceBundle messages = ResourceBundle.getBundle("resources/main");
  /**
   * Used to build the "~" copy path next to a loaded SVG file.
   */
  public static String fileSeparator = File.separator;

  /**
   * The class constructor.
   * @param app The main class object.
   * @param sel The selection handles object.
   */
  public ImageBox(MainFrame app, SelectionOverlay sel) {

    // This delegates with svg false, so the canvas is an SvgPanel meant for raster images.
    this(app,sel,false);
  }

  /**
   * The class constructor.
   * @param app The main class object.
   * @param sel The selection handles object.
   * @param svg Whether an SVG canvas is used.
   */
  public ImageBox(MainFrame app, SelectionOverlay sel, boolean svg) {

    // Store references to the main class and the SelectionOverlay instance
    host = app;
    selection = sel;

    // Only a box built with svg true, or one that has been through recreateCanvas, holds a
    // JSVGCanvas. loadSvg, createPreviewCanvas, setRotation and the SVG export cast to it and
    // throw ClassCastException otherwise.
    if (svg) {
      // Create the background canvas
      imageCanvas = new JSVGCanvas(null,false,false);
    }
    else {

      // Create the image canvas
      imageCanvas = new SvgPanel();
    }

    // Create the transparent panel for borders etc.
    overlayPanel = new SvgPanel();

    // Create the selection border
    frameBorder = new FrameBorder(Color.gray,1,false);

    frameBorder.setMargins(0,0,0,0);

    frameBorder.setPlain(true);

    // Set the default cursor
    imageCanvas.setCursor(defaultCursor);

    // Disable the bkg AND the canvas
    imageCanvas.setOpaque(false);
    overlayPanel.setOpaque(false);

    // Set the transparent panel border
    overlayPanel.setBorder(frameBorder);

    // We keep the background canvas invisible
    imageCanvas.setVisible(false);

    // The canvas stays hidden until shown elsewhere; SVG canvases become visible when their
    // rendering completes.
    overlayPanel.setVisible(true);

    // Create the event handlers
    mouseHandler = new MouseHandler();
    keyHandler = new KeyHandler();

    // Add the MouseListener to the image canvas
    imageCanvas.addMouseListener(mouseHandler);

    // Add the MouseMotionListener for the mouseDragged mouse event
    imageCanvas.addMouseMotionListener(mouseHandler);

    imageCanvas.addKeyListener(keyHandler);
    overlayPanel.addKeyListener(keyHandler);

    // Both components share one mouse handler and one key handler, so pressed, handleMode and the
    // drag offsets are common state. Because both always get the same bounds, event coordinates
    // from either match.
    overlayPanel.addMouseListener(mouseHandler);
    overlayPanel.addMouseMotionListener(mouseHandler);

    // ****** UI support ******

    // ----  add edit items  ---
    cutItem.setText(messages.getString("Cut"));
    editPopup.add(cutItem);

    copyItem.setText(messages.getString("Copy"));
    editPopup.add(copyItem);

    pasteItem.setText(messages.getString("Paste"));
    editPopup.add(pasteItem);

    editPopup.addSeparator();

    deleteItem.setText(messages.getString("Delete"));
    editPopup.add(deleteItem);

    // --------
    editPopup.addSeparator();
    // --------

    // ----  add transform items  ---
    rotateRightItem.setText(messages.getString("RotateRight"));
    editPopup.add(rotateRightItem);

    rotateLeftItem.setText(messages.getString("RotateLeft"));
    editPopup.add(rotateLeftItem);

    // ----  add layer items  ---
    moveBackItem.setText(messages.getString("MoveBack"));
    layerPopup.add(moveBackItem);

    moveFrontItem.setText(messages.getString("MoveFront"));
    layerPopup.add(moveFrontItem);

    // ----  add the load and properties items  ---
    selectItem.setText(messages.getString("load_image"));
    layerPopup.add(selectItem);

    propertiesItem.setText(messages.getString("Properties"));
    // Every item gets keyHandler as its listener below; actionPerformed dispatches by source
    // identity, so a new item needs its own branch there.
    editPopup.add(propertiesItem);

    // ****** Event support ******

    // This section enables the popup menu events

    // Add the properties menu item listener
    propertiesItem.addActionListener(keyHandler);

    // Add the load image menu item listener
    selectItem.addActionListener(keyHandler);

    // Add the cut menu item listener
    cutItem.addActionListener(keyHandler);

    // Add the copy menu item listener
    copyItem.addActionListener(keyHandler);

    // Add the paste menu item listener
    pasteItem.addActionListener(keyHandler);

    // Add the delete menu item listener
    deleteItem.addActionListener(keyHandler);

    // Add the moveFront menu item listener
    moveFrontItem.addActionListener(keyHandler);

    // Add the moveBack menu item listener
    moveBackItem.addActionListener(keyHandler);

    // Add the rotateRight menu item listener
    rotateRightItem.addActionListener(keyHandler);

    // Add the rotateLeft menu item listener
    rotateLeftItem.addActionListener(keyHandler);

  } // end constructor  ImageBox

  /**
   * The class constructor.
   * @param app The main class object.
   * @param sel The selection handles object.
   */
  public ImageBox(MainFrame app, SelectionOverlay sel, double x, double y, double w, double h) {

    // host must be set before setBoundsScaled reads host.unit, which the delegated constructor
    // guarantees. With no icon yet, the updateBounds call inside setBounds does nothing.
    this(app, sel);

	// Convert the size settings from the measuring unit
	setBoundsScaled(x,y,w,h);

	// The standard Java setBounds invisible component operation
	setBounds(posX,posY,boundsWidth,boundsHeight);

  } // end constructor  ImageBox

  /**
   * Returns the event handler.
   * @return MouseHandler the event handler.
   */
  public MouseHandler getMouseHandler() {

    return mouseHandler;

  } // end method - getMouseHandler

  /**
   * Adds the image components to the page layer.
   */
  public void addToLayers(PageView layers, Integer index) {

    // Add canvas to layers
    layers.add(imageCanvas,index);
    layers.add(overlayPanel,index);

    // Retrieve canvas layer position for raise/lower
    layerIndex = layers.getPosition(imageCanvas);
    panelLayerIndex = layers.getPosition(overlayPanel);

    // The container is stored only here. refreshLayerIndices, bringToFront, raiseToTop,
    // lowerLayer, handleAction and the popup actions need it, so they must run after addToLayers.
    this.layers = layers;
  }

  /**
   * Replaces the image canvas with a new SVG canvas.
   */
  public void recreateCanvas() {

    // Only the field is replaced. The old canvas stays wherever it was added, and the new one has
    // no container and zero bounds until the caller adds it and sets bounds.
    imageCanvas = null;

    // Create a new background canvas
    imageCanvas = new JSVGCanvas(null,false,false);

    // Set the default cursor
    imageCanvas.setCursor(defaultCursor);

    // Disable the bkg to hide any borders
    imageCanvas.setOpaque(false);

    // We keep the background canvas invisible
    imageCanvas.setVisible(false);

    // Add the MouseListener to the image canvas
    imageCanvas.addMouseListener(mouseHandler);

    // Add the MouseMotionListener for the mouseDragged mouse event
    imageCanvas.addMouseMotionListener(mouseHandler);

    imageCanvas.addKeyListener(keyHandler);
  }

  /**
   * Releases the images and canvases of this image.
   */
  public void disposeCanvas() {

    icon = null;
    originalIcon = null;


    // Only a loaded box holds a JSVGCanvas to dispose.
    if (loaded) {

      ((JSVGCanvas)imageCanvas).dispose();
    }

    // After this, every method that touches the canvas or panel throws NullPointerException, so
    // the box cannot be used again.
    imageCanvas = null;
    overlayPanel = null;
  }

  /**
   * Updates the index values of this image's elements in the page container.
   */
  public void refreshLayerIndices() {

    layerIndex = layers.getPosition(imageCanvas);
    panelLayerIndex = layers.getPosition(overlayPanel);
  }

  /**
   * Brings the image to front.
   */
  public void bringToFront() {

    layers.moveToFront(imageCanvas);
    layers.moveToFront(overlayPanel);

    // Retrieve canvas layer position
    layerIndex = layers.getPosition(imageCanvas);
    panelLayerIndex = layers.getPosition(overlayPanel);
  }

  /**
   * Uses the passed container, not the stored one, so it works before addToLayers.
   */
  public void setLayer(PageView layers, int index) {

    layers.setLayer(overlayPanel,index);
    layers.setLayer(imageCanvas,index);
  }

  /**
   * Raises the image canvas to the top layer.
   */
  public void raiseToTop() {

    // Only the canvas changes layer; the overlay panel stays where it is, and lowerLayer returns
    // the canvas to layer 2.
    layers.setLayer(imageCanvas,6);

    // Set the flag for PDL export
    layerOnTop = true;
  }

  /**
   * Lowers the image canvas to the lower layer.
   */
  public void lowerLayer() {

    layers.setLayer(imageCanvas,2);

    // Set the flag for PDL export
    layerOnTop = false;
  }

  /**
   * Sets the image icon.
   */
  public void setIcon(ImageIcon iconImg) {

    // Store the image icon for later rotation operations
    icon = iconImg;
    // Both fields share one icon at first. Fits and resets replace icon with resampled copies
    // while originalIcon remains their source; only quarter turns replace originalIcon.
    originalIcon = iconImg;

    // Provide the drawing context
    icon.setImageObserver(this.imageCanvas);
    // The canvas becomes the observer, so image updates such as animation frames repaint it. A
    // null icon throws here.
    imageCanvas.repaint();
  }

  /**
   * Starts loading the svg file.
   */
  public void loadSvg(Boolean rotated, String file) {

    // Check for file existance
    File svgFile = new File(file);

    // A missing or unreadable file returns silently without changing any state.
    if (svgFile.exists()) if (svgFile.canRead()) {

      baseDir = svgFile.getParent();

      // Loading a rotated copy
      Boolean rotating = rotated;

      // A flag to avoid duplicate vector storage alloc
      int assets = 0;

      // A rotated reload skips both the copy and the scan and keeps linkedFiles and
      // hasFloodOpacity from the first load.
      if (!rotating) {

        try {
          // Write a temporary copy with opacity attributes on fills turned into fill-opacity
          Charset charset = Charset.forName("UTF-8");
          Path source = Paths.get(file);
          // The "~" copy sits beside the source, so relative hrefs in the document still resolve
          // against the same directory. An existing copy is overwritten.
          Path target = Paths.get(baseDir + fileSeparator + "~" + svgFile.getName());
          List<String> lines = Files.readAllLines(source, charset);

          for (int i = 0; i < lines.size(); i++) {

            String line = lines.get(i);

            // This is a line-based edit. On a line that has both fill= and " opacity", every
            // space-preceded opacity becomes fill-opacity, so fill="#f00" opacity="0.5" turns into
            // fill="#f00" fill-opacity="0.5". stroke-opacity is untouched because its "opacity"
            // follows a hyphen.
            if (line.contains("fill=") && line.contains(" opacity")) {

              line = line.replaceAll(" opacity", " fill-opacity");
              lines.set(i, line);
            }
          }

          Files.write(target, lines, charset);

          // From here on svgFile names the copy and fileName holds only its bare name, not a path.
          svgFile = new File(baseDir + fileSeparator + "~" + svgFile.getName());

          // Point to the temp file
          fileName = svgFile.getName();
        }
        catch (Exception ex) {

          // If the copy cannot be written, loading uses the source file and fileName keeps its
          // previous value.
          svgFile = new File(file);
        }

        // Any exception during this scan is swallowed. Scanning stops there and loading continues
        // with the links and flags collected so far.
        try {

          // Scanner class for simple linebased content filtering
          Scanner s = new Scanner(svgFile);

          // Flag for linked files
          Boolean isLinked = false;

          // Variables holding linked file extensions
          String svgExt = "";

          // Path separator
          String separator= fileSeparator;

          // Read the document
          while (s.hasNextLine()) {

            // Load the next line
            String line = s.nextLine();

            // Check for linked elements & add to list
            if (line.contains("xlink:href=") && line.contains(".svg")) {

              // Each line records at most one link, checked in this extension order. A line that
              // counts as a link is not checked for flood-opacity.
              svgExt = ".svg";
              isLinked = true;
            }
            else if (line.contains("xlink:href=") && line.contains(".png")) {

              svgExt = ".png";
              isLinked = true;
            }
            else if (line.contains("xlink:href=") && line.contains(".jpg")) {

              svgExt = ".jpg";
              isLinked = true;
            }
            else if (line.contains("xlink:href=") && line.contains(".gif")) {

              svgExt = ".gif";
              isLinked = true;
            }
            else if (line.contains("xlink:href=") && line.contains(".tif")) {

              // ".tiff" contains ".tif", so this branch handles both spellings.
              svgExt = line.contains(".tiff") ? ".tiff" : ".tif";
              isLinked = true;
            }
            else if (line.contains("xlink:href=") && line.contains(".tiff")) {

              svgExt = ".tiff";
              isLinked = true;
            }
            else if (line.contains(" href=") && line.contains(".css")) {

              svgExt = ".css";
              isLinked = true;
            }
            else if (line.contains("flood-opacity")) {

              // Remember flood opacity for the PDF export
              hasFloodOpacity = true;
            }

            // Is there a linked resource?
            if (isLinked) {

              // Extract the file name
              String s1 = line.substring(line.indexOf("href=")+6,line.indexOf(svgExt)+svgExt.length());

              // Full path
              String path = svgFile.getParent()+separator+s1;

              // Check for file existance
              File checkFile = new File(path);

              // The name starts six characters after "href=", skipping the opening quote, and ends
              // after the first occurrence of the extension on the line; for
              // xlink:href="img/a.png" it is img/a.png, resolved against the file's directory. One
              // missing file aborts the whole load before any canvas setup.
              if (!checkFile.exists()) {

                // Inform the user
                String error = PageView.pageBundle.getString("svgNotFound");

                error = error.replace("%1",s1);

                JOptionPane.showMessageDialog(host,error,PageView.pageBundle.getString("svgNotFoundTitle"),JOptionPane.ERROR_MESSAGE);

                // Abort the load operation
                loaded = false;

                icon = null;

                // The early return skips the canvas setup entirely, and any "~" copy already
                // written remains on disk.
                return;
              }

              // Just once
              if (assets == 0) {

                // A fresh list is made on the first link of each non-rotated load. A load without
                // links leaves linkedFiles as it was, null or the previous list.
                linkedFiles = new Vector();

                assets++;
              }
              linkedFiles.add(s1);

              // Reset flag
              isLinked = false;
            }
          }

          // Free the stream
          s.close();
        } catch (Exception ex) {
        }
      }

      // Temporarily disable interactions until load and size operations are done
      ((JSVGCanvas)imageCanvas).setDocumentState(1);
      ((JSVGCanvas)imageCanvas).setDisableInteractions(true);

      // Temporarily disable the canvas render
      imageCanvas.setVisible(false);

      // Set the loaded flag from false to true
      loaded = true;

      // Load the svg file
      try {

        // The loading listener
        ((JSVGCanvas)imageCanvas).addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {
          // These listeners are added to the canvas on every loadSvg call and accumulate;
          // recreateCanvas supplies a canvas without them. Inside them, rotating is the argument
          // captured above, not the drag flag field.
          public void documentLoadingStarted(SVGDocumentLoaderEvent e) {

            docLoaded = false;
          }

          public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {

            // Set the load flag
            docLoaded = true;

            // Get the svg document
            Document doc = ((JSVGCanvas)imageCanvas).getSVGDocument();
            Element docEl = doc.getDocumentElement();

            String viewBox = docEl.getAttribute("viewBox");

            // A fresh load takes the frame size from the document. DOM getAttribute returns ""
            // rather than null when viewBox is absent.
            if (!rotating) {

              // Set the width & height properties from the width & height attributes if the viewBox is absent
              if (viewBox == null || viewBox.length() <= 0) {

                // Only a "px" suffix is stripped. Another unit such as "mm" or "%" makes
                // parseDouble throw NumberFormatException. width="120px" yields 120.0 and then a
                // viewBox of "0 0 120.0 80.0" for height 80.
                boundsWidth = Double.parseDouble(docEl.getAttribute("width").replace("px", ""));
                boundsHeight = Double.parseDouble(docEl.getAttribute("height").replace("px", ""));

                docEl.setAttributeNS(null,"viewBox", "0 0 " + boundsWidth + " " + boundsHeight);
              }
              else { // Set the width & height properties based on viewbox property

                // The viewBox is split on single spaces and items 2 and 3 are taken: "0 0 300 200"
                // yields 300×200. Comma separators or repeated spaces shift or break the fields.
                String[] attrArray = viewBox.split(" ");

                boundsWidth = Double.parseDouble(attrArray[2].replace("px", ""));
                boundsHeight = Double.parseDouble(attrArray[3].replace("px", ""));
              }

              // docWidth and docHeight keep the native document size that the fit and rotation
              // code scales from, while boundsWidth and boundsHeight follow the frame from now on.
              docWidth = (float)boundsWidth;
              docHeight = (float)boundsHeight;

              viewWidth = docWidth;
              viewHeight = docHeight;

              // Update the bounds
              setBounds(posX,posY,boundsWidth,boundsHeight);
            }
            else { // We are operating on a rotated image copy

              // A rotated copy keeps the current frame bounds; only the native document size is
              // refreshed, and the view takes the frame size.
              if (viewBox == null || viewBox.length() == 0) {

                double width = Double.parseDouble(docEl.getAttribute("width").replace("px", ""));
                double height = Double.parseDouble(docEl.getAttribute("height").replace("px", ""));

                docEl.setAttributeNS(null,"viewBox", "0 0 " + width + " " + height);

                docWidth = (float)width;
                docHeight = (float)height;
              }
              else { // Set the width & height properties based on viewbox property

                String[] attrArray = viewBox.split(" ");

                double width = Double.parseDouble(attrArray[2].replace("px", ""));
                double height = Double.parseDouble(attrArray[3].replace("px", ""));

                docWidth = (float)width;
                docHeight = (float)height;
              }

              viewWidth = boundsWidth;
              viewHeight = boundsHeight;

            }

            // Set the original non-rotated frame origo point
            origX = (float)posX;
            origY = (float)posY;
          }
        });

        // The rendering listener
        ((JSVGCanvas)imageCanvas).addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {

          public void gvtBuildStarted(GVTTreeBuilderEvent e) {

            loadComplete = false;
          }

          public void gvtBuildCompleted(GVTTreeBuilderEvent e) {

            // Set the loadComplete flag
            loadComplete = true;

            // Repaint the selection overlay
            if (!rotating) selection.repaint();

            // Repaint the rendered SVG canvas
            imageCanvas.repaint();

            // Repaint the overlay panel
            overlayPanel.repaint();
          }
        });

        // The rendering progress listener
        ((JSVGCanvas)imageCanvas).addGVTTreeRendererListener(new GVTTreeRendererAdapter() {
          public void gvtRenderingPrepare(GVTTreeRendererEvent e) {

            renderReady = false;
          }

          // This fires once a rendering finishes. It makes the canvas visible and, on rotated
          // copies, turns the view by rotation degrees about the view centre (90 gives π/2).
          public void gvtRenderingCompleted(GVTTreeRendererEvent e) {

            // Re-enable the canvas render
            imageCanvas.setVisible(true);

            // Apply the rotation on rotated copies
            if (rotating) if (isRotated) if (rotation != 0) {

              ((JSVGCanvas)imageCanvas).setRenderingTransform(AffineTransform.getRotateInstance(rotation*Math.PI/180,viewWidth/2,viewHeight/2));
            }

            // Set the flag
            renderReady = true;
          }

        });

        // Set the svg image source
        ((JSVGCanvas)imageCanvas).setURI(svgFile.toURL().toString());

        // Set the background to transparent for border considerations, else the default bg will draw the border upward
        ((JSVGCanvas)imageCanvas).setBackground(new Color(0,true));

      } catch (Exception ex) {

        ex.printStackTrace();
      }
    }
  }

  /**
   * The preview reads the same URI, which is the "~" copy when one was written. It gets none of
   * this box's listeners or transforms.
   */
  public JSVGCanvas createPreviewCanvas() {

    JSVGCanvas previewCanvas = new JSVGCanvas(null,false,false);

    previewCanvas.setDocumentState(1);
    previewCanvas.setDisableInteractions(true);

    previewCanvas.setURI(((JSVGCanvas)imageCanvas).getURI());

    // Set the background to transparent for border considerations, else the default bg will draw the border upward
    previewCanvas.setBackground(new Color(0,true));

    return previewCanvas;
  }

  /**
   * Starts loading the raster file.
   */
  public void loadRaster(String file) {

    // A local reference for the doc
    File f = new File(file);

    if (!f.exists() || !f.canRead()) {
      return;
    }

    // gif and png are chosen by suffix, case-insensitively, and loaded through ImageIcon. A file
    // that cannot be decoded leaves an icon with an errored load status rather than throwing.
    if (file.toLowerCase().endsWith("gif") || file.toLowerCase().endsWith("png")) {

      ImageIcon imageIcon = new ImageIcon(file);

      if (imageIcon != null) {

        setIcon(imageIcon);

        // Mark the document as modified
        if (!host.document.modified) host.document.setModified(true,"");
      }
      return;
    }

    // The loading flag
    boolean loadINT = false;

    // Now try to load jpeg
    if (file.toLowerCase().endsWith("jpg")) {

      // Get a reference to the reader for jpeg/jpg files
      Iterator<ImageReader> iter = ImageIO.getImageReadersByFormatName("JPEG");
      // Only names ending in "jpg" reach here; ".jpeg" goes to the generic attempt below.
      ImageReader reader = null;

      // If no reader can read rasters, the last one is kept. If there is no JPEG reader at all,
      // reader stays null and the failure below falls through to the generic attempt.
      while (iter.hasNext()) {

        reader = (ImageReader)iter.next();

        // Stop at the first reader supporting rasters
        if (reader.canReadRaster()) {

          break;
        }
      }

      // And get a reference to the stream
      ImageInputStream input = null;

      try {
        // Give it the file
        input = ImageIO.createImageInputStream(f);

        // Point the reader to the stream object
        reader.setInput(input);

        // Read the first image
        BufferedImage bufferedImg = reader.read(0);

        icon = new ImageIcon(bufferedImg);

        setIcon(icon);

        // We got there
        loadINT = true;

        // Mark the document as modified
        if (!host.document.modified) host.document.setModified(true,"");

      } catch (Exception ex) {

        // Fall back to reading the raster for unsupported image types
        if (ex.getMessage() != null)
            if (ex.getMessage().startsWith("Unsupported Image Type") ||
                ex.getMessage().startsWith("codecLib error")) {

          try {
            // Only the two message prefixes above reach this raw raster read. Any other failure,
            // including one with a null message, goes to the generic attempt.
            Raster raster = reader.readRaster(0,null);

            if (input != null) {
              input.close();
            }
            reader.dispose();

            BufferedImage bufferedImg = RasterUtil.toImage(raster,0);

            if (bufferedImg != null) {

              icon = new ImageIcon(bufferedImg);

              setIcon(icon);

              // We got there
              loadINT = true;

              // Mark the document as modified
              if (!host.document.modified) host.document.setModified(true,"");
            }

          } catch(Exception E) {

            E.printStackTrace();
          }
        }
      }
    }

    // Check if our handlers managed to load the file
    if (!loadINT) try {

      // Now give up on the format and get any available reader
      ImageReader reader = null;
      // This is reached for every suffix other than gif, png and jpg, and for jpg files that
      // failed above. Readers are chosen from the stream content, not the name; with none
      // available, reader stays null and the failure is only printed.
      Iterator<?> imageReaders = null;

      // Get a reference to the stream
      ImageInputStream input = ImageIO.createImageInputStream(f);

      // Return the readers for the stream
      imageReaders = ImageIO.getImageReaders(input);

      while (imageReaders.hasNext()) {

        reader = (ImageReader)imageReaders.next();

        // Stop at the first reader supporting rasters
        if (reader.canReadRaster()) {

          break;
        }
      }

      // Point the reader to the stream object
      reader.setInput(input);

      // Read the first image
      BufferedImage bufferedImg = reader.read(0);

      icon = new ImageIcon(bufferedImg);

      setIcon(icon);

      // We got there
      loadINT = true;

      // Mark the document as modified
      if (!host.document.modified) host.document.setModified(true,"");

    } catch (Exception ex) {

      ex.printStackTrace();
    }

  }

  public void reloadImage() {

    // The image is reloaded from the copy in the temp directory named by fileName, not from where
    // it was first loaded.
    if (fileName != null) {

      loadRaster(host.tempDir+MainFrame.separator+fileName);
    }
  }

  /**
   * Turns scaling of the image on or off.
   */
  public void setScaleEnabled(double rez) {

    // Enable or disable scaling from the supplied arg
    if (rez != 0.0) {

      // Any nonzero value, negative ones included, enables zoom scaling.
      scaleEnabled = true;
    }
    else {

      scaleEnabled = false;
    }

    // Update the boundaries for the scale change to take effect
    setBounds(posX, posY, boundsWidth, boundsHeight);

    // Update the borderwidth scale factor
    setBorderWidth(borderWidth);

    // Repaint the canvases to reflect the scaling
    if (loaded) {
      imageCanvas.repaint();

      if (selected) selection.repaint();
    }
  }

 /**
  * Sets the initial bounds converted from the measuring unit.
  * @param x The x-coordinate.
  * @param y The y-coordinate.
  * @param w The width.
  * @param h The height.
  */
  protected void setBoundsScaled(double x, double y, double w, double h) {

    // Unit 1 is converted as centimetres, other values below 3 as inches, and 3 or above are taken
    // unchanged. 2.54 cm gives 2.54 / 2.5400049686431885 × 71.9668106002 ≈ 71.967, and 1 inch
    // gives 71.9668106002.
    if (host.unit < 3) {

      if (host.unit == 1) { // Convert centimetres

        posX = x / 2.5400049686431885*71.9668106002;
        posY = y / 2.5400049686431885*71.9668106002;

        boundsWidth = w / 2.5400049686431885*71.9668106002;
        boundsHeight = h / 2.5400049686431885*71.9668106002;

      } else { // Convert inches

        posX = x * 71.9668106002;
        posY = y * 71.9668106002;

        boundsWidth = w * 71.9668106002;
        boundsHeight = h * 71.9668106002;
      }

    }
    else {

      posX = x;
      posY = y;

      boundsWidth = w;
      boundsHeight = h;
    }
  }

  /**
   * Passes this image to the main frame.
   */
  protected void registerWithDocument() {

    host.showProperties(this);
  }

  /**
   * Updates Java property.
   * @param x The current image frame x-coordinate.
   */
  public void setX(double x) {

    setBounds(x, posY, boundsWidth, boundsHeight);

    host.showBounds(posX, posY, boundsWidth, boundsHeight);

    // Required for keyevent update
    selection.repaint();
  }

  public double getX2() {

    return posX;
  }

  /**
   * Updates Java property.
   * @param y The current image frame y-coordinate.
   */
  public void setY(double y) {

    setBounds(posX, y, boundsWidth, boundsHeight);

    host.showBounds(posX, posY, boundsWidth, boundsHeight);

    // Required for keyevent update
    selection.repaint();
  }

  public double getY2() {

    return posY;
  }

  /**
   * Updates Java property.
   * @param w The current image frame width.
   */
  public void setWidth(double w) {

    // For raster boxes setBounds ends in updateBounds, which resizes the components to the icon
    // plus border. The stored width and the on-screen width can therefore differ until the image
    // is rescaled.
    setBounds(posX, posY, w, boundsHeight);

    host.showBounds(posX, posY, boundsWidth, boundsHeight);

    // Required for keyevent update
    selection.repaint();
  }

  public double getWidth() {

    return boundsWidth;
  }

  /**
   * Updates Java property.
   * @param h The current image frame height.
   */
  public void setHeight(double h) {

    setBounds(posX, posY, boundsWidth, h);

    host.showBounds(posX, posY, boundsWidth, boundsHeight);

    // Required for keyevent update
    selection.repaint();
  }

  public double getHeight() {

    return boundsHeight;
  }

  /**
   * Updates Java property.
   * @param str The current image frame link URL.
   */
  public void setLink(String str) {

    if (str != null) {

      // The link is kept only as tooltip text. Only the prefixes http (which includes https), ftp
      // and mailto are accepted, case-sensitively; anything else clears it, so getLink then
      // returns null.
      if (str.startsWith("http") || (str.startsWith("ftp") || str.startsWith("mailto"))) {

        imageCanvas.setToolTipText(str);
      }
      else {

        imageCanvas.setToolTipText(null);
      }
    }
    else {

      imageCanvas.setToolTipText(null);
    }
  }

  public String getLink() {

    return imageCanvas.getToolTipText();
  }

  /**
   * Updates Java property.
   * @param border The image frame border.
   */
  public void setBorder(Border border) {

    // The style and width fields are not updated here, and updateBounds and exportTo cast this
    // border to ShapeBorder, so only ShapeBorder instances may be passed.
    imageCanvas.setBorder(border);
  }

  /**
   * The main updater for the border properties.
   * @param bdrstyle The image frame border style.
   * @param bdrcolor The image frame border color.
   * @param bdrwidth The image frame border width.
   */
  public void setBorderStyle(int bdrstyle, Color bdrcolor, int bdrwidth) {

    // Check to save on performance
    if (bdrstyle != borderStyle) {

      // Set the non-scaled width to reestablish the values on scale change
      borderWidth = bdrwidth;

      // Store the scaled width in a temp variable
      int sbdrwidth = (int)(bdrwidth*host.scale);

      // Delete the current border
      border = null;

      // Update the borderStyle class property
      borderStyle = bdrstyle;

      // borderStyle starts at -2, which differs from every value this switch stores (0 to 4, or -1
      // for no border), so the first call with such a style always builds a border. The scaled
      // width is truncated: width 3 at zoom 1.5 gives 4.
      switch(bdrstyle) {

        // Handle border styles, see ShapeBorder
        case 0: border = new FrameBorder(bdrcolor,sbdrwidth); break;
        case 1: border = new DashedBorder(bdrcolor,sbdrwidth); break;

        case 2: border = new ArrowBorder(2,bdrcolor,sbdrwidth); break;

        case 3: border = new ArrowBorder(3,bdrcolor,sbdrwidth); break;

        case 4: border = new PaddedLineBorder(bdrcolor,sbdrwidth); break;

        // Any unknown style, including -1, clears the border and resets the stored style to -1 and
        // the width to 1.
        default:

          // No border
          border = null;

          // Reset class vars to baseline
          borderStyle = -1;
          borderWidth = 1;

          break;
      }

      imageCanvas.setBorder(border);

    }
    else { // Superfluous to update properties on identical style

      // Manually set the properties on current style
      setBorderColor(bdrcolor);
      setBorderWidth(bdrwidth);

      // Still, we need to redraw at times
      imageCanvas.repaint();
    }

    // Set margin values (we use 0 by default now)
    if (border != null) {

      border.setMargins(0,0,0,0);
    }

    // Update the bounds according to border width
    updateBounds();
  }


  /**
   * Updates Java property.
   * @param bdrwidth The image frame border width.
   */
  public void setBorderWidth(int bdrwidth) {

    // Set the (non-scaled) class var
    borderWidth = bdrwidth;

    // Store the scaled value in a temp variable
    int sbdrwidth = (int)(bdrwidth*host.scale);

    // Set the border object property
    if (border != null) {

      // Thickness takes the truncated int while the line width keeps the fraction: width 3 at zoom
      // 1.5 gives 4 and 4.5.
      border.setThickness(sbdrwidth);

      border.setLineWidth((float)(borderWidth*host.scale));
    }

    // Update the bounds according to the border width changes
    updateBounds();
  }

  /**
   * Updates Java property.
   * @return The image frame border width.
   */
  public int getBorderWidth() {

    // Return the border width
    if (border != null) {

      // Returns -1 whenever there is no border object, even though borderWidth may still hold a
      // value such as 1.
      return borderWidth;
    }
    else {

      return -1;
    }
  }

  /**
   * Updates Java property.
   * @param bdrcolor The image frame border color.
   */
  public void setBorderColor(Color bdrcolor) {

    if (border != null) {

      border.setLineColor(bdrcolor);
    }
  }

  /**
   * Updates Java property.
   * @return The image frame border color.
   */
  public Color getBorderColor() {

    if (border != null) {

      return border.getLineColor();
    }
    else {

      return null;
    }
  }

  /**
   * Updates Java property.
   * @return The image frame border style.
   */
  public int getBorderStyle() {

    return borderStyle;
  }

  /**
   * Updates Java property.
   * @param backgroundColor The image frame background color.
   */
  public void setBackground2(Color backgroundColor) {

    // Null only makes the canvas transparent. The old colour stays on the component, but
    // getBackground reports null while it is not opaque.
    if (backgroundColor == null) {

      imageCanvas.setOpaque(false);
    }
    else {

      imageCanvas.setBackground(backgroundColor);
      imageCanvas.setOpaque(true);
    }

    // Repaint the image canvas
    imageCanvas.repaint();
  }

  /**
   * Updates Java property.
   * @return The image frame background color.
   */
  public Color getBackground() {

    if (imageCanvas.isOpaque()) {

      return imageCanvas.getBackground();
    }
    else {

      return null;
    }
  }

  /**
   * The standard java setBounds with zoom scaling.
   * @param x0 The x-coordinate.
   * @param y0 The y-coordinate.
   * @param w0 The width.
   * @param h0 The height.
   */
  public void setBounds(double x0, double y0, double w0, double h0) {

    // Store the original coordinates
    posX = x0;
    posY = y0;
    boundsWidth = w0;
    boundsHeight = h0;

    // The scaled frame coordinates
    double sx0 = x0 * host.scale;
    // Fields keep the unzoomed values and components get the rounded zoomed ones: x 10.3 at zoom
    // 1.5 gives 15.45, placed at 15.
    double sy0 = y0 * host.scale;

    double sw0 = w0 * host.scale;
    double sh0 = h0 * host.scale;

    // Set the scaled bounds
    imageCanvas.setBounds((int)Math.round(sx0),(int)Math.round(sy0),(int)Math.round(sw0),(int)Math.round(sh0));

    // For raster boxes the updateBounds call below then replaces this width and height with the
    // icon size plus border; SVG boxes keep the size set here.
    overlayPanel.setBounds((int)Math.round(sx0),(int)Math.round(sy0),(int)Math.round(sw0),(int)Math.round(sh0));

    // Update the local bounds for mouse and key handlers
    if (!loaded) updateBounds();

  }

  /**
   * The non-scaled java setBounds.
   * @param x0 The x-coordinate.
   * @param y0 The y-coordinate.
   * @param w0 The width.
   * @param h0 The height.
   */
  public void setIntBounds(int x0, int y0, int w0, int h0) {

    // Store the original coordinates
    posX = x0;
    // No zoom conversion happens here: the ints are stored as position and size and applied as
    // pixels alike, so the two agree only at zoom 1.0.
    posY = y0;
    boundsWidth = w0;
    boundsHeight = h0;

    // Set the bounds
    imageCanvas.setBounds(x0,y0,w0,h0);
    overlayPanel.setBounds(x0,y0,w0,h0);

    // Update the local bounds for mouse and key handlers
    if (!loaded) updateBounds();

  }

  /**
   * Sets the scaled component bounds and derives the unscaled properties.
   * @param x0 The x-coordinate.
   * @param y0 The y-coordinate.
   * @param w0 The width.
   * @param h0 The height.
   */
  public void setPixelBounds(int x0, int y0, int w0, int h0) {

    // Set the scaled bounds
    imageCanvas.setBounds(x0,y0,w0,h0);
    overlayPanel.setBounds(x0,y0,w0,h0);

    // The unscaled frame coordinates
    posX = (double)x0 / (double)host.scale;
    posY = (double)y0 / (double)host.scale;
    boundsWidth = (double)w0 / (double)host.scale;
    boundsHeight = (double)h0 / (double)host.scale;
  }

  /**
   * Updates Java property.
   * @return The scaled rectangle.
   */
  public Rectangle getBounds2() {

    return imageCanvas.getBounds();
  }

  /**
   * Updates Java property.
   * @return The scaled rectangle.
   */
  public Rectangle getPanelBounds() {

    return overlayPanel.getBounds();
  }

  /**
   * Updates Java property.
   */
  public void setVisible(boolean visibility) {

    // A locked box ignores visibility changes for both components.
    if (!locked) {

      imageCanvas.setVisible(visibility);
    }

  }

  /**
   * Updates Java property.
   */
  public void setPanelVisible(boolean visibility) {

    if (!locked) {

      overlayPanel.setVisible(visibility);
    }
  }

  public void setEnabled(boolean visibility) {

    imageCanvas.setEnabled(visibility);
  }

  /**
   * Updates Java property.
   */
  public void setSelected(boolean visibility) {

    // Deselecting a selected box also ends group mode. The frame handles follow the selection
    // state.
    if (visibility == false) {
      if (selected == true) {

        groupMode = false;
      }
    }

    selected = visibility;

    frameBorder.setDrawHandles(visibility);
  }

  public boolean isSelected() {

    return selected;
  }

  /**
   * Updates Java property.
   */
  public Component getCanvas() {

    return imageCanvas;
  }

  /**
   * Updates Java property.
   */
  public Component getPanel() {

    return overlayPanel;
  }

  /**
   * Updates Java property.
   */
  public void setFrameColor(Color color) {

    frameBorder.setLineColor(color);
    overlayPanel.setForeground(color);
  }

  /**
   * Updates Java property.
   */
  public void setFrameWidth(int width) {

    frameBorder.setThickness(width);
  }

  /**
   * Changes the cursor display.
   */
  public void setCursor(Cursor cursor) {

    overlayPanel.setCursor(cursor);
  }

  /**
   * Updates Java property.
   */
  public void setPanelBounds(int x0, int y0, int w0, int h0) {

    // Set the scaled bounds
    overlayPanel.setBounds(x0,y0,w0,h0);
  }

  /**
   * Rescale to fit given coordinates & image aspect.
   */
  public void fitToSize(int x0, int y0, int w0, int h0) {

    // The current scale factor
    double scaleFactor0 = scaleFactor;

    if (loaded) { // The svg version

      int iconW = (int)docWidth;
      int iconH = (int)docHeight;

      double xScale = ((double)iconW/(double)w0);
      double yScale = ((double)iconH/(double)h0);

      double scale = 1.0;

      // The larger ratio fits the image inside w0×h0 with its aspect kept. If that ratio is
      // already the stored scaleFactor, the smaller one is used, so a repeated fit to the same box
      // switches to filling it. Example: doc 400×200 into 100×100 gives ratios 4 and 2, so the
      // frame becomes 100.5×50.5, or 200.5×100.5 when scaleFactor is already 4. The x0 and y0
      // arguments are ignored and the position stays. A zero w0 or h0 makes the ratio infinite.
      if (Math.max(xScale,yScale) == scaleFactor0)
          scale = Math.min(xScale,yScale);
      else scale = Math.max(xScale,yScale);

      // Set the new bounds
      setBounds(posX, posY, iconW/scale+.5, iconH/scale+.5);

      // Store the scale factor for later scale down
      scaleFactor = scale;

      // Update the selection rect
      if (selected) selection.repaint();

      // Update the rendered image
      imageCanvas.repaint();
    }

    else { // The bitmap version

      if (originalIcon == null) {

        return;
      }

      // Scaling always starts from originalIcon, so repeated fits resample the source instead of
      // compounding losses. An image not yet loaded reports -1 for its size.
      Image headImg = originalIcon.getImage();

      int iconW = 0;
      int iconH = 0;

      iconW = headImg.getWidth(imageCanvas);
      iconH = headImg.getHeight(imageCanvas);

      // Make sure we'll be not duplicating effort
      if (w0 != iconW || h0 !=iconH) {

        // A target equal to the source size skips everything here, including the scaleFactor
        // update.
        host.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Scale to current aspect ratio alternatively to enlarged container
        double xScale = ((double)iconW/(double)w0);
        double yScale = ((double)iconH/(double)h0);

        double scale = 1.0;

        if (Math.max(xScale,yScale) == scaleFactor0)
          scale = Math.min(xScale,yScale);
        else scale = Math.max(xScale,yScale);

        iconW = (int)(iconW/scale+.5);
        iconH = (int)(iconH/scale+.5);

        // Area averaging is slow on large images, hence the wait cursor around it.
        Image newImg = imageCanvas.createImage(new FilteredImageSource(headImg.getSource(),
            new AreaAveragingScaleFilter(iconW,iconH)));

        if (newImg != null) {

          // Store the resized image
          icon = new ImageIcon(newImg);

          setBounds(posX, posY, iconW, iconH);

          // Store the scale factor for later scale down
          scaleFactor = scale;

          if (selected) selection.repaint();
        }

        host.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * Fit to a given image width and scale the height proportionally.
   */
  public void fitToWidth(int w0) {

    if (loaded) { // The svg version

      int iconW = (int)docWidth;
      int iconH = (int)docHeight;

      // Make sure we'll be not duplicating effort
      if (w0 != iconW) {

        // Width is set exactly and height follows the document aspect: doc 400×200 at w0 100 gives
        // scale 4 and a height of 50.5.
        double xScale = ((double)iconW/(double)w0);
        double yScale = ((double)iconH/(double)getHeight());

        double scale = xScale;

        // Here we only adjust width and scale height proportionally
        setBounds(posX, posY, w0, iconH/scale+.5);

        // Store the scale factor for later scale down
        scaleFactor = scale;

        // Update the selection rect
        if (selected) selection.repaint();

        // Update the rendered image
        imageCanvas.repaint();
      }
    }

    else { // The bitmap version

      if (originalIcon == null) {

        return;
      }

      Image headImg = originalIcon.getImage();

      int iconW = 0;
      int iconH = 0;

      // Use original image properties
      iconW = headImg.getWidth(imageCanvas);
      iconH = headImg.getHeight(imageCanvas);

      // Make sure we'll be not duplicating effort
      if (w0 != iconW) {

        host.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Rotate the original back to normal
        if (isRotated) {
          for (int i = 0; i < rotation; i++) {
            rotateImageQuarter();
          }
        }

        double xScale = ((double)iconW/(double)w0);
        double yScale = ((double)iconH/(double)getHeight());

        double scale = xScale;

        // Proportionally adjust height to current width value
        iconW = w0;
        iconH = (int)(iconH/scale+.5);

        Image newImg = imageCanvas.createImage(new FilteredImageSource(headImg.getSource(),
            new AreaAveragingScaleFilter(iconW,iconH)));

        if (newImg != null) {

          // Store the image
          icon = new ImageIcon(newImg);

          setBounds(posX, posY, iconW, iconH);

          // Store the scale factor for later scale down
          scaleFactor = scale;

          if (selected) selection.repaint();
        }

        host.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * Fit to a given image height and scale the width proportionally.
   */
  public void fitToHeight(int h0) {

    if (loaded) { // The svg version

      int iconW = (int)docWidth;
      int iconH = (int)docHeight;

      // Make sure we'll be not duplicating effort
      if (h0 != iconH) {

        double xScale = ((double)iconW/(double)getWidth());
        double yScale = ((double)iconH/(double)h0);

        // Height is set exactly and width follows the document aspect: doc 400×200 at h0 100 gives
        // scale 2 and a width of 200.5.
        double scale = yScale;

        // Proportionally adjust width to current height
        setBounds(posX, posY, iconW/scale+.5, h0);

        // Store the scale factor for later scale down
        scaleFactor = scale;

        // Update the selection rect
        if (selected) selection.repaint();

        // Update the rendered image
        imageCanvas.repaint();
      }
    }

    else { // The bitmap version

      if (originalIcon == null) {

        return;
      }

      Image headImg = originalIcon.getImage();

      int iconW, iconH = 0;

      // Use original image properties
      iconW = headImg.getWidth(imageCanvas);
      iconH = headImg.getHeight(imageCanvas);

      // Make sure we'll be not duplicating effort
      if (h0 != iconH) {

        host.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        double xScale = ((double)iconW/(double)getWidth());
        double yScale = ((double)iconH/(double)h0);

        double scale = yScale;

        // Proportionally adjust width to original scale
        iconW = (int)(iconW/scale+.5);
        iconH = h0;

        Image newImg = imageCanvas.createImage(new FilteredImageSource(headImg.getSource(),
            new AreaAveragingScaleFilter(iconW,iconH)));

        if (newImg != null) {

          // Store the image
          icon = new ImageIcon(newImg);

          setBounds(posX, posY, iconW, iconH);

          // Store the scale factor for later scale down
          scaleFactor = scale;

          if (selected) selection.repaint();
        }

        host.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

   /**
   * Reset image from scaled state.
   */
  public void resetScale() {

    // Scale the vector images
    if (loaded) {

      // Just set bounds back to originals
      setBounds(posX, posY, boundsWidth, boundsHeight);

      // Update the rendered image
      imageCanvas.repaint();

      // Update the selection rect
      if (selected) selection.repaint();
    }
    else { // The bitmap version

      if (originalIcon == null) {

        return;
      }

      Image headImg = originalIcon.getImage();

      int iconW = 0;
      int iconH = 0;

      iconW = headImg.getWidth(imageCanvas);
      iconH = headImg.getHeight(imageCanvas);
      double scale = scaleFactor;

      // Make sure we'll be not duplicating effort
      if ((int)boundsWidth != iconW || (int)boundsHeight != iconH) {

        if (isRotated) {

          for (int i = 0; i < rotation; i++) {
            rotateImageQuarter();
          }
        }

        // The scale is calculated again rather than restoring the previous scale
        double xScale = ((double)iconW/(double)boundsWidth);
        double yScale = ((double)iconH/(double)boundsHeight);

        if (Math.max(xScale,yScale) == scale)
            scale = Math.min(xScale,yScale);
        else scale = Math.max(xScale,yScale);

        // Truncates rather than adding 0.5 as the fits do: 400 / 3 gives 133.
        iconW = (int)(iconW/scale);
        iconH = (int)(iconH/scale);

        Image newImg = imageCanvas.createImage(new FilteredImageSource(headImg.getSource(),
            new AreaAveragingScaleFilter(iconW,iconH)));

        if (newImg != null) {

          icon = new ImageIcon(newImg);

          setBounds(posX, posY, iconW, iconH);

          scaleFactor = scale;

          if (selected) selection.repaint();
        }
      }
    }
  }

  /**
   * Direct resizing of images.
   */
  public void resizeImage(int x0, int y0, int w0, int h0) {

    // Scale the vector images
    if (loaded) {

      // For SVG the frame is stretched to w0×h0 without keeping aspect, and x0 and y0 are ignored.
      setBounds(posX, posY, w0, h0);

      // Update the rendered image
      imageCanvas.repaint();

      // Update the selection rect
      if (selected) selection.repaint();
    }

    else { // The bitmap version

      // Raster boxes need originalIcon here. The image is stretched to exactly w0×h0, and
      // scaleFactor is left unchanged.
      Image headImg = originalIcon.getImage();

      int iconW = 0;
      int iconH = 0;

      iconW = headImg.getWidth(imageCanvas);
      iconH = headImg.getHeight(imageCanvas);

      // Resize only on changed size
      if (w0 != iconW || h0 !=iconH) {

        host.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        Image newImg = imageCanvas.createImage(new FilteredImageSource(headImg.getSource(),
            new AreaAveragingScaleFilter(w0,h0)));

        if (newImg != null) {

          // Create a new icon from the scaled image
          icon = new ImageIcon(newImg);

          setBounds(posX, posY, w0, h0);

          if (selected) selection.repaint();
        }

        host.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * View native image.
   */
  public void scaleToNative() {

    // Does nothing while scaleFactor is 1.0.
    if (scaleFactor != 1.0) {

      // Inform the user
      host.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Keep bounds
      Rectangle currentBounds = getBounds2();

      if (originalIcon != null) {

        Image headImg = originalIcon.getImage();

        int iconW = 0;
        int iconH = 0;

        iconW = headImg.getWidth(imageCanvas);
        iconH = headImg.getHeight(imageCanvas);

        // Resamples by the stored factor, not back to 1: a 400-pixel source with scaleFactor 4
        // gives 100. scaleFactor is not reset, so repeated calls give the same size.
        double scale = scaleFactor;

        // Set the image bounds
        iconW = (int)(iconW/scale);
        iconH = (int)(iconH/scale);

        // Resize the image
        Image newImg = imageCanvas.createImage(new FilteredImageSource(headImg.getSource(),
            new AreaAveragingScaleFilter(iconW,iconH)));

        if (newImg != null) {

          icon = new ImageIcon(newImg);

          setIntBounds((int)currentBounds.getX(),(int)currentBounds.getY(),iconW,iconH);

          if (selected) selection.repaint();
        }
      }
      else if (loaded) { // Use the stored boundsWidth values

        // For SVG this is reached only when there is no originalIcon; it reapplies the stored
        // unzoomed bounds.
        setBounds(posX, posY, boundsWidth, boundsHeight);
        currentBounds = getBounds2();

        // Redraw
        imageCanvas.repaint();

        // Update the selection rect
        if (selected) selection.repaint();

      }

      host.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Rotate loaded SVG.
   * @param var The rotation in degrees.
   */
  public void setRotation(double var) {

    // Rotation requests are ignored until the first rendering has completed, and again while a new
    // one is being prepared.
    if (renderReady) {

      if (Math.abs(rotation) >= 360) {

        rotation--;
      }

      // The degrees are truncated to int and replace rotation, so for SVG boxes the field holds
      // degrees, whereas bitmaps store quarter turns 0 to 3 in it.
      rotation = (int)var;

      // Hide image
      imageCanvas.setVisible(false);

      double wScale = docWidth/scaleFactor;
      double hScale = docHeight/scaleFactor;

      // Rotated bounds around the frame center
      AffineTransform bounder = AffineTransform.getRotateInstance(rotation*Math.PI/180,origX+docWidth/2.0,origY+docHeight/2.0);
      // The new frame is the axis-aligned box around the document rectangle turned about its
      // centre at the stored origin. A 100×50 document at 90° becomes 50×100 with x = origX + 25
      // and y = origY − 25, so the centre never moves.
      Rectangle2D frame = bounder.createTransformedShape(new Rectangle2D.Double(origX,origY,docWidth,docHeight)).getBounds2D();

      double xBound = frame.getX();
      double yBound = frame.getY();
      double wBound = frame.getWidth();
      double hBound = frame.getHeight();

      double wRat = docWidth/wBound;

      // The content is scaled by wRat on both axes, then shifted so the smaller result is centred,
      // then rotated about the document centre (each preConcatenate applies after the previous
      // step). For a 100×100 document at 45° the bounding box is about 141.42 wide, wRat ≈ 0.7071,
      // and both margins ≈ 14.64.
      double xMar = (docWidth*wRat - docWidth)/2.0*-1.0;
      double yMar = (docHeight*wRat - docHeight)/2.0*-1.0;

      // Get the transform
      AffineTransform transform = AffineTransform.getScaleInstance(wRat,wRat);

      transform.preConcatenate(AffineTransform.getTranslateInstance(xMar,yMar));
      transform.preConcatenate(AffineTransform.getRotateInstance(rotation*Math.PI/180,docWidth/2.0,docHeight/2.0));

      // Apply the transform
      ((JSVGCanvas)imageCanvas).setRenderingTransform(transform);

      // Update the real bounds
      setBounds(xBound,yBound,wBound,hBound);

      // Redraw
      imageCanvas.repaint();

      // Update value in bounds display
      host.showBounds(posX, posY, boundsWidth, boundsHeight);

      // The local bounds should match the viewbox
      viewWidth = boundsWidth;
      viewHeight = boundsHeight;

      // Mark the document as modified
      host.document.setModified(true,"");

      // Show image
      imageCanvas.setVisible(true);

      if (rotation == 0) isRotated = false;
      else isRotated = true;
    }
  }

  /**
   * Rotates the bitmap again by the stored quarter turns.
   */
  public void reapplyRotation() {

    if (isRotated) if (!loaded) {

      int quarters = rotation;

      // Each rotateImageQuarter call advances the counter, so the count is saved and restored.
      // With rotation 2, the two turns move it to 3 and then wrap it to 0 with isRotated false,
      // and the lines below put back 2 and true.
      for (int i = 0; i < quarters; i++) {

        rotateImageQuarter();
      }

      rotation = quarters;

      isRotated = true;
    }
  }

  /**
   * Rotates the bitmap by a quarter turn.
   */
  public void rotateImageQuarter() {

    // Get the current image
    BufferedImage bufferedImg = toBufferedImage(originalIcon.getImage());
    Rectangle bounds = getBounds2();

    int width;
    int height = 0;

    width = bufferedImg.getWidth();
    height = bufferedImg.getHeight();

    // Only originalIcon is turned; the displayed icon keeps the old pixels until a fit, reset or
    // resize rebuilds it from originalIcon. The popup handlers follow this call with fitToSize for
    // that reason.
    BufferedImage newImg = rotateImage(bufferedImg,90);

    // Check rotation status
    rotation++;

    // After four quarter turns the bitmap is upright again, so the counter wraps to 0 and the
    // rotated flag clears.
    if (rotation > 3) {

      rotation = 0;
      isRotated = false;
    }
    else isRotated = true;

    // Update the ImageIcon instance with the new bitmap
    originalIcon = new ImageIcon(newImg);
  }

  /**
   * Various helpers for bitmap image manipulation follows
   */
  public static BufferedImage rotateImage(BufferedImage img, int angle) {

    int w = img.getWidth();
    int h = img.getHeight();
    // The result keeps the source type. A TYPE_CUSTOM BufferedImage, which toBufferedImage passes
    // through unchanged, makes the constructor below throw IllegalArgumentException.
    int type = img.getType();

    // Swap width and height for the rotated image
		BufferedImage rotated = new BufferedImage(h, w, type);

		Graphics2D g2d = rotated.createGraphics();

    // This pivot is right only for 90°. A point (x, y) lands at (h − y, x), which fills the h×w
    // target exactly; for a 200×100 image the top-left pixel goes to the top-right corner (100,
    // 0). Callers pass 90.
    g2d.rotate(Math.toRadians(angle),(double)h/2,(double)h/2);
    g2d.drawImage(img, 0, 0, null);
		g2d.dispose();

    return rotated;
  }

  public static BufferedImage toBufferedImage(Image image) {

    // A BufferedImage is returned as the same instance, not copied.
    if (image instanceof BufferedImage) return (BufferedImage)image;
    boolean haveAlpha = hasAlpha2(image);
    BufferedImage buffimg = null;
    GraphicsEnvironment localEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
    try {
        // Determine the type of transparency that we need
        GraphicsDevice defaultScreen = localEnv.getDefaultScreenDevice();
        GraphicsConfiguration defaultConfiguration = defaultScreen.getDefaultConfiguration();
        int transparency = Transparency.OPAQUE;
        if (haveAlpha) transparency = Transparency.BITMASK;
        buffimg = defaultConfiguration.createCompatibleImage(image.getWidth(null),image.getHeight(null), transparency);
    } catch (HeadlessException ex) {
        // The Graphics Environment does not support a screen
    }
    BufferedImage result;
    // With a screen available, the probe above only confirms one, and the result is always
    // TYPE_INT_ARGB; only headless runs choose RGB for images without alpha. A -1 size from an
    // image not yet loaded makes the constructor throw.
    if (buffimg == null) {
        // Create the image as either opaque or translucent
        int transparency = BufferedImage.TYPE_INT_RGB;
        if (haveAlpha) transparency = BufferedImage.TYPE_INT_ARGB;
        result = new BufferedImage(image.getWidth(null),image.getHeight(null),transparency);
    } else {
        result = new BufferedImage(image.getWidth(null),image.getHeight(null),BufferedImage.TYPE_INT_ARGB);
    }
    Graphics g = result.getGraphics();
    g.drawImage(image, 0, 0 , null); // Draw the image on to the buffered image
    g.dispose();
    return result;
  }

  public static boolean hasAlpha2(Image image) {

    if (image instanceof BufferedImage) {
        BufferedImage buffimg = (BufferedImage)image;
        return (buffimg.getColorModel().hasAlpha());
    }
    // Grabbing one pixel with forceRGB false reports the source's own colour model, which is
    // enough to read the alpha flag.
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, 1, 1, false);
    try { grabber.grabPixels(); } catch (InterruptedException ex) {}
    ColorModel cm = grabber.getColorModel(); // Get the color model
    return cm.hasAlpha();
  }

  /**
   * Returns the image to the unrotated, unscaled state.
   */
  public void resetView() {

    // setRotation(0) acts only once rendering is ready, so rotation and isRotated are also cleared
    // directly below.
    if (loaded) {

      // Reset the rotation state
      setBounds(origX,origY,docWidth,docHeight);

      viewWidth = docWidth;
      viewHeight = docHeight;

      setRotation(0);

      isRotated = false;
      rotation = 0;

      // Repaint the image canvas
      imageCanvas.repaint();

      // Update the selection rect
      if (selected) selection.repaint();

      return;
    }

    // For bitmaps the icon shows originalIcon at native pixel size at the current screen position.
    // A bitmap turned by quarter turns stays turned, because rotation is not reset here.
    icon = originalIcon;

    // Get the image bounds
    Image headImg = originalIcon.getImage();
    Rectangle bounds = getBounds2();

    int iconW = 0;
    int iconH = 0;

    iconW = headImg.getWidth(imageCanvas);
    iconH = headImg.getHeight(imageCanvas);

    // Set the bounds
    setIntBounds((int)bounds.getX(),(int)bounds.getY(),iconW,iconH);

    // Reset the scale factor
    scaleFactor = 1.0;

    // Update the selection rect
    if (selected) selection.repaint();

    // Mark the document as modified
    host.document.setModified(true,"");
  }

  /**
   * Returns the image to its reference state.
   */
  public void scaleToImageSize() {

    // This rebuilds the icon by resampling originalIcon at its own size, so the displayed copy
    // matches the source; unlike resetView it always marks the document modified.
    host.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Get the image bounds
    Image headImg = originalIcon.getImage();
    Rectangle bounds = getBounds2();

    int iconW = 0;
    int iconH = 0;

    iconW = headImg.getWidth(imageCanvas);
    iconH = headImg.getHeight(imageCanvas);

    // Resize the image
    Image newImg = imageCanvas.createImage(new FilteredImageSource(headImg.getSource(),
        new AreaAveragingScaleFilter(iconW,iconH)));

    if (newImg != null) {

      icon = new ImageIcon(newImg);

      // Set the bounds
      setIntBounds((int)bounds.getX(),(int)bounds.getY(),iconW,iconH);

      // Reset the scale factor
      scaleFactor = 1.0;

      if (selected) selection.repaint();
    }

    host.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    // Mark the document as modified
    host.document.setModified(true,"");
  }

  /**
   * Fits the component bounds to the image and the current border.
   */
  public void updateBounds() {

    // Sizes both components from the displayed icon plus border, keeping the current top-left
    // corner. With a 100×80 icon and borderWidth 3, style 0 gives 106×86, styles 2 and 3 double
    // the border to 112×92, and style 4 gives 100×83. Only when scaleEnabled is the result zoomed:
    // at 1.5, 106×86 becomes 159×129, truncated by the int compound assignment. The border cast
    // requires any canvas border to be a ShapeBorder. With no icon nothing changes.
    if (icon != null) {

      // Get the scaled bounds
      Rectangle bounds = imageCanvas.getBounds();

      Image headImg = icon.getImage();

      int iconW = 0;
      int iconH = 0;

      iconW = headImg.getWidth(imageCanvas);
      iconH = headImg.getHeight(imageCanvas);

      // Adjust image size to current border
      if ((ShapeBorder)imageCanvas.getBorder() != null) {

        int bWidth = borderWidth;
        // Style-specific modifiers
        if (borderStyle == 2 || borderStyle == 3) bWidth = bWidth+bWidth;

        bounds.width = iconW + bWidth + bWidth;
        bounds.height = iconH + bWidth + bWidth;

        if (borderStyle == 4) { // paddedlineborder

          bounds.width = iconW;
          bounds.height = iconH + bWidth;
        }
      }
      else {

        bounds.width = iconW;
        bounds.height = iconH;

      }

      // Set the scaled bounds
      if (scaleEnabled) {

        bounds.width *= host.scale;
        bounds.height *= host.scale;
      }

      imageCanvas.setBounds(bounds);
      overlayPanel.setBounds(bounds);

      // Update selection rect
      if (selected) selection.repaint();
    }
  }

  /**
   * Translates to the canvas position so printAll draws at the frame location; only the canvas is
   * printed, not the overlay panel.
   */
  public void printComponent(Graphics2D g) {

    // Get the image canvas bounds
    Component comp = this.getCanvas();
    AffineTransform at = g.getTransform();

    // Apply the translation to the Graphics2D context used for printing
    g.translate(comp.getBounds().getX(),comp.getBounds().getY());

    // Print the component
    comp.printAll(g);

    // Restore the transform for the g
    g.setTransform(at);
  }

  /**
   * Writes the generated SVG document to the standard output.
   */
  public void writeSvg(FileWriter fileWriter) {

    try {

      SVGTranscoder svgTranscoder = new SVGTranscoder();

      Document doc = svgGenerator.getDOMFactory();
      Element el = doc.getDocumentElement();

      TranscoderInput input = new TranscoderInput(doc);

      // The fileWriter argument is not used; output goes to System.out, and closing this writer
      // closes System.out as well.
      OutputStreamWriter outputStream = new OutputStreamWriter(System.out, "UTF-8");

      TranscoderOutput output = new TranscoderOutput(outputStream);

      svgTranscoder.transcode(input,output);

      outputStream.flush();
      outputStream.close();
    }
    catch (Exception ee){};
  }

  /**
   * Called on pdf export.
   */
  public void exportTo(PdfWriter writer, PageContext context, Dimension dim) {

    // The PDF content object
    PdfContent cb = null;

    // The PDF graphics (2D) object linked to the content object
    Graphics2D g2d = null;

    AffineTransform transform = null;

    int sbdrwidth = 0;
    int pdfStyle = 0;

    Color currentColor = null;

    // Calculate the final canvas size without the scaling
    boolean isSizeScaled = false;

    // Zoom scaling is switched off while updateBounds runs so the export measures unzoomed sizes.
    // If updateBounds throws, it stays off.
    if (scaleEnabled) {

      isSizeScaled = true;
      scaleEnabled = false;
    }

    try {

      // Fit the bounds to the unscaled image
      updateBounds();

      // A negative border width counts as 0 in the region arithmetic.
      if (borderWidth < 0) {

        sbdrwidth = 0;
      }
      else {

        sbdrwidth = borderWidth;
      }

      if (isSizeScaled) {

        scaleEnabled = true;
      }

      // The content region origin, PDF origin is bottom left of page
      float regionW = (float)posX;
      // PDF y grows upward from the page bottom: page height 842, posY 100 and height 200 give a
      // bottom edge at 542.
      float regionH = (float)((float)dim.height-(float)posY-(float)boundsHeight);

      // PDF sizes
      float bgImgW = (float)boundsWidth;
      float bgImgH = (float)boundsHeight;

      // The content area adds the border on both sides: 200 + 2 × 3 gives 206.
      float regionW2 = (float)((float)bgImgW + sbdrwidth*2.0F);
      float regionH2 = (float)((float)bgImgH + sbdrwidth*2.0F);

      if (loaded) {

        // Create a new content object
        cb = context.createContent(regionW2,regionH2);

        // Create PDF graphics object linked to the content object
        g2d = new PdfGraphics(cb,bgImgW,bgImgH,MainFrame.fontMapper,false,false,0.0F);

        // Paint the border and background
        if (border != null || getBackground() != null) {

          imageCanvas.setVisible(false);

          imageCanvas.paintAll(g2d);

          imageCanvas.setVisible(true);
        }

        // Set the matrix shift values to provide place for border
        g2d.translate(sbdrwidth,sbdrwidth);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2d.setRenderingHint(RenderingHintsKeyExt.KEY_TRANSCODING,RenderingHintsKeyExt.VALUE_TRANSCODING_PRINTING);

        // The canvas rendering transform carries the SVG rotation and fit scaling into the PDF
        // graphics.
        g2d.setTransform(((JSVGCanvas)imageCanvas).getRenderingTransform());

        // Rescale layer content in pdf for scaled writes
        if (host.exportScale > 0) {

          // An exportScale of 2 draws the content at half size; 0 or below leaves it unchanged.
          g2d.scale(1.0/host.exportScale,1.0/host.exportScale);
        }

        // Render
        if (!host.rasterizeSvg) {

          GraphicsNode gvtRoot = ((JSVGCanvas)imageCanvas).getGraphicsNode();

          // Paint the canvas when the file uses flood opacity, else the GVT tree
          if (hasFloodOpacity) {

            // Documents using flood opacity are drawn through the canvas painter rather than the
            // GVT tree; rasterizeSvg forces the same path for all documents.
            imageCanvas.paint(g2d);
          }
          else {

            gvtRoot.paint(g2d);
          }
        }
        else { // Rasterize the svg by force

          imageCanvas.paint(g2d);
        }

        g2d.dispose();

        context.addContent(cb,regionW,regionH);
        // SVG boxes return here, so they never receive the link annotation added below for
        // rasters.
        return;
      }

      // Raster
      float regionRight = regionW + bgImgW + sbdrwidth*2.0F;
      float regionTop = regionH + bgImgH + sbdrwidth*2.0F;

      // The rectangle holds left, bottom, right and top: left 50, bottom 542, image 200×200 and
      // border 3 give right 256 and top 748.
      clipBounds = new FloatRect(regionW,regionH,regionRight,regionTop);

      String fullPath = host.tempDir+MainFrame.separator+fileName;
      // The PDF image is built from originalIcon's pixels and scaled to the frame by the PDF
      // layer, not taken from the zoomed display copy.
      PdfImage testImage = PdfImage.fromImage(originalIcon.getImage(),null);

      float dispW = testImage.getScaledWidth();
      float dispH = testImage.getScaledHeight();

      testImage.setScaleMode(9);

      // Rescale the image to the frame size
      if (bgImgW != dispW || bgImgH != dispH)
        testImage.scaleTo(bgImgW,bgImgH);

      paintState = new SvgPainter(writer,clipBounds,testImage);

      // Set bkg from the image canvas
      if (imageCanvas.isOpaque() || imageCanvas.getBackground() == null) {

        paintState.setBackground(imageCanvas.getBackground());
      }

      ShapeBorder currentBorder = (ShapeBorder)imageCanvas.getBorder();

      // Take the border settings if we have a border to draw at all
      if (currentBorder != null) {

        currentColor = currentBorder.getLineColor();

        sbdrwidth = borderWidth;

        pdfStyle = borderStyle;
        // Styles 2 and 3 are passed to the painter the other way round; all other styles pass
        // through unchanged.
        if (borderStyle == 2) {
          pdfStyle = 3;
        }
        else if (borderStyle == 3) {
          pdfStyle = 2;
        }
      }

      paintState.setBorderColor(currentColor);
      paintState.setBorderWidth((float)sbdrwidth);
      paintState.setBorderStyle(pdfStyle);

      paintState.setSize((float)boundsWidth, (float)boundsHeight);

      // Add the current page reference
      paintState.drawTo(context);

      // Check & add linked annotations
      if (imageCanvas.getToolTipText() != null) {

        String url = imageCanvas.getToolTipText();

        // The same prefix rule as setLink applies, and the annotation covers the same rectangle as
        // the image.
        if (url.startsWith("http") || url.startsWith("ftp") || url.startsWith("mailto")) {

          LinkAction com = new LinkAction(url);

          LinkAnnotation linkAnnotation = new LinkAnnotation(writer,regionW,regionH,regionRight,regionTop,com);
          writer.addAnnotation(linkAnnotation);
        }
      }
    }

    catch (Exception e) {
      // An error ends this box's export after printing; any content already added stays.
      System.out.println(fileName + ": " + e);
    }
  }
/**
 * The mouse event handler
 */
  class MouseHandler extends MouseInputAdapter {

    @Override
    public void mousePressed(MouseEvent e) {

      // In fill mode a press only focuses the image panel and shows the link cursor; selection and
      // dragging are skipped.
      if (host.fillMode) {

        host.pageView.imagePanel.requestFocusInWindow();

        // Link cursor
        if (imageCanvas.getToolTipText() != null) {

          String url = imageCanvas.getToolTipText();

          if (url.startsWith("http") || (url.startsWith("ftp") || url.startsWith("mailto"))) {

            // Set the cursor
            imageCanvas.setCursor(linkCursor);
          }
        }
        return;
      }

      boolean ctrl = e.isControlDown();

      // Use the meta key on Mac
      if (MainFrame.osName.startsWith("Mac")) ctrl = e.isMetaDown();

      // Get focus
      getPanel().requestFocus();

      // Reset the selection rectangle
      selection.dragRect = null;

      // Selection and dragging happen only in host.mode 2 with the first button.
      if (host.mode == 2) {

        if (e.getButton() == MouseEvent.BUTTON1) {

          if (ctrl == true) {

            if (isSelected()) {
              // remove from selection
              selection.removeFromSelection(ImageBox.this);
            }
            else {

              // add to selection
              selection.addToSelection(ImageBox.this);
            }
          }
          else {

            // if already selected elements, prepare for items move
            if (isSelected() && selection.getSelectionCount() > 1) {

              // Pressing on a member of a multi-selection enters group mode, so the drag moves
              // every selected item.
              groupMode = true;
              selection.updateItemsBounds();
            }

            // Otherwise the press replaces the whole selection with this box.
            if (groupMode == false) {

              selection.clearSelection();
              selection.addToSelection(ImageBox.this);

              // Update the property values
              selection.focused = ImageBox.this;
            }
          }

          // Update the selection rect
          selection.repaint();

          if (host.pageView.editable) {

            // Set the current ImageBox as focus
            ImageBox currentImageBox = selection.getItem(0);

            if (currentImageBox != null) { // We have focus on item

              host.showProperties(currentImageBox);
            }
            else { // No selected items

              registerWithDocument();
            }

          }
          else {

            // Set the current ImageBox as focus
            ImageBox currentImageBox = selection.getItem(0);

            if (currentImageBox != null) { // We have focus on item

              host.showBounds(currentImageBox.getX2(),currentImageBox.getY2(),currentImageBox.getWidth(),currentImageBox.getHeight());
            }
            else{

              host.showBounds(posX,posY,boundsWidth,boundsHeight);
            }
          }

          // Update the pdl cache
          host.setStatus("");

          // Prepare dragging and resizing
          if (!host.pageView.editable) {

            // Dragging is prepared only when the page is not editable.
            pressed = true;
            dragStarted = true;

            // For simple bounds calculations
            startBounds = imageCanvas.getBounds();

            overlayPanel.setOpaque(false);

            // Keep the resize cursor while resizing
            if (handleMode != 0) {

              selection.currentCursor = selection.getCursor();
              selection.setCursor(overlayPanel.getCursor());
            }
            else {

              // The offset is kept in page coordinates, the component origin plus the event
              // position, so drag deltas stay correct while the component moves.
              dragOffsetX = startBounds.x + e.getX();
              dragOffsetY = startBounds.y + e.getY();
            }
          }
        }
      }

      showPopup(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {

      if (host.fillMode) {

        // Entered link
        if (imageCanvas.getToolTipText() != null) {

          String url = imageCanvas.getToolTipText();

          if (url.startsWith("http") || (url.startsWith("ftp") || url.startsWith("mailto"))) {

            // Set the cursor
            imageCanvas.setCursor(linkCursor);
          }
        }
        return;
      }

      if (host.mode != 3) {
      }
    }

    @Override
    public void mouseExited(MouseEvent e) {

      if (host.fillMode) {

        // Left link
        if (imageCanvas.getToolTipText() != null) {

          String url = imageCanvas.getToolTipText();

          if (url.startsWith("http") || (url.startsWith("ftp") || url.startsWith("mailto"))) {

            // Reset the cursor
            imageCanvas.setCursor(defaultCursor);
          }
        }
        return;
      }

      if (pressed) {

        // Leaving the panel mid-resize sends one drag with skipDrag set, so that event's position
        // is ignored instead of jumping the frame.
        if (handleMode != 0) {

          // Skip the mouse position change after exit
          skipDrag = true;

          mouseDragged(e);
        }
      }
      else{

        // Return cursor to neutral
        handleMode = 0;

        overlayPanel.setCursor(defaultCursor);
      }
    }

    @Override
    public void mouseDragged(MouseEvent e) {

      boolean ctrl = e.isControlDown();

      // Use the meta key on Mac
      if (MainFrame.osName.startsWith("Mac")) ctrl = e.isMetaDown();

      // Drags with Ctrl (Meta on Mac) held do nothing.
      if (pressed && !ctrl) {

        if (handleMode != 0) { // Resize

          if (dragStarted) {

            // Set the resize flag
            moved = true;

            dragStarted = false;
          }

          e.getX();
          e.getY();

          Rectangle bounds = overlayPanel.getBounds();

          if (skipDrag) {

            skipDrag = false;
          }
          else {

            // The dragged corner is taken in page pixels and kept inside the page margins, while
            // the opposite corner stays fixed.
            int resizeX = bounds.x + e.getX();
            int resizeY = bounds.y + e.getY();

            // View port boundaries apply
            Insets margin = host.pageView.getScaledMargins();

            int scaledW = (int)(host.pageView.getScaledWidth());
            int scaledH = (int)(host.pageView.getScaledHeight());

            if (resizeX < margin.left) resizeX = margin.left;
            if (resizeX > (scaledW - margin.right)) resizeX = scaledW - margin.right;
            if (resizeY < margin.top) resizeY = margin.top;
            if (resizeY > (scaledH - margin.bottom)) resizeY = scaledH - margin.bottom;

            int y0 = bounds.y;
            int x0 = bounds.x;
            int y1 = bounds.y+bounds.height;
            int x1 = bounds.x+bounds.width;

            // Set the new size
            switch (handleMode) {

              // Handle modes 1, 3, 5 and 7 are the NW, NE, SE and SW corners, the same numbers
              // mouseMoved assigns.
              case 1: // -- NW

                bounds.x = resizeX;
                bounds.y = resizeY;
                bounds.width += x0-resizeX;
                bounds.height += y0-resizeY;

                // The property updater
                posX = Math.round(bounds.x/host.scale);
                posY = Math.round(bounds.y/host.scale);
                boundsWidth = Math.round(bounds.width/host.scale);
                boundsHeight = Math.round(bounds.height/host.scale);
                break;

              case 3: // -- NE

                bounds.y = resizeY;
                bounds.width += resizeX-x1;
                bounds.height += y0-resizeY;
                posY = Math.round(bounds.y/host.scale);
                boundsWidth = Math.round(bounds.width/host.scale);
                boundsHeight = Math.round(bounds.height/host.scale);
                break;

              case 5: // -- SE

                bounds.width += resizeX-x1;
                bounds.height += resizeY-y1;

                // The property updater
                boundsWidth = Math.round(bounds.width/host.scale);
                boundsHeight = Math.round(bounds.height/host.scale);
                break;

              case 7: // -- SW

                bounds.x = resizeX;
                bounds.width += x0-resizeX;
                bounds.height += resizeY-y1;
                posX = Math.round(bounds.x/host.scale);

                // The property updater
                boundsWidth = Math.round(bounds.width/host.scale);
                boundsHeight = Math.round(bounds.height/host.scale);
                break;

              default:
                break;
              }

              // Minimum size
              if (bounds.width < 10) {
                // The minimum is 10 screen pixels each way, whatever the zoom.
                bounds.width = 10;
                boundsWidth = Math.round(bounds.width/host.scale);
              }
              if (bounds.height < 10) {
                bounds.height = 10;
                boundsHeight = Math.round(bounds.height/host.scale);
              }

            // The property updater
            posX = Math.round(bounds.x/host.scale);
            // All four fields, posX above included, are recomputed from the final rectangle and
            // rounded to whole units: 15 pixels at zoom 1.5 gives 10.
            posY = Math.round(bounds.y/host.scale);
            boundsWidth = Math.round(bounds.width/host.scale);
            boundsHeight = Math.round(bounds.height/host.scale);

            // Resize the rectangle wrapper
            overlayPanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            imageCanvas.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

            // Resize the svg image directly with shift
            if (e.isShiftDown() && loaded) {

              // With Shift, SVG frames resize live; bitmaps are resampled only on release.
              resizeImage((int)posX,(int)posY,(int)boundsWidth,(int)boundsHeight);
            }

            // Update value in bounds display
            host.showBounds(posX, posY, boundsWidth, boundsHeight);

            // Mark the document as modified
            host.document.setModified(true,"");
          }
        }
        else { // Move

            // The first move event sets rotating, which marks a move drag, and switches to the
            // move cursor.
            if (dragStarted) {

              // Set the flag
              rotating = true;

              // Replace the cursor
              overlayPanel.setCursor(selection.moveCursor);

              dragStarted = false;
            }

            if (skipDrag) {

              // Skip the mouse position change after exit
              skipDrag = false;
            }
            else {

              // Get the container
              Rectangle bounds = overlayPanel.getBounds();

              // The mouse position on the page
              int mX = bounds.x + e.getX();
              int mY = bounds.y + e.getY();

              // Calculate the delta, our offset included
              int dx = mX - dragOffsetX;
              // The offset is updated after every event, so dx and dy are per-event steps, not
              // totals since the press.
              int dy = mY - dragOffsetY;

              if (groupMode) {

                selection.moveSelection(null,dx,dy);
              }
              else { // Move frame directly

                // Add the new offset
                bounds.x += dx;
                bounds.y += dy;

                int regionW = (int)(host.pageView.getScaledWidth());
                int regionH = (int)(host.pageView.getScaledHeight());

                // Image view port boundaries apply
                if (bounds.x < 0) bounds.x = 0;
                // Single moves are kept inside the whole page, not the margins used by resizing
                // and key moves.
                if (bounds.x+bounds.width > regionW) bounds.x = regionW-bounds.width;
                if (bounds.y < 0) bounds.y = 0;
                if (bounds.y+bounds.height > regionH) bounds.y = regionH-bounds.height;

                // Update the frame property
                posX = Math.round(bounds.x/host.scale);
                posY = Math.round(bounds.y/host.scale);

                // Resize the rectangle wrapper
                overlayPanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

                imageCanvas.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

                // Update value in bounds display
                host.showBounds(posX, posY, boundsWidth, boundsHeight);
              }

              // Remember last mouse position
              dragOffsetX = mX;
              dragOffsetY = mY;
            }
          }
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {

        // User activated link
        if (host.fillMode) {

          // In fill mode a release opens the link with browserPath. On Mac "open" replaces it, but
          // only when browserPath is set; when it is null nothing opens.
          if (imageCanvas.getToolTipText() != null) {

            String url = imageCanvas.getToolTipText();

            if (url.startsWith("http") || (url.startsWith("ftp") || url.startsWith("mailto"))) {

              try {

                // Check for user settings
                String appPath = host.browserPath;

                // The array form runs the program directly, with no shell involved.
                if (appPath != null) {

                  // Use the open command on Mac
                  if (MainFrame.osName.startsWith("Mac")) appPath = "open";

                  // Open in browser
                  Runtime.getRuntime().exec( new String[] {appPath, url} );
                }

              } catch (IOException ex) {
                ex.printStackTrace();
              }
            }
          }

          e.consume();
          return;
        }

        if (pressed && e.getButton() == MouseEvent.BUTTON1) {

          pressed = false;

          // A click without any drag in group mode collapses the selection to this box.
          if (!moved && !rotating) { // no move occurred on press/drag

            // Select the single object in groupmode
            if (groupMode) {

              selection.clearSelection();
              selection.addToSelection(ImageBox.this);

              // Update the property values
              selection.focused = ImageBox.this;

              groupMode = false;
            }

            host.showBounds(posX, posY, boundsWidth, boundsHeight);
          }
          else {

            Rectangle bounds = overlayPanel.getBounds();

            if (moved) { // resize occurred on press/drag

              // With Shift the image is stretched to the frame; otherwise fitToSize fits it inside
              // the frame with its aspect kept.
              if (e.isShiftDown()) {

                // Resize image on mouse up
                resizeImage((int)posX,(int)posY,(int)boundsWidth,(int)boundsHeight);
              }
              else {

                fitToSize((int)posX,(int)posY,(int)boundsWidth,(int)boundsHeight);
              }

              // Update the frame manually
              host.showBounds(posX, posY, boundsWidth, boundsHeight);
            }
            else if (host.snapToGrid && !groupMode) {

              // Snap the position to the grid
              double shiftX = host.document.snapX(posX);
              double shiftY = host.document.snapY(posY);

              // Grid snapping applies only to single moves, not to resizes or group moves.
              posX = shiftX;
              posY = shiftY;

              imageCanvas.setBounds((int)Math.round(shiftX*host.scale), (int)Math.round(shiftY*host.scale), bounds.width, bounds.height);
              overlayPanel.setBounds((int)Math.round(shiftX*host.scale), (int)Math.round(shiftY*host.scale), bounds.width, bounds.height);

              // Update value in bounds display
              host.showBounds(posX, posY, boundsWidth, boundsHeight);
            }

            if (groupMode) {
              groupMode = false;

              selection.unscaleSelection(ImageBox.this);
            }

            // After any move or resize the rotation origin follows the frame: the two lines that
            // update origX and origY amount to origX = posX and origY = posY, so setRotation
            // pivots around the new position.
            moved = false;
            rotating = false;

            // Update the original location vars for frame persistence across moves
            origX += (posX-origX);
            origY += (posY-origY);
          }

          if (handleMode == 0) {

            overlayPanel.setCursor(defaultCursor);
          }
          else {

            selection.setCursor(selection.currentCursor);
          }
        }

        showPopup(e);
      }

      @Override
      public void mouseMoved(MouseEvent e) {

        // Do we need updating?
        boolean action = true;

        // Resize handles only when selected
        if (!isSelected()) action = false;
        // Corner handles are tracked only on a selected, unpressed box on a page that is not
        // editable.
        if (pressed) action = false;

        if (host.pageView.editable) action = false;

        if (action) {

          // Get event coordinates
          int x0 = e.getX();
          int y0 = e.getY();

          // Get the area bounds
          Rectangle bounds = overlayPanel.getBounds();
          int boundW = bounds.width;
          int boundH = bounds.height;

          // Resize capture margin
          int iTest = 5;

          // Test proximity by top left corner
          if (x0 < 0 + iTest && y0 < 0 + iTest) {

            // Corners are detected within 5 pixels of the panel edge: in a 100×60 panel, (97, 58)
            // selects the SE handle.
            handleMode = 1;

            overlayPanel.setCursor(selection.nwResizeCursor);
          }

          // Test proximity by top right corner
          else if (x0 > boundW - iTest && y0 < 0 + iTest) {

            handleMode = 3;

            overlayPanel.setCursor(selection.neResizeCursor);
          }

          // Test proximity by bottom right corner
          else if (x0 > boundW - iTest && y0 > boundH - iTest) {

            handleMode = 5;

            overlayPanel.setCursor(selection.seResizeCursor);
          }

          // Test proximity by bottom left corner
          else if (x0 < 0 + iTest && y0 > boundH - iTest) {

            handleMode = 7;

            overlayPanel.setCursor(selection.swResizeCursor);
          }
          else { // Return to neutral

            handleMode = 0;

            overlayPanel.setCursor(defaultCursor);
          }
        }
      }

    private void showPopup(MouseEvent e) {

      // The trigger is checked on both press and release because platforms report it on different
      // ones. Editable pages and SVG boxes get the layer menu; bitmaps on pages that are not
      // editable get the edit menu.
      if (e.isPopupTrigger()) if (host.mode == 2) {

        if (host.pageView.editable) {

          if (loaded) { // vector objects

            moveBackItem.setText(messages.getString("MoveToLayer"));
            moveFrontItem.setText(messages.getString("MoveOverContent"));
          }
          else { // bitmap version

            moveBackItem.setText(messages.getString("MoveBack"));
            moveFrontItem.setText(messages.getString("MoveFront"));
          }

          layerPopup.show(e.getComponent(), e.getX(), e.getY());
        }
        else if (loaded) {

          moveBackItem.setText(messages.getString("MoveBack"));
          moveFrontItem.setText(messages.getString("MoveFront"));

          layerPopup.show(e.getComponent(), e.getX(), e.getY());
        }
        else {

          editPopup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    }

  } // end class mouseHandler

  /**
   * Event handler
   */
  private class KeyHandler implements ActionListener, KeyListener {

    // The action command for popup menu operations
    @Override
    public void actionPerformed(ActionEvent e) {

      if (e.getSource() == selectItem) {

        handleAction(e);
      }
      else if (e.getSource() == propertiesItem) {

        host.propertiesAction(e);
      }
      else if (e.getSource() == cutItem) {

        host.cut(e);
      }
      else if (e.getSource() == copyItem) {

        host.copy(e);
      }
      else if (e.getSource() == pasteItem) {

        host.paste(e);
      }
      else if (e.getSource() == deleteItem) {

        host.delete(e);
      }
      else if (e.getSource() == moveBackItem) {

        // On an editable page SVG boxes change layer instead of stacking order.
        if (loaded && host.pageView.editable) {

          lowerLayer();
          return;
        }

        layers.moveToBack(imageCanvas);
        layers.moveToBack(overlayPanel);

        // Retrieve canvas layer position
        panelLayerIndex = layers.getPosition(overlayPanel);
        layerIndex = layers.getPosition(imageCanvas);

        // Update the image list
        layers.imageBoxes.removeElement(ImageBox.this);
        // The box list is kept front to back: moving back appends, moving front inserts at index
        // 0.
        layers.imageBoxes.addElement(ImageBox.this);

        host.document.setModified(true,"");
      }
      else if (e.getSource() == moveFrontItem) {

        if (loaded && host.pageView.editable) {

          raiseToTop();
          return;
        }

        layers.moveToFront(imageCanvas);
        layers.moveToFront(overlayPanel);

        // Retrieve canvas layer position
        panelLayerIndex = layers.getPosition(overlayPanel);
        layerIndex = layers.getPosition(imageCanvas);

        // Update the image list
        layers.imageBoxes.removeElement(ImageBox.this);
        layers.imageBoxes.insertElementAt(ImageBox.this,0);

        host.document.setModified(true,"");
      }
      else if (e.getSource() == rotateRightItem) {

        Rectangle bounds = getBounds2();

        rotateImageQuarter();

        // Width and height are swapped so the frame takes the turned aspect: a 200×100 frame is
        // refitted into 100×200.
        fitToSize((int)posX, (int)posY, (int)boundsHeight, (int)boundsWidth); // swapped width and height

        host.showBounds(posX, posY, boundsWidth, boundsHeight);

        // Mark the document as modified
        host.document.setModified(true,"");
      }
      else if (e.getSource() == rotateLeftItem) {

         Rectangle bounds = getBounds2();

         // Three quarter turns to the right
         for (int i = 0; i < 3; i++) {
           // A left turn is three right quarter turns.
           rotateImageQuarter();
         }

         fitToSize((int)posX, (int)posY, (int)boundsHeight, (int)boundsWidth); // swapped width and height

          host.showBounds(posX, posY, boundsWidth, boundsHeight);

        // Mark the document as modified
        host.document.setModified(true,"");
      }
    }

    @Override
    public void keyPressed(KeyEvent e) {

      int key = e.getKeyCode();

      // Write the svg document with Ctrl+P
      if (e.isControlDown() && key == KeyEvent.VK_P) if (loaded) {

        // Ctrl+P writes the SVG to standard output, and Ctrl+plus or Ctrl+minus turns by 10
        // degrees; these apply only to SVG boxes.
        writeSvg(null);
      }

      if (e.isControlDown() && key == KeyEvent.VK_PLUS) if (loaded) {

          setRotation(rotation+10);
      }

      if (e.isControlDown() && key == KeyEvent.VK_MINUS) if (loaded) {

          setRotation(rotation-10);
      }

      // Apply key moving for selection(s)
      if ((e.isAltDown() || e.isShiftDown()) && (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT)) {

         // Arrow keys move only with Alt or Shift held, only on a page that is not editable, and
         // only with something selected.
         if (!host.pageView.editable) if (selection.getSelectionCount() > 0) {

             // The first key of a move session records whether several items move together; the
             // session ends in keyReleased.
             if (!keyMoving) {

                 // Store selection stat
                 if (selection.getSelectionCount() > 1) {

                  selection.updateItemsBounds();

                   // Store multiples
                  keyMoveAll = true;
                }

                keyMoving = true;
               }

               boolean move = false;
               int ix = 0;
               int iy = 0;

               Rectangle bounds = overlayPanel.getBounds();

               // A step is 1 screen pixel with Alt, or 10 with Shift.
               if (key == KeyEvent.VK_UP) {

                 move = true;

                 ix = 0;
                 iy = -1;

                 if (e.isShiftDown()) {

                   iy = -10;
                 }
               }
               else if (key == KeyEvent.VK_DOWN) {

                 move = true;

                 ix = 0;
                 iy = 1;

                 if (e.isShiftDown()) {

                   iy = 10;
                 }
               }
               else if (key == KeyEvent.VK_LEFT) {

                 move = true;

                 ix = -1;
                 iy = 0;

                 if (e.isShiftDown()) {

                   ix = -10;
                 }
               }
               else if (key == KeyEvent.VK_RIGHT) {

                 move = true;

                 ix = 1;
                 iy = 0;

                 if (e.isShiftDown()) {

                  ix = 10;
                }
               }

               if (move) if (keyMoveAll) {

               selection.moveSelection(null, ix, iy);
               }

               else {

                 // Add the new offset
                 bounds.x += ix;
                 bounds.y += iy;

                 // Image view port boundaries apply
                 Insets margin = host.pageView.getScaledMargins();

                int regionW = (int)(host.pageView.getScaledWidth());

                int regionH = (int)(host.pageView.getScaledHeight());

                 // Key moves keep the frame inside the page margins.
                 if (bounds.x < margin.left) bounds.x = margin.left;
                 if (bounds.x+bounds.width > regionW-margin.right) bounds.x = regionW-margin.right-bounds.width;
                 if (bounds.y < margin.top) bounds.y = margin.top;
                 if (bounds.y+bounds.height > regionH-margin.bottom) bounds.y = regionH-margin.bottom-bounds.height;

                // Update the property values
                posX = Math.round(bounds.x/host.scale);
                // Position is rounded to whole units after each step: pixel 16 at zoom 1.5 gives
                // 11.
                posY = Math.round(bounds.y/host.scale);

                imageCanvas.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

                overlayPanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

                // Update value in bounds display
                host.showBounds(posX, posY, boundsWidth, boundsHeight);
               }

             }

          }
      else if (key == KeyEvent.VK_ESCAPE) {

        // Escape is reached only when the arrow-move condition above is false.
        resetView();

        // Update the frame manually
        host.showBounds(posX, posY, boundsWidth, boundsHeight);
      }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {

      // Releasing any key ends the move session, and a group move is finished through
      // unscaleSelection.
      if (keyMoving) {

        if (keyMoveAll) {

          selection.unscaleSelection(null);
        }

        keyMoveAll = false;
        keyMoving = false;
      }
    }

  } // end class keyHandler

} // end class ImageBox
