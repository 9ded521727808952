// Stand-in for the host platform (bank-enterprise gateway): a channel's batch sequence id creator.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
