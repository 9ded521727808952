/*
 * Downloads Alipay account-log entries for a date range, page by page, and turns each entry into a
 * DetailInfo. doBizWithPage resets the paging state inherited from the base class, then calls
 * getDetailResponse until the last-page flag is set. Each call sends one query with the current
 * page value, then either advances that value or sets the flag, based on the total count Alipay
 * reports. getDetail maps each returned item to debit or credit amounts, opposite-party fields and
 * a JSON summary. The page value and flag live on the instance, so interleaved queries on one
 * instance would share them.
 */
package kd.ebg.aqap.banks.alipay.cmp.service.detail;

import com.alibaba.fastjson.JSON;
import com.alipay.api.domain.AccountLogItemResult;
import com.alipay.api.request.AlipayDataBillAccountlogQueryRequest;
import com.alipay.api.response.AlipayDataBillAccountlogQueryResponse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.alipay.cmp.AlipayBusinessConfig;
import kd.ebg.aqap.banks.alipay.cmp.utils.AlipayRequestUtil;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import net.sf.json.JSONObject;

/**
 * 账户明细查询
 *
 */

public class AccountDetailImpl extends AbstractDetailImpl implements IDetail,IHisDetail{
    private EBGLogger logger = EBGLogger.getInstance().getLogger(AccountDetailImpl.class);
    /**
     * Used both as page_size and as the step added to page_no after each non-final page, so
     * changing it changes both.
     */
    private int size = 1000;// 每页条数

