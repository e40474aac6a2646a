/*
 * Treats the children as pairs: even-indexed components are labels, each followed by its field.
 * The label column is as wide as the widest label. Fields start hgap past that column and stretch
 * to the right inset, and each row is as tall as its taller member.
 */
package app.pdf.form;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays components out in rows of two, a label and its field: the labels in one
 * column as wide as the widest, the fields filling the rest of the row.
 * hgap separates label and field, vgap the rows.
 */
public class SpacedFlowLayout implements LayoutManager {

	int hgap, vgap;

	public SpacedFlowLayout() {
		this(5, 5);
	}

	public SpacedFlowLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	int labelWidth(Container parent) {
		int w = 0;
		// Only even indices are visited, so only labels set the column width, including a trailing
		// label that has no field.
		for (int i = 0; i < parent.getComponentCount(); i += 2)
			w = Math.max(w, parent.getComponent(i).getPreferredSize().width);
		return w;
	}

	public Dimension preferredLayoutSize(Container parent) {
		int labels = labelWidth(parent), fields = 0, h = 0;
		for (int i = 0; i < parent.getComponentCount(); i += 2) {
			int rowHeight = parent.getComponent(i).getPreferredSize().height;
			if (i + 1 < parent.getComponentCount()) {
				Dimension d = parent.getComponent(i + 1).getPreferredSize();
				fields = Math.max(fields, d.width);
				rowHeight = Math.max(rowHeight, d.height);
			}
			// vgap goes only between rows, so n rows add n-1 gaps; for example, rows 20 and 24
			// high with vgap 5 give 49.
			h += (i > 0 ? vgap : 0) + rowHeight;
		}
		Insets in = parent.getInsets();
		// The field column is reported at least 100 pixels wide, even when there are no fields or
		// only narrow ones.
		return new Dimension(in.left + labels + hgap + Math.max(fields, 100) + in.right, in.top + h + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int labels = labelWidth(parent), y = in.top;
		// Fields take whatever width the container actually has, not their preferred widths.
		int fieldX = in.left + labels + hgap, fieldWidth = parent.getWidth() - in.right - fieldX;
		for (int i = 0; i < parent.getComponentCount(); i += 2) {
			Component label = parent.getComponent(i);
			int rowHeight = label.getPreferredSize().height;
			if (i + 1 < parent.getComponentCount())
				rowHeight = Math.max(rowHeight, parent.getComponent(i + 1).getPreferredSize().height);
			label.setBounds(in.left, y, labels, rowHeight);
			// A trailing label without a field still gets its row, and y still advances past it.
			if (i + 1 < parent.getComponentCount())
				parent.getComponent(i + 1).setBounds(fieldX, y, fieldWidth, rowHeight);
			y += rowHeight + vgap;
		}
	}
}
