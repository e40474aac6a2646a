/*
 * Parses a WMF metafile from a stream and replays its records onto a PDF page context; it can also
 * wrap a bitmap image into a minimal metafile. parse checks the header and derives the page size
 * in points from the bounding box and units per inch. It then loops over records: each begins with
 * a size in 16-bit words and a function word, is dispatched by a switch, and is then skipped to
 * its end whatever the case consumed. A shared WmfState holds the coordinate mapping, current
 * point, colours, modes and object table. Drawing cases call skipOrDraw to set the pen or brush
 * first, then finishDraw to paint the path.
 */
package app.wmf.render;

import pdf.PdfColor;
import pdf.PdfImage;
import pdf.ProcessingException;
import pdf.stream.WmfImageLoader;
import pdf.stream.PageContext;
import pdf.stream.PdfFont;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
* Lesen von WMF-Dateien
*/
public class WmfReader
{
  public static final int SET_BK_COLOR = 0x0201;
  public static final int SET_BK_MODE = 0x0102;
  public static final int SET_MAP_MODE = 0x0103;
  public static final int SET_ROP2 = 0x0104;
  public static final int SET_REL_ABS = 0x0105;
  public static final int SET_POLY_FILL_MODE = 0x0106;
  public static final int SET_STRETCH_BLT_MODE = 0x0107;
  public static final int SET_TEXT_CHAR_EXTRA = 0x0108;
  public static final int SET_TEXT_COLOR = 0x0209;
  public static final int SET_TEXT_JUSTIFICATION = 0x020A;
  public static final int SET_WINDOW_ORG = 0x020B;
  public static final int SET_WINDOW_EXT = 0x020C;
  public static final int SET_VIEWPORT_ORG = 0x020D;
  public static final int SET_VIEWPORT_EXT = 0x020E;
  public static final int OFFSET_WINDOW_ORG = 0x020F;
  public static final int SCALE_WINDOW_EXT = 0x0410;
  public static final int OFFSET_VIEWPORT_ORG = 0x0211;
  public static final int SCALE_VIEWPORT_EXT = 0x0412;
  public static final int LINE_TO = 0x0213;
  public static final int MOVE_TO = 0x0214;
  public static final int EXCLUDE_CLIP_RECT = 0x0415;
  public static final int INTERSECT_CLIP_RECT = 0x0416;
  public static final int ARC = 0x0817;
  public static final int ELLIPSE = 0x0418;
  public static final int FLOOD_FILL = 0x0419;
  public static final int PIE = 0x081A;
  public static final int RECTANGLE = 0x041B;
  public static final int ROUND_RECT = 0x061C;
  public static final int PAT_BLT = 0x061D;
  public static final int SAVE_DC = 0x001E;
  public static final int DIB_PATTERN_BRUSH = 0x041F;
  public static final int PALETTE_RECORD = 0x0220;
  public static final int TEXT_OUT = 0x0521;
  public static final int BIT_BLT_ALT = 0x0922;
  public static final int DIB_BIT_BLT_ALT = 0x0B23;
  public static final int POLYGON = 0x0324;
  public static final int POLYLINE = 0x0325;
  public static final int TEXT_OUT_ALT = 0x0626;
  public static final int SET_PIXEL = 0x0127;
  public static final int SET_TEXT_ALIGN = 0x0228;
  public static final int SET_DC_PEN_COLOR = 0x0429;
  public static final int POLY_POLYGON = 0x012A;
  public static final int POLY_LINE_ALT = 0x012B;
  public static final int FILL_REGION = 0x012C;
  public static final int FRAME_REGION = 0x012D;
  public static final int INVERT_REGION = 0x012E;
  public static final int DIB_STRETCH_ALT = 0x0830;
  public static final int SELECT_OBJECT = 0x0231;
  public static final int DELETE_OBJECT = 0x0A32;
  public static final int CREATE_BRUSH_INDIRECT = 0x0D33;
  public static final int CREATE_PEN_INDIRECT = 0x0234;
  public static final int ESCAPE = 0x0035;
  public static final int DRAW_TEXT = 0x0436;
  public static final int SELECT_PALETTE = 0x0037;
  public static final int EXT_TEXT_OUT = 0x0538;
  public static final int SET_PALETTE_ENTRIES = 0x0139;
  public static final int SET_DIB_TO_DEV = 0x0940;
  public static final int DIB_STRETCH_BLT = 0x0B41;
  public static final int SET_DIB_PATTERN = 0x0142;
  public static final int STRETCH_DIB = 0x0F43;
  public static final int CREATE_FONT_INDIRECT = 0x0548;
  public static final int CREATE_PATTERN_BRUSH = 0x01F0;
  public static final int CREATE_PALETTE = 0x00F7;
  public static final int SELECT_CLIP = 0x01F9;
  public static final int CREATE_BITMAP = 0x02FA;
  public static final int CREATE_DIB_PATTERN = 0x02FB;
  public static final int CREATE_REGION = 0x02FC;
  public static final int EOF_RECORD = 0x06FF;
  
