// Replacement for Alipay's open-platform gateway: a small HTTP server on this machine that the real
// Alipay SDK talks to. Written from the plug-in's calls; it keeps accounts, orders and a ledger in
// memory, checks each request's signature and signs each answer with the SDK's own utilities.
package stubs.alipay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.internal.util.AlipaySignature;
import com.alipay.api.internal.util.AntCertificationUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Unlike Alipay's gateway, accounts, orders and ledger entries live only in this object's memory,
 * so a restart starts again from the settings file's balances and entries.
 */
public class AlipayGateway {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Charset GBK = Charset.forName("GBK");

    private final Map<String, Account> byPid = new LinkedHashMap<>();
    private final Map<String, Account> byLogonId = new HashMap<>();
    private final Map<String, Account> byAppId = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final String address;
    private final String appPublicKey;
    private final String alipayPrivateKey;
    private final String rootCertSN;
    private final String appCertSN;
    private final String appCertPublicKey;
    private final String alipayCertSN;
    private long lastNo;
    private HttpServer server;

    static class Account {
        String pid;
        String logonId;
        String name;
        BigDecimal balance;
        final List<Entry> ledger = new ArrayList<>();
    }

    static class Entry {
        String serialNo;
        String alipayOrderNo;
        String merchantOrderNo;
        String title;
        LocalDateTime time;
        String otherName;
        String otherLogonId;
        BigDecimal amount;
        BigDecimal balance;
        String memo;
    }

    /**
     * Starts the gateway with the settings file given (default stubs/alipay-gateway.properties).
     */
    public static void main(String[] args) throws Exception {
        Properties settings = load(Path.of(args.length > 0 ? args[0] : "stubs/alipay-gateway.properties"));
        AlipayGateway gateway = new AlipayGateway(settings);
        int port = gateway.start(Integer.parseInt(settings.getProperty("port", "0")));
        System.out.println("Alipay gateway replacement listening on http://127.0.0.1:" + port + gateway.address);
    }

