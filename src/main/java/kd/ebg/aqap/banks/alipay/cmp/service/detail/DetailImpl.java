/*
 * Fetches one day of Alipay statement records for an account and converts them into DetailInfo
 * records. hisDetail accepts only a single-day range and calls downLoadDetail, which asks the
 * gateway for a statement download URL. downLoadFile saves the ZIP under a per-customer folder
 * taken from bank parameters, and unZip extracts the statement CSV from it. parseCSV then reads
 * the CSV as GBK, one DetailInfo per data row. Each stage deletes its temporary file in a finally
 * block: the ZIP after extraction, then the CSV and its folder after parsing. match enables this
 * implementation only when the URL-download switch is on, and same-day queries through detail
 * always fail.
 */
package kd.ebg.aqap.banks.alipay.cmp.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.request.AlipayDataDataserviceBillDownloadurlQueryRequest;
import com.alipay.api.response.AlipayDataDataserviceBillDownloadurlQueryResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.alipay.cmp.AlipayBusinessConfig;
import kd.ebg.aqap.banks.alipay.cmp.utils.AlipayRequestUtil;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 获得明细接口实现
 *
 * @Description 获得明细接口实现
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    /**
     * Logger shared by all methods; download URLs, file paths and every parsed CSV row are logged
     * through it.
     */
    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    /**
     * Description:文件缓冲大小，默认为1024
     */
    private final int BUFFER_SIZE = 1024;


    /**
     * Serves only requests whose start and end fall on the same day, because one statement
     * download covers exactly one date; any wider range is rejected before any network call.
     */
    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        BankAcnt acnt = request.getAcnt();
        if (DateUtil.isSameDay(startDate, endDate)) {
            //使用支付宝对账单下载接口
            List<DetailInfo> result = downLoadDetail(startDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), acnt);
            EBBankDetailResponse ebBankDetailResponse = new EBBankDetailResponse();
            ebBankDetailResponse.setDetails(result);
            return ebBankDetailResponse;
        } else {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("查询开始时间和结束时间不同，支付宝对账单接口一次只能获取一天的数据。", "DetailImpl_0", "ebg-aqap-banks-alipay-cmp"));
        }
    }

    /**
     * Requests a statement download URL for billDate, which must already be formatted as
     * yyyy-MM-dd, then downloads, unzips and parses the file. A missing-bill answer yields an
     * empty list rather than an error.
     */
    private List<DetailInfo> downLoadDetail(String billDate, BankAcnt acnt) {
        logger.info("准备调用支付宝对账单下载接口");
        AlipayDataDataserviceBillDownloadurlQueryRequest request = new AlipayDataDataserviceBillDownloadurlQueryRequest();
        Map<String, String> params = new HashMap<>(16);
        // The bill_type and bill_date keys are serialized into the JSON biz content of the
        // request.
        String billType = "signcustomer";
        params.put("bill_type", billType);
        params.put("bill_date", billDate);
        request.setBizContent(JSON.toJSONString(params));
        logger.info("支付宝对账单下载请求报文:{}", request.getBizContent());
        AlipayDataDataserviceBillDownloadurlQueryResponse response;
        try {
            // The account number is passed along so the request is sent for that account; any
            // exception from the call is wrapped as a service exception with the original as its
            // cause.
            response = AlipayRequestUtil.execute(request, acnt.getAccNo());
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("调用支付宝对账单下载接口发生异常。", "DetailImpl_1", "ebg-aqap-banks-alipay-cmp"),
                    e);
        }

        if (!response.isSuccess()) {
            // A sub code containing bill_not_exist means no statement exists for that day, so this
            // is treated as zero details. Every other failure carries the gateway message, sub
            // code and sub message.
            if (response.getSubCode() != null && response.getSubCode().contains("bill_not_exist")) {
                logger.info(String.format("当日支付宝账单不存在,支付宝返回%1$s", response.getSubCode()));
                return new ArrayList<>();
            }

            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("调用支付宝对账单下载接口失败，支付宝网关返回码描述：%1$s，业务返回码：%2$s，业务返回码描述：%3$s。", "DetailImpl_18", "ebg-aqap-banks-alipay-cmp"), response.getMsg(), response.getSubCode(),
                    response.getSubMsg()));
        }
        logger.info("支付宝网关返回的对账单下载地址：{}", response.getBillDownloadUrl());
        // 下载的压缩包到本地
        String path = downLoadFile(response.getBillDownloadUrl());
        //解析csv文件到明细中
        return parseCSV(path, acnt);


    }


    /**
     * 解析csv文件返回明细对象list
     *
     * @param path 对账单csv文件路径
     * @param acnt 账户信息
     * @return 明细对象list
     */
    private List<DetailInfo> parseCSV(String path, BankAcnt acnt) {
        // The caller owns the file at path: this method deletes it, and its folder when empty, in
        // the finally block, whether parsing succeeds or fails.
        logger.info("开始解析支付宝对账单csv文件,路径：{}", path);
        File csv = FileCommonUtils.getFileByPath(path);
        BufferedReader br;
        try {
            // The statement is read as GBK, the same charset unZip uses for entry names.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(csv), "GBK"));
        } catch (FileNotFoundException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("支付宝对账单文件不存在！文件路径：%s。", "DetailImpl_19", "ebg-aqap-banks-alipay-cmp"), path), e);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持的编号", "DetailImpl_6", "ebg-aqap-banks-alipay-cmp"), e);
        }
        String line = "";
        /**
         * csv文件正文部分的前五行为各种说明内容，需跳过前五行
         */
        List<DetailInfo> list = new ArrayList<>(1);
        try {
            int count = 0;//行数规则
            boolean flag = false;
            String implClassName = DetailImpl.class.getName();
            // Reading ends at the first line that StringUtils.isEmpty treats as empty, or earlier
            // at the summary marker. The marker check runs before the row counter, so a marker
            // line inside the header also stops parsing.
            while (!StringUtils.isEmpty((line = br.readLine()))) {
                if (line.contains(PropertiesConstants.getValue("DETAIL_END"))) {
                    break;//用此方法区分业务明细和汇总信息，汇总信息不需要处理
                }
                // count is 5 while the sixth line is read. flag then stays true, so every later
                // line is parsed as a detail row.
                if (count == 5) {
                    flag = true;
                }
                if (flag) {
                    //从第六行开始才是明细数据
                    logger.info("支付宝明细===" + line);
                    DetailInfo info = new DetailInfo();
                    // Fields are split on every comma, with tabs stripped out of each field.
                    // Indexes 0 to 10 must exist; index 11 (the remark) is optional.
                    String[] str = line.split(",");
                    for (int i = 0; i < str.length; i++) {
                        str[i] = str[i].replaceAll("\t", "");
                    }

                    info.setId(Sequence.gen18Sequence());
                    info.setBankVersionID(acnt.getBankVersionId());
                    info.setBankLoginID(acnt.getBankLoginId());
                    info.setCurrency(acnt.getCurrency());
                    info.setImplClassName(implClassName);
                    info.setHistory(true);
                    // Column 6 holds the credit amount and column 7 the debit amount. With column
                    // 6 at "0.00" and column 7 at "-25.50", the record gets debit 25.50 and credit
                    // 0. With column 6 at "100.00", it gets credit 100.00 and debit 0. abs() drops
                    // the sign in both cases.
                    BigDecimal big = new BigDecimal(str[6]);
                    if (big.compareTo(BigDecimal.ZERO) == 0) {
                        info.setDebitAmount(new BigDecimal(str[7]).abs());//交易金额
                        info.setCreditAmount(BigDecimal.ZERO);
                    } else {
                        info.setDebitAmount(BigDecimal.ZERO);
                        info.setCreditAmount(big.abs());//交易金额
                    }
                    info.setUseCn(PropertiesConstants.getValue("ONLINE_PAY"));
                    info.setAccNo(acnt.getAccNo());
                    info.setAccName(acnt.getAccName());
                    info.setBankName(acnt.getBankName());//本方银行
                    // Counterparty text such as "Name(acct)" is split at the last "(" and the last
                    // ")", giving name "Name" and account "acct". Without a ")" after the last "("
                    // the whole field becomes the name and the account stays unset.
                    if (str[5].contains("(") && str[5].lastIndexOf(")") > str[5].lastIndexOf("(")) {
                        info.setOppAccName(str[5].substring(0, str[5].lastIndexOf("(")));//交易方户名
                        info.setOppAccNo(str[5].substring(str[5].lastIndexOf("(") + 1, str[5].lastIndexOf(")")));//交易方账号
                    } else {
                        info.setOppAccName(str[5]);//交易方户名
                    }
                    info.setOppBankName(str[9]);//交易方银行

                    // Column 4 must match yyyy-MM-dd HH:mm:ss. Otherwise DateTimeParseException
                    // aborts the whole file with the time-format error, and no rows are returned.
                    LocalDateTime transTime = LocalDateTime.parse(str[4], DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                    info.setTransDate(transTime.toLocalDate());//交易日期
                    info.setTransTime(transTime);
                    info.setTransType("normal");

                    info.setBalance(new BigDecimal(str[8]));//余额
                    String exp = "";
                    if (str.length > 11) {
                        exp = StringUtils.trim(str[11]);//交易备注
                    }
                    // A remark carrying the KD_ marker is split at its first occurrence. For
                    // "ABC123KD_rent", "ABC123" is stored both as the KDRetFlag system field and
                    // as the pay-side detail sequence ID, and "rent" becomes the explanation. A
                    // remark without the marker is kept whole.
                    if (!StringUtils.isEmpty(exp) && exp.indexOf("KD_") != -1) {
                        String bankDetailSeqId = exp.substring(0, exp.indexOf("KD_"));
                        DetailSysFiled.set(info, "KDRetFlag", bankDetailSeqId);
                        info.setPayBankDetailSeqID(bankDetailSeqId);
                        exp = exp.substring(exp.indexOf("KD_") + "KD_".length());
                        info.setExplanation(exp);
                    } else {
                        info.setExplanation(exp);
                    }
                    // Columns 0, 2 and 3 are also kept as named system fields, so they remain
                    // available whichever column ends up as the detail number.
                    DetailSysFiled.set(info, "accountsNo", str[0]);
                    DetailSysFiled.set(info, "businessOrderNo", str[2]);
                    DetailSysFiled.set(info, "goodsName", str[3]);
                    info.setBankDetailNo(str[0]);
                    info.setBusType(str[10]);
                    info.setBizRefNo(StringUtils.trim(str[1]));
                    // The JSON map keeps the raw column text for both amounts, signs included,
                    // unlike the absolute values set above.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("transferDate", LocalDateUtil.formatDate(info.getTransDate(), "yyyy-MM-dd"));
                    jsonObject.put("transferFlowNo", str[0]);
                    jsonObject.put("debitAmount", str[7]);
                    jsonObject.put("creditAmount", str[6]);
                    info.setJsonMap(jsonObject.toJSONString());
                    info.setBankDetailNo(str[0]);
                    // 开关设置来控制流水序号取值
                    if (AlipayBusinessConfig.isNewDetailSerialNoConfig()) {
                        info.setBankDetailNo(str[2]);
                    }
                    list.add(info);
                }
                count++;
            }
            logger.info("解析支付宝对账单csv文件完成，成功解析到{}条记录", list.size());
            return list;
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析csv文件异常。", "DetailImpl_7", "ebg-aqap-banks-alipay-cmp"), e);
        } catch (DateTimeParseException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易时间格式转换异常。", "DetailImpl_8", "ebg-aqap-banks-alipay-cmp"), e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
            //解析完成后就删除csv文件和存放csv文件的目录
            if (csv.exists()) {
                logger.info("解析支付宝对账单csv完成，删除原文件:{}", csv.getAbsolutePath());
                if (!csv.delete()) {
                    logger.error("支付宝对账单csv删除失败");
                }
                File parentFile = csv.getParentFile(); //存放csv文件的目录
                //如果存放csv文件的目录存在，删除目录
                if (parentFile.isDirectory() && parentFile.exists()) {
                    logger.info("支付宝对账单csv父目录存在，开始删除目录:{}", parentFile.getAbsolutePath());
                    if (!parentFile.delete()) {
                        logger.error("支付宝对账单csv父目录删除失败");
                    }
                }
            }
        }
    }

    /**
     * Returns the path of the extracted CSV. The downloaded ZIP is always deleted afterwards in
     * the finally block, whether extraction succeeded or not.
     */
    private String downLoadFile(String billDownloadUrl) {
        if (billDownloadUrl.indexOf("downloadFileName") == -1) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("对账单下载地址没有包含downloadFileName字段，地址：%s。", "DetailImpl_20", "ebg-aqap-banks-alipay-cmp"), billDownloadUrl));
        }
        //处理下载地址
        billDownloadUrl = billDownloadUrl.replaceAll("\\\\", ""); //处理不规则的反斜杠
        billDownloadUrl = StringEscapeUtils.unescapeHtml(billDownloadUrl); //处理HTML转义字符
        //通过地址提取到文件名，路径使用全局参数配置
        String str = billDownloadUrl.substring(billDownloadUrl.indexOf("downloadFileName"));
        // For a URL containing "downloadFileName=bill.csv.zip&sign=...", the text between the
        // first "=" and the first "&" after the key gives fileName "bill.csv.zip".
        String fileName = str.substring(str.indexOf("=") + 1, str.indexOf("&"));
        // Files go under the configured bill_files_dir, in a subfolder named by the current custom
        // ID, so each customer gets its own folder.
        String dir = RequestContextUtils.getBankParameterValue("bill_files_dir") + File.separator + EBContext.getContext().getCustomID();
        // Rejects a file name that would resolve outside dir, such as one containing "..", before
        // anything is written to disk.
        if (!isWithinDir(dir, dir + File.separator + fileName)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("从对账单下载地址下载文件时发生异常，地址：%s。", "DetailImpl_21", "ebg-aqap-banks-alipay-cmp"), billDownloadUrl));
        }
        try {
            //从地址下载到当前目录下
            downLoadFromUrl(billDownloadUrl, fileName, dir);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("从对账单下载地址下载文件时发生异常，地址：%s。", "DetailImpl_21", "ebg-aqap-banks-alipay-cmp"), billDownloadUrl), e);
        }

        File file = FileCommonUtils.getFileByPath(dir + File.separator + fileName);
        try {
            if (file.exists()) {
                //存放文件地址
                String path = dir + File.separator + fileName.substring(0, fileName.indexOf("."));
                if (!isWithinDir(dir, path)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解压支付宝对账单文件发生异常。", "DetailImpl_12", "ebg-aqap-banks-alipay-cmp"));
                }
                File pathFile = FileCommonUtils.getFileByPath(path);
                //文件地址不存在时创建目录
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                //解压缩文件包到文件路径中
                return unZip(dir + File.separator + fileName, path);
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("支付宝对账单文件不存在：%1$s%2$s。", "DetailImpl_22", "ebg-aqap-banks-alipay-cmp"), dir, fileName));
            }

        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解压支付宝对账单文件发生异常。", "DetailImpl_12", "ebg-aqap-banks-alipay-cmp"), e);
        } finally {
            //解压完成之后，删除下载的文件
            if (file.exists()) {
                logger.info("解压支付宝对账单文件完成，开始删除原文件:{}", file.getAbsolutePath());
                if (!file.delete()) {
                    logger.info("解压支付宝对账单文件删除失败");
                }
            }
        }


    }


    /**
     * 解压账单文件
     *
     * @param path         账单文件所在路径
     * @param destDirPath  目标解压文件目录
     * @return 解压出的csv文件路径
     */
    public String unZip(String path, String destDirPath) throws IOException {

        logger.info("开始解压对账单压缩包,压缩包路径：{}", path);
        String detailFile = null;
        // 通过获取ZipFile 操作对应的文件
        try (ZipFile zipFile = FileCommonUtils.getZipFileByPath(path, Charset.forName("GBK"))) {
            Enumeration<? extends ZipEntry> enu = zipFile.entries();
            while (enu.hasMoreElements()) {
                ZipEntry entry = enu.nextElement();
                // 这里需要拼接当前文件的解压路径，
                String dirPath = destDirPath + "/" + entry.getName();

                // Entries without the suffix are skipped before the path check, so only the chosen
                // entry is ever validated and written.
                if (entry.getName().endsWith(PropertiesConstants.getValue("DETAIL_CSV"))) {
                    detailFile = dirPath;
                } else {
                    continue;
                }
                // The entry path is checked so it cannot resolve outside destDirPath, for example
                // through "../" segments in the entry name.
                if (!isWithinDir(destDirPath, dirPath)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解压失败", "DetailImpl_14", "ebg-aqap-banks-alipay-cmp"));
                }
                // entry为目录时创建目录
                if (entry.isDirectory()) {
                    FileCommonUtils.getFileByPath(dirPath).mkdirs();
                } else {
                    // 注意这里输出的是文件
                    File targetFile = FileCommonUtils.getFileByPath(dirPath);
                    // If createNewFile returns false the failure is only logged; the output stream
                    // below still creates or truncates the target file.
                    if (!targetFile.createNewFile()) {
                        logger.error("文件创建失败");
                    }

                    try (InputStream is = zipFile.getInputStream(entry); FileOutputStream fos = new FileOutputStream(targetFile)) {
                        byte[] buf = new byte[BUFFER_SIZE];
                        int len;
                        // 进行具体的文件读写操作
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    }
                }
                // Stops after the first matching entry, so later CSV entries with the same suffix
                // are ignored.
                break;
            }
            if (StringUtils.isEmpty(detailFile)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解压失败，zip压缩包内没有指定格式的csv文件。", "DetailImpl_13", "ebg-aqap-banks-alipay-cmp"));
            }

            logger.info("支付宝对账单压缩包解压完成");
            return detailFile;
        } catch (Exception e) {
            logger.error("支付宝对账单压缩包解压异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解压失败", "DetailImpl_14", "ebg-aqap-banks-alipay-cmp"), e);
        }

    }


    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
     * separator is appended so that "/data/bills2" does not count as inside "/data/bills". Any
     * IOException returns false, which every caller treats as a rejection.
     */
    private boolean isWithinDir(String baseDir, String targetPath) {
        try {
            String base = FileCommonUtils.getFileByPath(baseDir).getCanonicalPath();
            String target = FileCommonUtils.getFileByPath(targetPath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 给一个url链接，将这里面的文件下载到本地
     *
     * @param urlStr  下载文件的链接地址
     * @param fileName 保存的文件名
     * @param savePath 文件存储路径
     * @throws IOException
     */
    public void downLoadFromUrl(String urlStr, String fileName, String savePath) throws IOException {
        // Any exception, including the signature check's IOException, is rethrown wrapped as a
        // service exception.
        logger.info("开始从支付宝下载对账单文件,地址:{}", urlStr);
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置连接超时时间为3秒
            conn.setConnectTimeout(3000);
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

            //得到输入流
            try (InputStream inputStream = conn.getInputStream()) {
                //获取到文件的字节数组
                byte[] fileBytes = readInputStream(inputStream);

                inputStream.close();
                //校验返回的不是下载超时的提示报文
                byte[] timoutBytes = new byte[]{60, 105, 109, 103};
                boolean isTimout = true;
                for (int i = 0; i < timoutBytes.length; i++) {
                    if (fileBytes[i] != timoutBytes[i]) {
                        isTimout = false;
                        break;
                    }
                }
                if (isTimout) {
                    throw new IOException(ResManager.loadKDString("支付宝返回下载超时。", "DetailImpl_15", "ebg-aqap-banks-alipay-cmp"));
                }

                //文件保存位置
                File saveDir = FileCommonUtils.getFileByPath(savePath);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                // An existing file with the same name in savePath is overwritten.
                File file = FileCommonUtils.getFileByPath(saveDir + File.separator + fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(fileBytes);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        logger.info("支付宝对账单下载成功");
    }


    /**
     * 从输入流中获取字节数组
     *
     * @param inputStream 输入流
     * @return 字节数组
     * @throws IOException
     */
    public byte[] readInputStream(InputStream inputStream) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("支付宝不支持查询当天的交易明细。", "DetailImpl_16", "ebg-aqap-banks-alipay-cmp"));
    }

    @Override
    public String pack(BankDetailRequest request) {
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        return null;
    }


    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "alipay_detail";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("下载支付宝对账单并解析入库。", "DetailImpl_17", "ebg-aqap-banks-alipay-cmp");
    }

    /**
     * This implementation is chosen only when AlipayBusinessConfig.isUseUrl4Detail returns true.
     */
    @Override
    public boolean match(BankDetailRequest request) {
        return AlipayBusinessConfig.isUseUrl4Detail();
    }
}
