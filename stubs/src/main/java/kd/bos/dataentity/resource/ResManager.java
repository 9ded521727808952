// Stand-in for the host platform (bank-enterprise gateway): multi-language text lookup; returns the given text.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String bundle, Object... args) {
        return text;
    }
}
