/*
 * Stand-in for the host platform: a connector's account-level settings. The connector declares
 * them; the host stores a value per setting and account, which the connector reads back.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public abstract class BankPropertyConfig {

    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    public abstract List<BankLoginConfig> getPropertyConfigItems();

    public static String getAccountValue(String key, String accNo) {
        return VALUES.get(key + "\n" + accNo);
    }

    public static void setAccountValue(String key, String accNo, String value) {
        VALUES.put(key + "\n" + accNo, value);
    }
}
