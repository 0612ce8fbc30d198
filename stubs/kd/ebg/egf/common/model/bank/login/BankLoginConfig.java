/*
 * Stand-in for the host platform: one setting a connector asks the user for.
 */
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {

    private final String key;
    private final MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;
    private final List<String> values;
    private final String defaultValue;
    private final String type;

    public BankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, List<String> values,
                           String defaultValue, String type) {
        this.key = key;
        this.name = name;
        this.desc = desc;
        this.values = values;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public void setDesc(MultiLangEnumBridge desc) {
        this.desc = desc;
    }

    public List<String> getValues() {
        return values;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getType() {
        return type;
    }
}
