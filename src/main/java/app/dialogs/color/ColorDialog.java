/*
 * Shows a modal chooser with a row of swatch buttons above it. OK stores the chooser's current
 * colour and Cancel stores null, and both then hide the dialog. A caller sets the start colour,
 * shows the dialog, and reads getChosenColor once setVisible returns.
 */
package app.dialogs.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import app.pdf.form.SliderlessColorChooser;

/**
 * Modal colour dialog around the SliderlessColorChooser, with a row of custom colours.
 * getChosenColor() is the colour confirmed with OK, or null when the dialog was cancelled.
 */
public class ColorDialog extends JDialog {

	SliderlessColorChooser chooser = new SliderlessColorChooser();
	JPanel customPanel = new JPanel();
	Color[] customColors = new Color[0];
	Color chosenColor;

	public ColorDialog(Frame owner) {
		super(owner, true);
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		// The dialog is modal, so setVisible(true) blocks until one of these buttons hides it.
		ok.addActionListener(e -> close(chooser.getColor()));
		cancel.addActionListener(e -> close(null));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(customPanel, BorderLayout.NORTH);
		getContentPane().add(chooser, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	void close(Color color) {
		chosenColor = color;
		setVisible(false);
	}

	public void setSelectedColor(Color color) {
		// Clearing the result here means a dialog later hidden by anything but OK reports null; a
		// null colour leaves the chooser on its previous colour.
		chosenColor = null;
		if (color != null)
			chooser.setColor(color);
	}

	public Color getChosenColor() {
		return chosenColor;
	}

	public void setCustomColors(Color[] colors) {
		customColors = colors;
		customPanel.removeAll();
		for (Color c : colors) {
			JButton swatch = new JButton("  ");
			swatch.setBackground(c);
			// A swatch only moves the chooser to its colour; nothing is chosen until OK.
			swatch.addActionListener((ActionEvent e) -> chooser.setColor(c));
			customPanel.add(swatch);
		}
		pack();
	}

	public Color[] getCustomColors() {
		return customColors;
	}
}