  public PageContext canvas;
  public WmfInputStream input;
  /**
   * Header bounding box in metafile units and the units-per-inch divisor; they seed the state's
   * size and origin.
   */
  int originX, originY, extentX, extentY, unitsPerInch;
  /**
   * Shared drawing state: coordinate mapping, current point, colours, modes and the object table
   * that the create, select and delete records work on.
   */
  WmfState state = new WmfState();
  
  public WmfReader(InputStream in, PageContext p)
  {
    canvas = p;
    input = new WmfInputStream(in);
  }
  
  public void parse() throws IOException, ProcessingException
  {
    // Header lesen
    if (input.readInt() != 0x9AC6CDD7)
      throw new ProcessingException("Dokumentfehler");
    // A word ahead of the bounding box is read and discarded.
    input.readWord();
    originX = input.readShort();
    originY = input.readShort();
    extentX = input.readShort();
    extentY = input.readShort();
    unitsPerInch = input.readWord();
    
    // Page size in points is the unit span divided by units per inch, times 72. For example,
    // extent 2000 with origin 0 at 1000 units per inch gives 144 pt. A zero unitsPerInch yields an
    // infinite or NaN float rather than an exception, because the division is done in float.
    state.setWidthPt((float)(extentX-originX)/unitsPerInch*72);
    state.setHeightPt((float)(extentY-originY)/unitsPerInch*72);
    state.setOriginX(originX);
    state.setOriginY(originY);
    state.setWidthPx(extentX-originX);
    state.setHeightPx(extentY-originY);
    
    // The rest of the header (a dword, a word, then 18 bytes) is passed over so the first record
    // starts right after.
    input.readInt();
    input.readWord();
    
    input.skip(18);
    // Line width 1 and line cap 1 are set before any record runs, so records that stroke without
    // applying a pen still get these defaults.
    canvas.setLineWidth(1);
    canvas.setLineCap(1);
    
    // Records lesen und ausführen
    while (true) {
      // The record start is kept so the trailing skip can land exactly on the next record,
      // whatever each case consumed.
      int offset = input.position();
      int size = input.readInt();
      // Size counts 16-bit words, including the size and function fields themselves, so any size
      // below 3 stops the loop.
      if (size < 3) // Ende
        break;
      int function = input.readWord();
      switch (function) {
      case SAVE_DC:
        state.saveDc(canvas);
        break;
      // These codes only append a placeholder object, so the table indexes used by later select
      // and delete records stay in step.
      case CREATE_PALETTE:
      case SET_DIB_PATTERN:
      case EOF_RECORD:
        state.addObject(new WmfObject());
        break;
      case SET_BK_MODE:
        state.setBkMode(input.readWord());
        break;
      case SET_POLY_FILL_MODE:
        state.setPolyFillMode(input.readWord());
        break;
      case SET_PIXEL:
        {
          int color = input.readShort();
          state.setPixel(color, canvas);
        }
        break;
      // Under this code the word is a table index, and the state selects that object, with the
      // canvas passed along.
      case FRAME_REGION:
        {
          int index = input.readWord();
          state.selectObject(index, canvas);
        }
        break;
      // Under this code the word becomes the alignment bits that drawText later tests.
      case INVERT_REGION:
        state.setTextAlign(input.readWord());
        break;
      // Under this code the word names a table slot that the state deletes.
      case CREATE_PATTERN_BRUSH:
        {
          int index = input.readWord();
          state.deleteObject(index);
        }
        break;
      case SET_BK_COLOR:
        state.setBkColor(input.readColor());
        break;
      case SET_TEXT_COLOR:
        state.setTextColor(input.readColor());
        break;
      // Coordinates come y first, then x, so the reads run in that order; the same holds for the
      // point records below.
      case SET_WINDOW_ORG:
        state.setOriginY(input.readShort());
        state.setOriginX(input.readShort());
        break;
      // The window extent, also height before width, replaces the pixel size used for mapping.
      case SET_WINDOW_EXT:
        state.setHeightPx(input.readShort());
        state.setWidthPx(input.readShort());
        break;
      // Strokes one segment from the stored current point to the new point, then advances the
      // current point, so consecutive line records chain.
      case LINE_TO:
        {
          int y = input.readShort(), x = input.readShort();
          WmfPoint pt = state.getCurrentPoint();
          canvas.moveTo(state.toPdfX(pt.x), state.toPdfY(pt.y));
          canvas.lineTo(state.toPdfX(x), state.toPdfY(y));
          canvas.strokePath();
          state.setCurrentPoint(new WmfPoint(x, y));
        }
        break;
      // Only updates the current point; nothing is drawn until a line record uses it.
      case MOVE_TO:
        {
          int y = input.readShort(), x = input.readShort();
          WmfPoint pt = new WmfPoint(x, y);
          state.setCurrentPoint(pt);
        }
        break;
      // Each of the next three codes builds an object from the record body and appends it to the
      // state's table: a brush, then a font, then a pen.
      case CREATE_BITMAP:
        {
          WmfBrush b = new WmfBrush();
          b.read(input);
          state.addObject(b);
        }
        break;
      case CREATE_DIB_PATTERN:
        {
          WmfFont f = new WmfFont();
          f.read(input);
          state.addObject(f);
        }
        break;
      case CREATE_REGION:
        {
          WmfPen p = new WmfPen();
          p.read(input);
          state.addObject(p);
        }
        break;
      // skipOrDraw(false) applies the pen; when it reports a skip, the whole body is left for the
      // trailing skip. The path is closed by a line back to the first vertex. With a count of 0 or
      // 1, the first point is still read and a zero-length path results.
      case POLYGON:
        {
          if (skipOrDraw(false))
            break;
          int count = input.readWord();
          int x = input.readShort(), y = input.readShort();
          canvas.moveTo(state.toPdfX(x), state.toPdfY(y));
          for (int i = 1; i < count; i++) {
            int x2 = input.readShort();
            int y2 = input.readShort();
            canvas.lineTo(state.toPdfX(x2), state.toPdfY(y2));
          }
          canvas.lineTo(state.toPdfX(x), state.toPdfY(y));
          finishDraw();
        }
        break;
      // Always applies the pen and strokes without the skip check, and leaves the path open.
      case POLYLINE:
        {
          state.applyPen(canvas);
          int count = input.readWord();
          int x = input.readShort(), y = input.readShort();
          canvas.moveTo(state.toPdfX(x), state.toPdfY(y));
          for (int i = 1; i < count; i++) {
            x = input.readShort();
            y = input.readShort();
            canvas.lineTo(state.toPdfX(x), state.toPdfY(y));
          }
          canvas.strokePath();
        }
        break;
      // The four shorts arrive as y and x of one corner, then y and x of the other. The rectangle
      // starts at the second corner's x, with width x1-x2 and height y2-y1 in mapped units.
      // endPath discards the path once it has become the clip.
      case INTERSECT_CLIP_RECT:
        {
          float y1 = state.toPdfY(input.readShort());
          float x1 = state.toPdfX(input.readShort());
          float y2 = state.toPdfY(input.readShort());
          float x2 = state.toPdfX(input.readShort());
          canvas.rect(x2, y1, x1-x2, y2-y1);
          canvas.clipRect();
          canvas.endPath();
        }
        break;
      // The skip check receives the null-pen flag as its fill argument. arcTo over 0 to 360
      // degrees traces the full ellipse inside the two mapped corners, and finishDraw paints it.
      case ELLIPSE:
        if (!skipOrDraw(state.isNullPen())) {
          float y = state.toPdfY(input.readShort());
          float x = state.toPdfX(input.readShort());
          float y1 = state.toPdfY(input.readShort());
          float x1 = state.toPdfX(input.readShort());
          canvas.arcTo(x1, y, x, y1, 0, 360);
          finishDraw();
        }
        break;
      // skipOrDraw(true) applies the brush before the corners are read; the corner order matches
      // the clip rectangle case.
      case RECTANGLE:
        if (!skipOrDraw(true)) {
          float y1 = state.toPdfY(input.readShort());
          float x1 = state.toPdfX(input.readShort());
          float y2 = state.toPdfY(input.readShort());
          float x2 = state.toPdfX(input.readShort());
          canvas.rect(x2, y1, x1-x2, y2-y1);
          finishDraw();
        }
        break;
      // Under this code a colour and a point are read, and a 0.2 by 0.2 square is filled there.
      // The save and restore keep the fill colour change local.
      case DIB_PATTERN_BRUSH:
        {
          PdfColor color = input.readColor();
          int y = input.readShort();
          int x = input.readShort();
          canvas.saveState();
          canvas.setFillColor(color);
          canvas.rect(state.toPdfX(x), state.toPdfY(y), 0.2f, 0.2f);
          canvas.fillPath();
          canvas.restoreState();
        }
        break;
      // Reads up to count bytes, stopping at the first zero byte, and decodes them as
      // Windows-1252, falling back to the platform charset. It then skips the padding so the
      // coordinates that follow are read from an even byte offset.
      case TEXT_OUT:
        {
          int count = input.readWord();
          byte[] b = new byte[count];
          int i;
          for (i = 0; i < count; i++) {
            int ch = (byte)input.readByte();
            if (ch == 0)
              break;
            b[i] = (byte)ch;
          }
          String text;
          try {
            text = new String(b, 0, i, "Cp1252");
          }
          catch (UnsupportedEncodingException e) {
            text = new String(b, 0, i);
          }
          // Example: count 5 with no zero pads to 6 bytes, and 5 were read, so 1 is skipped. Count
          // 5 with a zero at index 2 consumed 3 bytes, so 3 are skipped.
          input.skip(((count+1)&0xFFFE)-(i < count ? i+1 : i)); // Zeichenanzahl auf gerade Byteanzahl aufgerundet
          int y = input.readShort();
          int x = input.readShort();
          // Plain text output carries no flags or rectangle, so zeros are passed.
          drawText(x, y, 0, 0, 0, 0, 0, text);
        }
        break;
      // Under this code the body is a list of per-polygon point counts followed by all the points.
      // Each polygon is closed back to its first vertex, and all go into one path painted once, so
      // the fill mode decides how overlaps fill.
      case EXT_TEXT_OUT:
        if (!skipOrDraw(false)) {
          int count = input.readWord();
          int[] u = new int[count];
          for (int i = 0; i < u.length; i++)
            u[i] = input.readWord();
          for (int i = 0; i < u.length; i++) {
            int points = u[i];
            int x = input.readShort();
            int y = input.readShort();
            canvas.moveTo(state.toPdfX(x), state.toPdfY(y));
            for (int ii = 1; ii < points; ii++) {
              int x2 = input.readShort();
              int y2 = input.readShort();
              canvas.lineTo(state.toPdfX(x2), state.toPdfY(y2));
            }
            canvas.lineTo(state.toPdfX(x), state.toPdfY(y));
          }
          finishDraw();
        }
        break;
      // The corner ellipse height and width are mapped as distances from the mapped origin. The
      // single radius passed is half their average; for example, h 8 and w 12 give 5.
      case ROUND_RECT:
        if (!skipOrDraw(true)) {
          float h = state.toPdfY(0)-state.toPdfY(input.readShort());
          float w = state.toPdfX(input.readShort())-state.toPdfX(0);
          float y1 = state.toPdfY(input.readShort());
          float x1 = state.toPdfX(input.readShort());
          float y2 = state.toPdfY(input.readShort());
          float x2 = state.toPdfX(input.readShort());
          canvas.roundRect(x2, y1, x1-x2, y2-y1, (h+w)/4);
          finishDraw();
        }
        break;
      // Start and end angles come from the two radial points relative to the box centre. The sweep
      // is end minus start, wrapped into (0, 360], so equal points give a full circle. For
      // example, start 350 and end 10 gives -340 + 360 = 20 degrees. The arc is only stroked.
      case ARC:
        {
          if (!skipOrDraw(state.isNullPen())) {
            float y4 = state.toPdfY(input.readShort());
            float x4 = state.toPdfX(input.readShort());
            float y3 = state.toPdfY(input.readShort());
            float x3 = state.toPdfX(input.readShort());
            float y2 = state.toPdfY(input.readShort());
            float x2 = state.toPdfX(input.readShort());
            float y1 = state.toPdfY(input.readShort());
            float x1 = state.toPdfX(input.readShort());
            float cX = (x2+x1)/2;
            float cY = (y1+y2)/2;
            float a1 = arcAngle(cX, cY, x3, y3);
            float a2 = arcAngle(cX, cY, x4, y4)-a1;
            if (a2 <= 0)
              a2 += 360;
            canvas.arcTo(x1, y2, x2, y1, a1, a2);
            canvas.strokePath();
          }
        }
        break;
      // Uses the same angle derivation as the arc case. The path runs from the centre to the first
      // curve's start, along the Bézier segments, and back to the centre. An empty curve list
      // breaks out of the switch with nothing drawn, and the trailing skip still runs.
      case PIE:
        {
          if (!skipOrDraw(state.isNullPen())) {
            float y4 = state.toPdfY(input.readShort());
            float x4 = state.toPdfX(input.readShort());
            float y3 = state.toPdfY(input.readShort());
            float x3 = state.toPdfX(input.readShort());
            float y2 = state.toPdfY(input.readShort());
            float x2 = state.toPdfX(input.readShort());
            float y1 = state.toPdfY(input.readShort());
            float x1 = state.toPdfX(input.readShort());
            float cX = (x2+x1)/2;
            float cY = (y1+y2)/2;
            float a1 = arcAngle(cX, cY, x3, y3);
            float a2 = arcAngle(cX, cY, x4, y4)-a1;
            if (a2 <= 0)
              a2 += 360;
            
            ArrayList curves = PageContext.buildArcCurves(x1, y2, x2, y1, a1, a2);
            if (curves.isEmpty())
              break;
            float[] f = (float[])curves.get(0);
            canvas.moveTo(cX, cY);
            canvas.lineTo(f[0], f[1]);
            for (int i = 0; i < curves.size(); i++) {
              f = (float[])curves.get(i);
              canvas.curveTo(f[2], f[3], f[4], f[5], f[6], f[7]);
            }
            canvas.lineTo(cX, cY);
            finishDraw();
          }
        }
        break;
      // Under this code the same arc is built, but it is closed by a straight chord from its end
      // back to its start point instead of through the centre.
      case DIB_STRETCH_ALT:
        {
          if (!skipOrDraw(state.isNullPen())) {
            float y4 = state.toPdfY(input.readShort());
            float x4 = state.toPdfX(input.readShort());
            float y3 = state.toPdfY(input.readShort());
            float x3 = state.toPdfX(input.readShort());
            float y2 = state.toPdfY(input.readShort());
            float x2 = state.toPdfX(input.readShort());
            float y1 = state.toPdfY(input.readShort());
            float x1 = state.toPdfX(input.readShort());
            float cX = (x2+x1)/2;
            float cY = (y1+y2)/2;
            float a1 = arcAngle(cX, cY, x3, y3);
            float a2 = arcAngle(cX, cY, x4, y4)-a1;
            if (a2 <= 0)
              a2 += 360;
            
            ArrayList curves = PageContext.buildArcCurves(x1, y2, x2, y1, a1, a2);
            if (curves.isEmpty())
              break;
            float[] f = (float[])curves.get(0);
            float startX = f[0];
            float startY = f[1];
            canvas.moveTo(startX, startY);
            for (int i = 0; i < curves.size(); i++) {
              f = (float[])curves.get(i);
              canvas.curveTo(f[2], f[3], f[4], f[5], f[6], f[7]);
            }
            canvas.lineTo(startX, startY);
            finishDraw();
          }
        }
        break;
      // Under this code an extended text record is parsed: position, string length, flags, an
      // optional rectangle, then bytes up to the first zero. Any bytes left after the string are
      // passed over by the trailing record skip, so no padding arithmetic is needed here.
      case DELETE_OBJECT:
        {
          int y = input.readShort();
          int x = input.readShort();
          int count = input.readWord();
          int flags = input.readWord();
          int cl = 0, ct = 0, cr = 0, cb = 0;
          // Rechteck nur vorhanden, wenn eines der Flags 0x02/0x04 gesetzt ist
          if ((flags & 6) != 0) {
            cl = input.readShort();
            ct = input.readShort();
            cr = input.readShort();
            cb = input.readShort();
          }
          
          byte[] b = new byte[count];
          int i;
          for (i = 0; i < count; i++) {
            int ch = (byte)input.readByte();
            if (ch == 0)
              break;
            b[i] = (byte)ch;
          }
          String text;
          try {
            text = new String(b, 0, i, "Cp1252");
          }
          catch (UnsupportedEncodingException e) {
            text = new String(b, 0, i);
          }
          
          drawText(x, y, flags, cl, ct, cr, cb, text);
        }
        break;
      // The two codes differ only by the extra usage word read for STRETCH_DIB. The destination
      // height and width are mapped as distances from the origin, and the bitmap is whatever bytes
      // remain in the record.
      case DIB_STRETCH_BLT:
      case STRETCH_DIB:
        {
          input.readInt(); // Operation
          if (function == STRETCH_DIB)
            input.readWord(); // Source usage
          int scrWidth = input.readShort();
          int scrHeight = input.readShort();
          int srcXOrg = input.readShort();
          int srcYOrg = input.readShort();
          float headMmHeight = state.toPdfY(input.readShort())-state.toPdfY(0);
          float headMmWidth = state.toPdfX(input.readShort())-state.toPdfX(0);
          float y = state.toPdfY(input.readShort());
          float x = state.toPdfX(input.readShort());
          
          // The remaining byte count is size*2 minus the bytes consumed since the record start,
          // computed in long so a large size cannot overflow. For example, size 20 with 22 bytes
          // consumed leaves 18. A negative result or one beyond int range rejects the document.
          long dibLength = (long)size*2-(input.position()-offset);
          if (dibLength < 0 || dibLength > Integer.MAX_VALUE)
            throw new ProcessingException("Dokumentfehler");
          ByteArrayOutputStream dibOut = new ByteArrayOutputStream();
          for (long i = 0; i < dibLength; i++) {
            // A negative read means the stream ended before the record did.
            int ch = input.readByte();
            if (ch < 0)
              throw new ProcessingException("Dokumentfehler");
            dibOut.write(ch);
          }
          byte[] dib = dibOut.toByteArray();
          
          // The destination rectangle becomes the clip, so only that area of the scaled image
          // shows. Any exception while loading or drawing is caught and ignored, and no image
          // appears for the record.
          try {
            PdfImage img = WmfImageLoader.load(new ByteArrayInputStream(dib), true, dib.length);
            canvas.saveState();
            canvas.rect(x, y, headMmWidth, headMmHeight);
            canvas.clipPath();
            canvas.endPath();

            // The vertical scale factor is negated to flip the image. translate then shifts it by
            // the source origin converted to destination units, less its scaled height.
            img.scaleTo(headMmWidth*img.getHeight()/scrHeight, -headMmHeight*img.getWidth()/scrWidth);
            img.translate(x-headMmWidth*srcYOrg/scrHeight, y+headMmHeight*srcXOrg/scrWidth-img.getScaledHeight());
            
            canvas.drawImage(img);
            canvas.restoreState();
          }
          catch (Exception exc) {}
        }
        break;
      default:
        break;
      }
      
      // Skips whatever the case left unread, so unknown or partly read records still leave the
      // stream at the next record; size*2 converts words to bytes.
      input.skip(size*2-(input.position()-offset));
    }
    // After the loop ends, the state gets one final call with the canvas.
    state.finish(canvas);
  }
  
