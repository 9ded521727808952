/*
 * Submits a single Alipay fund transfer for one payment and records its first state. doBiz takes
 * the first PaymentInfo, packerPay fills the transfer model, and the request is executed through
 * AlipayRequestUtil with the payer account number. The returned status is then mapped to a
 * PaymentState on that same PaymentInfo. An API exception or a gateway failure is rethrown as a
 * service exception, and no state is set in that case.
 */
package kd.ebg.aqap.banks.alipay.cmp.service.payment;

import com.alipay.api.AlipayApiException;
import com.alipay.api.domain.AlipayFundTransUniTransferModel;
import com.alipay.api.domain.Participant;
import com.alipay.api.request.AlipayFundTransUniTransferRequest;
import com.alipay.api.response.AlipayFundTransUniTransferResponse;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.alipay.cmp.utils.AlipayRequestUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class PaymentImpl extends AbstractPayImpl implements IPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per request, which matches doBiz reading only index 0.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return null;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The list must hold at least one entry; any entries after the first are returned with no
        // state set.
        PaymentInfo info = paymentInfos.get(0);
        logger.info("支付宝提交付款流程开始");

        AlipayFundTransUniTransferRequest request = new AlipayFundTransUniTransferRequest();
        AlipayFundTransUniTransferResponse response = null;
        packerPay(info, request);
        try {
            response = AlipayRequestUtil.execute(request, info.getAccNo());
        } catch (AlipayApiException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }

        //获取返回信息
        if (!response.isSuccess()) {
            // The message carries the gateway message, sub-code and sub-message, and no payment
            // state is set on this path.
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString(
                            "网关返回码描述：%1$s，业务返回码：%2$s，业务返回码描述：%3$s",
                            "PaymentImpl_0", "ebg-aqap-banks-alipay-cmp"),
                            response.getMsg(), response.getSubCode(), response.getSubMsg()));
        }

        // 处理业务结果
        String status = response.getStatus();//订单状态
        // Both SUCCESS and DEALING are recorded only as SUBMITED; it is QueryPaymentImpl that sets
        // SUCCESS. Any other status, including null, becomes UNKNOWN.
        if ("SUCCESS".equals(status) || "DEALING".equals(status)) {
            //已提交
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, status, status, status);
        } else if ("FAIL".equals(status)) {
            //付款失败
            EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, status, status, status);
        } else {
            //状态未知，需要查询订单
            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, status, status, status);
        }
        logger.info("解析完成，支付宝提交付款流程结束");

        // The same list is returned, with the first PaymentInfo changed in place.
        return new EBBankPayResponse(paymentInfos);
    }

    public void packerPay(PaymentInfo info, AlipayFundTransUniTransferRequest request) {
        AlipayFundTransUniTransferModel model = new AlipayFundTransUniTransferModel();

        // QueryPaymentImpl looks the order up by this same value, so both must read it from
        // getBankDetailSeqId.
        String out_biz_no = info.getBankDetailSeqId();//订单号，商户转账唯一订单号
        // Rounded half up to two places, so 100.005 is sent as "100.01"; a null amount throws
        // before any request is sent.
        String trans_amount = info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();//转账金额
        String product_code = "TRANS_ACCOUNT_NO_PWD";//产品码
        String biz_scene = "DIRECT_TRANSFER";//场景信息，单笔无密转账固定 DIRECT_TRANSFER
        String order_title = ResManager.loadKDString("银企支付", "PaymentImpl_1",
                "ebg-aqap-banks-alipay-cmp");//转账业务的标题
        String identity = info.getIncomeAccNo();//参与方-收款方支付宝账号
        // The income account number is sent as the payee's Alipay logon ID, so it must hold that
        // kind of identity.
        String identity_type = "ALIPAY_LOGON_ID";//参与方支付宝登录号=ALIPAY_LOGON_ID
        String name = info.getIncomeAccName();//收款方真实姓名
        String remark = info.getExplanation();//业务备注
        model.setOutBizNo(out_biz_no);
        model.setTransAmount(trans_amount);
        model.setProductCode(product_code);
        model.setBizScene(biz_scene);
        model.setOrderTitle(order_title);
        Participant payeeInfo = new Participant();
        payeeInfo.setIdentity(identity);
        payeeInfo.setName(name);
        payeeInfo.setIdentityType(identity_type);
        model.setPayeeInfo(payeeInfo);

        model.setRemark(remark);
        // The model carries the order number, amount, product code, scene, title, payee and
        // remark.
        request.setBizModel(model);
        logger.info("请求报文：" + request.getBizContent());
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
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
