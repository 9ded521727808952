// Stand-in for the host platform (bank-enterprise gateway): base of the payment status query services.
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractQueryPayImpl implements IQueryPay {
}