  public void drawText(int x, int y, int flags, int cl, int ct, int cr, int cb, String text)
  {
    // Draws text at a mapped point, rotated about it by the font escapement and placed by the
    // state's alignment bits. It can fill a background box and add underline and strike-out bars.
    // Everything happens inside a saved graphics state, so the transform and colours end with the
    // call.
    WmfFont f = state.getFont();
    float mmX = state.toPdfX(x);
    float mmY = state.toPdfY(y);
    float escapement = state.toRadians(f.getEscapement());
    float escaSin = (float)Math.sin(escapement), escaCos = (float)Math.cos(escapement);
    float size = f.getSize(state);
    PdfFont font = f.getPdfFont();
    
    int align = state.getTextAlign();
    float w = font.stringWidth(text, size);
    float xDev = 0, yDev = 0;
    float descent = font.getMetric(3, size);
    float top = font.getMetric(8, size);

    canvas.saveState();
    // The rotation matrix translates to the anchor, so all later offsets are anchor-relative in
    // the rotated frame. Alignment: bits 0x06 both set centre the string (w 40 gives xDev -20),
    // and 0x02 alone shifts by the full width. Vertically, 0x18 keeps yDev 0, 0x08 alone uses
    // minus descent, and otherwise minus the top metric.
    canvas.transform(escaCos, escaSin, -escaSin, escaCos, mmX, mmY);
    
    // Horizontale Ausrichtung
    if ((align & 0x06) == 0x06)
      xDev = -w/2;
    else if ((align & 0x02) == 0x02)
      xDev = -w;
    
    // Vertikale Ausrichtung
    if ((align & 0x18) == 0x18)
      yDev = 0;
    else if ((align & 0x08) == 0x08)
      yDev = -descent;
    else
      yDev = -top;
    
    // Hintergrundfarbe
    if (state.getRop2() == 2) {
      // The background box is filled only when rop2 is 2, covering the string width from the
      // descent metric up to the top metric.
      PdfColor color = state.getBkColor();
      canvas.setFillColor(color);
      canvas.rect(xDev, yDev+descent, w, top-descent);
      canvas.fillPath();
    }
    
    // Vordergrundfarbe
    PdfColor color = state.getTextColor();
    // The text colour remains the fill colour for the underline and strike-out bars too.
    canvas.setFillColor(color);
    
    canvas.beginText();
    canvas.setFont(font, size);
    canvas.moveText(xDev, yDev);
    canvas.showText(text);
    canvas.endText();
    
    // Effekte
    if (f.isUnderline()) {
      // Bars are size/15 thick; the underline sits size/4 below the text origin and the strike-out
      // size/3 above. For example, size 12 gives 0.8-thick bars at -3 and +4.
      canvas.rect(xDev, yDev-size/4, w, size/15);
      canvas.fillPath();
    }
    if (f.isStrikeOut()) {
      canvas.rect(xDev, yDev+size/3, w, size/15);
      canvas.fillPath();
    }
    
    canvas.restoreState();
  }

