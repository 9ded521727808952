// Stand-in for the host platform (bank-enterprise gateway): one detail row.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class DetailInfo {
    private String id;
    private String bankVersionID;
    private String bankLoginID;
    private String implClassName;
    private boolean history;
    private String accNo;
    private String accName;
    private String bankName;
    private String currency;
    private LocalDate transDate;
    private LocalDateTime transTime;
    private BigDecimal debitAmount;
    private BigDecimal creditAmount;
    private BigDecimal balance;
    private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private String bankDetailNo;
    private String bizRefNo;
    private String payBankDetailSeqID;
    private String explanation;
    private String useCn;
    private String transType;
    private String busType;
    private String reversed1;
    private String jsonMap;
    private Map<String, String> sysFields = new HashMap<>();
}
