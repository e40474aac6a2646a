/*
 * Lays out and paints a text box turned a quarter turn left or right and scaled by the container's
 * zoom. When rotated, sizes are swapped between the axes. Spans, layout sizes, caret rectangles,
 * hit-test points and arrow-key directions are converted between the rotated, zoomed screen and
 * the unrotated model. resolveScale reads the zoom from the container on every call. For
 * RichTextPane containers, vertical layout also reports the summed child heights back to the pane
 * as its line spacing.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

class RotatedBoxView extends BoxView {
	
	public static final int ROTATE_NONE = 0;
	public static final int ROTATE_LEFT = 1;
	public static final int ROTATE_RIGHT = 2;
	
	/**
	 * Any value above zero swaps spans; only ROTATE_LEFT and ROTATE_RIGHT change painting and
	 * position mapping.
	 */
	public int rotation = ROTATE_NONE;
	public int marker = 0;
	float spanX = 0, spanY = 0, offset = 0, extraA=0, extraB=0;
	public Element el;
	/**
	 * setScale stores this value, but the span, paint and mapping code here reads the container's
	 * zoom instead.
	 */
	public double scale = 1;

	String bullet = new String("‧");
	
	public RotatedBoxView(Element elem, int axis) {
		super(elem,axis);
		this.el = elem;
	}
	
	public void setScale(double s) {
		scale = s;
	}

	/**
	 * The container must be a RichTextPane or a PageView.RichEditor; any other type fails one of
	 * the casts.
	 */
	public double resolveScale() {
		JTextPane c = (JTextPane)getContainer();
		if(c instanceof RichTextPane) return ((RichTextPane)c).zoom;
		else return (double)((PageView.RichEditor)c).zoomFactor;
	}
	
	public float getOffset() {
		return offset;
	}
	
	public View viewFor( Element elem ) {
		if (elem.equals(el)) return this;
		return null;
	}
	
	public void setSize(float x, float y) {

		JTextPane c = (JTextPane)getContainer();
		if(c instanceof RichTextPane) {
		}
		
		// When rotated, spanX holds the given y and spanY the given x; paint and the position
		// mappings read these values.
		if(rotation > 0) {
			spanX = y;
			spanY = x;
		} else {
			spanX = x;
			spanY = y;
		}
		super.setSize(x,y);
	} 

	public void paint(Graphics graphics, Shape allocation) {
		
		Graphics2D ge = (Graphics2D)graphics;
		ge.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		double m = resolveScale();
		AffineTransform at = ge.getTransform();
		
		// Rotating about the origin sends content into negative coordinates, so the translate by
		// the span brings it back into view. The zoom is applied afterwards, in the rotated frame.
		if(rotation == ROTATE_LEFT) {
			ge.rotate(-Math.PI/2.0d,0,0);  
			ge.translate(-spanX,0);
		} else if(rotation == ROTATE_RIGHT){
			ge.rotate(Math.PI/2.0d,0,0);
			ge.translate(0,-spanY);
		} 
   
		JTextPane c = (JTextPane)getContainer();
		
		if(c instanceof RichTextPane) {
			((RichTextPane)c).getMargin();
			if(rotation == ROTATE_LEFT) {
       		} else if(rotation == ROTATE_RIGHT) {
			}
		}
		if(m != 1) ge.scale(m,m);

		// Painting exceptions are swallowed, and the saved transform is restored either way so
		// later painting is not left rotated or scaled.
		try {
			super.paint(ge,allocation);
		} catch (Exception e) {
          	};
		ge.setTransform(at);
	} 

	/**
	 * When rotated, a request for one axis returns the superclass span of the other axis,
	 * multiplied by the zoom. For example, a Y span of 30 at zoom 2 gives an X span of 60. The
	 * maximum and preferred spans below follow the same rule.
	 */
	public float getMinimumSpan(int axis) {
		float n = super.getMinimumSpan(axis);
		if(axis == X_AXIS) {
			if(rotation > 0) n = super.getMinimumSpan(Y_AXIS);
			n *= resolveScale();;
		} else {
			if(rotation > 0) n = super.getMinimumSpan(X_AXIS);
			n *= resolveScale();
		}
		return n;
	}

	public float getMaximumSpan(int axis) {
		float n = super.getMaximumSpan(axis);
		if(axis == X_AXIS) {
			if(rotation > 0) n = super.getMaximumSpan(Y_AXIS);
			n *= resolveScale();
		} else {
			if(rotation > 0) n = super.getMaximumSpan(X_AXIS);
			n *= resolveScale();
		}
		return n;
	}
	
	public float getPreferredSpan(int axis) {
		float n = super.getPreferredSpan(axis);
		if(axis == X_AXIS) {
			if(rotation > 0) n = super.getPreferredSpan(Y_AXIS);
			n *= resolveScale();
		} else {
			if(rotation > 0) n = super.getPreferredSpan(X_AXIS);
			n *= resolveScale();
		}
		return n;
	}
	
	/**
	 * The unrotated caret rectangle comes from the superclass, or the allocation if that fails.
	 * Rotation maps it into screen space, the zoom scales it with +0.1 rounding, and the caret
	 * width is stored for the pane. For example, with ROTATE_LEFT, r=(10,4,2,12), spanX 100 and
	 * zoom 1, the result has x 10, y 90 and width 12.
	 */
	public Shape modelToView(int pos, Shape a, javax.swing.text.Position.Bias b) throws BadLocationException {

		JTextPane c = (JTextPane)getContainer();
		double m = resolveScale();
		Rectangle r = a.getBounds();
		try {
		  	r = super.modelToView(pos,r,b).getBounds();
		} catch (Exception e) {
			r = a.getBounds();
		}

		float x = spanX;
		float y = spanY;
		if(rotation > 0) {
			x /= m;
			y /= m;
		}
		
		if(rotation == ROTATE_LEFT) {
			int n = r.x;
			r.x = r.y+6; 
			r.y = (int)x - n;
			n = r.width;
			r.width = r.height;
		} else if(rotation == ROTATE_RIGHT) {
			int n = r.x;
			r.x = (int)y - r.y -6; 
			r.y = n;
			n = r.width;
			r.width = r.height;
		} 
		double x1 = r.x;
		double y1 = r.y;
		double w = r.width;
		double h = r.height;

		if(m != 1) {
			r.x = (int)(x1*m + 0.1);
			r.y = (int)(y1*m + 0.1);
			r.width = (int)(w*m + 0.1);
			r.height = (int)(h*m + 0.1);
		}
		// A rotated caret becomes a flat bar: its width goes into the "caretWidth" client property
		// and its height is forced to 1.
		if(rotation > 0) {
			c.putClientProperty("caretWidth",new Integer(r.width));
			r.height = 1;
		} else {
			c.putClientProperty("caretWidth",new Integer(1));
		}

		return (Shape)r;
	}

	/**
	 * Divides the point and the allocation by the zoom, swaps the allocation's sides when rotated,
	 * and reverses the rotation before the superclass hit test. For example, with ROTATE_LEFT,
	 * spanX 100 and zoom 1, the point (20,30) maps to (70,20).
	 */
	public int viewToModel(float x0, float y0,Shape a, javax.swing.text.Position.Bias[] rbias) {
			
		double m = resolveScale();
		Rectangle r = a.getBounds();
		x0 /= m;
		y0 /= m;
		float x = spanX;
		float y = spanY;
		
		x /= m;
		y /= m;
		
		double x1 = r.x;
		double y1 = r.y;
		double w = r.width;
		double h = r.height;
		
		if(m != 1) {
			r.x = (int)(x1 / m + 0.1);
			r.y = (int)(y1 / m + 0.1);
			r.width = (int)(w / m + 0.1);
			r.height = (int)(h / m + 0.1);
		}
		
		if(rotation > 0) {
			int n = r.width;
			r.width = r.height;
			r.height = n;
			// map the point back into the unrotated coordinate space
			float t = x0;
			if(rotation == ROTATE_LEFT) {
				x0 = x - y0;
				y0 = t;
			} else {
				x0 = y0;
				y0 = y - t;
			}
		} 
		
		return super.viewToModel(x0,y0,r,rbias);
	}

	/**
	 * When rotated, width and height trade places. With zoom s other than 1, the first size is
	 * divided by s and the second multiplied by s. For example, when rotated with width 200,
	 * height 100 and s 2, the superclass lays out (50, 400).
	 */
	protected void layout(int width, int height) {
		
		try {
			double m = (double)height;
			double n = (double)width;
			double s = resolveScale();
			if(rotation > 0) {
				if(s != 1) {
					super.layout((int)(m / resolveScale() + 0.1),(int)(n * resolveScale() + 0.1));
				} else super.layout(height, width);
			} else {
            	if(s != 1) {
       				super.layout((int)(n / resolveScale() + 0.1),(int)(m * resolveScale() + 0.1));
				} else super.layout(width, height);
			}
		} catch (Exception e) { /* layout errors are ignored */ }
		
	}
		
	/**
	 * Arrow directions are remapped so keys move on screen as seen; for example, under
	 * ROTATE_LEFT, NORTH becomes EAST.
	 */
	public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet) throws BadLocationException {
		
		int d = direction;

		if(rotation == ROTATE_LEFT) {
	        switch(direction) {
			case NORTH: d = EAST; break;
			case EAST: d = SOUTH; break;
 			case SOUTH: d = WEST; break;
			case WEST: d = NORTH; break;
			}
		} else if(rotation == ROTATE_RIGHT) {
			switch(direction) {
			case NORTH: d = WEST; break;
			case SOUTH: d = EAST; break;
 			case EAST: d = NORTH; break;
			case WEST: d = SOUTH; break;
			}
		}
		return super.getNextVisualPositionFrom(pos, b, a, d, biasRet);
	}

	/**
	 * For RichTextPane containers on the Y axis, it counts the trailing CR and LF characters,
	 * without checking index 0, and keeps one of them. It then sums the spans of the remaining
	 * children and passes the total to setLineSpacing. For example, four spans and text ending in
	 * two newlines sum the first three. If reading the text fails, the line spacing is left
	 * unchanged.
	 */
	protected void layoutMajorAxis(int targetSpan,int axis,int[] offsets,int[] spans) {
		
		double m = resolveScale();
		super.layoutMajorAxis(targetSpan,axis,offsets,spans);
		
		String s = "";
		int llen = getEndOffset() - getStartOffset();
		
		JTextPane c = (JTextPane)getContainer();
		if(c instanceof RichTextPane && axis == Y_AXIS) {
			try {
				s = getDocument().getText(getStartOffset(), llen);
			} catch (Exception e){
				return;
			}
			float x = 0;
			llen = spans.length;
			char[] cs = s.toCharArray();
			int z = 0;
			for(int i=cs.length-1; i> 0 ; i--) if(cs[i] == '\r' || cs[i] == '\n') z++; else break; // trailing CR-LFs
			if(z>0) z--;
			int n = llen - z;
			for(int i=0; i< n ; i++) x += (float)spans[i];
			((RichTextPane)c).setLineSpacing(x);
		}	
	}
}
