// Stand-in for the host platform (bank-enterprise gateway): stores an uploaded file Base64-encoded behind its cipher version; it does not encrypt.
package kd.ebg.egf.common.framework.security.manage;

import java.util.Base64;

public class AESCipherSecurity {
    private static final int CIPHER_VERSION = 1;

    public static String store(byte[] file) {
        return CIPHER_VERSION + ":" + Base64.getEncoder().encodeToString(file);
    }

    public CipherInfo getCipherInfo(String stored) {
        int colon = stored.indexOf(':');
        return new CipherInfo(Integer.parseInt(stored.substring(0, colon)), stored.substring(colon + 1));
    }
}
