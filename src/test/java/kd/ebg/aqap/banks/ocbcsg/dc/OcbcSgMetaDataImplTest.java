/*
 * Checks what the connector registers with the host (names, charset, login and PGP settings,
 * service and sequence-ID classes, the per-account setting, file handlers and flags) and the
 * format of generated sequence IDs. It also pays example payments through ExampleHost to check
 * that each payment file name takes the payer account's pay_file_prefix and falls back to the bank
 * setting pay_file_name when that is blank. The per-account prefixes are shared state held by
 * BankPropertyConfig, so they are cleared after every test.
 */
package kd.ebg.aqap.banks.ocbcsg.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.ExampleHost;
import kd.ebg.aqap.banks.ocbcsg.dc.services.BankSeqIdCreator;
import kd.ebg.aqap.banks.ocbcsg.dc.services.handler.OCBCSG_DC_MT940_Handler;
import kd.ebg.aqap.banks.ocbcsg.dc.services.handler.OCBCSG_DC_MT942_Handler;
import kd.ebg.aqap.banks.ocbcsg.dc.services.handler.OCBCSG_DC_PAY_ACK_Handler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class OcbcSgMetaDataImplTest {

    /**
     * These must cover every payer account in the example payment files: a payer left out would
     * keep the bank prefix and fail the first check of the prefix test.
     */
    private static final List<String> PAYER_ACCOUNTS = List.of("501234567001", "501234567002", "60123456001", "70123456001");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearPrefixes() {
        // An empty value reads back as no prefix, since getPayFilePrefix turns a missing value
        // into an empty string, so a later test never sees this test's prefixes.
        PAYER_ACCOUNTS.forEach(acc -> BankPropertyConfig.setAccountValue(BankBusinessConfig.PAY_FILE_PREFIX, acc, ""));
    }

    private static List<String> keys(List<BankLoginConfig> settings) {
        return settings.stream().map(BankLoginConfig::getKey).collect(Collectors.toList());
    }

    @Test
    public void registersTheConnector() {
        OcbcSgMetaDataImpl meta = new OcbcSgMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        assertEquals("华侨银行", meta.getBankName());
        assertEquals("OCBCSG_DC", meta.getBankVersionID());
        assertEquals("OCBCSG", meta.getBankShortName());
        assertEquals("UTF-8", meta.getCharSet());
        // pay_file_name is the only bank-level login setting, and it is the fallback that the last
        // test expects in file names.
        assertEquals(List.of("pay_file_name"), keys(meta.getBankLoginExtraConfig()));
        List<BankLoginConfig> pgp = meta.getPgpConfigSupplement();
        // The PGP settings are compared as lists, so their order and the type of each one are
        // checked. is_need_pgp is a false/true select that defaults to true.
        assertEquals(List.of("is_need_pgp", "bank_pgp_public_key", "custom_pgp_private_key", "custom_pgp_private_key_ciper"), keys(pgp));
        assertEquals(List.of("select", "upload", "upload", "password"),
                pgp.stream().map(BankLoginConfig::getType).collect(Collectors.toList()));
        assertEquals(List.of("false", "true"), pgp.get(0).getValues());
        assertEquals("true", pgp.get(0).getDefaultValue());

        String pkg = "kd.ebg.aqap.banks.ocbcsg.dc.services.";
        // Compared as sets, so only membership counts: fourteen services, of which eleven are
        // payment classes and the rest balance, detail and status query.
        Set<String> services = Stream.of("balance.BalanceImpl", "detail.DetailImpl", "payment.QueryPayImpl",
                "payment.giro.PayImpl", "payment.tt.PayImpl", "payment.ift.PayImpl", "payment.meps.PayImpl",
                "payment.hk.chat.PayImpl", "payment.hk.ift.PayImpl", "payment.hk.tt.PayImpl", "payment.mys.tt.PayImpl",
                "payment.mys.rentas.PayImpl", "payment.mys.duitnow.PayImpl", "payment.mys.giro.PayImpl")
                .map(name -> pkg + name).collect(Collectors.toSet());
        assertEquals(services, meta.getBizImplClasses().stream().map(Class::getName).collect(Collectors.toSet()));
        // One creator makes both the batch and the detail sequence IDs.
        assertEquals(List.of(BankSeqIdCreator.class), meta.getBatchSeqIDClasses());
        assertEquals(List.of(BankSeqIdCreator.class), meta.getDetailSeqIDClasses());
        BankPropertyConfig propertyConfig = meta.getPropertyConfig();
        assertEquals(BankBusinessConfig.class, propertyConfig.getClass());
        assertEquals(List.of(BankBusinessConfig.PAY_FILE_PREFIX), keys(propertyConfig.getPropertyConfigItems()));
        // Compared as a list, so the handler order is checked as well as the classes.
        assertEquals(List.of(OCBCSG_DC_MT940_Handler.class, OCBCSG_DC_MT942_Handler.class, OCBCSG_DC_PAY_ACK_Handler.class),
                meta.getOverseaHandlerClasses());
        assertTrue(meta.isNeedDeleteSftpFile());
        assertTrue(meta.isDetailSupportMultiCurrency());
    }

    @Test
    public void sequenceIdsAreKdPlus13CharactersAndUnique() {
        BankSeqIdCreator creator = new BankSeqIdCreator();
        Set<String> seen = new HashSet<>();
        // All 1000 IDs go into one set, so a detail ID may not repeat any batch ID either. Detail
        // IDs are KD plus 13 characters, 15 in all; batch IDs are the 13 characters alone.
        for (int i = 0; i < 500; i++) {
            String detail = creator.getBankDetailSeqID();
            String batch = creator.getBankBatchSeqID();
            assertTrue(detail, detail.matches("KD[0-9A-Z]{13}"));
            assertTrue(batch, batch.matches("[0-9A-Z]{13}"));
            assertTrue(seen.add(detail) && seen.add(batch));
        }
    }

    /** Every payment class names its file from the account prefix, or from pay_file_name where that is blank. */
    @Test
    public void accountPrefixReplacesBankSettingInEveryPaymentClass() throws Exception {
        System.setProperty("ebg.outbox", tmp.newFolder().getPath());
        EBContext.setContext(new EBContext("test-prefix"));
        // The bank-level prefix BANKPFX is what file names fall back to when the account prefix is
        // blank.
        RequestContextUtils.setBankParameterValue("pay_file_name", "BANKPFX");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        ExampleHost host = new ExampleHost(new PrintStream(log, true, "UTF-8"));
        List<PaymentInfo> payments = new ArrayList<>();
        for (String name : List.of("sg_giro", "sg_fast", "sg_tt", "sg_ift", "sg_meps", "hk_chats", "hk_ift", "hk_tt",
                "my_tt", "my_rentas", "my_duitnow", "my_giro1")) {
            payments.add(host.readPayment(Paths.get("example/payments", name + ".properties")));
        }
        // For example, account 501234567001 gets the prefix A501234567001, and its file name must
        // start with A501234567001_.
        PAYER_ACCOUNTS.forEach(acc -> BankPropertyConfig.setAccountValue(BankBusinessConfig.PAY_FILE_PREFIX, acc, "A" + acc));
        List<Path> files = host.pay(payments);
        // The host log is the assertion message, so a failed payment shows what the host printed.
        assertEquals(log.toString(), 12, files.size());
        // Files are checked against payments by position, so pay is expected to return them in the
        // order of the payments.
        for (int i = 0; i < files.size(); i++) {
            String name = files.get(i).getFileName().toString();
            assertTrue(name, name.startsWith("A" + payments.get(i).getAccNo() + "_"));
        }

        // A single space is set rather than an empty string, so a whitespace-only prefix must also
        // count as blank and fall back to BANKPFX.
        PAYER_ACCOUNTS.forEach(acc -> BankPropertyConfig.setAccountValue(BankBusinessConfig.PAY_FILE_PREFIX, acc, " "));
        files = host.pay(payments);
        assertEquals(log.toString(), 12, files.size());
        files.forEach(file -> assertTrue(file.toString(), file.getFileName().toString().startsWith("BANKPFX_")));
    }
}
