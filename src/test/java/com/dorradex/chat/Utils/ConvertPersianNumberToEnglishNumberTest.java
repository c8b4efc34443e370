/*
 * A Robolectric test of ConvertPersianNumberToEnglishNumber.Convert, which replaces Persian and
 * Arabic-Indic digits with ASCII digits and leaves the other characters as they are.
 */
package com.dorradex.chat.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ConvertPersianNumberToEnglishNumberTest {

    @Test
    public void turnsPersianAndArabicDigitsIntoAscii() {
        // Both digit sets are mixed in one string, and the separators and the Latin file name must
        // pass through unchanged.
        assertEquals("1402-09-30 12:34:56 Record_Dorradex.ogg",
                ConvertPersianNumberToEnglishNumber.Convert("۱۴۰۲-۰۹-۳۰ ١٢:٣٤:٥٦ Record_Dorradex.ogg"));

        // the lists compare "now" formatted in the device locale with a date in ASCII digits
        Date now = new Date(1700000000000L);
        // Both formatters use GMT and the same pattern, so their output can differ only in the
        // digits the locale uses.
        SimpleDateFormat persian = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("fa"));
        SimpleDateFormat english = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        persian.setTimeZone(TimeZone.getTimeZone("GMT"));
        english.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertEquals(english.format(now), ConvertPersianNumberToEnglishNumber.Convert(persian.format(now)));
    }
}
