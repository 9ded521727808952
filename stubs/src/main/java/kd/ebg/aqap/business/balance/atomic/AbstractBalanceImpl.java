// Stand-in for the host platform (bank-enterprise gateway): base of the balance services.
package kd.ebg.aqap.business.balance.atomic;

public abstract class AbstractBalanceImpl implements IBalance {
}
