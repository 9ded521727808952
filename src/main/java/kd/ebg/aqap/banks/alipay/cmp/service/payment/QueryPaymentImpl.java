/*
 * Queries the status of one earlier Alipay transfer by its merchant order number and maps that
 * status onto the first PaymentInfo. The business content carries the same product code and scene
 * that PaymentImpl sends. An API exception or a gateway failure is rethrown as a service
 * exception. Otherwise the status, error code and fail reason select SUCCESS, FAIL, SUBMITED or
 * UNKNOWN.
 */
package kd.ebg.aqap.banks.alipay.cmp.service.payment;

import com.alipay.api.AlipayApiException;
import com.alipay.api.request.AlipayFundTransCommonQueryRequest;
import com.alipay.api.response.AlipayFundTransCommonQueryResponse;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.alipay.cmp.utils.AlipayRequestUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class QueryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPaymentImpl.class);

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is queried; the list must not be empty.
        PaymentInfo info = paymentInfos.get(0);
        logger.info("支付宝同步付款流程开始");

        AlipayFundTransCommonQueryRequest request = new AlipayFundTransCommonQueryRequest();
        AlipayFundTransCommonQueryResponse response = null;

        //业务参数
        String out_biz_no = info.getBankDetailSeqId();//订单号，商户转账唯一订单号
        String product_code = "TRANS_ACCOUNT_NO_PWD";//产品码
        String biz_scene = "DIRECT_TRANSFER";//场景信息，单笔无密转账固定 DIRECT_TRANSFER
        // The product code and scene match PaymentImpl, and out_biz_no is the same
        // getBankDetailSeqId value used when the transfer was submitted.
        request.setBizContent("{" +
                "\"product_code\":\"" + product_code + "\"," +
                "\"biz_scene\":\"" + biz_scene + "\"," +
                "\"out_biz_no\":\"" + out_biz_no + "\"" +
                "}");
        logger.info("请求报文：" + request.getBizContent());
        try {
            response = AlipayRequestUtil.execute(request, info.getAccNo());
        } catch (AlipayApiException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }

        //获取返回信息
        if (!response.isSuccess()) {
            // No payment state is set when the gateway reports failure.
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString(
                            "网关返回码描述：%1$s，业务返回码：%2$s，业务返回码描述：%3$s",
                            "PaymentImpl_0", "ebg-aqap-banks-alipay-cmp"),
                            response.getMsg(), response.getSubCode(), response.getSubMsg()));
        }

        // 处理业务结果
        String status = response.getStatus();//订单状态
        String error_code = response.getErrorCode();//错误码
        String fail_reason = response.getFailReason();//失败原因
        // SUCCESS counts only when both the error code and the fail reason are empty; a SUCCESS
        // carrying either one matches no later branch and is recorded as UNKNOWN.
        if ("SUCCESS".equals(status) && StringUtils.isEmpty(error_code) && StringUtils.isEmpty(fail_reason)) {
            //交易成功
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "", status, "");
        } else if ("FAIL".equals(status)) {
            //付款失败
            EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, error_code, status, fail_reason);
        } else if ("DEALING".equals(status)) {
            //已提交
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", status, "");
        } else {
            //状态未知，需要查询订单
            logger.info("response.getStatus()：" + status);
            logger.info("response.getErrorCode()：" + error_code);
            logger.info("response.getFailReason()：" + fail_reason);

            // Covers null or unlisted statuses and a SUCCESS that has an error; the fail reason
            // fills both message slots.
            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, fail_reason, status, fail_reason);
        }
        logger.info("解析完成，支付宝同步付款流程结束");

        // The same list is returned, with the first PaymentInfo changed in place.
        return new EBBankPayResponse(paymentInfos);
    }
}
