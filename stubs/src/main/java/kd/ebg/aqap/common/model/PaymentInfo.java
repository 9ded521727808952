// Stand-in for the host platform (bank-enterprise gateway): one payment and its state.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import lombok.Data;

@Data
public class PaymentInfo {
    public static final String PAY = "pay";

    private String bizType = PAY;
    private String accNo;
    private String bankDetailSeqId;
    private BigDecimal amount;
    private String incomeAccNo;
    private String incomeAccName;
    private String explanation;
    private String implClassName;
    private String routeTrace;
    private PaymentState state;
    private String stateCode;
    private String bankStatus;
    private String stateMessage;
}
