// Stand-in for the host platform (bank-enterprise gateway): a text with its resource key.
package kd.ebg.egf.common.framework.lang;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MultiLangEnumBridge {
    private String description;
    private String resourceID;
    private String systemType;

    @Override
    public String toString() {
        return description;
    }
}
