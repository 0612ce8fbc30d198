/*
 * Stand-in for the host platform: builds the settings a connector declares. The host's flags on
 * each setting are taken but not kept here.
 */
package kd.ebg.egf.common.framework.conf;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean flag1, boolean flag2) {
        return new BankLoginConfig(key, name, desc, null, defaultValue, "text");
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> labels, List<String> values,
                                                       String defaultValue, boolean flag1, boolean flag2, boolean flag3) {
        return new BankLoginConfig(key, name, desc, values, defaultValue, "select");
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean flag1, boolean flag2, String type) {
        return new BankLoginConfig(key, name, null, null, defaultValue, type);
    }
}
