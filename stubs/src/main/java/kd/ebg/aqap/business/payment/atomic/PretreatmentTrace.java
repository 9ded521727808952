// Stand-in for the host platform (bank-enterprise gateway): base of the pretreatments; records where a payment is routed.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;

public abstract class PretreatmentTrace {
    public boolean isPay(PaymentInfo paymentInfo) {
        return PaymentInfo.PAY.equals(paymentInfo.getBizType());
    }

    public void setImplClassName(PaymentInfo paymentInfo, String implClassName) {
        paymentInfo.setImplClassName(implClassName);
    }

    public void setPayRouteTrace(PaymentInfo paymentInfo) {
        paymentInfo.setRouteTrace(getClass().getName() + " -> " + paymentInfo.getImplClassName());
    }
}
