/*
 * Checks BaseDataObject's three date helpers with the default locale pinned to US, so month names
 * come out as English abbreviations. The caller's locale is put back after each test.
 */
package tests;

import static org.junit.Assert.assertEquals;

import dataobject.BaseDataObject;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BaseDataObjectDatesTest {

    private Locale saved;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void sinceDateKeepsMonthAndYear() {
        assertEquals("Mar-2016", BaseDataObject.getSinceDate("2016-03-05T10:20:30+05:30"));
        assertEquals("", BaseDataObject.getSinceDate(null));
        assertEquals("", BaseDataObject.getSinceDate("not a date"));
    }

    @Test
    public void serverDateBecomesDisplayDate() {
        assertEquals("05-Mar-2016 10:20:30", BaseDataObject.convertString_to_date("2016-03-05T10:20:30+05:30"));
        assertEquals("", BaseDataObject.convertString_to_date(""));
        // Unparsable text gives a single space here, while empty input gives an empty string, so
        // callers cannot treat both the same way.
        assertEquals(" ", BaseDataObject.convertString_to_date("not a date"));
    }

    @Test
    public void presentDateUsesDisplayFormat() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the current millisecond in place, and the seconds-only display
        // format drops it.
        calendar.set(2016, Calendar.MARCH, 5, 9, 7, 3);
        assertEquals("05-Mar-2016 09:07:03", BaseDataObject.formatepresentDate(calendar.getTime()));
        assertEquals("", BaseDataObject.formatepresentDate(null));
    }
}
