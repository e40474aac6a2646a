/*
 * Shows one item of a group in one of two forms, switched by pageMode. When pageMode is 2,
 * labelView is shown with one of the CircleBorder classes; otherwise label2 is shown with a text
 * mark inside a rectangular-style border. Geometry is kept in unscaled units and multiplied by
 * context.scale for the three Swing labels. Border style, width and color are stored both in
 * fields and in the border object held by listener. setMinWidth and applyBorderStyle rebuild that
 * border whenever the mode crosses between 2 and other values, and setChecked pushes the checked
 * state into whichever form is active. buildFormField reads the same fields to write the item into
 * a PDF as a form field with its rectangle, colors, border, symbol, flags and actions.
 */
package app.ui;

import pdf.FloatRect;

import pdf.stream.ElementWriter;
import pdf.stream.FormFieldBuilder;
import pdf.stream.LinkAction;
import pdf.stream.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.border.Border;

public class GroupedItem extends CheckField {
	public JLabel labelView;

	FormFieldBuilder fieldRenderer;
	
	public boolean restyling=false;
	
	/**
	 * Mode 2 is the default, yet labelView starts hidden until a border or mode is applied and
	 * makes it visible.
	 */
	public GroupedItem(MainFrame prj, SelectionOverlay5 page) {
		super(prj, page);
		type=3;
		currentMark=circleMark;
		fontItalic="On";
		fileSelect=false;
		
		pageMode=2;  //default
		
		labelView=new JLabel();
		labelView.setCursor(arrowCursor);
		labelView.setOpaque(false);
		labelView.setVisible(false);
		// Hooks labelView to the item's mouse and focus handlers.
		labelView.addMouseListener(this.getMouseHandler());
		labelView.addFocusListener(this.inputHandler);
		
	}
	
	@Override
	public void onItemChanged(PageView page, Integer zOrder) {
		// All three labels go on the same layer, and page is recorded for later geometry and
		// repaint use.
		page.add(label2, zOrder);
		page.add(labelView, zOrder);
		page.add(label, zOrder);

		this.page=page;
	}
	
	@Override
	public void onItemIndexChanged(PageView comp, int index) {
		// Moves each label to the new layer while keeping its position within that layer.
		comp.setLayer(label2, index, comp.getPosition(label2));
		comp.setLayer(labelView, index, comp.getPosition(labelView));
		comp.setLayer(label, index, comp.getPosition(label));
	}
	
	@Override
	public void setName(String name) {
		// The name is kept on label2 and labelView and shown as text on label; getName reads it
		// back from label2.
		this.name=name;
		label2.setName(name);
		labelView.setName(name);
		
		label.setText(name);
	}
	
	@Override
	public String getName() {
		return label2.getName();
	}
	
	@Override
	public void setGroup(ItemGroup grp) {
		parent=grp;
	}
	
	@Override
	public ItemGroup getGroup() {
		return parent;
	}
	
	@Override
	public void applyGeometry(double x1, double y1, double x2, double y2) {
		// The arguments are left, top, width and height in unscaled units; only the component
		// bounds are scaled.
		left=x1;
		top=y1;
		width=x2;
		height=y2;
		
		double xx1=x1*context.scale;
		double yy1=y1*context.scale;
		double xx2=x2*context.scale;
		double yy2=y2*context.scale;
		
		label2.setBounds((int)Math.round(xx1), (int)Math.round(yy1), (int)Math.round(xx2), (int)Math.round(yy2));
		label.setBounds((int)Math.round(xx1), (int)Math.round(yy1), (int)Math.round(xx2), (int)Math.round(yy2));
		labelView.setBounds((int)Math.round(xx1), (int)Math.round(yy1), (int)Math.round(xx2), (int)Math.round(yy2));

		//for PDF
		rect[0]=(int)Math.round(left);
		// PDF space has its origin at the bottom, so y is flipped: with pageHeight 792, top 100
		// and height 20, rect[1] is 692 and rect[3] is 672.
		rect[1]=page.pageHeight-(int)Math.round(top);
		rect[2]=rect[0]+(int)Math.round(width);
		rect[3]=rect[1]-(int)Math.round(height);
	}
	
