package app.pdf.form;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

import sun.swing.SwingUtilities2;

/**
 * createUI hands this one instance to every tooltip, so its fields hold settings shared by all
 * tooltips, not per-tooltip state.
 */
public class MultiLineToolTipUI extends BasicToolTipUI {
   static MultiLineToolTipUI instance = new MultiLineToolTipUI();
   static boolean showShortcut = false;
   /**
    * The amount of space (in pixels) between the tooltip's border and
    * the tooltip's text.
    */
   int horizontalPadding = 4;
   int verticalPadding = 2;
   /**
    * The amount of space (in pixels) between the keystroke shortcut and
    * the right side of the tooltip's text.
    */
   int shortcutGap = 15;

   static Font font;
   
   private static int wrapWidth = 60;
   private static final int cornerRadius = 5;
   private static final Color gradientTop = new Color(255, 255, 255);
   private static final Color gradientBottom = new Color(201, 217, 239);
   private static final Color borderColor = new Color(51, 51, 51);

   private static final Color shadowOuter = new Color(51, 51, 51, 80);
   private static final Color shadowMiddle = new Color(51, 51, 51, 40);
   private static final Color shadowInner = new Color(51, 51, 51, 20);
   
   protected int margin = 3;
   boolean shadowEnabled = false;
   protected float shadowAlpha = 0.4f;
   protected Color shadowColor = new Color(0);
   private Shape  clipShape = null;
   
   public static String wrap( String s ) {
       return wrapText( s, wrapWidth );
   }

   /**
    * Word-wraps the text into lines of at most len characters, breaking
    * after a period, comma or space where possible.
    */
   public static String wrapText( String text, int len )
   {
       // return empty stuff unchanged
       if (text == null) return null;
       // return short strings unchanged
       if (text.length() <= len + 5 ) return text;

       // split string in single lines
       List lines = new ArrayList();
       // Text up to len+5 characters was returned unchanged, so with the default 60 a 65-character
       // tip stays on one line.
       String line = null;
       String word = null;

       // find next best wrapping point
                   Matcher m = Pattern.compile( ".{1," + len + "}$|.{1," + (len - 1) + "}(\\.|,| )|.{1," + len + "}|^$", Pattern.MULTILINE ).matcher( text );
                   // Alternatives are tried in order: the rest of a line if at most len
                   // characters; up to len-1 characters ending in a period, comma or space; a hard
                   // cut at len characters; an empty line, so blank lines are kept. Since . does
                   // not match a newline, existing line breaks always end a piece.
                   while( m.find() )
                       lines.add( m.group() );

       StringBuilder ret = new StringBuilder();

       // walk though all lines except the last one
       for ( int l = 0; l < lines.size() - 1; l++ )
       {
           // add newline after each line, except last line
           String part = (String) lines.get( l ) + "\n";
           // drop a leading space left over from the previous break
           if ( part.startsWith( " " ) ) part = part.substring( 1 );
           ret.append( part );
       }

       // add last line to return value
       String last = (String) lines.get( lines.size() - 1 );
       // Only one leading space is dropped; a break after a comma or period leaves the following
       // space at the start of the next piece.
       if ( last.startsWith( " " ) ) last = last.substring( 1 );
       ret.append( last );

       return ret.toString();
   }
   
   private MultiLineToolTipUI() {
   }

   /**
    * Changes the font used by the tooltip to the given font.
    * @param font
    */
   public static void setFont(Font font) {
      // Mapping "ToolTipUI" to this class name, and that name to the Class itself, makes UIManager
      // build this UI for tooltips whose UI is installed after the call. The font is shared by all
      // of them.
      String s = "ToolTipUI";
      Class c = instance.getClass();
      String s2 = c.getName();
      UIManager.put(s, s2);
      MultiLineToolTipUI.font = font;
      UIManager.put(s2, c);
   }
   public static ComponentUI createUI(JComponent c) {
      return instance;
   }
   /**
    * Prepares the look-and-feel for painting the tooltip.
    */
   @Override
   public void installUI(JComponent c) {
      LookAndFeel.installColorsAndFont(c,
                                       "ToolTip.background",
                                       "ToolTip.foreground",
                                       "ToolTip.font");

      // installProperty keeps a value the application set itself, so setOpaque forces non-opaque
      // anyway; the rounded corners then show what lies beneath.
      LookAndFeel.installProperty(c, "opaque", Boolean.FALSE);
      c.setOpaque(false);

      c.setFont(font); // override font setting

      // No border: the padding is added in getPreferredSize and paint rather than taken from
      // insets.
      c.setBorder( null );
   }
   /**
    * Prepares the look-and-feel for no longer painting the tooltip.
    */
   @Override
   public void uninstallUI(JComponent c) {
      LookAndFeel.uninstallBorder(c);
   }
   public static void setShowShortcut(boolean show) {
      showShortcut = show;
   }

