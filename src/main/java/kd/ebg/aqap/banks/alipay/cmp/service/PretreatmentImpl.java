/*
 * Handles payment pretreatment for Alipay. appendData routes each payment that isPay accepts to
 * PaymentImpl, then records the pay route trace. Any other payment type raises a service
 * exception. The remaining interface methods return null or false.
 */
package kd.ebg.aqap.banks.alipay.cmp.service;

import kd.ebg.aqap.banks.alipay.cmp.service.payment.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

	@Override
	public void appendData(PaymentInfo paymentInfo) {
		// The returned BusiImplInfo is discarded. The call matters for its side effects: it sets
		// the implementation class name and rejects non-payment input before the trace is written.
		getBusiImplInfo(paymentInfo);
		setPayRouteTrace(paymentInfo);
	}

	@Override
	public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
		return null;
	}

	@Override
	public String getDeveloper() {
		return null;
	}

	@Override
	public String getBizCode() {
		return null;
	}

	@Override
	public String getBizDesc() {
		return null;
	}

	@Override
	public boolean match(PaymentInfo paymentInfo) {
		return false;
	}

	@Override
	public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
		BusiImplInfo busiImplInfo = new BusiImplInfo();
		if (isPay(paymentInfo)) {
			setImplClassName(paymentInfo, PaymentImpl.class.getName());
			// The package key is left empty.
			busiImplInfo.setPackageKey("");

		} else {
			// If this throws, appendData stops before setPayRouteTrace runs.
			throw EBExceiptionUtil.serviceException("error type");
		}
		return busiImplInfo;
	}
}
