/*
 * Switches the shared editor window into fill-in mode and checks that field settings act on input:
 * calculation, validation with its message dialog, reset and JavaScript buttons, and the date
 * picker. Fields are placed with the Tools menu and configured by setting their members directly.
 * Modal dialogs are opened from the event thread with invokeLater, while the test thread polls for
 * them and answers them.
 */
package app.ui;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import javax.swing.*;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Fill-in mode: the fields' JavaScript (calculation, validation, button actions) and the date picker, in the window PdfContext starts (run under Xvfb). */
public class FillInTest
{
    static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception
    {
        frame = FieldsTest.window();
    }

    @Before
    public void emptyPage() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.newDocument(new Dimension(595, 842), 1));
    }

    @After
    public void designMode()
    {
        // Leaves fill-in mode after each test, so the next test on the shared frame starts in
        // design mode.
        if (frame.fillMode)
            menu("Tools", "Fill-in mode");
    }

    static void menu(String menu, String item)
    {
        FieldsTest.menu(frame, menu, item);
    }

    /** a text field placed with the Tools menu, with the format the format dialog's OK gives it */
    static FormField2 field(String name, int y, int format, int code, String pattern)
    {
        menu("Tools", "Text field");
        FormField2 f = (FormField2) frame.pageView.createField(true, 40, y, 100, 20);
        f.setName(name);
        f.configure(format, code, 0, 0, 0, pattern, false);
        return f;
    }

    static FormField3 button(int y)
    {
        menu("Tools", "Button");
        return frame.pageView.createField(true, 40, y, 100, 20);
    }

    /** typed into the field, which then loses the focus */
    static void enter(FormField2 f, String text)
    {
        ((JTextField) f.getDisplayComponent()).setText(text);
        // Calls the focus handler directly with a null event, so the handler must not read the
        // event; this call is what runs the field's validation and the calculations that use it.
        f.getInputHandler().focusLost(null);
    }

    static String text(FormField3 f)
    {
        return ((JTextField) f.getDisplayComponent()).getText();
    }

    static void release(Component c)
    {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    /** the modal dialog the window shows */
    static JDialog dialog() throws InterruptedException
    {
        // Polls up to 100 times, sleeping 50 ms after each pass, for about 5 seconds in all, and
        // returns the first visible JDialog the frame owns.
        for (int i = 0; i < 100; i++, Thread.sleep(50))
            for (Window w : frame.getOwnedWindows())
                if (w.isVisible() && w instanceof JDialog)
                    return (JDialog) w;
        throw new AssertionError("no dialog");
    }

    static AbstractButton find(Container c, String text)
    {
        for (Component x : c.getComponents()) {
            // Depth-first search through nested containers for the first button whose text equals
            // text exactly; returns null if there is none.
            AbstractButton b = x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()) ? (AbstractButton) x
                    : x instanceof Container ? find((Container) x, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    @Test
    public void calculatedFieldsFollowTheFieldsTheyUse()
    {
        // The sum reads 7 rather than a joined 34, so the values reach the script as numbers; the
        // product of the listed names gives 3 * 4 = 12.
        FormField2 a = field("a", 40, 1, 0, null), b = field("b", 80, 1, 0, null), sum = field("sum", 120, 1, 0, null), product = field("product", 160, 1, 0, null);
        sum.tabIndex = 6; // custom calculation script
        sum.caption = "event.value = this.getField('a').value + getField('b').value;";
        product.tabIndex = 2; // the product of the fields named
        product.caption = "\"a\", \"b\"";
        menu("Tools", "Fill-in mode");
        enter(a, "3");
        enter(b, "4");
        assertEquals("7", text(sum));
        assertEquals("12", text(product));
    }

    @Test
    public void validationShowsItsMessageAndTheCalculationTakesTheValueLetThrough() throws Exception
    {
        FormField2 a = field("a", 40, 1, 0, null), total = field("total", 80, 1, 0, null);
        a.maxRows = 2; // not greater than
        a.resetName = "100";
        total.tabIndex = 1;
        total.caption = "\"a\"";
        menu("Tools", "Fill-in mode");
        CountDownLatch left = new CountDownLatch(1);
        // enter runs on the event thread because the validation message is modal and blocks it
        // there; the latch tells the test thread when enter has returned after the dialog is
        // disposed.
        SwingUtilities.invokeLater(() -> {
            enter(a, "250"); // the message blocks until it is closed
            left.countDown();
        });
        JDialog message = dialog();
        assertEquals("Invalid value", message.getTitle());
        assertEquals("The value must not be greater than 100", ((JOptionPane) message.getContentPane().getComponent(0)).getMessage());
        SwingUtilities.invokeAndWait(message::dispose);
        left.await();
        // The rejected 250 is replaced by the limit 100, and total, computed from a alone, shows
        // the same value.
        assertEquals("100", text(a));
        assertEquals("100", text(total));
    }

    @Test
    public void datePickerPutsTheChosenDayInTheFieldsPattern() throws Exception
    {
        FormField2 date = field("date", 40, 2, 8, "dd.MM.yyyy");
        frame.showCalendar = true;
        menu("Tools", "Fill-in mode");
        // The release opens a modal picker, so it is posted with invokeLater while dialog() waits
        // for the picker.
        SwingUtilities.invokeLater(() -> release(date.getDisplayComponent()));
        JDialog picker = dialog();
        SwingUtilities.invokeAndWait(() -> find(picker, "15").doClick());
        // The expected text is the 15th of the current month in the field's pattern.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 15);
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(day.getTime()), text(date));
        assertFalse(picker.isVisible());
    }

    @Test
    public void buttonsResetTheFormAndRunTheirJavaScript()
    {
        FormField2 name = field("name", 40, 0, 0, null);
        name.defaultValue = "start";
        FormField3 reset = button(80), script = button(120);
        reset.setSize(3); // the button dialog's reset action
        script.jsName = "getField('name').value = 'set'; getField('name').fillColor = ['RGB', 255, 128, 0];";
        menu("Tools", "Fill-in mode");
        enter(name, "typed");
        // The release is dispatched at (5, 5) on the test thread; the reset puts back name's
        // default value, start.
        release(reset.getComponent());
        assertEquals("start", text(name));
        release(script.getComponent());
        assertEquals("set", text(name));
        // The script's fillColor array of RGB components becomes the display component's
        // background.
        assertEquals(new Color(255, 128, 0), name.getDisplayComponent().getBackground());
    }
}
