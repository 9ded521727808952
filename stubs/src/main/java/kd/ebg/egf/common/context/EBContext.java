// Stand-in for the host platform (bank-enterprise gateway): the current request's context, set by the host.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class EBContext {
    private static volatile EBContext context = new EBContext();

    private String customID;
    private String bankLoginID;
    private Map<String, String> bankParameters = new HashMap<>();

    public static EBContext getContext() {
        return context;
    }

    public static void setContext(EBContext newContext) {
        context = newContext;
    }
}
