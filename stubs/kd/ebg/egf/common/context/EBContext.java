/*
 * Stand-in for the host platform: the context of the running request, carrying the customer ID.
 */
package kd.ebg.egf.common.context;

public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = new ThreadLocal<>();

    private final String customID;

    public EBContext(String customID) {
        this.customID = customID;
    }

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public static void setContext(EBContext context) {
        CONTEXT.set(context);
    }

    public String getCustomID() {
        return customID;
    }
}
