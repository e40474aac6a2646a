package app.pdf.form.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar panel.
 */
public class CalendarDay {

	Calendar day;

	public CalendarDay(Calendar day) {
		// Keeps the given Calendar, not a copy; CalendarPanel passes a clone.
		this.day = day;
	}

	public Date getDate() {
		return day.getTime();
	}
}
