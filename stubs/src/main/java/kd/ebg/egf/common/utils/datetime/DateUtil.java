// Stand-in for the host platform (bank-enterprise gateway): date helpers.
package kd.ebg.egf.common.utils.datetime;

import java.time.LocalDate;

public class DateUtil {
    public static boolean isSameDay(LocalDate a, LocalDate b) {
        return a.isEqual(b);
    }
}
