/*
 * Queries the current Alipay balance for one account through the Alipay SDK. The inherited pack
 * and parse steps are not used. The account number selects the merchant PID from
 * AlipayBusinessConfig, and the PID and a fixed account type become JSON business content.
 * AlipayRequestUtil executes the request, and a failed response, a thrown error or an empty
 * available amount each raise a service exception. Otherwise the amount fills a single BalanceInfo
 * as both the available and the current balance.
 */
package kd.ebg.aqap.banks.alipay.cmp.service.balance;

import com.alibaba.fastjson.JSON;
import com.alipay.api.request.AlipayFundAccountQueryRequest;
import com.alipay.api.response.AlipayFundAccountQueryResponse;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.alipay.cmp.AlipayBusinessConfig;
import kd.ebg.aqap.banks.alipay.cmp.utils.AlipayRequestUtil;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    /**
     * A logger is created per instance and tagged with this class.
     */
    private EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceImpl.class);
    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {

        logger.info("开始查询支付宝当日余额");
        // 构造余额查询请求
        AlipayFundAccountQueryRequest alipayFundAccountQueryRequest = new AlipayFundAccountQueryRequest();
        BankAcnt acnt = request.getAcnt();
        // The PID is looked up by account number. A null or empty result stops the query before
        // any network call is made.
        String alipayPid = AlipayBusinessConfig.getPid(acnt.getAccNo());
        if (StrUtil.isEmpty(alipayPid)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("商户签约帐号PID不能为空，请先在查询与支付应用银企账号页面进行配置。","BalanceImpl_0","ebg-aqap-banks-alipay-cmp"));
        }
        // Only the ACCTRANS_ACCOUNT type is ever queried.
        String accountType = "ACCTRANS_ACCOUNT";
        Map<String, String> param = new HashMap<>(16);
        param.put("alipay_user_id", alipayPid);
        param.put("account_type", accountType);
        // The content comes out like {"alipay_user_id":"<pid>","account_type":"ACCTRANS_ACCOUNT"}.
        // Its key order follows HashMap iteration, which is not fixed.
        alipayFundAccountQueryRequest.setBizContent(JSON.toJSONString(param));
        logger.info("支付宝余额查询请求报文：" + alipayFundAccountQueryRequest.getBizContent());
        // 请求
        AlipayFundAccountQueryResponse alipayFundAccountQueryResponse;
        try {
            // Any exception from the call is wrapped with its cause, so the underlying error is
            // kept.
            alipayFundAccountQueryResponse = AlipayRequestUtil.execute(alipayFundAccountQueryRequest, acnt.getAccNo());
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("调用支付宝余额查询接口发生异常。","BalanceImpl_1","ebg-aqap-banks-alipay-cmp"), e);
        }

        // When the response is not a success, the gateway message, sub-code and sub-message are
        // all put into the error text.
        if (!alipayFundAccountQueryResponse.isSuccess()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询失败，支付宝网关返回码描述：%1$s，业务返回码：%2$s，业务返回码描述：%3$s。","BalanceImpl_7","ebg-aqap-banks-alipay-cmp"), alipayFundAccountQueryResponse.getMsg(),
                    alipayFundAccountQueryResponse.getSubCode(),
                    alipayFundAccountQueryResponse.getSubMsg()));
        }
        BalanceInfo info = new BalanceInfo();
        String balance = alipayFundAccountQueryResponse.getAvailableAmount();
        // The empty check comes before the BigDecimal parse, so a missing amount gives a readable
        // error instead of a NumberFormatException. Non-numeric text would still throw during the
        // parse.
        if (StringUtils.isEmpty(balance)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("支付宝返回可用余额字段为空!","BalanceImpl_5","ebg-aqap-banks-alipay-cmp"));
        }
        info.setAvailableBalance(new BigDecimal(balance));
        // The response only supplies the available amount, so the same value is also used as the
        // current balance.
        info.setCurrentBalance(new BigDecimal(balance));
        // 余额日期
        info.setBalanceDateTime(LocalDateTime.now());
        info.setBankAcnt(request.getAcnt());
        // The currency is taken from the request account, since the response does not supply one.
        info.setBankCurrency(request.getAcnt().getCurrency());

        logger.info("解析完成，支付宝查询余额流程结束");
        // The response always holds exactly one BalanceInfo.
        return new EBBankBalanceResponse(Lists.newArrayList(info));
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // no-op
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        // no-op
        return null;
    }

    @Override
    public String getDeveloper() {
        // The developer and biz code are empty strings rather than null.
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        // The description is a localized resource string looked up by its key.
        return ResManager.loadKDString("支付宝查询当日余额","BalanceImpl_6","ebg-aqap-banks-alipay-cmp");
    }
}
