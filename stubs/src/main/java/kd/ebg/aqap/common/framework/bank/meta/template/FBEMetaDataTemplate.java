// Stand-in for the host platform (bank-enterprise gateway): a channel's metadata; keeps what the setters and builder() set.
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class FBEMetaDataTemplate {
    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private String host;
    private int port;
    private MultiLangEnumBridge ipName;
    private MultiLangEnumBridge ipDesc;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;

    public abstract void baseConfigInit();

    public abstract void metaDataInit();

    public abstract List<BankLoginConfig> getBasicConfigSupplement();

    public abstract List<Class<? extends IBankService>> getBizImplClasses();

    public abstract List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    public abstract List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    public abstract Map<String, String> getDetailUniqueRule();

    /** Sets the gateway address's name and description. */
    public FBEMetaDataTemplate builder() {
        return this;
    }

    public FBEMetaDataTemplate ipName(MultiLangEnumBridge ipName) {
        this.ipName = ipName;
        return this;
    }

    public FBEMetaDataTemplate ipDesc(MultiLangEnumBridge ipDesc) {
        this.ipDesc = ipDesc;
        return this;
    }

    public FBEMetaDataTemplate build() {
        return this;
    }
}
