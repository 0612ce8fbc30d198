/*
 * Stand-in for the host platform: the logger factory. Nothing is logged through it here.
 */
package kd.ebg.egf.common.log;

public class EBGLogger {

    private static final EBGLogger INSTANCE = new EBGLogger();

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> type) {
        return INSTANCE;
    }
}