	@Override
	public void setRect(int x1, int y1, int x2, int y2) {
		left=x1;
		top=y1;
		width=x2;
		height=y2;
		
		label2.setBounds(x1, y1, x2, y2);
		label.setBounds(x1, y1, x2, y2);
		labelView.setBounds(x1, y1, x2, y2);
	}
	
	@Override
	public void setBounds2(int x, int y, int w, int h) {
		label2.setBounds(x, y, w, h);
		label.setBounds(x, y, w, h);
		labelView.setBounds(x, y, w, h);

		// Inverse of applyGeometry: with scale 2, a component at x 100 and width 40 stores left 50
		// and width 20.
		double x1=x, y1=y, x2=w, y2=h;
		left=x1/context.scale;
		top=y1/context.scale;
		width=x2/context.scale;
		height=y2/context.scale;
	}

	@Override
	public void applyBorderStyle(int idx, Color cl, int bw) {
		// The border is rebuilt only when the style index changes or a caller has forced it by
		// setting restyling; otherwise only color and width are updated on the existing border.
		if(idx!=this.maxLength || restyling) {
			maxLength=idx;
			borderWidth=bw;
			// borderWidth keeps the unscaled width, while the border itself receives the scaled,
			// truncated value.
			bw=(int)(bw*context.scale);
			listener=null;

			switch(idx) {
				case 0:
					if(pageMode!=2) {
						listener=new FrameBorder(cl, bw);

					} else {
						listener=new CircleBorder2(cl, bw);
						
						// Circle borders paint their fill and mark from the label's background and
						// foreground, so these colors are copied in when the border is built.
						listener.setTopColor(label2.getBackground());
						listener.setBottomColor(label2.getForeground());
					}
				break;
				case 1:
					if(pageMode!=2) {
						listener=new DashedBorder(cl, bw);
					} else {
						listener=new CircleBorder(cl, bw);

						listener.setTopColor(label2.getBackground());
						listener.setBottomColor(label2.getForeground());
					}
				break;
				case 2:
					if(pageMode!=2) {
						listener=new ArrowBorder(2, cl, bw);
					} else {
						listener=new CircleBorder3(2, cl, bw);
						
						listener.setTopColor(label2.getBackground());
						listener.setBottomColor(label2.getForeground());
					}
				break;
				case 3:
					if(pageMode!=2) {
						listener=new ArrowBorder(3, cl, bw);
					} else {
						listener=new CircleBorder3(3, cl, bw);
						
						listener.setTopColor(label2.getBackground());
						listener.setBottomColor(label2.getForeground());
					}
				break;
				case 4:
					if(pageMode!=2) {
						listener=new PaddedLineBorder(cl, bw);
					} else {
						listener=new CircleBorder2(cl, bw);
						
						listener.setTopColor(label2.getBackground());
						listener.setBottomColor(label2.getForeground());
					}
				break;
				default:
					// An unknown index falls back to a plain frame of width 1 and records -1,
					// which makes buildFormField skip the border color and style.
					listener=new FrameBorder(null, 1);
					maxLength=-1;
			}

			if(pageMode!=2) {
				// Only the rectangular form clears the border margins; circle borders keep their
				// own.
				listener.setMargins(0, 0, 0, 0);
				label2.setBorder(listener);
				
				if(labelView.isVisible()) {
					labelView.setVisible(false);
					label2.setVisible(true);
				}
				
				label2.repaint();
				
			} else {
				labelView.setBorder(listener);
				
				if(label2.isVisible()) {
					label2.setVisible(false);
					labelView.setVisible(true);
				}
				
				labelView.repaint();
			}
			
			// Re-applies the current checked state so a newly built border shows it.
			setChecked(selected);

			// Cleared so the next call with the same index takes the update-only path.
			restyling=false;
		} else {
			// Same-style path: setRotation rescales the width onto the existing border.
			setStrokeColor(cl);
			this.setRotation(bw);
			
			if(pageMode!=2) {
				if(labelView.isVisible()) {
					labelView.setVisible(false);
					label2.setVisible(true);
				}
				
				label2.repaint();
			} else {
				if(label2.isVisible()) {
					label2.setVisible(false);
					labelView.setVisible(true);
				}
				
				labelView.repaint();
			}
		}
	}
	
