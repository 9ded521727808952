/*
 * Registers Alipay as a bank channel by filling in the metadata template. baseConfigInit sets the
 * HTTPS connection defaults and a multilingual gateway label, while metaDataInit sets the bank
 * name, version ID and short name. Further overrides list three extra login settings with their
 * defaults and the six service classes, and they return empty lists for batch and detail sequence
 * ID creators. getDetailUniqueRule names the five detail fields that identify a transaction
 * record.
 */
package kd.ebg.aqap.banks.alipay.cmp;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.alipay.cmp.service.PretreatmentImpl;
import kd.ebg.aqap.banks.alipay.cmp.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.alipay.cmp.service.detail.AccountDetailImpl;
import kd.ebg.aqap.banks.alipay.cmp.service.detail.DetailImpl;
import kd.ebg.aqap.banks.alipay.cmp.service.payment.PaymentImpl;
import kd.ebg.aqap.banks.alipay.cmp.service.payment.QueryPaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class AlipayMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTPS");
        // The value 3 is passed as given; its unit is set by the template, not here.
        setTimeOut(3);
        setCharSet("GBK");
        setHost("mapi.alipay.com");
        setPort(443);
        // The same multilingual entry, with the same resource key, serves as both the name and the
        // description of this interface.
        this.builder().ipName(new MultiLangEnumBridge("支付宝批量付款接口网关","AlipayMetaDataImpl_0","ebg-aqap-banks-alipay-cmp")).
                ipDesc(new MultiLangEnumBridge("支付宝批量付款接口网关","AlipayMetaDataImpl_0","ebg-aqap-banks-alipay-cmp")).
                build();
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("支付宝","AlipayMetaDataImpl_1","ebg-aqap-banks-alipay-cmp"));
        setBankVersionID("ALIPAY_CMP");
        setBankShortName("ALIPAY");
        setBankVersionName(ResManager.loadKDString("支付宝推广版","AlipayMetaDataImpl_2","ebg-aqap-banks-alipay-cmp"));
        setDescription(ResManager.loadKDString("支付宝","AlipayMetaDataImpl_1","ebg-aqap-banks-alipay-cmp"));
        // No key names are declared, so the list is empty rather than null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // Each entry is built from a config key, a multilingual label and a default value; for
        // example, "address" defaults to "/gateway.do" and "alipay_ip" defaults to
        // "openapi.alipay.com".
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("address",new MultiLangEnumBridge("支付宝接口地址","AlipayMetaDataImpl_3","ebg-aqap-banks-alipay-cmp"),"/gateway.do"),
                BankLoginConfigUtil.getMlBankLoginConfig("bill_files_dir",new MultiLangEnumBridge("支付宝对账单文件存放路径。","AlipayMetaDataImpl_4","ebg-aqap-banks-alipay-cmp"),"/tmp/alipay-billFiles"),
                BankLoginConfigUtil.getMlBankLoginConfig("alipay_ip",new MultiLangEnumBridge("支付宝新接口网关","AlipayMetaDataImpl_5","ebg-aqap-banks-alipay-cmp"),"openapi.alipay.com"));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // All six classes are listed, including PretreatmentImpl, which routes payments to
        // PaymentImpl.
        return Lists.newArrayList(
                BalanceImpl.class,
                DetailImpl.class,
                AccountDetailImpl.class,
                PaymentImpl.class,
                QueryPaymentImpl.class,
                PretreatmentImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // An empty list means this channel supplies no batch sequence ID creator of its own.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }
    public BankPropertyConfig getPropertyConfig(){
        return new AlipayBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // A LinkedHashMap keeps insertion order, so the rule fields come out as account, date,
        // flow number, debit, then credit. The capacity of 16 covers the five entries without
        // resizing.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("transferDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("transferFlowNo", DetailUniqueTypeEnum.STRING.getType());
        // Both amount fields carry the STRING type, like every other field in this rule.
        result.put("debitAmount", DetailUniqueTypeEnum.STRING.getType());
        result.put("creditAmount", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
