// Stand-in for the host platform (bank-enterprise gateway): stores a payment's state.
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(PaymentInfo info, PaymentState state, String code, String bankStatus, String message) {
        info.setState(state);
        info.setStateCode(code);
        info.setBankStatus(bankStatus);
        info.setStateMessage(message);
    }
}
