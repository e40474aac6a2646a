/*
 * Holds one rectangular link area of a page, kept in page units with pixel bounds derived from the
 * frame's scale, and writes it into a PDF as a link annotation. Pixel bounds are recomputed only
 * in setBounds and updatePixelBounds, so one of them must run after the scale changes for
 * getBounds to match the screen.
 */
package app.ui;

import pdf.stream.PdfWriter;
import pdf.stream.PageContext;
import pdf.stream.LinkAnnotation;
import pdf.stream.Destination;
import pdf.stream.LinkAction;
import pdf.FloatRect;

import java.awt.Dimension;
import java.awt.Rectangle;

public class LinkArea {
  public MainFrame frame;
  public PageView page;
  public ConnectorGroup pageLayout;

  public String href;

  public double pageX = 0.0;
  public double pageY = 0.0;
  public double pageWidth = 150.0;
  public double pageHeight = 20.0;

  public int pixelX, pixelY, pixelWidth, pixelHeight;
  public double scale = 1.0;
  public boolean visible = false;
  public boolean selected = false;

  public LinkArea(MainFrame frame, PageView page,
      ConnectorGroup pageLayout) {
    this.frame = frame;
    this.page = page;
    this.pageLayout = pageLayout;
  }

  /**
   * Casting truncates toward zero: pageWidth 150 at scale 1.5 gives 225, and a pageHeight of 20.5
   * gives 30.
   */
  public void updatePixelBounds() {
    pixelX = (int) (pageX * frame.scale);
    pixelY = (int) (pageY * frame.scale);
    pixelWidth = (int) (pageWidth * frame.scale);
    pixelHeight = (int) (pageHeight * frame.scale);
  }

  public void setBounds(double x, double y, double width, double height) {
    pageX = x;
    pageY = y;
    pageWidth = width;
    pageHeight = height;
    pixelX = (int) (pageX * frame.scale);
    pixelY = (int) (pageY * frame.scale);
    pixelWidth = (int) (pageWidth * frame.scale);
    pixelHeight = (int) (pageHeight * frame.scale);
  }

  public Rectangle getBounds() {
    return new Rectangle(pixelX, pixelY, pixelWidth, pixelHeight);
  }

  public void addToPage(PdfWriter pdfWriter, PageContext ap,
        Dimension pageSize) {

    try {
      float x1 = (float) pageX;
      // PDF puts the origin at the bottom left, so y is flipped against the page height: height
      // 800, pageY 100 and pageHeight 20 give y1 680 and y2 700.
      float y1 = (float) pageSize.height - (float) pageY - (float) pageHeight;
      float x2 = (float) x1 + (float) pageWidth;
      float y2 = (float) y1 + (float) pageHeight;

      // the rectangle is built but not used further
      new FloatRect(x1, y1, x2, y2);

      if (href != null) {
        // Hrefs beginning with http, ftp or mailto become external links, and "#" followed by a
        // page number becomes an internal link. Any other href adds nothing.
        if (href.startsWith("http") || href.startsWith("ftp")
            || href.startsWith("mailto")) {
          LinkAction action = new LinkAction(href);
          LinkAnnotation annotation = new LinkAnnotation(pdfWriter, x1, y1, x2,
              y2, action);

          // For a moved page the annotation is added with page.fieldFlags + 1 as the extra
          // argument; otherwise the one-argument overload is used.
          if (page.isMoved()) {
            pdfWriter.addAnnotation(annotation, page.fieldFlags + 1);
          } else {
            pdfWriter.addAnnotation(annotation);
          }
        } else if (href.startsWith("#")) {
          Destination destination = new Destination(0, -1f, -1f, 0f);

          try {
            // A "#" href whose remainder is not an integer is skipped without a message.
            int pageNumber = Integer.parseInt(href.substring(1));

            LinkAction action = LinkAction.forPage(pageNumber, destination, pdfWriter);

            LinkAnnotation annotation = new LinkAnnotation(pdfWriter, x1, y1,
                x2, y2, action);

            if (page.isMoved()) {
              pdfWriter.addAnnotation(annotation, page.fieldFlags + 1);
            } else {
              pdfWriter.addAnnotation(annotation);
            }
          } catch (NumberFormatException exc) {
          }
        }
      }
    } catch (Exception exc) {
      // Any other failure is printed and swallowed, so the caller goes on writing the rest of the
      // page.
      exc.printStackTrace();
    }
  }
}
