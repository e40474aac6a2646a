/*
 * Checks ArraySorter's overloads. The two ints act as a start and a count.
 */
package app.pdf.form;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class ArraySorterTest
{
    @Test
    public void sortsRangeAndCarriesKeys()
    {
        String[] names = { "z", "delta", "bravo", "alpha", "charlie" };
        String[] keys = { "Z", "D", "B", "A", "C" };
        // Start 1 and count 4 sort positions 1 to 4 and leave "z" at 0. Each key moves with its
        // name.
        ArraySorter.sort(names, keys, 1, 4);
        assertEquals(Arrays.asList("z", "alpha", "bravo", "charlie", "delta"), Arrays.asList(names));
        assertEquals(Arrays.asList("Z", "A", "B", "C", "D"), Arrays.asList(keys));

        int[] nums = { 5, 3, 9, 1, 3 };
        ArraySorter.sort(nums, 0, 5);
        assertArrayEquals(new int[] { 1, 3, 3, 5, 9 }, nums);
    }

    @Test
    public void sortsVectorByKeys()
    {
        Vector<String> pages = new Vector<>(Arrays.asList("p3", "p1", "p2"));
        // Sorts by the keys 1.0 < 2.25 < 3.5, giving p1, p2, p3.
        ArraySorter.sort(pages, new double[] { 3.5, 1.0, 2.25 }, 0, 3);
        assertEquals(Arrays.asList("p1", "p2", "p3"), pages);
        // The keys pair with the current order, so a goes with p3, b with p1 and c with p2.
        ArraySorter.sort(pages, new String[] { "b", "c", "a" }, 0, 3);
        assertEquals(Arrays.asList("p3", "p1", "p2"), pages);
    }
}
