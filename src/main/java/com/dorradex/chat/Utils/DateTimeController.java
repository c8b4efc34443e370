/*
 * Provides date and time helpers built on SimpleDateFormat: GetDateTime formats the current
 * moment, GetPersianDateTime turns the leading yyyy-MM-dd part of a string into a Persian day and
 * month name through DateConverter, and the two zone methods rewrite a timestamp from one TimeZone
 * to another. Each call builds its own formatter, so no formatter is shared between threads.
 */
package com.dorradex.chat.Utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeController {

    /**
     * Z writes a numeric offset such as +0330, matching the pattern GetDateTime uses.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static String GetDateTime() {
        // Uses the device's default zone and locale.
        SimpleDateFormat formatterB = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return formatterB.format(Calendar.getInstance().getTime());
    }

    /**
     * Splits at the first space and then on dashes, so "...-01-05 10:30:00" gives year, 1 and 5.
     * Any text left in the third field, for example a 'T' time, makes parseInt throw
     * NumberFormatException.
     */
    public static String GetPersianDateTime(String datetime) {
        String[] date = datetime.split(" ")[0].split("-");
        DateConverter dateConverter = new DateConverter();
        Log.e("mm", date[0]);
        Log.e("mm", date[1]);
        Log.e("mm", date[2]);
        dateConverter.gregorianToPersian(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
        return dateConverter.getDay() + " " + dateConverter.GetNameMount(dateConverter.getMonth());
    }


    public static String ConvertDateTimeFromZoneToZone(TimeZone fromZone, String fromTime, TimeZone toZone) {

        // A value like "...T10:30:00.000Z" becomes "... 10:30:00". Other fractions are not
        // stripped, but parse(String) ignores trailing text after the seconds.
        fromTime = fromTime.replace("T", " ");
        fromTime = fromTime.replace(".000Z", "");


        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        fromFormat.setTimeZone(fromZone);
        SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        toFormat.setTimeZone(fromZone);
        Date date = null;
        try {
            date = fromFormat.parse(fromTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Takes effect only after parsing. With fromZone UTC and toZone at UTC+02:00, 10:30:00 is
        // formatted as 12:30:00.
        toFormat.setTimeZone(toZone);

        return toFormat.format(date);
    }

    /**
     * Repeats the same normalise, parse and reformat steps as the method above, so a change to one
     * is not picked up by the other.
     */
    public static String ConvertDateTimeFromZoneToZoneChat(TimeZone fromZone, String fromTime, TimeZone toZone) {

        fromTime = fromTime.replace("T", " ");
        fromTime = fromTime.replace(".000Z", "");


        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        fromFormat.setTimeZone(fromZone);
        SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        toFormat.setTimeZone(fromZone);
        Date date = null;
        try {
            date = fromFormat.parse(fromTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        toFormat.setTimeZone(toZone);

        return toFormat.format(date);
    }


    /**
     * Returns the JVM default zone, which on Android follows the device setting.
     */
    public static TimeZone GetTimeZone() {
        return TimeZone.getDefault();
    }

}
