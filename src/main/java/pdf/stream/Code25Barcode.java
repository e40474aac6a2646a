/*
 * Turns a digit string into a bar pattern with a check digit appended and outputs it in three
 * ways. measure computes the size, draw emits one filled rectangle per pattern entry into a PDF
 * page, and render paints a pixel image. draw and render each call toBarPattern afresh, and for
 * type 8 they flip which entries become tall bars.
 */
package pdf.stream;

import pdf.FloatRect;
import pdf.PdfColor;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

public class Code25Barcode extends BarcodeBase
{
  /**
   * Indexed by digit value; each row is copied as five consecutive pattern entries.
   */
  private static final byte[][] CODE_TABLE =
  {
    { 1, 1, 0, 0, 0 }, // 0
    { 0, 0, 0, 1, 1 }, // 1
    { 0, 0, 1, 0, 1 }, // 2
    { 0, 0, 1, 1, 0 }, // 3
    { 0, 1, 0, 0, 1 }, // 4
    { 0, 1, 0, 1, 0 }, // 5
    { 0, 1, 1, 0, 0 }, // 6
    { 1, 0, 0, 0, 1 }, // 7
    { 1, 0, 0, 1, 0 }, // 8
    { 1, 0, 1, 0, 0 }, // 9
  };

  public Code25Barcode()
  {
    barPitch = 3.2727273f;
    barWidth = 1.4399999f;
    tallBarHeight = 9f;
    shortBarHeight = 3.6000001f;

    barcodeType = 7;
  }

  public static byte[] toBarPattern(String pattern)
  {
    int checksum = 0;

    for (int i = pattern.length() - 1; i >= 0; i--)
    {
      checksum += pattern.charAt(i) - '0';
    }

    // The check digit makes the digit sum a multiple of ten: for "123" the sum is 6 and (10 - 6) %
    // 10 = 4, so "1234" is encoded; a sum of 10 gives 0.
    checksum %= 10;
    checksum = (10 - checksum) % 10;

    String barPattern = pattern + ((char) (checksum + (int) '0'));
    // One guard entry of 1 at each end plus five entries per digit; "1234" gives 4 * 5 + 2 = 22. A
    // character outside '0' to '9' yields an index outside CODE_TABLE and the lookup below throws.
    byte[] result = new byte[barPattern.length() * 5 + 2];

    result[0] = 1;
    result[result.length - 1] = 1;

    for (int i = 0; i < barPattern.length(); i++)
    {
      int digit = barPattern.charAt(i) - '0';

      System.arraycopy(CODE_TABLE[digit], 0, result, i * 5 + 1, 5);
    }
    return result;
  }

  @Override
  public FloatRect measure()
  {
    // The last of the (len + 1) * 5 + 2 entries starts at ((len + 1) * 5 + 1) pitches, so its
    // width is added once; for "123" this is 21 * barPitch + barWidth.
    float width = ((text.length() + 1) * 5 + 1) * barPitch + barWidth;

    return new FloatRect(width, tallBarHeight);
  }

  /**
   * Rendert einen Barcode im Format 2/5 oder 2/5 interleaved.
   *
   * @return Bounding Box, die den benötigten Platz angibt.
   */
  @Override
  public FloatRect draw(PageContext pageContext, PdfColor barColor, PdfColor spaceColor)
  {
    if (barColor != null)
    {
      pageContext.setFillColor(barColor.toRgb());
    }

    boolean startValue = true;
    byte[] code = toBarPattern(text);

    // Typ 8 kehrt die Zuordnung von hohen und kurzen Balken um
    if (barcodeType == 8)
    {
      // Type 8 makes the 0 entries tall and also sets both guard entries to 0 so they stay tall.
      startValue = false;
      code[0] = 0;
      code[code.length - 1] = 0;
    }

    float x = 0;

    for (int i = 0; i < code.length; i++)
    {
      // An entry equal to the marker value is drawn tall and any other short; all rectangles start
      // at y = 0 and are filled together by the single fillPath below.
      pageContext.rect(x, 0, barWidth - barWidthReduction, code[i] == (startValue ? 1 : 0) ? tallBarHeight : shortBarHeight);
      x += barPitch;
    }
    pageContext.fillPath();
    return measure();
  }

  @Override
  public Image render(Color barColor, Color spaceColor)
  {
    int barc = barColor.getRGB();
    int spc = spaceColor.getRGB();
    Canvas canvas = new Canvas();

    // Pixel sizes are clamped so a bar is at least 1 pixel, the pitch leaves at least 1 pixel of
    // gap, and the tall height exceeds the short one.
    int cpo = (int) barWidth;

    if (cpo <= 0) cpo = 1;
    int cph = (int) barPitch;

    if (cph <= cpo) cph = cpo + 1;
    int ml = (int) shortBarHeight;

    if (ml <= 0) ml = 1;
    int mh = (int) tallBarHeight;

    if (mh <= ml) mh = ml + 1;
    int w = ((text.length() + 1) * 5 + 1) * cph + cpo;
    int[] pix = new int[w * mh];

    byte[] code = toBarPattern(text);

    boolean startValue = true;

    if (barcodeType == 8)
    {
      startValue = false;
      code[0] = 0;
      code[code.length - 1] = 0;
    }

    int i = 0;

    // Builds the top row, where only the tall entries are painted.
    for (int k = 0; k < code.length; k++)
    {
      boolean val = code[k] == (startValue ? 1 : 0);

      for (int x = 0; x < cph; x++)
      {
        pix[i + x] = (val && x < cpo) ? barc : spc;
      }
      i += cph;
    }
    // Rows above last show only tall bars; for ml = 3 and mh = 9, rows 1 to 5 are copies of row 0.
    int last = w * (mh - ml);

    for (i = w; i < last; i += w)
    {
      System.arraycopy(pix, 0, pix, i, w);
    }
    i = last;

    for (int k = 0; k < code.length; k++)
    {
      // The bottom band's first row paints every entry as a bar, and the bound keeps it inside
      // that row; the other ml - 1 rows copy it, so short bars fill only the lowest ml rows.
      for (int x = 0; x < cph && i + x < last + w; x++)
      {
        pix[i + x] = (x < cpo) ? barc : spc;
      }
      i += cph;
    }
    last += w;

    for (i = last; i < pix.length; i += w)
    {
      System.arraycopy(pix, last - w, pix, i, w);
    }
    return canvas.createImage(new MemoryImageSource(w, mh, pix, 0, w));
  }
}
