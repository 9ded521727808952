// Stand-in for the host platform (bank-enterprise gateway): what the host reads of a channel beside its template.
package kd.ebg.aqap.common.framework.bank.meta;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;

public interface BankMetaDataCollector {
    BankPropertyConfig getPropertyConfig();
}
