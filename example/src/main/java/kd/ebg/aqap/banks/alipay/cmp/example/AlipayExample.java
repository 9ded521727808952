/*
 * Turns a properties file and a command line into one call on the Alipay channel's services. The
 * constructor merges the channel's default login settings with the file into the bank parameters,
 * installs them through EBContext.setContext, builds the account and applies each settings item
 * the file names, so it must finish before run is called. run then picks a service by scanning the
 * channel's registered classes and returns that service's result list, which main prints line by
 * line. Every run call creates fresh service instances, so no service state is carried from one
 * command to the next.
 */
package kd.ebg.aqap.banks.alipay.cmp.example;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

import kd.ebg.aqap.banks.alipay.cmp.AlipayMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * The start: does the host platform's part for the Alipay channel. It loads the channel, fills the
 * host's context from a settings file, picks the registered service for a command and runs it.
 * Usage: AlipayExample settings.properties channel | balance | detail from to
 * | pay seqId payeeAccount payeeName amount [remark] | querypay seqId
 */
public class AlipayExample {
    /**
     * Filled by the two init calls in the constructor; every getter used later reads what they set
     * up.
     */
    private final AlipayMetaDataImpl metaData = new AlipayMetaDataImpl();
    /**
     * Insertion order is kept, so channel prints the five fixed keys first and then the supplement
     * keys in the order the metadata lists them.
     */
    private final Map<String, String> loginSettings = new LinkedHashMap<>();
    private final BankAcnt acnt;

    public AlipayExample(Properties settings) throws IOException {
        // baseConfigInit runs before metaDataInit, the same order the channel test uses.
        metaData.baseConfigInit();
        metaData.metaDataInit();
        loginSettings.put("exchangeProtocol", metaData.getExchangeProtocol());
        loginSettings.put("host", metaData.getHost());
        loginSettings.put("port", String.valueOf(metaData.getPort()));
        loginSettings.put("charSet", metaData.getCharSet());
        loginSettings.put("timeOut", String.valueOf(metaData.getTimeOut()));
        // Adds the channel's extra login keys with their defaults; the test expects, for example,
        // alipay_ip=openapi.alipay.com here.
        for (BankLoginConfig config : metaData.getBasicConfigSupplement()) {
            loginSettings.put(config.getKey(), config.getDefaultValue());
        }
        // parameters starts as a copy of the defaults, then takes every key of the file, so it
        // also carries keys such as customID or alipay_pid that are not login settings.
        Map<String, String> parameters = new LinkedHashMap<>(loginSettings);
        settings.stringPropertyNames().forEach(key -> parameters.put(key, settings.getProperty(key)));
        loginSettings.replaceAll((key, value) -> parameters.get(key));

        // A key missing from the file gives null here, and that null is passed on as is.
        String customID = settings.getProperty("customID");
        String bankLoginID = settings.getProperty("bankLoginID");
        EBContext context = new EBContext();
        context.setCustomID(customID);
        context.setBankLoginID(bankLoginID);
        context.setBankParameters(parameters);
        EBContext.setContext(context);
        acnt = new BankAcnt(settings.getProperty("accNo"), settings.getProperty("accName"), metaData.getBankName(),
                settings.getProperty("currency"), metaData.getBankVersionID(), bankLoginID);

        // Only items the file names are applied; the others keep whatever value they already hold.
        for (PropertyConfigItem item : metaData.getPropertyConfig().getAllPropertyConfigItems()) {
            String value = settings.getProperty(item.getKey());
            if (value == null) {
                continue;
            }
            // For an upload item the value is a file path: the whole file is read and stored under
            // the item key, login, customer and account number; a read failure leaves the
            // constructor as IOException.
            if (BankPropertyConfigType.UPLOAD_PARAM.getName().equals(item.getType())) {
                SpringContextUtil.getBean(UserCertRepository.class).upload(item.getKey(), bankLoginID, customID,
                        acnt.getAccNo(), Files.readAllBytes(Path.of(value)));
            } else if (item.isAccNo()) {
                // Per-account items are stored against the account number, while the other items
                // hold one global value.
                item.setCurrentValueWithObjectID(acnt.getAccNo(), value);
            } else {
                item.setCurrentValue(value);
            }
        }
    }