   /**
    * Returns the preferred size of the specified component, calculated
    * from the wrapped lines of the tooltip text.
    */
   @Override
   public Dimension getPreferredSize(JComponent c) {
      // Must use the same font and wrap as paint, or the measured box and the drawn lines
      // disagree.
      FontMetrics metrics = SwingUtilities2.getFontMetrics(c, font);
      int height = metrics.getHeight();
      int ascent = metrics.getAscent();
      int width = 0;

      c.getInsets();
      String text = MultiLineToolTipUI.wrap( ((JToolTip)c).getTipText() );
      if(text == null) {
         text = "";
      }

      String[] lines = TextUtils.splitLines(text);
      int numlines = lines.length;

      if(numlines > 1) { // Multi-line
         // Lines are spaced ascent+1 apart, the same baseline step as paint, not the font height.
         // With ascent 12, three lines and verticalPadding 2, this gives 3*13+4 = 43 before the
         // outer padding is added.
         height = numlines * (ascent + 1) + (2 * verticalPadding);
      } else { // Single line
         height *= numlines;
      }

      for(int i = 0; i < numlines; i++) {
         int width2 = metrics.stringWidth(lines[i]);

         // The shortcut is drawn after the last line, so only that line's width grows, by the
         // shortcut width plus shortcutGap.
         if(showShortcut && i == (numlines -1)) {
            // Include shortcut key text size
            String shortcut = getShortcutText((JToolTip)c);
            if( !(shortcut.equals("") )) {
               width2 += metrics.stringWidth(shortcut) + shortcutGap;
            }
         }

         width = Math.max(width, width2);
      }

      Dimension dim = null;
      // With horizontalPadding 4, the width is the longest line plus 10.
      dim = new Dimension(width + 2 * (horizontalPadding +1),
                             height + 2 * (verticalPadding ));

      return dim;
   }

   /**
    * Returns the minimum size of the specified component, which is the
    * same as its preferred size.
    */
   @Override
   public Dimension getMinimumSize(JComponent c) {
      return getPreferredSize(c);
   }
   /**
    * Returns the maximum size of the specified component, which is the
    * same as its preferred size.
    */
   @Override
   public Dimension getMaximumSize(JComponent c) {
      return getPreferredSize(c);
   }

