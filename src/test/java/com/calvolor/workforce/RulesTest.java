/*
 * Tests the helper rules for loose number parsing, money formatting, one-based serials, JSON array
 * removal and two-decimal rounding. Each test calls static methods of Commons or ServiceUtility
 * with edge inputs and compares the results.
 */
package com.calvolor.workforce;

import android.content.Context;

import com.calvolor.workforce.Utils.Commons;
import com.calvolor.workforce.payment.Utility.ServiceUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The number, money and list rules that the rates, boxes and payments rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void convertReadsLooseNumbers() {
        // Null and blank text both read as zero, and a lone leading or trailing decimal point is
        // accepted.
        assertEquals(0, Commons.convert(null), 0);
        assertEquals(0, Commons.convert("  "), 0);
        assertEquals(5, Commons.convert("5."), 0);
        assertEquals(0.5, Commons.convert(".5"), 0);
        assertEquals(12.25, Commons.convert("12.25"), 0);
    }

    @Test
    public void formatMoneyWithAndWithoutCurrency() {
        // The result is trimmed before comparing because the formatted text may carry padding;
        // 123456.5 gets thousands separators and two decimals.
        assertEquals("123,456.50", Commons.formatMoney("123456.5", false).trim());
        assertEquals("0.00", Commons.formatMoney(null, false).trim());
        // Text that is not a number gives "0" when a currency is asked for, but "0.00" for null
        // without one.
        assertEquals("0", Commons.formatMoney("abc", true));
        String withCurrency = Commons.formatMoney(1540, true);
        // The text ends with the grouped amount and does not start with its first digit, so a
        // currency prefix comes before the number.
        assertTrue(withCurrency.endsWith("1,540.00") && !withCurrency.startsWith("1"));
    }

    @Test
    public void serialsAreOneBasedAndPadded() {
        // Index 0 becomes "01": one is added and the result is padded to two digits, so index 9
        // gives "10".
        assertEquals("01", Commons.getSerial(0));
        assertEquals("09", Commons.getSerial(8));
        assertEquals("10", Commons.getSerial(9));
    }

    @Test
    public void removeFromJSONArrayDropsOnlyTheIndex() throws Exception {
        JSONObject root = new JSONObject();
        JSONArray items = new JSONArray("[\"a\",\"b\",\"c\"]");
        assertEquals("[\"a\",\"c\"]", Commons.removeFromJSONArray(root, 1, items, "items").toString());
        // The shortened array is also stored in root under the given key.
        assertEquals("[\"a\",\"c\"]", root.getJSONArray("items").toString());
        // Index 7 is out of range, so nothing is removed; the result still has three elements,
        // which also shows that the first call left the array passed in unchanged.
        assertEquals(3, Commons.removeFromJSONArray(root, 7, items, "items").length());
    }

    @Test
    public void roundingKeepsTwoDecimals() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2.35, ServiceUtility.round(2.3456), 0);
        // Rounding to two decimals turns 12.499 into 12.50, which compares equal to 12.5.
        assertEquals(12.5, ServiceUtility.roundValue(12.499), 0);
        assertEquals("Rs. 1040.50", ServiceUtility.round(context, 1040.5, 2));
        // a locale with a decimal comma changes neither
        java.util.Locale locale = java.util.Locale.getDefault();
        // The German locale writes a decimal comma, and the same results must hold under it; the
        // old locale is restored in finally.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals(12.5, ServiceUtility.roundValue(12.499), 0);
            assertEquals("Rs. 1040.50", ServiceUtility.round(context, 1040.5, 2));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }
}