	@Override
	public void setMaxLength(int len) {
		// Clears every mark menu item first, so at most one stays selected; a value outside 1 to 6
		// leaves currentMark unchanged and no item selected.
		checkItem.setSelected(false);
		circleItem.setSelected(false);
		crossItem.setSelected(false);
		diamondItem.setSelected(false);
		squareItem.setSelected(false);
		starItem.setSelected(false);

		switch(len) {
			case 1:
				currentMark=checkMark;
				checkItem.setSelected(true);
			break;
			case 2:
				currentMark=circleMark;
				circleItem.setSelected(true);
			break;
			case 3:
				currentMark=crossMark;
				crossItem.setSelected(true);
			break;
			case 4:
				currentMark=diamondMark;
				diamondItem.setSelected(true);
			break;
			case 5:
				currentMark=squareMark;
				squareItem.setSelected(true);
			break;
			case 6:
				currentMark=starMark;
				starItem.setSelected(true);
			break;
		}
		
	}

	@Override
	public void setMinWidth(int mode) {
		checkItem.setSelected(false);
		circleItem.setSelected(false);
		crossItem.setSelected(false);
		diamondItem.setSelected(false);
		squareItem.setSelected(false);
		starItem.setSelected(false);

		switch(mode) {
			case 1:
				currentMark=checkMark;
				checkItem.setSelected(true);
			break;
			case 2:
				currentMark=circleMark;
				circleItem.setSelected(true);
			break;
			case 3:
				currentMark=crossMark;
				crossItem.setSelected(true);
			break;
			case 4:
				currentMark=diamondMark;
				diamondItem.setSelected(true);
			break;
			case 5:
				currentMark=squareMark;
				squareItem.setSelected(true);
			break;
			case 6:
				currentMark=starMark;
				starItem.setSelected(true);
			break;
		}
		
		// When the mode crosses between 2 and another value and a border exists, pageMode is set
		// first and restyling is forced. applyBorderStyle then builds the border family for the
		// new mode with the same color and width.
		if(mode!=2) {
			if(pageMode==2 && listener!=null) {
				pageMode=mode;
				
				restyling=true;
				applyBorderStyle(this.maxLength, listener.getLineColor(), borderWidth);
			}
			
			labelView.setVisible(false);
			label2.setVisible(true);
		} else {
			if(pageMode!=2 && listener!=null) {
				pageMode=mode;
				
				restyling=true;
				applyBorderStyle(this.maxLength, listener.getLineColor(), borderWidth);
			}
			
			label2.setVisible(false);
			labelView.setVisible(true);
		}
		
		// Also covers the case with no border, where the branches above did not change the mode;
		// parent must be set by this point.
		pageMode=mode;
		parent.setSelected(this, selected);
	}

	@Override
	public void setChecked(boolean b) {
		selected=b;
		
		if(b) {
			// The rectangular form shows the mark as label text, while the circle form tells its
			// border to draw the filled state.
			if(pageMode!=2) {
				label2.setText(currentMark);
				label2.repaint();
			} else {
				if(listener!=null) {
					listener.setRounded(true);
				}
				labelView.repaint();
			}
		} else {
			if(pageMode!=2) {
				label2.setText("");
				label2.repaint();
			} else {
				if(listener!=null) {
					listener.setRounded(false);
				}
				labelView.repaint();
			}
		}
		
		// The stored value changes only when there is no page view, or when the page is editable
		// and not in fill mode.
		if(context.pageView==null || context.pageView.editable && !context.fillMode) {
			storedValue=b?"on":"off";
		}
	}