   /**
    * Paints a multi-line tooltip.
    */
   @Override
   public void paint(Graphics g, JComponent c) {
      Dimension size = c.getSize();


      Graphics2D g2d = (Graphics2D) g;
      g2d.setFont(font);

      FontMetrics metrics = SwingUtilities2.getFontMetrics(c, font);
      int width = size.width - margin-1;
      int height = size.height - margin-1;

      // drawRoundRect covers width+1 by height+1 pixels, so size minus one keeps the border inside
      // the component.
      int width_ = size.width - 1;
      int height_ = size.height - 1;

      int height2 = metrics.getHeight();
      int ascent = metrics.getAscent();
      String[] lines = TextUtils.splitLines(MultiLineToolTipUI.wrap( ((JToolTip)c).getTipText() ));
      int numlines = lines.length;

      // draw TEXT with FRACTIONALMETRICS for more anti-aliasing
      g2d.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS       , RenderingHints.VALUE_FRACTIONALMETRICS_ON  );
      g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING       , RenderingHints.VALUE_TEXT_ANTIALIAS_ON     );  // always on !!!
      g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING            , RenderingHints.VALUE_ANTIALIAS_ON);         // always on !!!

      // draw shadow
      if ( shadowEnabled )
      {
         // Three outlines offset 1 to 3 pixels with fading alpha. They are drawn before the body,
         // so the fill covers their top-left parts.
         g2d.setColor(shadowOuter);
         g2d.drawRoundRect(1, 1, width_, height_, cornerRadius, cornerRadius);
         g2d.setColor(shadowMiddle);
         g2d.drawRoundRect(2, 2, width_, height_, cornerRadius, cornerRadius);
         g2d.setColor(shadowInner);
         g2d.drawRoundRect(3, 3, width_, height_, cornerRadius, cornerRadius);
      }

      g2d.setPaint(new GradientPaint(0, 0, gradientTop, 0, size.height, gradientBottom));
      g2d.fillRoundRect(0, 0, width_, height_, 4, 4);
      g2d.setColor(borderColor);
      g2d.drawRoundRect(0, 0, width_, height_, 4, 4);

      g2d.setColor(c.getForeground());
      // The first baseline is at 1+ascent and each further one ascent+1 lower, matching the height
      // computed in getPreferredSize.
      for(int i = 0, j = 1+ascent; i < numlines; i++, j+=ascent + 1) {
         SwingUtilities2.drawString(c, g2d, lines[i], horizontalPadding, j );
      }
   }

   private BufferedImage tintImage(BufferedImage src) {
      BufferedImage image = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = image.createGraphics();

      graphics.drawImage(src, 0, 0, null);
      // SRC_IN uses the drawn source's alpha as a mask, so the fill paints shadowColor only where
      // src is non-transparent, scaled by shadowAlpha.
      graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, shadowAlpha));

      graphics.setColor(shadowColor);
      graphics.fillRect(0, 0, src.getWidth(), src.getHeight());
      graphics.dispose();

      return image;
   }

   private ConvolveOp createBlurKernel(int radius) {
      // A radius by radius box blur whose equal weights sum to 1; radius 3 gives nine weights of
      // 1/9.
      float[] matrix = new float[radius * radius];
      float weight = 1.0f / (radius * radius);
      for (int i = 0; i < matrix.length; i++) {
         matrix[i] = weight;
      }
      return new ConvolveOp(new Kernel(radius, radius, matrix));
   }

   public static GraphicsConfiguration defaultConfiguration() {
      return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
         getDefaultConfiguration();
   }
   public static BufferedImage createImage(int width, int height) {
      return createImage(width, height, Transparency.TRANSLUCENT);
   }
   public static BufferedImage createImage(int width, int height, int transparency) {
      BufferedImage image = defaultConfiguration().
         createCompatibleImage(width, height, transparency);
      // Switch the image data to premultiplied alpha.
      image.coerceData(true);
      return image;
   }
   
   /**
    * Returns the keyboard shortcut string for the specified tool tip.  If
    * there is no shortcut key specified for the tool tip, returns "".
    * @param tip
    */
   public String getShortcutText(JToolTip tip) {

      // Stays "" when no key matches; getPreferredSize checks for that before adding the gap.
      String shortcut = "";

      // Get the component for this tip object
      JComponent comp = tip.getComponent();

      if( comp == null) {
         return shortcut;
      }

      KeyStroke[] keys = comp.getRegisteredKeyStrokes();
      KeyStroke key;
      // Ctrl+F1 is skipped as a help key.
      KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1,
                                       InputEvent.CTRL_MASK);

      for(int i = 0; i < keys.length; i++) {
         // Get a key from the list (typically one)
         key = keys[i];

         // Get rid of any keys that are used for help
         if(help.equals(key)) {
            continue;
         }

         char c = (char)key.getKeyCode();
                     int mod = key.getModifiers();

         // Only a modifier value exactly equal to CTRL_MASK or ALT_MASK counts, and the first such
         // key wins. Casting the key code to char yields the letter or digit itself for VK_A to
         // VK_Z and VK_0 to VK_9.
         if (mod == InputEvent.CTRL_MASK) {
            shortcut = "Ctrl+" + (char)key.getKeyCode();
            break;
         } else if (mod == InputEvent.ALT_MASK) {
            shortcut = "Alt+" + (char)key.getKeyCode();
            break;
         }
      }

      return shortcut;
   }
}
