/*
 * Checks the Alipay helper utilities on their own: MD5 signing of the old-gateway URL parameters,
 * lookup of error descriptions, and detection of unknown result codes.
 */
package kd.ebg.aqap.banks.alipay.cmp.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

class AlipayUtilsTest {

    @Test
    void signsTheOldGatewayParametersWithMd5() {
        EBContext context = new EBContext();
        // prepareUrlParameters reads the partner PID and MD5 key from the current EBContext, so
        // the context is installed before the call.
        context.getBankParameters().put("alipay_pid", "2088101000000001");
        context.getBankParameters().put("alipay_md5Key", "key");
        EBContext.setContext(context);
        Map<String, String> params = new HashMap<>();
        params.put("batch_no", "B1");
        params.put("email", "");
        params.put("Sign", "old");
        params.put("account_name", "公司");

        String link = AlipayRequestUtil.prepareUrlParameters("btn_status_query", params);

        // The signed string leaves out the empty email and the Sign key, adds _input_charset,
        // partner and service, and sorts by key; the MD5 is taken over it plus the key in GBK.
        String signed = "_input_charset=GBK&account_name=公司&batch_no=B1&partner=2088101000000001&service=btn_status_query";
        String sign = DigestUtils.md5Hex((signed + "key").getBytes(Charset.forName("GBK")));
        // The link keeps every parameter, so Sign sorts first because 'S' comes before '_',
        // followed by sign and sign_type=MD5.
        assertEquals("Sign=old&_input_charset=GBK&account_name=公司&batch_no=B1&email=&partner=2088101000000001"
                + "&service=btn_status_query&sign=" + sign + "&sign_type=MD5", link);

        context.getBankParameters().remove("alipay_pid");
        // Without alipay_pid, the preparation must throw.
        assertThrows(RuntimeException.class, () -> AlipayRequestUtil.prepareUrlParameters("btn_status_query", new HashMap<>()));
    }

    @Test
    void describesErrorCodesFromTheSpreadsheets() {
        ErrorCodeUtil util = ErrorCodeUtil.getInstance();
        assertEquals("业务处理失败", util.getErrorDesc("40004"));
        assertEquals("收款账号不存在或姓名有误", util.getPayErrorDesc("PAYEE_NOT_EXIST"));
        // An unknown pay code comes back as its own text.
        assertEquals("NO_SUCH_CODE", util.getPayErrorDesc("NO_SUCH_CODE"));
    }

    @Test
    void tellsUnknownResultCodes() {
        // Padding is trimmed, but the match is case-sensitive, and null is not unknown.
        assertTrue(UnknowCodeHelper.isTranUNKNOWN(" SYSTEM_ERROR "));
        assertFalse(UnknowCodeHelper.isTranUNKNOWN("system_error"));
        assertFalse(UnknowCodeHelper.isTranUNKNOWN("PAYEE_NOT_EXIST"));
        assertFalse(UnknowCodeHelper.isTranUNKNOWN(null));
    }
}