	@Override
	public void applyStoredValue() {
		if(storedValue!=null) {
			// A stored "on" checks the item and sets value to the on-state string held in
			// fontItalic; any other stored value unchecks it and keeps that value.
			value=storedValue;

			if(storedValue.equals("on")) {
				this.setChecked(true);
				
				value=fontItalic;
			} else {
				this.setChecked(false);
			}
		}
	}
	
	@Override
	public void applyDefaultValue() {
	}
	
	@Override
	public void setVisibleFlag(boolean f) {
		if(sizeLocked) return;
		
		if(f) {
			// Hiding both first guarantees that only the form matching the mode is shown.
			label2.setVisible(false);
			labelView.setVisible(false);
			
			if(pageMode!=2) {
				label2.setVisible(f);
			} else {
				labelView.setVisible(f);
			}
		} else {
			label2.setVisible(f);
			labelView.setVisible(f);
		}
	}

	@Override
	public void onRefresh() {
		// In fill mode items are only hidden when not visible and never re-shown here; outside
		// fill mode the active form is always shown.
		if(context.fillMode) {
			if(!visible) {
				setVisibleFlag(false);
			}
		} else {
			setVisibleFlag(true);
		}
	}
	
	@Override
	public void setEditable(boolean b) {
		if(pageMode!=2) {
			label2.setEnabled(b);
		} else {
			labelView.setEnabled(b);
		}
	}
	
	@Override
	public Component getComponent() {
		if(pageMode!=2 && label2!=null) return label2;
		else return labelView;
	}
	
	@Override
	public void setRotation(int bw) {
		if(listener!=null) {
			borderWidth=bw;
			// thickness gets the truncated integer and lineWidth the exact float. With width 1 and
			// scale 1.5 these are 1 and 1.5, which ArrowBorder draws with a new stroke 1.5 wide.
			bw=(int)(bw*context.scale);
			listener.setThickness(bw);
			listener.setLineWidth((float)(borderWidth*context.scale));
			
			if(pageMode==2) labelView.repaint();
			else label2.repaint();
		}
	}
	
	@Override
	public void setStrokeColor(Color cl) {
		if(listener!=null) {
			listener.setLineColor(cl);
			
			if(pageMode==2) labelView.repaint();
			else label2.repaint();
		}
		
		// Kept even when there is no border, so the field holds the latest color.
		strokeColor=cl;
	}
	
	@Override
	public void setTextColorValue(Color cl) {
		label2.setForeground(cl);
		
		if(pageMode==2 && listener!=null) {
			listener.setBottomColor(cl);
			labelView.repaint();
		} else {
			label2.repaint();
		}
	}
	
	@Override
	public void setTextFocusStyle(boolean b) {
		// While focused, label2 turns transparent and the circle border takes the mark color;
		// colorSaved records that the normal fill must be restored when focus is lost.
		if(b) {
			label2.setOpaque(false);
			
			if(pageMode==2 && listener!=null) {
				listener.setTopColor(context.markColor);
				labelView.repaint();
			}
			
			colorSaved=true;
		} else {
			if(colorSaved) {
				// With no default color the fill is cleared through setTextColor; otherwise the
				// circle border gets the default color back and label2 becomes opaque again.
				if(defaultColor==null) {
					setTextColor(null);
					
					label2.setOpaque(false);
				} else {
					if(pageMode==2 && listener!=null) {
						listener.setTopColor(defaultColor);
						labelView.repaint();
					}
					
					label2.setOpaque(true);
				}
			}
			
			colorSaved=false;
		}
		
		label2.repaint();
	}
	