    public static Properties load(Path file) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        return settings;
    }

    /**
     * Reads the key files and the accounts: account.&lt;name&gt;.pid, logonId, name, balance (what the
     * account holds now), appId (for a paying account) and entry.1, entry.2, ... (earlier ledger
     * entries, oldest first, as "yyyy-MM-dd HH:mm:ss|signed amount|other name|other logon id|memo").
     */
    public AlipayGateway(Properties settings) throws IOException, AlipayApiException {
        address = settings.getProperty("address", "/gateway.do");
        Path keys = Path.of(settings.getProperty("keys", "stubs/keys"));
        appPublicKey = Files.readString(keys.resolve("app_public_key.txt")).trim();
        alipayPrivateKey = Files.readString(keys.resolve("alipay_private_key.txt")).trim();
        rootCertSN = AntCertificationUtil.getRootCertSN(Files.readString(keys.resolve("root_cert.crt")));
        X509Certificate appCert = AntCertificationUtil.getCertFromContent(Files.readString(keys.resolve("app_cert.crt")));
        appCertSN = AntCertificationUtil.getCertSN(appCert);
        appCertPublicKey = Base64.getEncoder().encodeToString(appCert.getPublicKey().getEncoded());
        alipayCertSN = AntCertificationUtil.getCertSN(
                AntCertificationUtil.getCertFromContent(Files.readString(keys.resolve("alipay_cert.crt"))));
        for (String name : settings.getProperty("accounts", "").split(",")) {
            String prefix = "account." + name.trim() + ".";
            Account account = new Account();
            account.pid = settings.getProperty(prefix + "pid");
            account.logonId = settings.getProperty(prefix + "logonId");
            account.name = settings.getProperty(prefix + "name");
            account.balance = new BigDecimal(settings.getProperty(prefix + "balance", "0.00"));
            byPid.put(account.pid, account);
            byLogonId.put(account.logonId, account);
            if (settings.getProperty(prefix + "appId") != null) {
                byAppId.put(settings.getProperty(prefix + "appId"), account);
            }
            BigDecimal before = account.balance;
            for (int i = 1; settings.getProperty(prefix + "entry." + i) != null; i++) {
                String[] f = settings.getProperty(prefix + "entry." + i).split("\\|", 5);
                Entry entry = newEntry(LocalDateTime.parse(f[0], TIME), new BigDecimal(f[1]), nextNo(), "M" + nextNo(), "转账", f[4]);
                entry.otherName = f[2];
                entry.otherLogonId = f[3];
                account.ledger.add(entry);
                before = before.subtract(entry.amount);
            }
            // The balance is what the account holds now, so earlier entries lead up to it.
            for (Entry entry : account.ledger) {
                before = before.add(entry.amount);
                entry.balance = before;
            }
        }
    }

    /** Listens on 127.0.0.1 at the port given (0 takes a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(address, exchange -> serve(exchange, false));
        server.createContext("/bill", exchange -> serve(exchange, true));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange exchange, boolean bill) throws IOException {
        try {
            if (bill) {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
                respond(exchange, "application/zip", billZip(byPid.get(query.get("pid")), LocalDate.parse(query.get("date"), DAY)));
            } else {
                respond(exchange, "application/json;charset=GBK", gateway(exchange).getBytes(GBK));
            }
        } catch (Exception e) {
            // Any failure, such as an unknown pid in a bill link or a malformed date, comes back
            // as HTTP 500 with the exception text, not as the JSON error body Alipay sends.
            byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, text.length);
            exchange.getResponseBody().write(text);
            exchange.close();
        }
    }

    private String gateway(HttpExchange exchange) throws IOException, AlipayApiException {
        // Parameters are decoded, and answers are later signed and encoded, in GBK whatever
        // charset parameter the request names, whereas Alipay uses the charset the request sends.
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery(), GBK);
        params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), GBK));
        String method = params.get("method");
        String signType = params.get("sign_type");
        boolean cert = params.containsKey("app_cert_sn");
        Account app = byAppId.get(params.get("app_id"));
        Map<String, Object> answer;
        if (app == null) {
            answer = error("40002", "Invalid Arguments", "isv.invalid-app-id", "无效的AppID参数");
        } else if (!signedByApp(params, cert)) {
            answer = error("40002", "Invalid Arguments", "isv.invalid-signature", "验签出错");
        } else {
            answer = call(method, app, JSON.parseObject(params.get("biz_content")), exchange.getRequestHeaders().getFirst("Host"));
        }
        String content = JSON.toJSONString(answer);
        String sign = AlipaySignature.sign(content, alipayPrivateKey, "GBK", signType);
        return "{\"" + method.replace('.', '_') + "_response\":" + content + ",\"sign\":\"" + sign + "\""
                + (cert ? ",\"alipay_cert_sn\":\"" + alipayCertSN + "\"" : "") + "}";
    }

    /**
     * Only the app id, the certificate serial numbers and the signature are checked here, and
     * parameters such as timestamp and version are not, though Alipay validates them too.
     */
    private boolean signedByApp(Map<String, String> params, boolean cert) throws AlipayApiException {
        if (cert && !(appCertSN.equals(params.get("app_cert_sn")) && rootCertSN.equals(params.get("alipay_root_cert_sn")))) {
            return false;
        }
        return AlipaySignature.verifyV2(new HashMap<>(params), cert ? appCertPublicKey : appPublicKey, "GBK", params.get("sign_type"));
    }

    private Map<String, Object> call(String method, Account app, JSONObject biz, String host) {
        switch (method) {
            case "alipay.fund.account.query": {
                Account account = byPid.get(biz.getString("alipay_user_id"));
                if (account == null) {
                    return error("40004", "Business Failed", "USER_NOT_EXIST", "用户不存在");
                }
                Map<String, Object> answer = ok();
                answer.put("available_amount", account.balance.toPlainString());
                // Frozen funds are always reported as 0.00, while Alipay reports the account's
                // actual frozen amount.
                answer.put("freeze_amount", "0.00");
                return answer;
            }
            case "alipay.fund.trans.uni.transfer":
                return transfer(app, biz);
            case "alipay.fund.trans.common.query": {
                // Orders are found only by out_biz_no, so a query that gives only order_id finds
                // nothing here, though Alipay also accepts order_id.
                Map<String, Object> order = orders.get(app.pid + "/" + biz.getString("out_biz_no"));
                if (order == null) {
                    return error("40004", "Business Failed", "ORDER_NOT_EXIST", "转账订单不存在");
                }
                Map<String, Object> answer = ok();
                answer.putAll(order);
                return answer;
            }
            case "alipay.data.bill.accountlog.query":
                return accountLog(app, biz);
            case "alipay.data.dataservice.bill.downloadurl.query": {
                LocalDate day = LocalDate.parse(biz.getString("bill_date"));
                // bill_type is ignored: whatever type is asked for, the link serves this account's
                // ledger rows for the day.
                if (entriesBetween(app, day.atStartOfDay(), day.plusDays(1).atStartOfDay()).isEmpty()) {
                    return error("40004", "Business Failed", "isp.bill_not_exist", "账单不存在");
                }
                Map<String, Object> answer = ok();
                // The link points back at this server's /bill context and works whenever it is
                // fetched, while Alipay's download links expire shortly after they are issued.
                answer.put("bill_download_url", "http://" + host + "/bill?downloadFileName=" + app.pid + "_" + day.format(DAY)
                        + ".csv.zip&pid=" + app.pid + "&date=" + day.format(DAY));
                return answer;
            }
            default:
                // Only the five methods above are implemented, so every other Alipay method gets
                // this error.
                return error("40004", "Business Failed", "isv.invalid-method", "不存在的方法名");
        }
    }

    private Map<String, Object> transfer(Account payer, JSONObject biz) {
        String key = payer.pid + "/" + biz.getString("out_biz_no");
        if (orders.containsKey(key)) {
            Map<String, Object> answer = ok();
            answer.putAll(orders.get(key));
            return answer;
        }
        // product_code, biz_scene and payee_info.identity_type are ignored, and the identity is
        // always looked up as a logon id, whereas Alipay also takes a user id when identity_type
        // says so.
        JSONObject payeeInfo = biz.getJSONObject("payee_info");
        Account payee = byLogonId.get(payeeInfo.getString("identity"));
        if (payee == null || payee == payer) {
            return error("40004", "Business Failed", "PAYEE_NOT_EXIST", "收款账号不存在");
        }
        String name = payeeInfo.getString("name");
        if (name != null && !name.isEmpty() && !name.equals(payee.name)) {
            return error("40004", "Business Failed", "PAYEE_USER_INFO_ERROR", "收款方姓名不匹配");
        }
        BigDecimal amount = new BigDecimal(biz.getString("trans_amount"));
        if (payer.balance.compareTo(amount) < 0) {
            return error("40004", "Business Failed", "BALANCE_IS_NOT_ENOUGH", "付款方余额不足");
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        String orderId = nextNo();
        book(payer, newEntry(now, amount.negate(), orderId, biz.getString("out_biz_no"), biz.getString("order_title"), biz.getString("remark")), payee);
        book(payee, newEntry(now, amount, orderId, biz.getString("out_biz_no"), biz.getString("order_title"), biz.getString("remark")), payer);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("out_biz_no", biz.getString("out_biz_no"));
        order.put("order_id", orderId);
        order.put("pay_fund_order_id", nextNo());
        order.put("trans_amount", amount.toPlainString());
        // Every booked transfer is SUCCESS at once, so Alipay's other statuses, such as DEALING or
        // FAIL, never appear here.
        order.put("status", "SUCCESS");
        order.put("trans_date", now.format(TIME));
        order.put("pay_date", now.format(TIME));
        orders.put(key, order);
        Map<String, Object> answer = ok();
        answer.putAll(order);
        return answer;
    }

    private Map<String, Object> accountLog(Account app, JSONObject biz) {
        List<Entry> rows = entriesBetween(app, LocalDateTime.parse(biz.getString("start_time"), TIME),
                LocalDateTime.parse(biz.getString("end_time"), TIME));
        // page_no is the 1-based index of the page's first row.
        int first = Math.min(Integer.parseInt(biz.getString("page_no")) - 1, rows.size());
        int last = Math.min(first + Integer.parseInt(biz.getString("page_size")), rows.size());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Entry entry : rows.subList(first, last)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("account_log_id", entry.serialNo);
            item.put("alipay_order_no", entry.alipayOrderNo);
            item.put("merchant_order_no", entry.merchantOrderNo);
            item.put("trans_dt", entry.time.format(TIME));
            item.put("trans_amount", entry.amount.toPlainString());
            item.put("balance", entry.balance.toPlainString());
            item.put("other_account", counterparty(entry));
            item.put("direction", entry.amount.signum() < 0 ? "支出" : "收入");
            item.put("biz_desc", entry.title);
            item.put("trans_memo", entry.memo);
            items.add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("page_no", biz.getString("page_no"));
        answer.put("page_size", biz.getString("page_size"));
        answer.put("total_size", String.valueOf(rows.size()));
        answer.put("detail_list", items);
        return answer;
    }

    private byte[] billZip(Account account, LocalDate day) throws IOException {
        List<Entry> rows = entriesBetween(account, day.atStartOfDay(), day.plusDays(1).atStartOfDay());
        String name = account.pid + "_" + day.format(DAY) + "_账务明细";
        StringBuilder csv = new StringBuilder("#支付宝账务明细查询\n#账号：[" + account.pid + "]\n#起始日期：["
                + day.atStartOfDay().format(TIME) + "]   终止日期：[" + day.plusDays(1).atStartOfDay().format(TIME) + "]\n"
                + "#-----------------------------------------账务明细列表----------------------------------------\n"
                + "账务流水号,业务流水号,商户订单号,商品名称,发生时间,对方账号,收入金额（+元）,支出金额（-元）,账户余额（元）,交易渠道,业务类型,备注\n");
        BigDecimal income = BigDecimal.ZERO;
        BigDecimal expense = BigDecimal.ZERO;
        for (Entry e : rows) {
            boolean in = e.amount.signum() >= 0;
            csv.append(String.join(",", e.serialNo + "\t", e.alipayOrderNo + "\t", e.merchantOrderNo + "\t", e.title,
                    e.time.format(TIME), counterparty(e), in ? e.amount.toPlainString() : "0.00",
                    in ? "0.00" : e.amount.toPlainString(), e.balance.toPlainString(), "支付宝", "转账", e.memo)).append('\n');
            income = in ? income.add(e.amount) : income;
            expense = in ? expense : expense.add(e.amount);
        }
        String summary = "#收入合计：" + income.toPlainString() + "元\n#支出合计：" + expense.toPlainString() + "元\n";
        csv.append("#-----------------------------------------账务明细列表结束------------------------------------\n").append(summary);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, GBK)) {
            zip.putNextEntry(new ZipEntry(name + ".csv"));
            zip.write(csv.toString().getBytes(GBK));
            zip.putNextEntry(new ZipEntry(name + "(汇总).csv"));
            zip.write(summary.getBytes(GBK));
        }
        return bytes.toByteArray();
    }

    /** "name(logon id)", or the name alone where the other side has no logon id. */
    private static String counterparty(Entry entry) {
        return entry.otherLogonId.isEmpty() ? entry.otherName : entry.otherName + "(" + entry.otherLogonId + ")";
    }

    private List<Entry> entriesBetween(Account account, LocalDateTime from, LocalDateTime to) {
        return account.ledger.stream().filter(e -> !e.time.isBefore(from) && e.time.isBefore(to))
                .sorted(Comparator.comparing(e -> e.time)).collect(Collectors.toList());
    }

    private Entry newEntry(LocalDateTime time, BigDecimal amount, String alipayOrderNo, String merchantOrderNo, String title, String memo) {
        Entry entry = new Entry();
        entry.serialNo = nextNo();
        entry.time = time;
        entry.amount = amount;
        entry.alipayOrderNo = alipayOrderNo;
        entry.merchantOrderNo = merchantOrderNo;
        entry.title = title;
        entry.memo = memo == null ? "" : memo;
        return entry;
    }

    private void book(Account account, Entry entry, Account other) {
        account.balance = account.balance.add(entry.amount);
        entry.balance = account.balance;
        entry.otherName = other.name;
        entry.otherLogonId = other.logonId;
        account.ledger.add(entry);
    }

    private String nextNo() {
        return LocalDate.now().format(DAY) + String.format("%012d", ++lastNo);
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "10000");
        answer.put("msg", "Success");
        return answer;
    }

    private static Map<String, Object> error(String code, String msg, String subCode, String subMsg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("sub_code", subCode);
        answer.put("sub_msg", subMsg);
        return answer;
    }

    private static Map<String, String> parseForm(String form, Charset charset) {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return values;
    }

    private static void respond(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
