/*
 * Shows one month as a seven-column grid: weekday names from the locale's first weekday, blanks up
 * to day one, then one button per day. Every setter, month change and click rebuilds the whole
 * grid through fill(), which also marks the selected day with a border and today with a colour. A
 * click stores the day, rebuilds, then notifies the listeners in the order they were added.
 */
package app.pdf.form.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A month view to pick a date: the arrows change the month, a click on a day selects it and
 * tells the listeners with the action command "selectionChanged".
 */
public class CalendarPanel extends JPanel {

	/**
	 * Kept on day one of its month, which fill relies on when it counts the leading blanks and
	 * walks forward day by day.
	 */
	Calendar month = Calendar.getInstance();
	CalendarDay selection;
	Vector listeners = new Vector();
	/** mark colour 0: the selected day, 1: today */
	Color[] markColors = { Color.blue, Color.red };
	Color gridColor = Color.lightGray;
	boolean compact;
	JLabel title = new JLabel("", SwingConstants.CENTER);
	JPanel days = new JPanel();

	public CalendarPanel() {
		super(new BorderLayout());
		month.set(Calendar.DAY_OF_MONTH, 1);
		JButton previous = new JButton("<"), next = new JButton(">");
		previous.addActionListener(e -> changeMonth(-1));
		next.addActionListener(e -> changeMonth(1));
		JPanel top = new JPanel(new BorderLayout());
		top.add(previous, BorderLayout.WEST);
		top.add(title, BorderLayout.CENTER);
		top.add(next, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(days, BorderLayout.CENTER);
		fill();
	}

	public void addSelectionListener(ActionListener l) {
		listeners.add(l);
	}

	public CalendarDay getSelection() {
		return selection;
	}

	public void setMarkColor(int index, Color color) {
		markColors[index] = color;
		fill();
	}

	public void setGridColor(Color color) {
		gridColor = color;
		fill();
	}

	/** smaller day buttons */
	public void setCompact(boolean compact) {
		this.compact = compact;
		fill();
	}

	public void setFont(Font font) {
		super.setFont(font);
		// This can run from the superclass constructor before days is assigned; the check skips
		// fill() then.
		if (days != null)
			fill();
	}

	void changeMonth(int delta) {
		month.add(Calendar.MONTH, delta);
		fill();
	}

	void fill() {
		days.removeAll();
		// Zero rows lets the grid grow by rows, and the 1-pixel gaps show the background as grid
		// lines.
		days.setLayout(new GridLayout(0, 7, 1, 1));
		days.setBackground(gridColor);
		title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = month.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
			days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
		Calendar day = (Calendar) month.clone();
		// A month starting on Wednesday (4) with Monday first (2) gets (4-2+7)%7=2 blank cells.
		for (int i = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7; i > 0; i--)
			days.add(new JLabel());
		Calendar today = Calendar.getInstance();
		while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
			// Each button captures its own copy, since day keeps advancing.
			final Calendar date = (Calendar) day.clone();
			JButton b = new JButton("" + day.get(Calendar.DAY_OF_MONTH));
			b.setFont(getFont());
			b.setMargin(compact ? new Insets(1, 1, 1, 1) : new Insets(4, 4, 4, 4));
			// The selection border takes precedence: a selected today gets the border but not the
			// today colour.
			if (selection != null && sameDay(selection.day, day))
				b.setBorder(BorderFactory.createLineBorder(markColors[0], 2));
			else if (sameDay(today, day))
				b.setForeground(markColors[1]);
			b.addActionListener(e -> select(date));
			days.add(b);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		revalidate();
		repaint();
	}

	static boolean sameDay(Calendar a, Calendar b) {
		// Compares only the year and the day of the year, so the time of day is ignored.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	void select(Calendar date) {
		selection = new CalendarDay(date);
		fill();
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selectionChanged");
		for (int i = 0; i < listeners.size(); i++)
			((ActionListener) listeners.elementAt(i)).actionPerformed(e);
	}
}
