// Stand-in for the host platform (bank-enterprise gateway): the payment service.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IPay extends IBankService {
    int getBatchSize();

    Class<? extends IQueryPay> defaultQueryClass();

    String pack(BankPayRequest request);

    EBBankPayResponse doBiz(BankPayRequest request);

    EBBankPayResponse parse(BankPayRequest request, String responseStr);

    boolean match(PaymentInfo paymentInfo);
}
