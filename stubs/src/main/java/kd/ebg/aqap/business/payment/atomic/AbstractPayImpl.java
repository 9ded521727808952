// Stand-in for the host platform (bank-enterprise gateway): base of the payment services.
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractPayImpl implements IPay {
}
