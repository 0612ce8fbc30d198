/*
 * Account-level settings of this connector. The host stores a value for each setting and payer
 * account. pay_file_prefix gives the payment files of one payer account their own name prefix;
 * where it is blank, the bank-level login setting pay_file_name is used.
 */
package kd.ebg.aqap.banks.ocbcsg.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.apache.commons.lang3.StringUtils;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Key of the per-account pay-file prefix setting.
     */
    public static final String PAY_FILE_PREFIX = "pay_file_prefix";

    @Override
    public List<BankLoginConfig> getPropertyConfigItems() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(PAY_FILE_PREFIX,
                        new MultiLangEnumBridge("付款账号的付款文件前缀", "BankBusinessConfig_0", "ebg-aqap-banks-ocbcsg-dc"),
                        new MultiLangEnumBridge("按付款账号设置的付款文件名前缀，不为空时代替银行登录参数中的付款文件前缀。", "BankBusinessConfig_1", "ebg-aqap-banks-ocbcsg-dc"),
                        "", false, false
                )
        );
    }

    /**
     * Returns the prefix set for the payer account, or an empty string where none is set.
     */
    public static String getPayFilePrefix(String accNo) {
        return StringUtils.defaultString(getAccountValue(PAY_FILE_PREFIX, accNo));
    }
}
