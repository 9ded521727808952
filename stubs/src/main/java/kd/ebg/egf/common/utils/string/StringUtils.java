// Stand-in for the host platform (bank-enterprise gateway): string helpers; hands on to commons-lang.
package kd.ebg.egf.common.utils.string;

import java.nio.charset.StandardCharsets;

public class StringUtils extends org.apache.commons.lang.StringUtils {
    public static String byteToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
