/*
 * Stand-in for the host platform: the bank settings the user entered for the connector (values
 * of its login settings, such as pay_file_name) and the running parameters of the request on this
 * thread.
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestContextUtils {

    private static final Map<String, String> BANK_PARAMETERS = new ConcurrentHashMap<>();
    private static final ThreadLocal<Map<String, String>> RUNNING_PARAMS = ThreadLocal.withInitial(HashMap::new);

    public static String getBankParameterValue(String key) {
        return BANK_PARAMETERS.get(key);
    }

    public static void setBankParameterValue(String key, String value) {
        BANK_PARAMETERS.put(key, value);
    }

    public static String getRunningParam(String key) {
        return RUNNING_PARAMS.get().get(key);
    }

    public static void setRunningParam(String key, String value) {
        RUNNING_PARAMS.get().put(key, value);
    }
}