    /**
     * args[0] is the settings file; the rest of args is the command passed to run.
     */
    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        // A UTF-8 Reader is used because Properties.load on a stream reads ISO-8859-1, which would
        // garble non-ASCII values such as Chinese payee names.
        try (Reader reader = Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        try {
            new AlipayExample(settings).run(java.util.Arrays.copyOfRange(args, 1, args.length)).forEach(System.out::println);
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; the message and then each cause's message are
            // printed, and the exit code is 1.
            System.out.println("error: " + e.getMessage());
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                System.out.println("  caused by: " + cause.getMessage());
            }
            System.exit(1);
        }
    }

    /** Runs one command and returns what it answers, one item a line. */
    public List<?> run(String... args) {
        switch (args[0]) {
            case "channel":
                return channel();
            case "balance":
                return service(IBalance.class, s -> true).balance(new BankBalanceRequest(acnt)).getBalances();
            case "detail": {
                // Dates must be ISO form, for example 2026-12-01, or LocalDate.parse throws.
                LocalDate from = LocalDate.parse(args[1]);
                BankDetailRequest request = new BankDetailRequest(acnt, acnt.getCurrency(), from, LocalDate.parse(args[2]));
                // Only the start date decides the route: with today 2026-12-05, a start of
                // 2026-12-05 goes to IDetail, while a start of 2026-12-01 goes to IHisDetail, even
                // if the end is today.
                if (!from.isBefore(LocalDate.now())) {
                    return service(IDetail.class, s -> s.match(request)).detail(request).getDetails();
                }
                return service(IHisDetail.class, s -> s.match(request)).hisDetail(request).getDetails();
            }
            case "pay": {
                PaymentInfo info = payment(args[1]);
                info.setIncomeAccNo(args[2]);
                info.setIncomeAccName(args[3]);
                // BigDecimal keeps the scale as typed, so 250.505 reaches the channel with three
                // decimals.
                info.setAmount(new BigDecimal(args[4]));
                // The remark is optional; with five arguments the explanation is the empty string.
                info.setExplanation(args.length > 5 ? args[5] : "");
                // Pretreatment must run first: it is expected to set implClassName, which the next
                // predicate compares with each payment class name; if it stays null, no class
                // matches and service throws IllegalStateException.
                service(IPretreat.class, s -> true).appendData(info);
                return service(IPay.class, s -> s.getClass().getName().equals(info.getImplClassName()))
                        .doBiz(new BankPayRequest(Lists.newArrayList(info))).getPaymentInfos();
            }
            case "querypay":
                // The query carries only the account number and the seqId that the payment was
                // made with.
                return service(IQueryPay.class, s -> true).doBiz(new BankPayRequest(Lists.newArrayList(payment(args[1])))).getPaymentInfos();
            default:
                throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }

    private PaymentInfo payment(String seqId) {
        PaymentInfo info = new PaymentInfo();
        info.setAccNo(acnt.getAccNo());
        info.setBankDetailSeqId(seqId);
        return info;
    }

    /**
     * Lists the channel's registration for the channel command: one line per login setting,
     * settings item and service class; each item shows its type and choices only when they are not
     * null.
     */
    private List<String> channel() {
        List<String> lines = new ArrayList<>();
        lines.add("bank: " + metaData.getBankName() + " / " + metaData.getBankVersionName() + " (" + metaData.getBankVersionID() + ")");
        lines.add("login settings:");
        loginSettings.forEach((key, value) -> lines.add("  " + key + " = " + value));
        lines.add("settings items:");
        for (PropertyConfigItem item : metaData.getPropertyConfig().getAllPropertyConfigItems()) {
            lines.add("  " + item.getKey() + " (" + item.getMlName() + (item.isAccNo() ? ", per account" : ", global")
                    + (item.getType() == null ? "" : ", " + item.getType())
                    + (item.getSourceValues() == null ? "" : ", one of " + item.getSourceValues() + ", default " + item.getDefaultValues()) + ")");
        }
        lines.add("services:");
        metaData.getBizImplClasses().forEach(type -> lines.add("  " + type.getName()));
        lines.add("detail unique rule: " + metaData.getDetailUniqueRule());
        return lines;
    }

    /**
     * Walks the registered classes in the metadata's order, instantiates every class assignable to
     * type through its no-arg constructor, and returns the first instance that match accepts;
     * rejected instances are dropped. A reflection failure or no match ends in
     * IllegalStateException.
     */
    private <T> T service(Class<T> type, Predicate<T> match) {
        for (Class<? extends IBankService> registered : metaData.getBizImplClasses()) {
            if (type.isAssignableFrom(registered)) {
                try {
                    T service = type.cast(registered.getDeclaredConstructor().newInstance());
                    if (match.test(service)) {
                        return service;
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no matching " + type.getSimpleName() + " is registered");
    }
}
