/*
 * A Robolectric test of DateTimeController. GetPersianDateTime turns a "yyyy-MM-dd HH:mm:ss"
 * string into a Persian calendar day and month name, and ConvertDateTimeFromZoneToZone moves a
 * time from one zone to another.
 */
package com.dorradex.chat.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateTimeControllerTest {

    @Test
    public void showsServerTimesAsPersianDayAndMonth() {
        // Nowruz, a year-end without a leap day, a year-end with one, a day in January and the
        // first day of Mehr; the time of day never changes the result.
        assertEquals("1 فروردین", DateTimeController.GetPersianDateTime("2020-03-20 09:15:00"));
        assertEquals("29 اسفند", DateTimeController.GetPersianDateTime("2024-03-19 10:00:00"));
        assertEquals("30 اسفند", DateTimeController.GetPersianDateTime("2025-03-20 23:59:59"));
        assertEquals("11 دی", DateTimeController.GetPersianDateTime("2000-01-01 00:00:00"));
        assertEquals("1 مهر", DateTimeController.GetPersianDateTime("2023-09-23 18:30:00"));

        // a GMT time late on 21 December is already the next day, 1 Dey, in Tehran (+03:30)
        TimeZone gmt = TimeZone.getTimeZone("GMT"), tehran = TimeZone.getTimeZone("Asia/Tehran");
        // 20:45 GMT plus 3:30 is 00:15, which rolls the date over to 22 December.
        String local = DateTimeController.ConvertDateTimeFromZoneToZone(gmt, "2023-12-21T20:45:00.000Z", tehran);
        assertEquals("2023-12-22 00:15:00", local);
        assertEquals("1 دی", DateTimeController.GetPersianDateTime(local));
        // 20:00 GMT becomes 23:30 on 21 December, still 30 Azar; input without milliseconds or "Z"
        // is accepted too.
        assertEquals("30 آذر", DateTimeController.GetPersianDateTime(
                DateTimeController.ConvertDateTimeFromZoneToZone(gmt, "2023-12-21T20:00:00", tehran)));
    }
}