  /**
   * Es wird geprüft, ob gezeichnet werden muss, und Linienstärke/Füllfarbe wird eingestellt
   * @return Nicht zeichnen, dann return true
   */
  public boolean skipOrDraw(boolean fillBrush)
  {
    // Returns true only when the brush style is 5 and the pen is not visible. The pen counts as
    // visible for solid style, or for dotted style when rop2 is 2. When the brush style is not 5,
    // it applies the brush or the pen according to the argument; when it is 5, nothing is applied.
    WmfBrush brush = state.getBrush();
    WmfPen pen = state.getPen();
    boolean isInvBrush = (brush.getStyle() == 5);
    int style = pen.getStyle();
    boolean isPenVisible = (style == WmfPen.STYLE_SOLID || (style == WmfPen.STYLE_DOT && state.getRop2() == 2));
    boolean skip = isInvBrush && !isPenVisible;
    if (!isInvBrush)
      if (fillBrush)
        state.applyBrush(canvas);
      else
        state.applyPen(canvas);
    return skip;
  }
  
  public void finishDraw()
  {
    // Chooses the paint operator. A brush of style 5 calls prepareFill and then fills only.
    // Otherwise a visible pen (same test as skipOrDraw) fills and strokes, and anything else just
    // strokes. Poly fill mode 1 selects the even-odd rule in both fill branches.
    WmfBrush brush = state.getBrush();
    WmfPen pen = state.getPen();
    boolean isNullBrush = (brush.getStyle() == 5);
    int style = pen.getStyle();
    boolean isPenVisible = (style == WmfPen.STYLE_SOLID || (style == WmfPen.STYLE_DOT && state.getRop2() == 2));
    
    if (isNullBrush) {
      canvas.prepareFill();
      if (state.getPolyFillMode() == 1)
        canvas.fillEvenOddPath();
      else
        canvas.fillPath();
    }
    else if (isPenVisible) {
      if (state.getPolyFillMode() == 1)
        canvas.fillEvenOddStrokePath();
      else
        canvas.fillStrokePath();
    }
    else
      canvas.strokePath();
  }
  
