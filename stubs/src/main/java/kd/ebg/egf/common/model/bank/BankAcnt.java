// Stand-in for the host platform (bank-enterprise gateway): a bank account.
package kd.ebg.egf.common.model.bank;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankAcnt {
    private String accNo;
    private String accName;
    private String bankName;
    private String currency;
    private String bankVersionId;
    private String bankLoginId;
}