	@Override
	public void setFocusStyle(boolean b) {
		if(b) {
			label2.setOpaque(false);
			
			if(pageMode==2 && listener!=null) {
				listener.setTopColor(context.markColor);
				labelView.repaint();
			}
			
			colorSaved=true;
		} else {
			// Restores the fill only when one was saved and a fill color exists.
			if(colorSaved && fillColor!=null) {
				label2.setOpaque(true);
				
				if(pageMode==2 && listener!=null) {
					listener.setTopColor((Color)fillColor);
					labelView.repaint();
				}
			}
			
			colorSaved=false;
		}
	
		label2.repaint();
	}
	
	@Override
	public void applyBorder(Border b) {
		if(pageMode!=2) {
			label2.setBorder(b);
		} else {
			// Only CircleBorder2 gets the label colors copied in; other borders are set as given.
			if(b instanceof CircleBorder2) {	
				((CircleBorder2)b).setTopColor(label2.getBackground());
				((CircleBorder2)b).setBottomColor(label2.getForeground());
			}
			
			labelView.setBorder(b);
		}
	}

	@Override
	public void setTextColor(Color bg) {
		if(bg==null) {
			// While focus styling is active, opacity is left alone so the focus look stays until
			// it ends.
			if(!colorSaved) label2.setOpaque(false);
			
			label2.repaint();
		} else {
			label2.setBackground(bg);
			
			if(!colorSaved) label2.setOpaque(true);
			label2.repaint();
		}
		
		if(pageMode==2 && listener!=null) {
			listener.setTopColor(bg);
			labelView.repaint();
		}
		
		// Stored so setFocusStyle can restore it after focus is lost.
		fillColor=bg;
	}
	
