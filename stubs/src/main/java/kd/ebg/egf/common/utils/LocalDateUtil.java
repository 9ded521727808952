// Stand-in for the host platform (bank-enterprise gateway): date helpers.
package kd.ebg.egf.common.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LocalDateUtil {
    public static LocalDate getDayAfter(LocalDate date, int days) {
        return date.plusDays(days);
    }

    public static String formatDate(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }
}
