// Stand-in for the host platform (bank-enterprise gateway): reads the current request's context and login settings.
package kd.ebg.egf.common.context;

public class RequestContextUtils {
    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    public static String getBankParameterValue(String name) {
        return EBContext.getContext().getBankParameters().get(name);
    }
}
