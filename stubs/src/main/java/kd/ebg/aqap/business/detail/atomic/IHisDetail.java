// Stand-in for the host platform (bank-enterprise gateway): the service for earlier days' details.
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IHisDetail extends IBankService {
    EBBankDetailResponse hisDetail(BankDetailRequest request);

    boolean match(BankDetailRequest request);
}
