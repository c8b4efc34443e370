package com.dorradex.chat.Utils;

/**
 * Converts a Gregorian date to the Persian (Jalali) calendar; month names in Persian.
 */
public class DateConverter {

    /**
     * Days before each Gregorian month in a non-leap year, e.g. March starts after 59.
     */
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private int day;
    private int month;

    public void gregorianToPersian(int year, int month, int day) {
        // month must be 1..12 because it indexes DAYS_BEFORE_MONTH. From March on, the leap counts
        // use year + 1.
        int yearForLeaps = month > 2 ? year + 1 : year;
        // days counted from a fixed epoch, then split into 33-year and 4-year Jalali cycles
        long days = 355666 + 365L * year + (yearForLeaps + 3) / 4 - (yearForLeaps + 99) / 100 + (yearForLeaps + 399) / 400
                + day + DAYS_BEFORE_MONTH[month - 1];
        days %= 12053;
        days %= 1461;
        // Within a 1461-day block, one year has 366 days; later days shift back by one, e.g. 366
        // becomes 0.
        if (days > 365) {
            days = (days - 1) % 365;
        }
        // The first six months have 31 days (6 × 31 = 186): day 185 gives 6/31, and day 186 gives
        // 7/1.
        if (days < 186) {
            this.month = 1 + (int) (days / 31);
            this.day = 1 + (int) (days % 31);
        } else {
            this.month = 7 + (int) ((days - 186) / 30);
            this.day = 1 + (int) ((days - 186) % 30);
        }
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public String GetNameMount(int month) {
        // month outside 1..12 throws.
        return MONTHS[month - 1];
    }
}
