/*
 * Holds the text and display settings of one tree node, and toString returns the text so a tree
 * shows it as the node's label. Font style is stored as a string and converted to and from int
 * codes that match the java.awt.Font constants.
 */
package app.ui;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class StyleNode extends DefaultMutableTreeNode {
	private String text;
	private int size, level, offset;
	private Color color;
	private String fontStyle;
	private boolean visible;

	/**
	 * The level argument is stored as offset; the node level stays 0 until setNodeLevel is called.
	 */
	public StyleNode(String text, int level) {
		color=Color.BLACK;
		fontStyle="plain";
		visible=false;
		
		this.text=text;
		this.offset=level;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	public int getNodeLevel() {
		return level;
	}

	public void setNodeLevel(int level) {
		this.level = level;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public Color getColor() {
		return color;
	}
	
	public int getColorValue() {
		// Returns the color packed into one ARGB int.
		return color.getRGB();
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	public String getFontStyle() {
		return fontStyle;
	}
	
	public int getFontStyleCode() {
		// Any string other than the three known styles, including "plain", gives 0.
		if(fontStyle.equals("bold")) {
			return 1; //Font.BOLD
		} else if(fontStyle.equals("italic")) {
			return 2; //Font.ITALIC
		} else if(fontStyle.equals("italic bold")) {
			return 3;
		}
		
		return 0; //Font.PLAIN
	}
	
	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}
	
	public void setFontStyleCode(int bold) {
		if(bold==1) { //Font.BOLD
			fontStyle="bold";
		} else if(bold==2) { //Font.ITALIC
			fontStyle="italic";
		} else if(bold==3) {
			// Code 3 is bold and italic together, Font.BOLD | Font.ITALIC; any code other than 1
			// to 3 gives "plain".
			fontStyle="italic bold";
		} else {
			fontStyle="plain";
		}
	}
	
	public void setVisible(boolean b) {
		this.visible=b;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	@Override
	public String toString() {
		return text;
	}

}