  static float arcAngle(float cx, float cy, float x, float y)
  {
    // Angle in degrees from the centre to the point, normalised into [0, 360) by adding a full
    // turn to negative atan2 results. For example, an offset of (-1, -1) gives -135 + 360 = 225.
    double a = Math.atan2(y-cy, x-cx);
    if (a < 0)
      a += Math.PI*2;
    return (float)(a/Math.PI*180);
  }
  
  /**
   * Erstellt eine WMF-Datei, die das Bild als DIB enthält
   */
  public static byte[] convertToPdf(PdfImage img)
   throws IOException
  {
    // Wraps a type-4 image's bytes into a minimal metafile: a header, a map mode record, window
    // origin and extent records, one stretch record carrying the bitmap without its 14-byte file
    // header, and a 3-word end record.
    if (img.getType() != 4)
      throw new IOException("Dokumentfehler");
    
    // Bilddaten lesen
    byte[] w;
    if (img.getData() == null) {
      // When the image holds no data, its bytes are read one at a time from its URL until end of
      // stream.
      InputStream in = img.getUrl().openStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int ch;
      while ((ch=in.read()) != -1)
        out.write(ch);
      in.close();
      w = out.toByteArray();
    }
    else
      w = img.getData();
    
    // Länge der Bilddaten in 16-Bit-Worten
    int recordSize = (w.length-14+1) >>> 1;
    
    // The word count rounds odd byte counts up. For example, a 101-byte file leaves 87 data bytes,
    // giving 44 words, and the zero byte written after the data fills that odd count.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    
    // Header
    writeWord(out, 1);
    writeWord(out, 9);
    writeWord(out, 0x300);
    // Total size in words: 36 words of header and fixed records, plus the bitmap words, plus the
    // 3-word end record.
    writeDword(out, 36+recordSize+3);
    writeWord(out, 1);
    // The largest record is the stretch record: 13 fixed words plus the bitmap.
    writeDword(out, 14+recordSize);
    writeWord(out, 0);
    // Each record from here on starts with its size in words as a dword, followed by its function
    // word.
    writeDword(out, 4);
    
    // Abbildungsmodus setzen
    writeWord(out, 0x0103);
    writeWord(out, 8);
    
    // Ursprung setzen
    writeDword(out, 5);
    writeWord(out, 0x20B);
    writeWord(out, 0);
    writeWord(out, 0);
    
    // Größe setzen
    writeDword(out, 5);
    writeWord(out, 0x20C);
    writeWord(out, (int)img.getWidth());
    writeWord(out, (int)img.getHeight());
    
    // BMP-Datei
    writeDword(out, 13+recordSize);
    writeWord(out, 0xB41);
    // After the operation dword come the image width and height twice, each pair followed by two
    // zero words.
    writeDword(out, 0xCC0020);
    writeWord(out, (int)img.getWidth());
    writeWord(out, (int)img.getHeight());
    writeWord(out, 0);
    writeWord(out, 0);
    writeWord(out, (int)img.getWidth());
    writeWord(out, (int)img.getHeight());
    writeWord(out, 0);
    writeWord(out, 0);
    
    // BMP-Daten schreiben
    out.write(w, 14, w.length-14); // ohne Dateiheader
    if ((w.length&1) == 1)
      out.write(0);
    
    // EOF
    writeDword(out, 3);
    // The end record is 3 words long with function word 0.
    writeWord(out, 0);
    
    out.close();
    return out.toByteArray();
  }
  
  public static void writeWord(OutputStream out, int i)
   throws IOException
  {
    // Little-endian: low byte first, so 0x0B41 writes 0x41, then 0x0B.
    out.write(i&0xFF);
    out.write((i>>>8)&0xFF);
  }
  
  public static void writeDword(OutputStream out, int i)
   throws IOException
  {
    // Low word first, so the dword's four bytes come out least significant first.
    writeWord(out, i&0xFFFF);
    writeWord(out, (i>>>16)&0xFFFF);
  }
}
