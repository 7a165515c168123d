/*
 * Static helpers that turn loose numeric text into doubles, format amounts as Indian-locale
 * currency with or without the symbol, make two-digit serial labels and drop one element from a
 * JSON array. The two formatters are shared static instances, set up once in the static block.
 */
package com.calvolor.workforce.Utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common functions used for whole application
 */
public class Commons {

    public static Locale INDIAN_LOCALE = new Locale("en", "in");
    /**
     * Both formatters use the same locale; the second has its symbol blanked below.
     */
    private static NumberFormat CURRENCY_FORMAT = NumberFormat.getCurrencyInstance(INDIAN_LOCALE);
    private static NumberFormat CURRENCY_FORMAT_W_O_CURRENCY = NumberFormat.getCurrencyInstance(INDIAN_LOCALE);

    static {
        CURRENCY_FORMAT.setMaximumFractionDigits(2);
        // getDecimalFormatSymbols returns a copy, so it has to be set back
        DecimalFormatSymbols symbols = ((DecimalFormat) CURRENCY_FORMAT_W_O_CURRENCY).getDecimalFormatSymbols();
        // With an empty symbol only the grouped digits remain, so formatMoney(x, false) prints the
        // amount without the currency sign.
        symbols.setCurrencySymbol("");
        ((DecimalFormat) CURRENCY_FORMAT_W_O_CURRENCY).setDecimalFormatSymbols(symbols);
        CURRENCY_FORMAT_W_O_CURRENCY.setMaximumFractionDigits(2);
    }

    /**
     * Converts string to double value
     *
     * @param text string representation
     * @return double representation
     */
    public static double convert(String text) {
        // Null or blank input becomes 0.
        text = (text == null || TextUtils.isEmpty(text.trim())) ? "0" : text;
        if (text.contains(".")) {
            if (text.endsWith(".")) {
                // A trailing dot is stripped, so "5." becomes "5" and gives 5.0, while "." becomes
                // empty and so 0.
                text = text.replace(".", "");
                text = (text == null || TextUtils.isEmpty(text.trim())) ? "0" : text;
            }
            if (text.startsWith(".")) {
                // A leading dot gets a zero, so ".5" parses as 0.5; other text that is not a
                // number still makes parseDouble throw NumberFormatException.
                text = "0" + text;
            }
        }

        return Double.parseDouble(text);
    }

    /**
     * @param value        value to be converted
     * @param withCurrency whether currency will be appended with the converted value or not
     * @return converted string formatted as currency
     */
    public static String formatMoney(Object value, boolean withCurrency) {
        String formatted = "0";
        try {
            // Null or empty input becomes 0, and any parse failure is swallowed so the default "0"
            // is returned.
            value = (value == null || TextUtils.isEmpty(value.toString())) ? 0 : value;
            formatted = withCurrency ? CURRENCY_FORMAT.format(Double.parseDouble(value.toString())) : CURRENCY_FORMAT_W_O_CURRENCY.format(Double.parseDouble(value.toString()));
        } catch (Exception e) {
            // something went wrong
        }

        return formatted;
    }

    /**
     * Returns serial number in string format
     *
     * @param num a zero-based position
     * @return one-based serial with leading 0. 3 is converted to 04.
     */
    public static String getSerial(int num) {
        // Example: 3 gives "04", and 9 gives "10".
        return (num + 1 < 10 ? "0" + (num + 1) : (num + 1) + "");
    }

    public static JSONArray removeFromJSONArray(JSONObject root, int indexToRemove, JSONArray jArray, String objectName) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < jArray.length(); i++) {
            // An index outside 0 to length-1 copies every element, and root then gets an unchanged
            // copy under objectName.
            if (i != indexToRemove) result.put(jArray.get(i));
        }
        root.put(objectName, result);
        return result;
    }
}
