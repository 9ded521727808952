// Stand-in for the host platform (bank-enterprise gateway): a settings item and the values the host saved for it.
package kd.ebg.aqap.common.framework.properties;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class PropertyConfigItem {
    private static final Map<String, String> SAVED = new ConcurrentHashMap<>();

    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private String type;
    private boolean mustInput;
    private boolean readonly;
    private boolean isAccNo;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;

    public String getCurrentValue() {
        return SAVED.getOrDefault(key, firstDefault());
    }

    public String getCurrentValueWithObjectID(String objectID) {
        return SAVED.getOrDefault(key + "/" + objectID, firstDefault());
    }

    public void setCurrentValue(String value) {
        SAVED.put(key, value);
    }

    public void setCurrentValueWithObjectID(String objectID, String value) {
        SAVED.put(key + "/" + objectID, value);
    }

    private String firstDefault() {
        return defaultValues == null || defaultValues.isEmpty() ? null : defaultValues.get(0);
    }
}
