// Stand-in for the host platform (bank-enterprise gateway): string helpers; hands on to commons-lang.
package kd.ebg.egf.common.utils.string;

public class StrUtil extends org.apache.commons.lang.StringUtils {
}
