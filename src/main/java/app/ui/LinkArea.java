package app.ui;

import pdf.stream.a7;
import pdf.stream.cq;
import pdf.stream.db;
import pdf.stream.g_2;
import pdf.stream.z;
import a.a.c.x;

import java.awt.Dimension;
import java.awt.Rectangle;

public class LinkArea {
  public EditorFrame frame;
  public FormDocument page;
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

  public LinkArea(EditorFrame frame, FormDocument page,
      ConnectorGroup pageLayout) {
    this.frame = frame;
    this.page = page;
    this.pageLayout = pageLayout;
  }

  public void updatePixelBounds() {
    pixelX = (int) (pageX * frame.zoom);
    pixelY = (int) (pageY * frame.zoom);
    pixelWidth = (int) (pageWidth * frame.zoom);
    pixelHeight = (int) (pageHeight * frame.zoom);
  }

  public void setBounds(double x, double y, double width, double height) {
    pageX = x;
    pageY = y;
    pageWidth = width;
    pageHeight = height;
    pixelX = (int) (pageX * frame.zoom);
    pixelY = (int) (pageY * frame.zoom);
    pixelWidth = (int) (pageWidth * frame.zoom);
    pixelHeight = (int) (pageHeight * frame.zoom);
  }

  public Rectangle getBounds() {
    return new Rectangle(pixelX, pixelY, pixelWidth, pixelHeight);
  }

  public void addToPage(a7 pdfWriter, cq ap,
        Dimension pageSize) {

    try {
      float x1 = (float) pageX;
      float y1 = (float) pageSize.height - (float) pageY - (float) pageHeight;
      float x2 = (float) x1 + (float) pageWidth;
      float y2 = (float) y1 + (float) pageHeight;

      // the rectangle is built but not used further
      new x(x1, y1, x2, y2);

      if (href != null) {
        if (href.startsWith("http") || href.startsWith("ftp")
            || href.startsWith("mailto")) {
          z action = new z(href);
          db annotation = new db(pdfWriter, x1, y1, x2,
              y2, action);

          if (page.isLocked()) {
            pdfWriter.a(annotation, page.fieldFlags + 1);
          } else {
            pdfWriter.if__15(annotation);
          }
        } else if (href.startsWith("#")) {
          g_2 destination = new g_2(0, -1f, -1f, 0f);

          try {
            int pageNumber = Integer.parseInt(href.substring(1));

            z action = z.a(pageNumber, destination, pdfWriter);

            db annotation = new db(pdfWriter, x1, y1,
                x2, y2, action);

            if (page.isLocked()) {
              pdfWriter.a(annotation, page.fieldFlags + 1);
            } else {
              pdfWriter.if__15(annotation);
            }
          } catch (NumberFormatException exc) {
          }
        }
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }
}
