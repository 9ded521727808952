/*
 * Declares the configuration items a user fills in for the Alipay bank version and gives static
 * readers for their saved values. Five upload items hold keys and certificates, three common items
 * hold the PID, MD5 key and app id, and four choice items set the sign method, sign algorithm,
 * detail serial-number source and detail interface. getAllPropertyConfigItems puts the inherited
 * additional items first and then these twelve. The per-account getters pass an account number to
 * getCurrentValueWithObjectID, while the two boolean checks read a single value with
 * getCurrentValue.
 */
package kd.ebg.aqap.banks.alipay.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class AlipayBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        // The same id is held in AlipayConstant, so other code can compare against it without this
        // class.
        return AlipayConstant.ALIPAY_VERSION_ID;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The three false flags go to the inherited builder unchanged. Its items stay at the front
        // of the list and the Alipay items are appended after them.
        List<PropertyConfigItem> propertyConfigItems = getBankAddtionalPropertyConfigItems(false, false, false);
        // The display order is set here, not by the order of the field declarations below: the
        // sign settings come before the PID, app id and MD5 key. Any new item field must also be
        // added to this list, or it is never returned.
        propertyConfigItems.addAll(Lists.newArrayList(alipay_public_key, alipay_app_public_cert, alipay_public_cert, alipay_root_cert,
                alipay_app_private_key, alipay_cmp_signType, alipay_cmp_encryptedType, alipay_pid, alipay_cmp_appId,
                alipay_md5Key, alipay_cmp_detailSerialNo, alipay_cmp_detailChoose));
        return propertyConfigItems;
    }

    /**
     * None of the five upload items is required (mustInput false), even where its description says
     * it must be supplied for one sign method. Nothing in this class checks that rule. All five
     * set isAccNo(true), as do the common and sign items below.
     */
    private static final PropertyConfigItem alipay_public_key = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_PUBLIC_KEY)
            .mlName(new MultiLangEnumBridge("支付宝公钥", "AlipayBusinessConfig_12", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付宝公钥（支付宝公钥，非应用公钥！官网下载的CSR文件内）,签名方式为普通公钥时必须上传", "AlipayBusinessConfig_13",
                            "ebg-aqap-banks-alipay-cmp")
            ))
            .type(BankPropertyConfigType.UPLOAD_PARAM.getName()).mustInput(false).readonly(false).isAccNo(true).build();

    private static final PropertyConfigItem alipay_app_public_cert = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_APP_PUBLIC_CERT)
            .mlName(new MultiLangEnumBridge("应用公钥证书", "AlipayBusinessConfig_14", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("应用公钥证书。签名方式为公钥证书时必须上传。", "AlipayBusinessConfig_15", "ebg-aqap-banks-alipay-cmp")
            ))
            .type(BankPropertyConfigType.UPLOAD_PARAM.getName()).mustInput(false).readonly(false).isAccNo(true).build();

    private static final PropertyConfigItem alipay_public_cert = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_PUBLIC_CERT)
            .mlName(new MultiLangEnumBridge("支付宝公钥证书", "AlipayBusinessConfig_16", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付宝公钥证书。签名方式为公钥证书时必须上传。", "AlipayBusinessConfig_17", "ebg-aqap-banks-alipay-cmp")
            ))
            .type(BankPropertyConfigType.UPLOAD_PARAM.getName()).mustInput(false).readonly(false).isAccNo(true).build();

    private static final PropertyConfigItem alipay_root_cert = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_ROOT_CERT)
            .mlName(new MultiLangEnumBridge("支付宝根证书", "AlipayBusinessConfig_18", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付宝根证书。签名方式为公钥证书时必须上传。", "AlipayBusinessConfig_19", "ebg-aqap-banks-alipay-cmp")
            ))
            .type(BankPropertyConfigType.UPLOAD_PARAM.getName()).mustInput(false).readonly(false).isAccNo(true).build();

    private static final PropertyConfigItem alipay_app_private_key = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_APP_PRIVATE_KEY)
            .mlName(new MultiLangEnumBridge("支付宝应用私钥", "AlipayBusinessConfig_20", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付宝应用私钥，使用对账单和统一转账功能必须配置。", "AlipayBusinessConfig_21", "ebg-aqap-banks-alipay-cmp")
            ))
            .type(BankPropertyConfigType.UPLOAD_PARAM.getName()).mustInput(false).readonly(false).isAccNo(true).build();

    /**
     * This one and the next two items are public and use COMMON_PARAM. They set no mustInput or
     * readonly, so those flags keep the builder defaults.
     */
    public static final PropertyConfigItem alipay_pid = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_PID)
            .mlName(new MultiLangEnumBridge("支付宝商户签约帐号PID", "AlipayBusinessConfig_22", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付宝商户签约帐号PID", "AlipayBusinessConfig_22", "ebg-aqap-banks-alipay-cmp")
            )).isAccNo(true)
            .type(BankPropertyConfigType.COMMON_PARAM.getName()).build();

    public static final PropertyConfigItem alipay_md5Key = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_MD5KEY)
            .mlName(new MultiLangEnumBridge("支付宝MD5密钥", "AlipayBusinessConfig_23", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付宝MD5密钥", "AlipayBusinessConfig_23", "ebg-aqap-banks-alipay-cmp")
            ))
            .type(BankPropertyConfigType.COMMON_PARAM.getName()).isAccNo(true).build();

    public static final PropertyConfigItem alipay_cmp_appId = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_CMP_APPID)
            .mlName(new MultiLangEnumBridge("支付宝应用ID", "AlipayBusinessConfig_45", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付宝应用ID，即appId。使用对账单功能和统一转账支付必须配置", "AlipayBusinessConfig_24", "ebg-aqap-banks-alipay-cmp")
            ))
            .type(BankPropertyConfigType.COMMON_PARAM.getName()).isAccNo(true).build();

    /**
     * sourceValues are matched by position to mlSourceNames: "cert" shows the first name and
     * "normal" the second. The default is "normal". Unlike the other items, this builder does not
     * call type().
     */
    public static final PropertyConfigItem alipay_cmp_signType = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_CMP_SIGNTYPE)
            .mlName(new MultiLangEnumBridge("签名方式", "AlipayBusinessConfig_25", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("签名方式，使用统一转账支付功能必须选择公钥证书方式。", "AlipayBusinessConfig_26", "ebg-aqap-banks-alipay-cmp")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("公钥证书", "AlipayBusinessConfig_27", "ebg-aqap-banks-alipay-cmp"),
                    new MultiLangEnumBridge("普通公钥", "AlipayBusinessConfig_28", "ebg-aqap-banks-alipay-cmp")
            ))
            .sourceValues(Lists.newArrayList("cert", "normal")).defaultValues(Lists.newArrayList("normal"))
            .isAccNo(true).build();

    /**
     * Uses plain sourceNames rather than multilingual ones, because each shown name is the stored
     * value itself. The default is "RSA2", and no type() is set here either.
     */
    public static final PropertyConfigItem alipay_cmp_encryptedType = PropertyConfigItem.builder().key(AlipayConstant.ALIPAY_CMP_ENCRYPTEDTYPE)
            .mlName(new MultiLangEnumBridge("签名算法", "AlipayBusinessConfig_29", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("签名算法，支付宝推荐使用RSA2加密。", "AlipayBusinessConfig_30", "ebg-aqap-banks-alipay-cmp")
            ))
            .sourceNames(Lists.newArrayList("RSA2", "RSA")).sourceValues(Lists.newArrayList("RSA2", "RSA")).defaultValues(Lists.newArrayList("RSA2"))
            .isAccNo(true).build();

    /**
     * The key is a literal string, not a constant from AlipayConstant. There is no isAccNo, so
     * isNewDetailSerialNoConfig reads a single value with getCurrentValue and not one per account.
     * The stored values are "default" and "new", and "default" is preselected.
     */
    public static final PropertyConfigItem alipay_cmp_detailSerialNo = PropertyConfigItem.builder().key("alipay_cmp_detailSerialNo")
            .mlName(new MultiLangEnumBridge("银行流水号取值", "AlipayBusinessConfig_31", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付宝交易明细查询银行流水号取值:", "AlipayBusinessConfig_32", "ebg-aqap-banks-alipay-cmp"),
                    new MultiLangEnumBridge("1）财务流水号；默认选项；", "AlipayBusinessConfig_33", "ebg-aqap-banks-alipay-cmp"),
                    new MultiLangEnumBridge("2）商户订单号；", "AlipayBusinessConfig_34", "ebg-aqap-banks-alipay-cmp")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("1）财务流水号；默认选项；", "AlipayBusinessConfig_33", "ebg-aqap-banks-alipay-cmp"),
                    new MultiLangEnumBridge("2）商户订单号；", "AlipayBusinessConfig_34", "ebg-aqap-banks-alipay-cmp")))
            .sourceValues(Lists.newArrayList("default", "new")).defaultValues(Lists.newArrayList("default"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName()).mustInput(true).build();

    /**
     * Stored values are "url" and "ori", with "url" as the default, and isUseUrl4Detail tests only
     * for "url". Both detail items are BAL_DETAIL_PARAM and mustInput(true).
     */
    public static final PropertyConfigItem alipay_cmp_detailChoose = PropertyConfigItem.builder().key("alipay_cmp_detailChoose")
            .mlName(new MultiLangEnumBridge("交易明细接口选择", "AlipayBusinessConfig_35", "ebg-aqap-banks-alipay-cmp"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("商家账户账务明细查询接口有返回业务描述信息，两个明细接口切换可能会导致历史明细重复下载",
                            "AlipayBusinessConfig_36", "ebg-aqap-banks-alipay-cmp"),
                    new MultiLangEnumBridge("请谨慎切换，并设置【回单明细限制查询日期】控制历史明细的查询条件",
                            "AlipayBusinessConfig_39", "ebg-aqap-banks-alipay-cmp")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("对账单下载地址接口", "AlipayBusinessConfig_37", "ebg-aqap-banks-alipay-cmp"),
                    new MultiLangEnumBridge("商家账户账务明细查询", "AlipayBusinessConfig_38", "ebg-aqap-banks-alipay-cmp")
            ))
            .sourceValues(Lists.newArrayList("url", "ori")).defaultValues(Lists.newArrayList("url"))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName()).mustInput(true).build();

    public static boolean isUseUrl4Detail() {
        // Calling equals on the literal gives false rather than an exception when no value is set.
        // Only the exact string "url" returns true; "ori" or any other value returns false.
        return "url".equals(alipay_cmp_detailChoose.getCurrentValue());
    }

    public static String getPid(String accNo) {
        // Each of these getters passes the caller's account number as the object id, so accounts
        // can hold different values. The result is returned as is, with no default or null
        // handling added.
        return alipay_pid.getCurrentValueWithObjectID(accNo);
    }

    public static String getMd5Key(String accNo) {
        return alipay_md5Key.getCurrentValueWithObjectID(accNo);
    }

    public static String getAppId(String accNo) {
        return alipay_cmp_appId.getCurrentValueWithObjectID(accNo);
    }

    public static String getSignType(String accNo) {
        return alipay_cmp_signType.getCurrentValueWithObjectID(accNo);
    }

    /**
     * 返回加密类型
     *
     * @param accNo 主账号
     * */
    public static String getEncryptedType(String accNo) {
        // Returns the stored algorithm string, for example "RSA2" or "RSA".
        return alipay_cmp_encryptedType.getCurrentValueWithObjectID(accNo);
    }

    /**
     * 查询流水号取值：默认为原始流水（false）
     */
    public static boolean isNewDetailSerialNoConfig() {
        // Returns true only for the exact value "new". The default "default", an empty value or
        // null all give false.
        return "new".equals(alipay_cmp_detailSerialNo.getCurrentValue());
    }

}