    @Override
    public EBBankDetailResponse  doBizWithPage(BankDetailRequest request) {
        List<DetailInfo> detailList = new ArrayList<>(16);
        // The reset is needed because the paging state outlives a query on this instance; without
        // it a second query would start from the previous offset or stop after one page.
        setCurrentPage("1");//从第几页开始查询，第一页页码默认为1，第二页及之后：起始页码+每页条数，例如第二页页码为1001
        setLastPage(false);// 是否到最后一页了
        try {
            //DO While循环翻页获取所有数据
            do {
                // Each call updates the page value and last-page flag before it returns, which is
                // what ends this loop. An exception on any page aborts the whole query, and the
                // pages already collected are dropped.
                EBBankDetailResponse response = getDetailResponse(request);
                detailList.addAll(response.getDetails());
            } while (!isLastPage());

            //该次上传的企业银行流水
            return new EBBankDetailResponse(detailList);

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Sends one page query, updates the shared paging state from the response's total size, and
     * returns that page's parsed entries.
     */
    public EBBankDetailResponse getDetailResponse(BankDetailRequest request) {
        // 组织请求参数
        AlipayDataBillAccountlogQueryRequest bankRequest = new AlipayDataBillAccountlogQueryRequest();

        Map<String, String> params = new HashMap<>(16);
        // 设置查询区间
        params.put("start_time", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))+" 00:00:00");
        //结束时间为结束日期的后一天
        LocalDate dayAfter = LocalDateUtil.getDayAfter(request.getEndDate(),1);
        // Sending midnight of the next day makes the whole end date part of the range: an end date
        // D is sent as D+1 00:00:00.
        params.put("end_time",dayAfter.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))+" 00:00:00");
        // This is a record offset (1, 1001, 2001, …), not a page count.
        params.put("page_no", getCurrentPage());
        params.put("page_size", size+"");
        bankRequest.setBizContent(JSON.toJSONString(params));
        //打印流水请求参数
        logger.info("支付宝对账单下载请求报文:{}",bankRequest.getBizContent());

        try {
            //发送查询请求
            AlipayDataBillAccountlogQueryResponse response = AlipayRequestUtil.execute(bankRequest,
                    request.getAcnt().getAccNo());

            //记录返回参数
            logger.info("支付宝明细查询银行返回参数:\n" + JSONObject.fromObject(response).toString());
            // This exception is raised inside the try, so the catch below rewraps it with the
            // generic message and keeps it as the cause.
            if (!response.isSuccess()) {
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("调用支付宝对账单下载接口失败，支付宝网关返回码描述：%1$s，业务返回码：%2$s，业务返回码描述：%3$s。",
                                "DetailImpl_18", "ebg-aqap-banks-alipay-cmp"),
                                response.getMsg(), response.getSubCode(), response.getSubMsg()));
            }

            // A missing or non-numeric total size makes parseInt throw, which also ends in the
            // catch below.
            int totalSize = Integer.parseInt(response.getTotalSize());
            int cur = Integer.parseInt(getCurrentPage());
            //当前页码+每页条数小于总条数时循环设置页码
            if (cur + size - 1 < totalSize) {
                setLastPage(false);
                setCurrentPage(cur + size);
            } else {
                setLastPage(true);
            }
            List<AccountLogItemResult> detailList = response.getDetailList();
            // A response without a list yields an empty page rather than an error; the paging
            // state has already been updated above.
            if (detailList == null) {
                List<DetailInfo> detail = new ArrayList<>(1);
                EBBankDetailResponse rsp = new EBBankDetailResponse();
                rsp.setDetails(detail);
                return rsp;
            }
            // 解析
            List<DetailInfo> detail = getDetail(detailList, request.getBankCurrency(), request.getAcnt());

            EBBankDetailResponse rsp = new EBBankDetailResponse();
            rsp.setDetails(detail);
            return rsp;

        } catch (Exception e) {
            // Every failure in this block, including a gateway error, ends here as a service
            // exception with this message.
            throw EBExceiptionUtil
                    .serviceException(
                            ResManager.loadKDString("调用支付宝对账单下载接口发生异常。", "DetailImpl_1",
                                    "ebg-aqap-banks-alipay-cmp"),
                            e);
        }
    }

    /**
     * 解析明细回单
     *
     * @param detailList 明细回单
     * @param currency   币种
     * @param acnt       当前银行账号
     * @return 解析后明细回单封装DetailInfo
     */
    public List<DetailInfo> getDetail(List<AccountLogItemResult> detailList, String currency, BankAcnt acnt) {
        // The returned list has one entry per item, in the order of detailList.
        List<DetailInfo> temp = new ArrayList<>(16);
        //配置：是否使用商户订单号作为流水号
        boolean serialChoose = AlipayBusinessConfig.isNewDetailSerialNoConfig();


        //每一条流水转换为明细回单
        for (AccountLogItemResult info : detailList) {
            DetailInfo detail = new DetailInfo();

            // 实际入账时间
            String transDt = info.getTransDt();
            // 发生额
            String transAmount = info.getTransAmount();

            // 对方账户信息
            String otherAccount = info.getOtherAccount();
            // other_account is expected as "name(account)" and is split at the last "(", as a name
            // may hold brackets itself. Values without a ")" after the last "(" leave the opposite
            // party fields unset.
            if (StringUtils.isNotEmpty(otherAccount) && otherAccount.contains("(") && otherAccount.lastIndexOf(")") > otherAccount.lastIndexOf("(")) {
                // For "Shop (A)(6222)", the account is "6222" and the name is "Shop (A)".
                String oppoAccNo = otherAccount.substring(otherAccount.lastIndexOf("(") + 1, otherAccount.lastIndexOf(")"));
                String oppoName = otherAccount.substring(0, otherAccount.lastIndexOf("("));
                // 对方账号
                detail.setOppAccNo(oppoAccNo);
                // 对方账号的户名
                detail.setOppAccName(oppoName);
            }

            // 账务流水方向（收入或支出）
            String direction = info.getDirection();
            //账务流水业务描述
            String bizDesc = info.getBizDesc();
            // 交易备注
            String transMemo = info.getTransMemo();

            //获取流水号
            String serial = serialChoose ? info.getMerchantOrderNo() : info.getAlipayOrderNo();

            //解析交易时间，设置交易日期以及交易时间
            LocalDateTime time = LocalDateTime.parse(transDt, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            // transDt must match yyyy-MM-dd HH:mm:ss exactly; a null or differently formatted
            // value throws, which aborts the whole page.
            detail.setTransTime(time);
            detail.setTransDate(time.toLocalDate());

            //解析输入分录日期,流水号,借贷方金额
            BigDecimal amount = new BigDecimal(transAmount);
            // Gathers the date, serial, signed amounts, description and memo into the string
            // stored by setJsonMap.
            JSONObject jsonObject = new JSONObject();
            //输入分录日期
            jsonObject.put("transferDate", LocalDateUtil.formatDate(detail.getTransDate(),"yyyy-MM-dd"));
            //流水号
            jsonObject.put("transferFlowNo", serial);

            // Zero counts as a credit. For "-12.50" the debit is 12.50, the credit is 0, and the
            // JSON keeps "-12.50" as debitAmount.
            if (amount.compareTo(BigDecimal.ZERO) < 0) {
                //借方金额
                detail.setDebitAmount(amount.abs());//取了绝对值

                jsonObject.put("debitAmount", transAmount);//保持借方金额为负数
                jsonObject.put("creditAmount", "0.00");
                detail.setCreditAmount(BigDecimal.ZERO);
            } else {
                //贷方金额
                detail.setCreditAmount(amount);

                jsonObject.put("debitAmount", "0.00");
                jsonObject.put("creditAmount", transAmount);
                detail.setDebitAmount(BigDecimal.ZERO);
            }
            //账务流水业务描述
            jsonObject.put("bizDesc", bizDesc);
            //交易备注
            jsonObject.put("transMemo", transMemo);
            detail.setJsonMap(jsonObject.toString());
            // The same configured serial feeds both the bank detail number and transferFlowNo, so
            // the two always agree.
            detail.setBankDetailNo(serial);
            detail.setExplanation(transMemo);
            detail.setReversed1(bizDesc);

            //设置币种以及账户信息
            detail.setCurrency(currency);
            //设置本行账号以及户名
            detail.setAccNo(acnt.getAccNo());
            // Account number, bank name and account name come from the request account, not from
            // the Alipay response.
            detail.setBankName(acnt.getBankName());
            detail.setAccName(acnt.getAccName());
            temp.add(detail);
        }
        return temp;
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        // Returns null; the request is built in getDetailResponse instead.
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String s) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        // Alipay's account-log query is the business this implementation covers.
        return "accountlog.query";//账务流水查询
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(BankDetailRequest request) {
        // Chosen only while the detail-by-URL setting is off.
        return !AlipayBusinessConfig.isUseUrl4Detail();
    }

    @Override
    public boolean isSupportPage(){
        // Reports paging support, which is what routes queries through doBizWithPage.
        return true;
    }
}
