// Stand-in for the host platform (bank-enterprise gateway): the host's data service; this stand-in holds no records.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(String entityName, String fields, QFilter[] filters) {
        return null;
    }
}
