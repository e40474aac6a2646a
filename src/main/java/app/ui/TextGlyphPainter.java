/*
 * Measures, paints and hit-tests runs of styled text for Swing glyph views, with one shared
 * instance from getInstance. Every public entry first calls updateMetrics, which sets the static
 * metrics that createSegment and the helpers read, so that call must come first. Each entry then
 * copies the view's text into a segment, fetches justification data from the parent row, and hands
 * both to measureSpan, paintSegment or findOffset. All three walk the characters the same way:
 * tabs and justified spaces advance by tab stop or by space width plus extra pixels, and other
 * characters are measured as text, all on a private image graphics with fractional metrics on.
 */
package app.ui;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.text.BadLocationException;
import javax.swing.text.GlyphView;
import javax.swing.text.ParagraphView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.View;

/**
 * 文本行渲染器。
 *
 */
public class TextGlyphPainter extends GlyphView.GlyphPainter {
	static TextGlyphPainter instance = new TextGlyphPainter();
	String separator = new String(new char[] {'\u2027'});

	/**
	 * Measuring graphics for all width queries; fractional metrics make widths non-integer, and
	 * paintSegment turns the same hint on so drawn and measured text agree.
	 */
	static Graphics2D measureGraphics = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
	static {
		// 启用分数值
		measureGraphics.setRenderingHint(
				RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}
	/**
	 * Font metrics cached across every view and call, replaced only when a view's font differs
	 * from the cached one.
	 */
	static FontMetrics metrics;
	/**
	 * Single space used to measure the advance of a tab with no expander and of a justified space.
	 */
	static char spaceChars[] = new char[] {' '};

	public static TextGlyphPainter getInstance() {
		return instance;
	}

	@Override
	public float getSpan(GlyphView v, int p0, int p1, TabExpander e, float x) {
		updateMetrics(v);

		Segment s = createSegment(v, p0, p1);
		int[] justificationData = getJustificationData(v);
		float width = measureSpan(v, s, metrics, x, e, p0, justificationData);

		return width;
	}

	@Override
	public float getHeight(GlyphView v) {
		updateMetrics(v);

		float width = metrics.getHeight();

		return width;
	}

	@Override
	public float getAscent(GlyphView v) {
		updateMetrics(v);

		float a = metrics.getAscent();

		return a;
	}

	@Override
	public float getDescent(GlyphView v) {
		updateMetrics(v);

		float d = metrics.getDescent();

		return d;
	}

	@Override
	public void paint(GlyphView v, Graphics g, Shape a, int p0, int p1) {
		updateMetrics(v);

		TabExpander expander = v.getTabExpander();
		Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
		int x = alloc.x;
		int p = v.getStartOffset();
		int[] justificationData = getJustificationData(v);
		// When painting starts inside the view, the text from the view start up to p0 is measured
		// to find the x where p0 begins.
		if (p != p0) {
			Segment s = createSegment(v, p, p0);
			x = (int) (x + measureSpan(v, s, metrics, x, expander, p, justificationData));
		}
		// The baseline lies height minus descent below the top, so with height 16 and descent 4
		// the text sits at alloc.y + 12.
		int y = alloc.y + metrics.getHeight() - metrics.getDescent();
		Segment segment = createSegment(v, p0, p1);
		g.setFont(metrics.getFont());
		paintSegment(v, segment, x, y, g, expander, p0, justificationData);
	}

	@Override
	public Shape modelToView(GlyphView v, int pos, Position.Bias bias, Shape a) throws BadLocationException {
		updateMetrics(v);

		Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
		int p0 = v.getStartOffset();
		int p1 = v.getEndOffset();
		TabExpander expander = v.getTabExpander();
		// An offset at the view's end maps to a zero-width caret at the allocation's right edge
		// without measuring; offsets outside start to end throw.
		if (pos == p1) {
			return new Rectangle(alloc.x + alloc.width, alloc.y, 0, metrics.getHeight());
		} else if (pos >= p0 && pos <= p1) {
			Segment segment = createSegment(v, p0, pos);
			int[] justificationData = getJustificationData(v);
			int xoffs = (int) measureSpan(v, segment, metrics, alloc.x, expander, p0, justificationData);
			return new Rectangle(alloc.x + xoffs, alloc.y, 0, metrics.getHeight());
		}
		throw new BadLocationException("modelToView - can't convert", p1);
	}

	@Override
	public int viewToModel(GlyphView v, float x, float y, Shape a, Position.Bias[] bias) {
		updateMetrics(v);

		Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
		int p0 = v.getStartOffset();
		int p1 = v.getEndOffset();
		TabExpander expander = v.getTabExpander();
		Segment segment = createSegment(v, p0, p1);
		int[] justificationData = getJustificationData(v);

		// findOffset returns an index within the segment, so p0 is added to make a document
		// offset.
		int offs = p0 + findOffset(v, segment, metrics, alloc.x, (int)x, expander, p0, true, justificationData);
		// An x past the last character yields the end offset, so it is stepped back one to stay on
		// the view's last character.
		if (offs == p1) {
			offs--;
		}
		bias[0] = Position.Bias.Forward;

		return offs;
	}

	@Override
	public int getBoundedPosition(GlyphView v, int p0, float x, float len) {
		updateMetrics(v);

		int p1 = v.getEndOffset();
		TabExpander expander = v.getTabExpander();
		Segment s = createSegment(v, p0, p1);
		int[] justificationData = getJustificationData(v);
		// With favorNearest false the result is the character containing x + len, so every
		// character before it fits in len.
		return p0 + findOffset(v, s, metrics, (int)x, (int)(x + len), expander, p0, false, justificationData);
	}

	void updateMetrics(GlyphView v) {
		Font f = v.getFont();
		// Container metrics are preferred; without a container the toolkit's metrics for the font
		// are used.
		if (metrics == null || !f.equals(metrics.getFont())) {
			Container c = v.getContainer();
			metrics = (c != null ? c.getFontMetrics(f) : Toolkit.getDefaultToolkit().getFontMetrics(f));
		}
	}
	private int[] getJustificationData(GlyphView v) {
		int[] result = null;

		View parent = v.getParent();

		if(parent == null) {
			return null;
		}
		Class parentClass = parent.getClass();
		// Only a parent whose class is assignable from the first nested class ParagraphView
		// declares is read; its private justificationData array is pulled by reflection, and any
		// failure prints a trace and yields null, meaning no justification.
		if(parentClass.isAssignableFrom(ParagraphView.class.getDeclaredClasses()[0])) {
			try {
				Field tmp = parentClass.getDeclaredField("justificationData");
				if(tmp != null) {
					tmp.setAccessible(true);
					result = (int[])tmp.get(parent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 创建批量显示的字符段
	 *
	 * @param start 起始字符位置
	 * @param end 结束字符位置
	 */
	static Segment createSegment(View v, int start, int end) {
		boolean t = (StyleConstants.getAlignment(v.getAttributes()) == StyleConstants.ALIGN_RIGHT);
		Segment s = new Segment();
		try {
			// The text is copied into a new array at offset 0, so later index arithmetic treats
			// segment indices as positions counted from start.
			s.array = v.getDocument().getText(start, end - start).toCharArray();
			s.offset = 0;
			s.count = end - start;
			char lc = s.last();
			if(t && Character.isWhitespace(lc)) {
			}

			// 符号字符映射到Unicode私用码区，以正确显示。
			if(!Defaults.scaleEnabled) {
				String fontName = metrics.getFont().getFontName();
				if(fontName.startsWith("Wingdings") || fontName.startsWith("Webdings") || fontName.startsWith("Symbol") ||
						fontName.startsWith("Code")) {
					for (int i = 0; i < s.length(); i++) {
						char ch = s.charAt(i);
						if(ch < 0x100) {
							s.array[i] = (char)(0xf000 | ch);
						} else {
							s.array[i] = ch;
						}
					}
				}
			}

		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}

		return s;
	}

	/**
	 * 测量字符串显示宽度。
	 *
	 * @param v   视图
	 * @param s   分段
	 * @param metrics  字体度量
	 * @param x0  起始位置
	 * @param expander  制表位计算器
	 * @param startOffset 字符段起始偏移
	 * @param justificationData   分散计算数据
	 */
	float measureSpan(View v, Segment s, FontMetrics metrics,
			float x0, TabExpander expander, int startOffset, int[] justificationData) {
		// Width starts at x0 rather than 0 so tab stops are computed from the absolute position;
		// x0 is subtracted before returning.
		float width = x0;
		char[] chars = s.array;
		String str = new String(chars);
		int p = s.offset;
		int n = s.offset + s.count;
		int lastSpaceIndex = 0;
		int spaceAddon = 0;
		int spaceAddonLeftoverEnd = -1;
		int startJustifiableContent = 0;
		int endJustifiableContent = 0;
		// Justification indices are relative to the parent view's start; adding parent start minus
		// startOffset plus s.offset turns them into array indices, so parent start 100,
		// startOffset 110 and offset 0 map 12 to 2. Entry 0 is added to every justified space and
		// spaces up to the entry 1 index get one more pixel.
		if (justificationData != null) {
			int startOffsetOffset = -startOffset + s.offset;
			int startViewOffset = 0;
			View parentView = null;
			if (v != null && (parentView = v.getParent()) != null) {
				startViewOffset = parentView.getStartOffset();
			}
			startOffsetOffset += startViewOffset;
			spaceAddon = justificationData[0];
			spaceAddonLeftoverEnd = justificationData[1] + startOffsetOffset;
			startJustifiableContent = justificationData[2] + startOffsetOffset;
			endJustifiableContent = justificationData[3] + startOffsetOffset;
		}

		// lastSpaceIndex counts the characters of the current plain run; at a tab, justified space
		// or newline the run is measured as a whole and the count reset.
		for (int i = p; i < n; i++) {
			if (chars[i] == '\t' ||
					((spaceAddon != 0 || i <= spaceAddonLeftoverEnd) &&
							chars[i] == ' ' && startJustifiableContent <= i && i <= endJustifiableContent)) {
				// 制表符或分散对齐的空格
				width += metrics.getStringBounds(str, i - lastSpaceIndex, i,
						measureGraphics).getWidth();
				lastSpaceIndex = 0;
				if (chars[i] == '\t') {
					if (expander != null) {
						// The expander receives the tab's document position, startOffset plus its
						// index within the segment.
						width = expander.nextTabStop(width, startOffset+i-p);
					} else {
						// Without an expander a tab advances by one space width and the result is
						// cut to a whole pixel.
						width = (int)(float)(width + metrics.getStringBounds(spaceChars, 0, 1, measureGraphics).getWidth());
					}
				} else if (chars[i] == ' ') {
					width = (float)(width + (metrics.getStringBounds(spaceChars, 0, 1, measureGraphics).getWidth() + spaceAddon));
					if (i <= spaceAddonLeftoverEnd) {
						width++;
					}
				}
			} else if (chars[i] == '\n') {
				width += metrics.getStringBounds(str, i - lastSpaceIndex, i,
						measureGraphics).getWidth();
				lastSpaceIndex = 0;
			} else {
				lastSpaceIndex++;
			}
		}

		width += metrics.getStringBounds(str, n - lastSpaceIndex, n,
				measureGraphics).getWidth();

		return width - x0;
	}

	/**
	 * 显示字符串
	 *
	 *
	 * @return the x location where to draw the next character
	 */
	float paintSegment(View v, Segment segment, float x, float y, Graphics g,
			TabExpander expander, int startOffset, int[] justificationData) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		float currentX = x;
		char[] chars = segment.array;
		String str = new String(chars);
		int lastStartIndex = segment.offset;

		int spaceAddon = 0;
		int spaceAddonLeftoverEnd = -1;
		int startJustifiableContent = 0;
		int endJustifiableContent = 0;
		if (justificationData != null) {
			int startOffsetOffset = -startOffset + segment.offset;
			int startViewOffset = 0;
			View parentView = null;
			if (v != null && (parentView = v.getParent()) != null) {
				startViewOffset = parentView.getStartOffset();
			}
			startOffsetOffset += startViewOffset;
			spaceAddon = justificationData[0];
			spaceAddonLeftoverEnd = justificationData[1] + startOffsetOffset;
			startJustifiableContent = justificationData[2] + startOffsetOffset;
			endJustifiableContent = justificationData[3] + startOffsetOffset;
		}

		int p = segment.offset;
		int n = segment.offset + segment.count;
		int textLength = 0;
		for (int i = p; i < n; i++) {
			if (chars[i] == '\t' ||
					((spaceAddon != 0 || i <= spaceAddonLeftoverEnd) &&
							chars[i] == ' ' && startJustifiableContent <= i && i <= endJustifiableContent)) {
				// Each run is drawn at x, which then moves to currentX after the tab or space
				// advance, so the next run starts past the gap.
				if (textLength > 0) {
					g2.drawString(str.substring(lastStartIndex, lastStartIndex+textLength), x, y);
					currentX += metrics.getStringBounds(str, lastStartIndex, lastStartIndex + textLength,
							measureGraphics).getWidth();
					textLength = 0;
				}
				lastStartIndex = i + 1;
				if (chars[i] == '\t') {
					if (expander != null) {
						currentX = expander.nextTabStop(currentX, startOffset+i-p);
					} else {
						currentX = (int)(currentX + (float)metrics.getStringBounds(spaceChars, 0, 1, measureGraphics).getWidth());
					}
				} else if (chars[i] == ' ') {
					currentX += ((float)(metrics.getStringBounds(spaceChars, 0, 1, measureGraphics).getWidth()) + spaceAddon);
					if (i <= spaceAddonLeftoverEnd) {
						currentX++;
					}
				}
				x = currentX;
			} else if (chars[i] == '\n' || chars[i] == '\r') {
				if (textLength > 0) {
					g2.drawString(str.substring(lastStartIndex, lastStartIndex+textLength), x, y);
					currentX += metrics.getStringBounds(str, lastStartIndex, lastStartIndex + textLength,
							measureGraphics).getWidth();
					textLength = 0;
				}
				lastStartIndex = i + 1;
				x = currentX;
			} else {
				textLength++;
			}
		}
		if (textLength > 0) {
			g2.drawString(str.substring(lastStartIndex, lastStartIndex+textLength), x, y);
			currentX += metrics.getStringBounds(str, lastStartIndex, lastStartIndex + textLength,
					measureGraphics).getWidth();
		}

		return currentX;
	}

	/**
	 * 估计默认Graphics的最匹配字符索引。
	 * @param v 视图
	 * @param segment 分段
	 * @param metrics 字体度量
	 * @param p0 起始位置
	 * @param x  原始像素位置
	 * @param expander  制表位计算器
	 * @param startOffset  字符段起始偏移
	 * @param justificationData   分散计算数据
	 */
	int findOffset(View v, Segment segment, FontMetrics metrics,
			int p0, int x, TabExpander expander, int startOffset, boolean favorNearest, int[] justificationData) {
		// An x at or left of the start maps to offset 0; an x past all characters falls through to
		// return the count.
		if (p0 >= x) {
			return 0;
		}

		float currentX = p0;
		float nextX = currentX;
		char[] chars = segment.array;
		int s = segment.offset;
		int n = segment.count;

		int spaceAddon = 0;
		int spaceAddonLeftoverEnd = -1;
		int startJustifiableContent = 0;
		int endJustifiableContent = 0;
		if (justificationData != null) {
			int startOffsetOffset = -startOffset + segment.offset;
			int startViewOffset = 0;
			View parentView = null;
			if (v != null && (parentView = v.getParent()) != null) {
				startViewOffset = parentView.getStartOffset();
			}
			startOffsetOffset += startViewOffset;
			spaceAddon = justificationData[0];
			spaceAddonLeftoverEnd = justificationData[1] + startOffsetOffset;
			startJustifiableContent = justificationData[2] + startOffsetOffset;
			endJustifiableContent = justificationData[3] + startOffsetOffset;
		}

		int end = segment.offset + segment.count;
		for (int i = segment.offset; i < end; i++) {
			if (chars[i] == '\t' ||
					((spaceAddon != 0 || i <= spaceAddonLeftoverEnd) &&
							chars[i] == ' ' && startJustifiableContent <= i && i <= endJustifiableContent)) {
				if (chars[i] == '\t') {
					if (expander != null) {
						nextX = (int)expander.nextTabStop((float)nextX, startOffset+i-s);
					} else {
						nextX += metrics.getStringBounds(spaceChars, 0, 1, measureGraphics).getWidth();
					}
				} else if (chars[i] == ' ') {
					nextX = (float)(nextX + (metrics.getStringBounds(spaceChars, 0, 1, measureGraphics).getWidth() + spaceAddon));
					if (i <= spaceAddonLeftoverEnd) {
						nextX++;
					}
				}
			} else {
				// Plain characters are measured one at a time here, not in runs as measureSpan
				// does.
				nextX += metrics.getStringBounds(chars, i, i+1, measureGraphics).getWidth();
			}

			// When x falls inside a character and favorNearest is set, the nearer edge wins: with
			// currentX 10, nextX 18 and x 15, 5 is not below 3, so the offset after the character
			// is returned.
			if (x >= currentX && x < nextX) {
				if (favorNearest) {
					if (x - currentX < nextX - x) {
						return (i - s);
					} else {
						return (i + 1 - s);
					}
				} else {
					return (i - s);
				}
			}
			currentX = nextX;
		}
		return n;
	}
}
