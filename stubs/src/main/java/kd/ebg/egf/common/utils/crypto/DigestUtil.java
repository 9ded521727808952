// Stand-in for the host platform (bank-enterprise gateway): digests; hands on to commons-codec.
package kd.ebg.egf.common.utils.crypto;

import java.nio.charset.Charset;

import org.apache.commons.codec.digest.DigestUtils;

public class DigestUtil {
    public static String md5Hex(String text, String charset) {
        return DigestUtils.md5Hex(text.getBytes(Charset.forName(charset)));
    }
}
