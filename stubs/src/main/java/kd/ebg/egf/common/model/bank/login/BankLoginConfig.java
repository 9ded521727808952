// Stand-in for the host platform (bank-enterprise gateway): a login setting with its default value.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankLoginConfig {
    private String key;
    private MultiLangEnumBridge name;
    private String defaultValue;
}
