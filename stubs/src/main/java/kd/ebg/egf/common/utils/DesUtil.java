// Stand-in for the host platform (bank-enterprise gateway): undoes the storing of an uploaded file, which the stand-in does not encrypt.
package kd.ebg.egf.common.utils;

public class DesUtil {
    public static byte[] decryptProxyCert(byte[] data, String customID, int version, String id) {
        return data;
    }
}
