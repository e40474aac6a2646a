/*
 * Holds a pen object read from a metafile record: a style word, a colour and a width word. Until
 * read replaces them they default to style 0 and black. The reader tests the style to decide
 * whether outlines are shown.
 */
package app.wmf.render;

import pdf.PdfColor;

import java.io.IOException;

public class WmfPen
 extends WmfObject
{
  /**
   * STYLE_NULL is 5 while PEN_STYLE_NULL is 4; the reader's visibility checks compare against the
   * STYLE_ constants.
   */
  public static final int STYLE_SOLID = 0, STYLE_DASH = 1, STYLE_DOT = 2, STYLE_DASH_DOT = 3, STYLE_NULL = 5;
  public static final int PEN_STYLE_SOLID = 0, PEN_STYLE_DASH = 1, PEN_STYLE_DOT = 2, PEN_STYLE_DASH_DOT = 3,
   PEN_STYLE_NULL = 4, PEN_STYLE_INSIDE = 5;
  
  int style = 0, width;
  PdfColor color = PdfColor.BLACK;
  
  public WmfPen()
  {
    type = 2;
  }
  
  public void read(WmfInputStream in)
   throws IOException
  {
    // Fields are taken in stream order: style, then colour, then width.
    style = in.readWord();
    color = in.readColor();
    width = in.readWord();
  }
  
  public int getStyle()
  {
    return style;
  }
  
  public int getWidth()
  {
    return width;
  }
  
  public PdfColor getColor()
  {
    return color;
  }
}
