/*
 * Runs every channel job end to end through AlipayExample against a local AlipayGateway built from
 * a gateway properties file. Both property sets are fresh for each test, so a test changes
 * gatewaySettings before its first run and settings at any point, because each run builds a new
 * AlipayExample that rereads them. The gateway starts lazily on the first run and is stopped after
 * each test. Expected values such as the 100000.00 balance and the entries of 2026-12-01 come from
 * the gateway and example properties files.
 */
package kd.ebg.aqap.banks.alipay.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.alipay.cmp.example.AlipayExample;
import kd.ebg.aqap.banks.alipay.cmp.service.payment.PaymentImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.alipay.AlipayGateway;

/** Each job through the channel as the example (the host's part) joins it, against the gateway replacement. */
class AlipayChannelTest {
    /**
     * Fixed when the class loads; the test and the gateway entries built from it must fall on the
     * day the example treats as today.
     */
    private static final String TODAY = LocalDate.now().toString();
    /**
     * Paths are relative to the working directory, so the tests must run from the project root.
     */
    private final Properties gatewaySettings = load("stubs/alipay-gateway.properties");
    private final Properties settings = load("example/alipay-example.properties");
    private AlipayGateway gateway;

    /**
     * Wraps checked exceptions so that field initialisers can call it.
     */
    private static Properties load(String file) {
        try {
            return AlipayGateway.load(Path.of(file));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the gateway on a free port and runs one command of the example. */
    private List<?> run(String... command) throws Exception {
        // The gateway is built with gatewaySettings as they are at the first run; port 0 lets
        // start pick a free port, and alipay_ip is pointed at it.
        if (gateway == null) {
            gateway = new AlipayGateway(gatewaySettings);
            settings.setProperty("alipay_ip", "127.0.0.1:" + gateway.start(0));
        }
        // A new AlipayExample per call means a settings change made between two runs, such as the
        // sign type, takes effect on the next run.
        return new AlipayExample(settings).run(command);
    }

    private String error(String... command) {
        // The run must throw a RuntimeException; its message is returned so that callers can check
        // error codes inside it.
        return assertThrows(RuntimeException.class, () -> run(command)).getMessage();
    }

    @AfterEach
    void stopGateway() {
        if (gateway != null) {
            gateway.stop();
        }
    }

    @Test
    void registersTheChannel() {
        // Needs no gateway and pins the order of the supplement keys and settings items, so
        // reordering them in the metadata fails this test.
        AlipayMetaDataImpl metaData = new AlipayMetaDataImpl();
        metaData.baseConfigInit();
        metaData.metaDataInit();
        assertEquals("ALIPAY_CMP", metaData.getBankVersionID());
        assertEquals(6, metaData.getBizImplClasses().size());
        assertEquals("[address=/gateway.do, bill_files_dir=/tmp/alipay-billFiles, alipay_ip=openapi.alipay.com]",
                metaData.getBasicConfigSupplement().stream().map(c -> c.getKey() + "=" + c.getDefaultValue()).collect(Collectors.toList()).toString());
        List<PropertyConfigItem> items = metaData.getPropertyConfig().getAllPropertyConfigItems();
        assertEquals("alipay_public_key,alipay_app_public_cert,alipay_public_cert,alipay_root_cert,alipay_app_private_key,"
                        + "alipay_cmp_signType,alipay_cmp_encryptedType,alipay_pid,alipay_cmp_appId,alipay_md5Key,"
                        + "alipay_cmp_detailSerialNo,alipay_cmp_detailChoose",
                items.stream().map(PropertyConfigItem::getKey).collect(Collectors.joining(",")));
        assertEquals("[accNo, transferDate, transferFlowNo, debitAmount, creditAmount]", metaData.getDetailUniqueRule().keySet().toString());
    }

    @Test
    void queriesTheBalanceInBothSignModes() throws Exception {
        assertEquals(new BigDecimal("100000.00"), ((BalanceInfo) run("balance").get(0)).getAvailableBalance());
        // The first balance uses the sign type from the example properties and the second uses
        // normal; both must read the same 100000.00.
        settings.setProperty("alipay_cmp_signType", "normal");
        assertEquals(new BigDecimal("100000.00"), ((BalanceInfo) run("balance").get(0)).getCurrentBalance());
    }

    @Test
    void balanceErrors() throws Exception {
        // A PID the gateway does not know must surface USER_NOT_EXIST, and an empty PID must fail
        // with the channel's own empty-PID message.
        settings.setProperty("alipay_pid", "2088000000000009");
        assertTrue(error("balance").contains("USER_NOT_EXIST"));
        settings.setProperty("alipay_pid", "");
        assertTrue(error("balance").startsWith("商户签约帐号PID不能为空"));
    }

    @Test
    void paysAndQueriesThePayment() throws Exception {
        // The remark is given here, so the payment goes through with six command arguments.
        PaymentInfo paid = (PaymentInfo) run("pay", "P001", "supplier@example.com", "供应商丙", "250.505", "rent").get(0);
        assertEquals(PaymentImpl.class.getName(), paid.getImplClassName());
        assertEquals(PaymentState.SUBMITED, paid.getState());
        // 100000.00 less 250.505 is 99749.495, so the expected 99749.49 pins how the third decimal
        // of the amount is handled.
        assertEquals(new BigDecimal("99749.49"), ((BalanceInfo) run("balance").get(0)).getAvailableBalance());
        // The query must find the payment just made under seqId P001 and report it as succeeded,
        // after the pay itself returned only submitted.
        PaymentInfo queried = (PaymentInfo) run("querypay", "P001").get(0);
        assertEquals(PaymentState.SUCCESS, queried.getState());
    }

    @Test
    void paymentErrors() throws Exception {
        assertTrue(error("pay", "P002", "nobody@example.com", "某人", "1.00").contains("PAYEE_NOT_EXIST"));
        // 100000.01 is one cent over the 100000.00 balance.
        assertTrue(error("pay", "P003", "supplier@example.com", "供应商丙", "100000.01").contains("BALANCE_IS_NOT_ENOUGH"));
        assertTrue(error("querypay", "P404").contains("ORDER_NOT_EXIST"));
        PaymentInfo salary = new PaymentInfo();
        // A payment whose bizType is salary must make appendData throw.
        salary.setBizType("salary");
        assertThrows(RuntimeException.class, () -> new kd.ebg.aqap.banks.alipay.cmp.service.PretreatmentImpl().appendData(salary));
    }

    @Test
    void pagesThroughTheAccountLog() throws Exception {
        // 1001 entries in the form time|amount|name|account|memo, with odd i credits and even i
        // debits; the size check of 1004 proves that every page is collected.
        for (int i = 1; i <= 1001; i++) {
            gatewaySettings.setProperty("account.company.entry." + i, TODAY + " 00:00:00|" + (i % 2 == 0 ? "-" : "") + i + ".00|客户" + i + "|c" + i + "@example.com|memo" + i);
        }
        // Three edge cases follow: an empty account, a name with an unclosed bracket, and a name
        // that contains a bracket pair.
        gatewaySettings.setProperty("account.company.entry.1002", TODAY + " 00:00:01|3.00|现金||cash");
        gatewaySettings.setProperty("account.company.entry.1003", TODAY + " 00:00:02|4.00|客户(截断||cut");
        gatewaySettings.setProperty("account.company.entry.1004", TODAY + " 00:00:03|5.00|某公司(北京)|bj@example.com|bj");
        List<?> details = run("detail", TODAY, TODAY);
        assertEquals(1004, details.size());
        DetailInfo credit = (DetailInfo) details.get(0);
        assertEquals(new BigDecimal("1.00"), credit.getCreditAmount());
        assertEquals(BigDecimal.ZERO, credit.getDebitAmount());
        assertEquals("c1@example.com", credit.getOppAccNo());
        assertEquals("客户1", credit.getOppAccName());
        DetailInfo debit = (DetailInfo) details.get(1);
        assertEquals(new BigDecimal("2.00"), debit.getDebitAmount());
        assertEquals(BigDecimal.ZERO, debit.getCreditAmount());
        // Index 1001 is entry 1002 with an empty account; in today's log both the name and the
        // account come back null.
        DetailInfo noBrackets = (DetailInfo) details.get(1001);
        assertNull(noBrackets.getOppAccName());
        assertNull(noBrackets.getOppAccNo());
        assertNull(((DetailInfo) details.get(1002)).getOppAccNo());
        DetailInfo bracketsInName = (DetailInfo) details.get(1003);
        assertEquals("某公司(北京)", bracketsInName.getOppAccName());
        assertEquals("bj@example.com", bracketsInName.getOppAccNo());
    }

    @Test
    void readsTheBillOfAnEarlierDay() throws Exception {
        // Choosing url sends an earlier day to the bill file; the two entries added here join the
        // two that the gateway file already holds for 2026-12-01.
        settings.setProperty("alipay_cmp_detailChoose", "url");
        gatewaySettings.setProperty("account.company.entry.3", "2026-12-01 16:00:00|8.00|现金||cash");
        gatewaySettings.setProperty("account.company.entry.4", "2026-12-01 17:00:00|2.00|某公司(北京)(截断||cut");
        List<?> details = run("detail", "2026-12-01", "2026-12-01");
        assertEquals(4, details.size());
        DetailInfo credit = (DetailInfo) details.get(0);
        assertEquals(new BigDecimal("5000.00"), credit.getCreditAmount());
        assertEquals(BigDecimal.ZERO, credit.getDebitAmount());
        assertEquals("客户甲", credit.getOppAccName());
        assertEquals("customer@example.com", credit.getOppAccNo());
        assertEquals(credit.getSysFields().get("accountsNo"), credit.getBankDetailNo());
        DetailInfo debit = (DetailInfo) details.get(1);
        assertEquals(new BigDecimal("1200.00"), debit.getDebitAmount());
        assertEquals(BigDecimal.ZERO, debit.getCreditAmount());
        assertEquals("P20261201", debit.getPayBankDetailSeqID());
        assertEquals("房租", debit.getExplanation());
        DetailInfo noBrackets = (DetailInfo) details.get(2);
        // Unlike today's log, the bill keeps the name 现金 when the account is empty.
        assertEquals("现金", noBrackets.getOppAccName());
        assertNull(noBrackets.getOppAccNo());
        assertEquals(new BigDecimal("99998.00"), noBrackets.getBalance());
        DetailInfo unclosed = (DetailInfo) details.get(3);
        assertEquals("某公司(北京)(截断", unclosed.getOppAccName());
        assertNull(unclosed.getOppAccNo());
    }

    @Test
    void billRules() throws Exception {
        settings.setProperty("alipay_cmp_detailChoose", "url");
        // A day without entries gives an empty list; a range over two days and a same-day query in
        // url mode must both fail.
        assertTrue(run("detail", "2026-12-02", "2026-12-02").isEmpty());
        assertTrue(error("detail", "2026-12-01", "2026-12-02").startsWith("查询开始时间和结束时间不同"));
        assertTrue(error("detail", TODAY, TODAY).startsWith("支付宝不支持查询当天的交易明细"));
    }

    @Test
    void newSerialNumberIsTheMerchantOrderNumber() throws Exception {
        // With new, the detail number becomes the merchant order number: P010 for today's log, and
        // businessOrderNo for the bill.
        settings.setProperty("alipay_cmp_detailSerialNo", "new");
        run("pay", "P010", "supplier@example.com", "供应商丙", "1.00");
        // Takes index 0 as the P010 payment, so today's gateway log must hold no earlier entry.
        DetailInfo today = (DetailInfo) run("detail", TODAY, TODAY).get(0);
        assertEquals("P010", today.getBankDetailNo());
        settings.setProperty("alipay_cmp_detailChoose", "url");
        DetailInfo earlier = (DetailInfo) run("detail", "2026-12-01", "2026-12-01").get(0);
        assertEquals(earlier.getSysFields().get("businessOrderNo"), earlier.getBankDetailNo());
    }
}
