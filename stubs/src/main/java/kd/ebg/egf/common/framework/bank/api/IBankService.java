// Stand-in for the host platform (bank-enterprise gateway): a service class a bank channel registers.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {
    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
