// Stand-in for the host platform (bank-enterprise gateway): the kinds of settings items.
package kd.ebg.aqap.common.framework.properties;

public enum BankPropertyConfigType {
    COMMON_PARAM, UPLOAD_PARAM, BAL_DETAIL_PARAM;

    public String getName() {
        return name();
    }
}
