/*
 * Loads two tables that map codes to descriptions from .xls files on the classpath, once, when the
 * class initializes its single instance. Lookups return the description, or the code itself when
 * there is none. init reads the first sheet of each workbook into its own concurrent map through
 * read2Map. If a file fails to load, the error is logged and its map stays empty or partly filled,
 * so lookups then return the code unchanged.
 */
package kd.ebg.aqap.banks.alipay.cmp.utils;

import com.google.common.io.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;

/**
 * <p>
 * Title:错误码获取工具类
 * </p>
 * <p>
 * 用于获取对内错误码
 * 调用getErrorDesc(String code) -> 传入平台返回码，即可以获得错误描述
 * </p>
 */
public class ErrorCodeUtil {
	private static final String PAY_ERROR_CODE_FILENAME = "excel/payErrorCode.xls";
	private static final String FILENAME = "excel/errorCode.xls";
	private HSSFWorkbook workbook;
	/**
	 * Declared before the instance field, so the logger already exists when init runs during
	 * static initialization.
	 */
	private static EBGLogger logger = EBGLogger.getInstance().getLogger(ErrorCodeUtil.class);
	private static Map<String, String> errorCodeMap;
	private static Map<String, String> payErrorCodeMap;
	private static ErrorCodeUtil errorCodeUtils = new ErrorCodeUtil();
	
	private ErrorCodeUtil() {
		init();
	}
	
	/**
	 * 利用静态变量初始化，达到单例的效果
	 * @return	实例对象
	 */
	public static ErrorCodeUtil getInstance(){
		return errorCodeUtils;
	}
	
	/**
	 * 根据渠道返回码获取错误描述，没有描述时返回原码
	 * @param code	渠道返回码
	 */
	public String getErrorDesc(String code) {
		// The code must not be null, because ConcurrentHashMap rejects null keys. A code mapped to
		// "" is returned as is; for example, "X" returns "X".
		if (StringUtils.isEmpty(errorCodeMap.get(code))) {
			return code;
		}
		return errorCodeMap.get(code);
	}
	
	
	/**
	 * 根据支付返回码获取错误描述，没有描述时返回原码
	 * @param code 支付返回码
	 */
	public String getPayErrorDesc(String code) {
		if (StringUtils.isEmpty(payErrorCodeMap.get(code))) {
			return code;
		}
		return payErrorCodeMap.get(code);
	}

	/**
	 * <p>
	 * 方法名称:init
	 * </p>  
	 * <p>
	 * 方法概述:使用google resource读取错误码文件
	 * </p>
	 */
	private void init() {
		// Both maps are created fresh, and the private constructor runs only once, through the
		// static instance.
		errorCodeMap = new ConcurrentHashMap<>();
		payErrorCodeMap = new ConcurrentHashMap<>();
		InputStream is = null;
		// 读取异常，对内错误码文件
		try {
			
			is = Resources.getResource(FILENAME).openStream();
			workbook = new HSSFWorkbook(is);
			read2Map(workbook, errorCodeMap);
		} catch (Exception e) {
			logger.error("读取错误码文件发生异常。", e);
		} finally {
			if (null != is) {
				try {
					if (null != workbook) {
						workbook.close();
					}
					is.close();
				} catch (IOException e) {
					logger.error("关闭流异常", e);
				}
			}
		}
		// 读取支付错误码文件
		try {
			is = Resources.getResource(PAY_ERROR_CODE_FILENAME).openStream();
			// The workbook field is reused for the second file and closed in the finally block
			// that follows, after the first was closed above.
			workbook = new HSSFWorkbook(is);
			read2Map(workbook, payErrorCodeMap);
		} catch (Exception e1) {
			logger.error("读取错误码文件发生异常。", e1);
		} finally {
			if (null != is) {
				try {
					if (null != workbook) {
						workbook.close();
					}
					is.close();
				} catch (IOException e) {
					logger.error("关闭流异常", e);
				}
			}
		}
	}

	/**
	 * <p>
	 * 方法名称:read2Map
	 * </p>  
	 * <p>
	 * 方法概述:读取对象到map
	 * </p>
	 * @param book
	 * @param map
	 */
	private void read2Map(HSSFWorkbook book,Map<String, String> map) {
		HSSFSheet sheet = book.getSheetAt(0);
		int lastRowNum = sheet.getLastRowNum();
		// Starts at 1 to skip the header row. getLastRowNum is a zero-based index, so using <=
		// includes the last row.
		for (int i = 1; i <= lastRowNum; i++) {
			HSSFRow row = sheet.getRow(i);
			String code = "";
			String desc = "";
			HSSFCell cell1 = row.getCell(0);
			CellType cellType = cell1.getCellType();
			// Column 0 holds the code and column 1 the description. Numeric cells are rounded, so
			// 40004.0 becomes "40004". Blank, formula or boolean cells leave "".
			if (cellType.equals(CellType.STRING)) {
				code = cell1.getStringCellValue();
			}
			if (cellType.equals(CellType.NUMERIC)) {
				code =  Math.round(cell1.getNumericCellValue())+"";
			}
			HSSFCell cell2 = row.getCell(1);
			CellType cellType2 = cell2.getCellType();
			if (cellType2.equals(CellType.STRING)) {
				desc = cell2.getStringCellValue();
			}
			if (cellType2.equals(CellType.NUMERIC)) {
				desc =  Math.round(cell2.getNumericCellValue())+"";
			}
			// When a code appears in more than one row, the later row wins.
			map.put(code, desc);
		}
		
	}
}
