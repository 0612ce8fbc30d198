/*
 * Stand-in for the host platform: resource lookup. Only the fallback text is known here, so the
 * text handed in is returned as it is.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
