// Stand-in for the host platform (bank-enterprise gateway): a record of the host's data service.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {
    private final Map<String, Object> values = new HashMap<>();

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }
}
