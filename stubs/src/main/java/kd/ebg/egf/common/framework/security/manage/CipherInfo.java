// Stand-in for the host platform (bank-enterprise gateway): a stored file's cipher version and data.
package kd.ebg.egf.common.framework.security.manage;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CipherInfo {
    private int cipherVersion;
    private String cipherData;
}