	//append to PDF
	public void buildFormField(PdfWriter writer, ElementWriter page, Dimension pageDimension) {
		try {			
			float localLeft=(float)left;
			// Converts to PDF coordinates with the origin at the bottom. Left 50, top 100, width
			// 30 and height 20 on a page 792 high give lower-left corner 50, 672 and upper-right
			// corner 80, 692.
			float localTop=(float)pageDimension.height-(float)top-(float)height;
			float localWidth=(float)left+(float)width;
			float localHeight=localTop+(float)height;
			
			focusHandler=context.document.defaultFont;
			mouseHandler=new FloatRect(localLeft, localTop, localWidth, localHeight);
			fieldRenderer=new FormFieldBuilder(writer, mouseHandler, label2.getName());
			
			// The background is passed on when label2 is opaque or has no background color at all.
			if(label2.isOpaque() || label2.getBackground()==null) {
				fieldRenderer.setBackgroundColor(label2.getBackground());
			}
			
			fieldRenderer.setTextColor(label2.getForeground());
			fieldRenderer.setFont(focusHandler);
			
			// Overwritten below when a border is present.
			fieldRenderer.setBorderWidth((float)borderWidthCode);
			if(listener!=null && maxLength>=0) {
				Color cl=listener.getLineColor();
				int bw=borderWidth;
				//from java to pdf
				int bs=maxLength;
				// Indices 2 and 3 are swapped when the style is passed to the PDF field; all other
				// indices pass through unchanged.
				if(maxLength==2) bs=3;
				else if(maxLength==3) bs=2;
				
				fieldRenderer.setBorderColor(cl);
				fieldRenderer.setBorderWidth(bw);
				fieldRenderer.setBorderStyle(bs);
			} else {
				if(label2.isOpaque() || label2.getBackground()==null) {
					fieldRenderer.setBackgroundColor(label2.getBackground());
				}
			}
			
			// Each mode maps to a one-character check symbol; a mode outside 1 to 6 keeps the
			// first one.
			String m="4";
			switch(pageMode) {
				case 1: m="4"; break;
				case 2: m="l"; break;
				case 3: m="8"; break;
				case 4: m="u"; break;
				case 5: m="n"; break;
				case 6: m="H"; break;
			}
			
			fieldRenderer.setCheckSymbol(m);
			
			// When the on-state string is the default, the item's index in its group is appended,
			// so items in one group get distinct on values such as On0 and On1.
			if(fontItalic.equals("On")) {
				int id=parent.indexOf(this);
				fieldRenderer.setOnValue(fontItalic+id);
			} else {
				fieldRenderer.setOnValue(fontItalic);
			}
			
			// The visible and enabled states combine into one of four visibility codes.
			if(visible) {
				if(enabled) {
					fieldRenderer.setVisibility(0);
				} else {
					fieldRenderer.setVisibility(2);
				}
			} else {
				if(enabled) {
					fieldRenderer.setVisibility(3);
				} else {
					fieldRenderer.setVisibility(1);
				}
			}
			
			// Required adds flag 2 and read-only adds flag 1, so an item that is both gets 3; an
			// item that is neither leaves the flags unset.
			if(required) {
				if(readonly) {
					fieldRenderer.setFieldFlags(2 | 1);
				} else {
					fieldRenderer.setFieldFlags(2);
				}
			} else {
				if(readonly) {
					fieldRenderer.setFieldFlags(1);
				}
			}
			
			// Shadows the field: the attach mode is 1 for the circle form and 0 otherwise.
			int pageMode=0; //normal
			if(this.pageMode==2) pageMode=1;
			keyHandler=fieldRenderer.attach(page, pageMode);
			
			//tooltip
			keyHandler.setToolTip(label2.getToolTipText());
			
			// Each non-empty script string becomes an action: the first one is the main action,
			// and the rest go on the enter, exit, down, up, focus and blur events.
			if(toolTip!=null && toolTip.length()>0) {
				menuHandler=LinkAction.create(toolTip, writer);
				keyHandler.setAction(menuHandler);
			}
			
			if(borderColorName!=null && borderColorName.length()>0) {
				menuHandler=LinkAction.create(borderColorName, writer);
				keyHandler.setAdditionalAction(ElementWriter.ACTION_ENTER, menuHandler);
			}
			
			if(borderName!=null && borderName.length()>0) {
				menuHandler=LinkAction.create(borderName, writer);
				keyHandler.setAdditionalAction(ElementWriter.ACTION_EXIT, menuHandler);
			}
			
			if(fieldAlias!=null && fieldAlias.length()>0) {
				menuHandler=LinkAction.create(fieldAlias, writer);
				keyHandler.setAdditionalAction(ElementWriter.ACTION_DOWN, menuHandler);
			}
			
			if(jsName!=null && jsName.length()>0) {
				menuHandler=LinkAction.create(jsName, writer);
				keyHandler.setAdditionalAction(ElementWriter.ACTION_UP, menuHandler);
			}
			
			if(tooltipText!=null && tooltipText.length()>0) {
				menuHandler=LinkAction.create(tooltipText, writer);
				keyHandler.setAdditionalAction(ElementWriter.ACTION_FOCUS, menuHandler);
			}
			
			if(linkUrl!=null && linkUrl.length()>0) {
				menuHandler=LinkAction.create(linkUrl, writer);
				keyHandler.setAdditionalAction(ElementWriter.ACTION_BLUR, menuHandler);
			}
			
			// The field's page and struct parent are set to one more than pageIndex.
			keyHandler.setPage(pageIndex+1);
			keyHandler.setStructParent(pageIndex+1);
			
		} catch(Exception ex) {
			// Any failure is printed and not rethrown, so the field may be left partly built while
			// the caller carries on.
			System.out.println(ex);
		}
	}

	@Override
	public void requestFieldFocus() {
		// Both labels are asked, since only the visible one, which matches the mode, can take
		// focus.
		label2.requestFocusInWindow();
		labelView.requestFocusInWindow();
	}
	
	
}
