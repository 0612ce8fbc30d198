/*
 * Describes one bank connector to an SFTP-based framework template: its names, version ID,
 * character set, extra login and PGP settings, and the classes that carry out its services.
 * baseConfigInit fixes the file character set, and metaDataInit fills in the identity fields. The
 * getter methods each build a fresh list on every call, naming service implementations, sequence
 * ID creators and file handlers by class. BankSeqIdCreator and DetailImpl from the same connector
 * appear in those lists. DetailImpl relies on the "KD" prefix that BankSeqIdCreator puts on detail
 * IDs.
 */
package kd.ebg.aqap.banks.ocbcsg.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ocbcsg.dc.services.BankSeqIdCreator;
import kd.ebg.aqap.banks.ocbcsg.dc.services.handler.OCBCSG_DC_MT940_Handler;
import kd.ebg.aqap.banks.ocbcsg.dc.services.handler.OCBCSG_DC_MT942_Handler;
import kd.ebg.aqap.banks.ocbcsg.dc.services.handler.OCBCSG_DC_PAY_ACK_Handler;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.SFTPMetaDataTemplate;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class OcbcSgMetaDataImpl extends SFTPMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Key of the login setting built in getBankLoginExtraConfig; the field is not final, so
     * reassigning it changes the key that setting is registered under.
     */
    public static String pay_file_name = "pay_file_name";

    @Override
    public void baseConfigInit() {
        // Every file this connector handles is treated as UTF-8 unless a subclass overrides this
        // method.
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // Display strings are loaded through ResManager by resource key and project, so the
        // literal text is only the fallback for that key.
        this.setBankName(ResManager.loadKDString("华侨银行", "OcbcSgMetaDataImpl_0", "ebg-aqap-banks-ocbcsg-dc"));
        this.setBankVersionID("OCBCSG_DC");
        this.setBankShortName("OCBCSG");
        // The version name and the description share the resource key OcbcSgMetaDataImpl_1, so
        // they always show the same text.
        this.setBankVersionName(ResManager.loadKDString("华侨银行（新加坡）直联版", "OcbcSgMetaDataImpl_1", "ebg-aqap-banks-ocbcsg-dc"));
        this.setDescription(ResManager.loadKDString("华侨银行（新加坡）直联版", "OcbcSgMetaDataImpl_1", "ebg-aqap-banks-ocbcsg-dc"));
        // An empty list declares no key names for this connector.
        this.setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // A single extra setting: its key comes from pay_file_name, its default is empty and both
        // trailing flags are false.
        return Lists.newArrayList(
                //付款文件名前缀，由银行提供
                BankLoginConfigUtil.getMlBankLoginConfig(pay_file_name,
                        new MultiLangEnumBridge("付款文件的前缀","OcbcSgMetaDataImpl_23","ebg-aqap-banks-ocbcsg-dc"),
                        new MultiLangEnumBridge("付款文件名的前缀，由银行提供。","OcbcSgMetaDataImpl_24","ebg-aqap-banks-ocbcsg-dc"),
                        "", false, false
                )
        );
    }

    /**
     * 使用PGP必填字段
     */
    @Override
    public List<BankLoginConfig> getPgpConfigSupplement() {

        // Dropdown setting whose labels pair with values by position, so the first label maps to
        // "false" and the second to "true". The default is "true", which means PGP is on until
        // changed.
        BankLoginConfig needPgp = BankLoginConfigUtil.getMlBankLoginConfig("is_need_pgp",
                new MultiLangEnumBridge("文件是否需要进行PGP加解密","OcbcSgMetaDataImpl_14","ebg-aqap-banks-ocbcsg-dc"),
                new MultiLangEnumBridge("文件是否需要进行PGP加解密","OcbcSgMetaDataImpl_14","ebg-aqap-banks-ocbcsg-dc"),
                Lists.newArrayList(
                        new MultiLangEnumBridge("否", "OcbcSgMetaDataImpl_15","ebg-aqap-banks-ocbcsg-dc"),
                        new MultiLangEnumBridge("是", "OcbcSgMetaDataImpl_16","ebg-aqap-banks-ocbcsg-dc")
                ),
                Lists.newArrayList(
                        "false",
                        "true"
                ),
                "true",
                false, false, false);

        //上传 - 银行PGP公钥
        BankLoginConfig pgpPubKey = BankLoginConfigUtil.getMlBankLoginConfig("bank_pgp_public_key",
                new MultiLangEnumBridge("银行PGP公钥","OcbcSgMetaDataImpl_17","ebg-aqap-banks-ocbcsg-dc"),
                "", false, true, "upload");
        // The public key and private key entries are "upload" settings with an empty default. Each
        // gets its description set after construction, because this overload takes no description
        // argument.
        pgpPubKey.setDesc(new MultiLangEnumBridge("华侨银行PGP公钥，需要使用pgp时上传，由银行提供。","OcbcSgMetaDataImpl_18","ebg-aqap-banks-ocbcsg-dc"));


        //上传 - 客户PGP私钥
        BankLoginConfig pgpPriKey = BankLoginConfigUtil.getMlBankLoginConfig("custom_pgp_private_key",
                new MultiLangEnumBridge("客户PGP私钥","OcbcSgMetaDataImpl_19","ebg-aqap-banks-ocbcsg-dc"),
                "", false, true, "upload");
        pgpPriKey.setDesc(new MultiLangEnumBridge("客户PGP私钥，需要使用PGP时上传","OcbcSgMetaDataImpl_20","ebg-aqap-banks-ocbcsg-dc"));

        //私钥密码
        BankLoginConfig pgpPriKeyPd = BankLoginConfigUtil.getMlBankLoginConfig("custom_pgp_private_key_ciper",
                new MultiLangEnumBridge("客户PGP私钥密码","OcbcSgMetaDataImpl_21","ebg-aqap-banks-ocbcsg-dc"),
                "", false, true, "password");
        // Typed "password", unlike the two upload settings above.
        pgpPriKeyPd.setDesc(new MultiLangEnumBridge("客户PGP私钥密码，需要使用PGP时配置。","OcbcSgMetaDataImpl_22","ebg-aqap-banks-ocbcsg-dc"));

        // Returned in a fixed order: the on/off switch first, then the bank key, the customer key
        // and the key password.
        return Lists.newArrayList(needPgp, pgpPubKey, pgpPriKey, pgpPriKeyPd);

    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Several entries are classes named PayImpl in different packages, so fully qualified
        // names are needed to tell them apart.
        return Lists.newArrayList(
                kd.ebg.aqap.banks.ocbcsg.dc.services.balance.BalanceImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.detail.DetailImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.giro.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.tt.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.ift.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.meps.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.QueryPayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.hk.chat.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.hk.ift.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.hk.tt.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.mys.tt.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.mys.rentas.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.mys.duitnow.PayImpl.class,
                kd.ebg.aqap.banks.ocbcsg.dc.services.payment.mys.giro.PayImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // The same class serves both batch and detail IDs; see getDetailSeqIDClasses.
        return Lists.newArrayList(BankSeqIdCreator.class);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(BankSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig from this package is created on every call, so no instance is
        // shared between callers.
        return new BankBusinessConfig();
    }

    /**
     * Returns true unconditionally; DetailImpl passes the request currency into its repository
     * query.
     */
    public boolean isDetailSupportMultiCurrency() {

        return true;
    }

    @Override
    public List<Class<? extends AbstractBizHandler>> getOverseaHandlerClasses() {
        // Three handler classes are registered, one each for MT940 data, MT942 data and payment
        // acknowledgements.
        return Lists.newArrayList(
                OCBCSG_DC_MT940_Handler.class,
                OCBCSG_DC_MT942_Handler.class,
                OCBCSG_DC_PAY_ACK_Handler.class

        );
    }

    @Override
    public boolean isNeedDeleteSftpFile(){
        // Always true for this connector.
        return true;
    }

}
