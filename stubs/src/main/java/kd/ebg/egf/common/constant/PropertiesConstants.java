// Stand-in for the host platform (bank-enterprise gateway): the host's properties.
package kd.ebg.egf.common.constant;

import java.util.Map;

public class PropertiesConstants {
    private static final Map<String, String> VALUES = Map.of(
            "DETAIL_CSV", "账务明细.csv",
            "DETAIL_END", "账务明细列表结束",
            "ONLINE_PAY", "网上支付");

    public static String getValue(String key) {
        return VALUES.get(key);
    }
}
