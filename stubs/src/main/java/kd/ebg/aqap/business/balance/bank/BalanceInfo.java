// Stand-in for the host platform (bank-enterprise gateway): one balance of an account.
package kd.ebg.aqap.business.balance.bank;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

@Data
public class BalanceInfo {
    private BankAcnt bankAcnt;
    private String bankCurrency;
    private BigDecimal availableBalance;
    private BigDecimal currentBalance;
    private LocalDateTime balanceDateTime;
}
