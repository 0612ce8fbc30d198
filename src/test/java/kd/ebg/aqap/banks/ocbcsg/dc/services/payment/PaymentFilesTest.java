/*
 * Runs payments end to end through ExampleHost. Each payment is written as a file of key=value
 * lines, read back by the host into a PaymentInfo, then paid; the test inspects the files the host
 * returns and the text it logs. Fixed-width records are checked field by field at character
 * offsets. Malaysian files are zips whose single entry is read back, and DuitNow records are split
 * on pipes. Before each test, setUp fixes the outbox, the file name prefix PFX and the context,
 * and a refused payment shows up as an empty file list plus a logged reason.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.ExampleHost;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;

/** Jobs 3-13: each payment goes through the example host, which routes it by bank version and use code. */
public class PaymentFilesTest {

    /**
     * Today in yyyyMMdd goes into file names and value-date fields. TODAY_DMY, in ddMMyyyy, is the
     * form in the GIRO headers and DuitNow records.
     */
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    static final String TODAY_DMY = LocalDate.now().format(DateTimeFormatter.ofPattern("ddMMyyyy"));

    /**
     * Tests derive variants by appending ";key=value". The later key wins, and an empty value
     * blanks the field.
     */
    static final String SG_GIRO = "bankVersionID=OCBCSG_DC;useCN=GIRO;accNo=501234567001;currency=SGD;amount=1250.50;"
            + "incomeAccNo=9988776655;incomeAccName=BETA SUPPLIES PTE LTD;incomeSwiftCode=DBSSSGSGXXX;emails=ap@beta.example";
    static final String SG_TT = "bankVersionID=OCBCSG_DC;useCN=TT;accNo=501234567002;currency=USD;amount=15000.00;payerFeeType=01;"
            + "incomeAccNo=GB29NWBK60161331926819;incomeAccName=EPSILON IMPORTS LIMITED;incomeAddress=1 HIGH STREET LONDON;"
            + "incomeBankName=NATWEST BANK;incomeBankAddress=250 BISHOPSGATE LONDON;incomeCountry=GB;incomeSwiftCode=NWBKGB2LXXX;explanation=INVOICE 7788";
    static final String SG_IFT = "bankVersionID=OCBCSG_DC;useCN=IFT;accNo=501234567001;currency=SGD;amount=500.00;"
            + "incomeAccNo=501999888001;incomeAccName=ZETA HOLDINGS PTE LTD;incomeAddress=65 CHULIA STREET;explanation=INTERCOMPANY";
    static final String SG_MEPS = "bankVersionID=OCBCSG_DC;useCN=MEPS;accNo=501234567001;currency=SGD;amount=250000.00;payerFeeType=03;"
            + "incomeAccNo=0039876543;incomeAccName=ETA PROPERTIES PTE LTD;incomeAddress=8 MARINA BOULEVARD 05-01 MARINA BAY FINANCIAL CENTRE;"
            + "incomeBankAddress=21 COLLYER QUAY SINGAPORE;incomeSwiftCode=HSBCSGSGXXX;explanation=PROPERTY DEPOSIT";
    static final String HK_CHATS = "bankVersionID=OCBCHK_DC;useCN=CHATS;accNo=60123456001;currency=HKD;amount=32000.00;payerFeeType=02;"
            + "incomeAccNo=004123456789;incomeAccName=THETA TRADING LIMITED;incomeAddress=18 HARBOUR ROAD;incomeBankName=HSBC HONG KONG;"
            + "incomeBankAddress=1 QUEENS ROAD CENTRAL;incomeCountry=HK;explanation=CHATS PO 5566";
    static final String HK_IFT = "bankVersionID=OCBCHK_DC;useCN=IFT;accNo=60123456001;currency=HKD;payCurrency=USD;amount=4200.00;"
            + "incomeAccNo=60199887001;incomeAccName=IOTA LIMITED;explanation=HK INTERNAL";
    static final String HK_TT = "bankVersionID=OCBCHK_DC;useCN=TT;accNo=60123456001;currency=USD;amount=9100.00;incomeAccNo=123456789012;"
            + "incomeAccName=KAPPA GMBH;incomeAddress=HAUPTSTRASSE 5 BERLIN;incomeBankName=DEUTSCHE BANK;incomeBankAddress=TAUNUSANLAGE 12;"
            + "incomeCountry=DE;incomeSwiftCode=DEUTDEFFXXX;explanation=TT PAYMENT";
    static final String MY_TT = "bankVersionID=OCBCMYS_DC;useCN=TT;accNo=70123456001;currency=USD;amount=7300.25;incomeAccNo=3344556677;"
            + "incomeAccName=LAMBDA ELECTRONICS CORPORATION SDN BHD EXPORT DIVISION;incomeAddress=12 JALAN AMPANG;incomeBankName=MAYBANK;"
            + "incomeBankAddress=100 JALAN TUN PERAK;incomeCountry=Malaysia;incomeSwiftCode=MBBEMYKLXXX;payeeUse=16100";
    static final String MY_RENTAS = "bankVersionID=OCBCMYS_DC;useCN=RENTAS;accNo=70123456001;currency=MYR;amount=120000.00;incomeAccNo=5566778899;"
            + "incomeAccName=MU CONSTRUCTION BERHAD;incomeAddress=3 JALAN SULTAN ISMAIL;incomeBankName=CIMB BANK BERHAD;"
            + "incomeBankAddress=MENARA CIMB KUALA LUMPUR SENTRAL;incomeSwiftCode=CIBBMYKLXXX";
    static final String MY_DUITNOW = "bankVersionID=OCBCMYS_DC;useCN=DUITNOW;accNo=70123456001;currency=MYR;amount=350.5;incomeAccNo=1122009988;"
            + "incomeSwiftCode=PHBMMYKLXXX;explanation=DUITNOW REFUND ORDER 4411 FOR CUSTOMER NU LIMITED;emails=finance@nu.example";
    static final String MY_GIRO = "bankVersionID=OCBCMYS_DC;useCN=GIRO;accNo=70123456001;currency=MYR;amount=10.50;incomeAccNo=8800112233;"
            + "incomeBankLocalClearingCode=MBBEMYKL";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own temporary outbox folder through the ebg.outbox property. The
        // pay_file_name parameter PFX is the prefix every expected file name starts with.
        System.setProperty("ebg.outbox", tmp.newFolder("outbox").getPath());
        RequestContextUtils.setBankParameterValue("pay_file_name", "PFX");
        EBContext.setContext(new EBContext("test-pay"));
        // Host messages go to the in-memory log with autoflush, so record and fails can read them
        // right after a call.
        host = new ExampleHost(new PrintStream(log, true, "UTF-8"));
    }

    /** A payment read by the host from properties "key=value;key=value" (a later key overrides). */
    private PaymentInfo p(String fields) throws Exception {
        Path file = tmp.newFile().toPath();
        // Splitting on ";" makes each key=value pair one line of the file the host reads.
        Files.write(file, Arrays.asList(fields.split(";")), StandardCharsets.UTF_8);
        return host.readPayment(file);
    }

    private List<Path> pay(PaymentInfo... payments) {
        return host.pay(Arrays.asList(payments));
    }

    /** Pays one payment and gives back the record of its (unzipped) file; "#" in the name stands for the batch ID. */
    private String record(PaymentInfo payment, String namePrefix) throws Exception {
        List<Path> files = pay(payment);
        // The log is the assertion message, so an unexpected file count shows the host's reason
        // alongside it.
        assertEquals(log.toString(), 1, files.size());
        String name = files.get(0).getFileName().toString();
        assertTrue(name, name.startsWith(namePrefix.replace("#", payment.getBankBatchSeqID())));
        // Names ending in .zip.pgp are opened as zips and only the entry content is returned; any
        // other file is read as text.
        return name.endsWith(".zip.pgp") ? unzip(files.get(0), namePrefix)[1] : Files.readString(files.get(0));
    }

    /** Entry name and content of a Malaysian zip; the entry is PREFIX_CODE_yyyyMMdd_NNN.TXT. */
    private static String[] unzip(Path file, String namePrefix) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(file))) {
            ZipEntry entry = zip.getNextEntry();
            // The entry name must be the prefix, today's date, an underscore, exactly three digits
            // and .TXT.
            assertTrue(entry.getName(), entry.getName().matches(namePrefix + TODAY + "_\\d{3}\\.TXT"));
            return new String[] {entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    private static void field(String record, int at, int width, String value) {
        // The value is right-padded with spaces to the width, so a short expected value also
        // requires the rest of the field to be blank. For example, field(r, 63, 5, "N") needs "N"
        // followed by four spaces.
        assertEquals("at " + at, StringUtils.rightPad(value, width), record.substring(at, at + width));
    }

    private void fails(String message, PaymentInfo... payments) {
        // Both conditions are needed: no file is written for the batch, and the log holds "failed:
        // " followed by the expected reason.
        assertTrue(pay(payments).isEmpty());
        assertTrue(log.toString(), log.toString().contains("failed: " + message));
    }

    @Test
    public void job3SingaporeGiroAndFast() throws Exception {
        PaymentInfo giro = p(SG_GIRO);
        PaymentInfo fast = p(SG_GIRO + ";useCN=FAST;amount=88.00;bookingTime=2026-12-28;emails=");
        // Paid together, GIRO and FAST still give two files, each named with its own batch ID.
        List<Path> files = pay(giro, fast);
        assertEquals(log.toString(), 2, files.size());
        // The name is PFX_GPAY_GIROFAST_, the batch ID, today, six digits and .txt.pgp, and the
        // file is read back as plain lines.
        assertTrue(files.get(0).getFileName().toString()
                .matches("PFX_GPAY_GIROFAST_" + giro.getBankBatchSeqID() + "_" + TODAY + "_\\d{6}\\.txt\\.pgp"));
        List<String> lines = Files.readAllLines(files.get(0));
        assertEquals(3, lines.size());
        String header = lines.get(0);
        String detail = lines.get(1);
        assertEquals(1000, header.length());
        assertEquals(1000, detail.length());
        assertEquals("INV", lines.get(2).trim());
        field(header, 0, 13, "10   " + TODAY);
        field(header, 13, 45, "OCBCSGSGXXX501234567001");
        // The 20-column field at 205 holds the use code directly followed by the detail sequence
        // ID.
        field(header, 205, 20, "GIRO" + giro.getBankDetailSeqID());
        field(header, 225, 8, TODAY_DMY);
        field(detail, 0, 45, "DBSSSGSGXXX9988776655");
        field(detail, 45, 140, "BETA SUPPLIES PTE LTD");
        // 1250.50 in minor units is 125050, zero-padded to 17 digits.
        field(detail, 188, 17, "00000000000125050");
        field(detail, 240, 39, "OTHR" + giro.getBankDetailSeqID());
        // The e-mail is written with a leading E. FAST's empty emails leaves that column blank.
        field(detail, 559, 256, "Eap@beta.example");
        assertEquals(giro.getBankDetailSeqID(), giro.getKdFlagID());

        assertTrue(files.get(1).getFileName().toString().startsWith("PFX_FPAY_GIROFAST_" + fast.getBankBatchSeqID()));
        lines = Files.readAllLines(files.get(1));
        field(lines.get(0), 205, 4, "FAST");
        // FAST's bookingTime 2026-12-28 is written as 28122026 and marks it as booked; GIRO,
        // without one, is not.
        field(lines.get(0), 225, 8, "28122026");
        field(lines.get(1), 559, 1, " ");
        assertTrue(fast.isBookPay());
        assertFalse(giro.isBookPay());
    }

    @Test
    public void job4SingaporeTelegraphicTransfer() throws Exception {
        PaymentInfo tt = p(SG_TT);
        String r = record(tt, "PFX_TELE_ALLSWIFT_#_" + TODAY + "_");
        // The use code is padded to four columns, then the detail ID, a space, the padded account
        // and the currency.
        field(r, 0, 37, "TT  " + tt.getBankDetailSeqID() + " 501234567002  USD");
        field(r, 37, 26, TODAY + "USD15000.00");
        // payerFeeType 01 on a Singapore TT gives OUR, right-aligned in the five columns at 63.
        field(r, 63, 5, "  OUR");
        field(r, 68, 35, "GB29NWBK60161331926819");
        field(r, 106, 35, "EPSILON IMPORTS LIMITED");
        field(r, 141, 105, "1 HIGH STREET LONDON");
        // Within 140 columns: bank name padded to 35, bank address padded to 70, then the
        // two-letter country.
        field(r, 246, 140, StringUtils.rightPad("NATWEST BANK", 35) + StringUtils.rightPad("250 BISHOPSGATE LONDON", 70) + "GB");
        field(r, 537, 140, "INVOICE 7788");
        field(r, 1423, 11, "NWBKGB2LXXX");
        assertEquals(1928, r.length());
    }

    @Test
    public void job5SingaporeInternalTransfer() throws Exception {
        PaymentInfo ift = p(SG_IFT);
        String r = record(ift, "PFX_IFTP_ALLSWIFT_#_" + TODAY + "_");
        field(r, 0, 37, "IFT " + ift.getBankDetailSeqID() + " 501234567001  SGD");
        field(r, 37, 26, TODAY + "SGD500.00");
        // This Singapore IFT has N at offset 63. The Hong Kong IFT, which has payCurrency USD, has
        // Y there.
        field(r, 63, 5, "N");
        field(r, 68, 35, "501999888001");
        field(r, 103, 3, "SGD");
        // Payee name padded to 35, then its address.
        field(r, 106, 140, StringUtils.rightPad("ZETA HOLDINGS PTE LTD", 35) + "65 CHULIA STREET");
        field(r, 607, 140, "INTERCOMPANY");
        assertEquals(1998, r.length());
    }

    @Test
    public void job6SingaporeMeps() throws Exception {
        PaymentInfo meps = p(SG_MEPS);
        String r = record(meps, "PFX_MEPS_ALLSWIFT_#_" + TODAY + "_");
        // MEPS fills all four use-code columns, so the detail ID follows directly.
        field(r, 0, 48, "MEPS" + meps.getBankDetailSeqID() + " 501234567001  SGD" + TODAY);
        field(r, 48, 17, "250000.00");
        // payerFeeType 03 maps to SHA.
        field(r, 65, 3, "SHA");
        field(r, 68, 38, "0039876543");
        field(r, 106, 35, "ETA PROPERTIES PTE LTD");
        field(r, 141, 70, "8 MARINA BOULEVARD 05-01 MARINA BAY FINANCIAL CENTRE");
        // The 52-character address runs across two 35-column lines: the first 35 characters end at
        // 175, and " FINANCIAL CENTRE" starts at 176.
        field(r, 176, 35, " FINANCIAL CENTRE");
        field(r, 281, 112, StringUtils.rightPad("21 COLLYER QUAY SINGAPORE", 105) + "7232141");
        field(r, 537, 140, "PROPERTY DEPOSIT");
        field(r, 1423, 11, "HSBCSGSGXXX");
    }

    @Test
    public void job7HongKongChats() throws Exception {
        PaymentInfo chats = p(HK_CHATS);
        String r = record(chats, "PFX_CHAT_ALLSWIFT_#_" + TODAY + "_");
        field(r, 0, 37, "CHAT" + chats.getBankDetailSeqID() + " 60123456001   HKD");
        field(r, 37, 26, TODAY + "HKD32000.00");
        // The fee code from payerFeeType 02 is BEN, followed directly by the beneficiary account.
        field(r, 65, 38, "BEN004123456789");
        field(r, 106, 140, StringUtils.rightPad("THETA TRADING LIMITED", 35) + "18 HARBOUR ROAD");
        field(r, 246, 140, StringUtils.rightPad("HSBC HONG KONG", 35) + StringUtils.rightPad("1 QUEENS ROAD CENTRAL", 70) + "HK");
        field(r, 537, 140, "CHATS PO 5566");
        // The explanation is written twice, at 537 and at 962.
        field(r, 962, 256, "CHATS PO 5566");
        assertFalse(chats.isBookPay());
    }

    @Test
    public void job8HongKongInternalTransfer() throws Exception {
        PaymentInfo ift = p(HK_IFT);
        String r = record(ift, "PFX_IFT_ALLSWIFT_#_" + TODAY + "_");
        field(r, 0, 37, "IFT " + ift.getBankDetailSeqID() + " 60123456001   HKD");
        field(r, 37, 26, TODAY + "HKD4200.00");
        field(r, 63, 1, "Y");
        // Account padded to 35, then the payCurrency USD, then the payee name.
        field(r, 68, 73, StringUtils.rightPad("60199887001", 35) + "USDIOTA LIMITED");
        field(r, 537, 140, "HK INTERNAL");
        field(r, 962, 256, "HK INTERNAL");
    }

    @Test
    public void job9HongKongTelegraphicTransfer() throws Exception {
        PaymentInfo tt = p(HK_TT);
        String r = record(tt, "PFX_TELE_ALLSWIFT_#_" + TODAY + "_");
        // Starting at 4 skips the use-code columns.
        field(r, 4, 33, tt.getBankDetailSeqID() + " 60123456001   USD");
        field(r, 37, 26, TODAY + "USD9100.00");
        // With no payerFeeType, this Hong Kong TT gets SHA, followed directly by the account.
        field(r, 65, 38, "SHA123456789012");
        field(r, 106, 140, StringUtils.rightPad("KAPPA GMBH", 35) + "HAUPTSTRASSE 5 BERLIN");
        field(r, 246, 140, StringUtils.rightPad("DEUTSCHE BANK", 35) + StringUtils.rightPad("TAUNUSANLAGE 12", 70) + "DE");
        field(r, 962, 256, "TT PAYMENT");
        field(r, 1423, 11, "DEUTDEFFXXX");
    }

    @Test
    public void job10MalaysiaTelegraphicTransfer() throws Exception {
        PaymentInfo tt = p(MY_TT);
        // The prefix is matched against both the file name and the zip entry name.
        String r = record(tt, "PFX_TT_");
        // Malaysian TT uses a two-letter code, the amount 7300.25 padded, the currency, then SHA
        // with no fee type given.
        field(r, 0, 56, "TT" + tt.getBankDetailSeqID() + " 70123456001   USD7300.25        USDSHA");
        field(r, 56, 35, "3344556677");
        // The 54-character name fills 35 columns here. Its rest, "BHD EXPORT DIVISION", continues
        // at 126 and is followed directly by the address.
        field(r, 91, 35, "LAMBDA ELECTRONICS CORPORATION SDN ");
        field(r, 126, 105, "BHD EXPORT DIVISION12 JALAN AMPANG");
        // incomeCountry Malaysia is written as MY, both here before the bank name and after the
        // bank address.
        field(r, 251, 37, "MYMAYBANK");
        field(r, 288, 105, StringUtils.rightPad("100 JALAN TUN PERAK", 70) + "MY");
        field(r, 393, 7, "00  000");
        field(r, 1175, 5, "16100");
        // YES is followed directly by today's date.
        field(r, 1195, 11, "YES" + TODAY);
        field(r, 1217, 11, "MBBEMYKLXXX");
        assertEquals(1362, r.length());
    }

    @Test
    public void job11MalaysiaRentas() throws Exception {
        PaymentInfo rentas = p(MY_RENTAS);
        String r = record(rentas, "PFX_MP_");
        // RENTAS uses code RT in files named PFX_MP_, and fee OUR with no payerFeeType.
        field(r, 0, 56, "RT" + rentas.getBankDetailSeqID() + " 70123456001   MYR120000.00      MYROUR");
        field(r, 56, 70, StringUtils.rightPad("5566778899", 35) + "MU CONSTRUCTION BERHAD");
        field(r, 126, 105, "3 JALAN SULTAN ISMAIL");
        // Without incomeCountry the two country columns at 251 are blank. The bank name "CIMB BANK
        // BERHAD" is padded to 35 (16 + 19), then the address follows.
        field(r, 251, 142, "  CIMB BANK BERHAD" + StringUtils.repeat(' ', 19) + "MENARA CIMB KUALA LUMPUR SENTRAL");
        field(r, 1195, 11, "YES" + TODAY);
        field(r, 1217, 11, "CIBBMYKLXXX");
        assertEquals(1362, r.length());
    }

    @Test
    public void job12MalaysiaDuitNow() throws Exception {
        PaymentInfo dn = p(MY_DUITNOW);
        // The limit -1 keeps trailing empty fields, so all sixteen parts are compared.
        String[] f = record(dn, "PFX_DN_").split("\\|", -1);
        // 350.5 is written as 350.50 and the SWIFT code is cut to its first eight characters. The
        // explanation appears cut to 40 characters, then whole, and the e-mail follows an E field.
        assertEquals(List.of("P2A", TODAY_DMY, dn.getBankDetailSeqID(), "70123456001", "350.50", "MYR", "", "DFLT",
                "1122009988", "PHBMMYKL", "", "", "DUITNOW REFUND ORDER 4411 FOR CUSTOMER N",
                "DUITNOW REFUND ORDER 4411 FOR CUSTOMER NU LIMITED", "E", "finance@nu.example"), Arrays.asList(f));
    }

    @Test
    public void job13MalaysiaGiroBatchIsOneFile() throws Exception {
        PaymentInfo one = p(MY_GIRO);
        PaymentInfo two = p(MY_GIRO + ";amount=2.25;incomeAccNo=8800445566;incomeBankLocalClearingCode=RHBBMYKL");
        // Two GIRO payments go into one zip and share one batch ID.
        List<Path> files = pay(one, two);
        assertEquals(log.toString(), 1, files.size());
        assertTrue(files.get(0).getFileName().toString().matches("PFX_GP_\\d{14}\\.zip\\.pgp"));
        String[] lines = unzip(files.get(0), "PFX_GP_")[1].split("\\R");
        assertEquals(4, lines.length);
        // Header: 01, account padded to 20, today in ddMMyyyy, batch ID padded to 16, then 31
        // spaces.
        assertEquals("01" + StringUtils.rightPad("70123456001", 20) + TODAY_DMY + StringUtils.rightPad(one.getBankBatchSeqID(), 16)
                + StringUtils.repeat(' ', 31), lines[0]);
        assertEquals(one.getBankBatchSeqID(), two.getBankBatchSeqID());
        // Detail: 02, clearing code, account, D, then 10.50 as 1050 in 17 digits and the detail ID
        // padded to 29.
        assertEquals("02MBBEMYKL 8800112233          D00000000000001050" + StringUtils.rightPad(one.getBankDetailSeqID(), 29), lines[1]);
        assertEquals("02RHBBMYKL 8800445566          D00000000000000225" + StringUtils.rightPad(two.getBankDetailSeqID(), 29), lines[2]);
        // Trailer: 03, 75 zeros, record count 000002, then 1050 + 225 = 1275 in 19 digits and
        // three spaces.
        assertEquals("03" + StringUtils.repeat('0', 75) + "000002" + "0000000000000001275   ", lines[3]);
    }

    @Test
    public void feeTypeMapsToEachClassChargeCode() throws Exception {
        // With a blank fee type, Singapore TT falls back to SHA but MEPS to BEN. 02 gives BEN and
        // 01 gives OUR, and the RENTAS fee code sits at 53.
        field(record(p(SG_TT + ";payerFeeType="), "PFX_TELE_"), 65, 3, "SHA");
        field(record(p(SG_TT + ";payerFeeType=02"), "PFX_TELE_"), 65, 3, "BEN");
        field(record(p(SG_MEPS + ";payerFeeType="), "PFX_MEPS_"), 65, 3, "BEN");
        field(record(p(SG_MEPS + ";payerFeeType=01"), "PFX_MEPS_"), 65, 3, "OUR");
        field(record(p(MY_RENTAS + ";payerFeeType=02"), "PFX_MP_"), 53, 3, "BEN");
    }

    @Test
    public void bookingDateAndFlag() throws Exception {
        PaymentInfo ift = p(SG_IFT + ";bookingTime=2020-01-02");
        // A past booking date is kept as 20200102 on a Singapore IFT, which is then booked. Hong
        // Kong CHATS replaces the same date with today and is not booked.
        field(record(ift, "PFX_IFTP_"), 37, 8, "20200102");
        assertTrue(ift.isBookPay());
        PaymentInfo pastChats = p(HK_CHATS + ";bookingTime=2020-01-02");
        field(record(pastChats, "PFX_CHAT_"), 37, 8, TODAY);
        assertFalse(pastChats.isBookPay());
        LocalDate later = LocalDate.now().plusDays(3);
        PaymentInfo futureTt = p(HK_TT + ";bookingTime=" + later);
        // A future date is kept in yyyyMMdd and flags the TT as booked.
        field(record(futureTt, "PFX_TELE_"), 37, 8, later.format(DateTimeFormatter.BASIC_ISO_DATE));
        assertTrue(futureTt.isBookPay());
        PaymentInfo duitNow = p(MY_DUITNOW + ";bookingTime=2027-03-04");
        assertEquals("04032027", record(duitNow, "PFX_DN_").split("\\|")[1]);
        assertTrue(duitNow.isBookPay());
    }

    @Test
    public void longNamesAndAddressesOverflowIntoTheNextField() throws Exception {
        String address = StringUtils.repeat("B", 80);
        String r = record(p(SG_TT + ";incomeBankAddress=" + address), "PFX_TELE_");
        // An 80-character bank address goes past its 70 columns, and the country GB follows right
        // after it. The record length stays 1928.
        field(r, 281, 105, address + "GB");
        assertEquals(1928, r.length());
        r = record(p(SG_TT + ";incomeAccName=" + StringUtils.repeat("N", 40)), "PFX_TELE_");
        // A 40-character name pushes the address to start at 146, right after the name.
        field(r, 106, 140, StringUtils.repeat("N", 40) + "1 HIGH STREET LONDON");
        r = record(p(MY_RENTAS + ";incomeBankName=" + StringUtils.repeat("K", 40) + ";incomeBankAddress=" + StringUtils.repeat("A", 110)), "PFX_MP_");
        // Name and address share 140 columns from 253: 35 K, the 5 overflowing K, then the address
        // cut to 100 A.
        field(r, 253, 140, StringUtils.repeat("K", 35) + StringUtils.repeat("K", 5) + StringUtils.repeat("A", 100));
        assertEquals(1362, r.length());
        r = record(p(MY_TT + ";incomeBankAddress=" + address), "PFX_TT_");
        field(r, 288, 105, address + "MY");
    }

    @Test
    public void amountsInMinorUnits() throws Exception {
        // An amount of 7 is written as 700 minor units.
        field(record(p(SG_GIRO + ";amount=7"), "PFX_GPAY_").split("\\R")[1], 188, 17, "00000000000000700");
        String[] lines = record(p(MY_GIRO + ";amount=1234.565"), "PFX_GP_").split("\\R");
        // 1234.565 becomes 123457 minor units, rounded up from 123456.5. The trailer's total
        // carries the same figure.
        field(lines[1], 32, 17, "00000000000123457");
        assertTrue(lines[2], lines[2].endsWith("0000000000000123457   "));
    }

    @Test
    public void blankMandatoryFieldFailsWithItsMessage() throws Exception {
        fails("Payee Country Mandatory for TT", p(MY_TT + ";incomeCountry="));
        fails("Payee Bank Add1 Mandatory for TT", p(MY_TT + ";incomeBankName=;incomeBankAddress="));
        fails("Payee Bank Add1 Mandatory for RENTAS", p(MY_RENTAS + ";incomeBankName=;incomeBankAddress="));
        // A lone space counts as blank.
        fails("Beneficiary Bank SWIFT Code Mandatory for DuitNow P2A", p(MY_DUITNOW + ";incomeSwiftCode= "));
        fails("Beneficiary Account No Mandatory for DuitNow P2A", p(MY_DUITNOW + ";incomeAccNo="));
        // A blank clearing code on one payment fails the whole batch, so the valid payment gets no
        // file either.
        fails("Receiving FI ID Mandatory for GIRO", p(MY_GIRO), p(MY_GIRO + ";incomeBankLocalClearingCode="));
        fails("Payee Address 1 Mandatory for all products except 'CHAT'", p(HK_CHATS + ";incomeAddress="));
        fails("Payee Address 1 Mandatory for all products except 'TT'", p(HK_TT + ";incomeAddress="));
        fails("Payee Address 1 Mandatory for all products except 'TT'", p(SG_TT + ";incomeAddress="));
        // An unknown country name is refused, unlike Malaysia, which maps to MY.
        fails("Payee Country Unknown for TT", p(MY_TT + ";incomeCountry=ATLANTIS"));
    }

    @Test
    public void unsetOptionalFieldsArePaddedWithSpaces() throws Exception {
        String r = record(p(HK_CHATS.replace(";incomeCountry=HK", "").replace(";explanation=CHATS PO 5566", "")), "PFX_CHAT_");
        // Without a country, the columns after the padded bank address are spaces.
        field(r, 246, 140, StringUtils.rightPad("HSBC HONG KONG", 35) + "1 QUEENS ROAD CENTRAL");
        field(r, 537, 140, "");
        field(r, 962, 256, "");
        String address = StringUtils.repeat("B", 80);
        r = record(p(HK_TT.replace(";incomeCountry=DE", "") + ";incomeBankAddress=" + address), "PFX_TELE_");
        // Without a country, nothing follows the overflowing 80-character address.
        field(r, 281, 105, address);
        r = record(p(SG_TT.replace(";incomeCountry=GB", "").replace(";explanation=INVOICE 7788", "")), "PFX_TELE_");
        field(r, 246, 140, StringUtils.rightPad("NATWEST BANK", 35) + "250 BISHOPSGATE LONDON");
        field(r, 537, 140, "");
        assertEquals(1928, r.length());
        r = record(p(SG_MEPS.replace(";incomeAddress=8 MARINA BOULEVARD 05-01 MARINA BAY FINANCIAL CENTRE", "")
                .replace("incomeBankAddress=21 COLLYER QUAY SINGAPORE;", "")), "PFX_MEPS_");
        // With both addresses removed, their columns are blanks and later fields keep their
        // offsets.
        field(r, 141, 70, "");
        field(r, 281, 105, "");
        field(r, 1423, 11, "HSBCSGSGXXX");
    }

    @Test
    public void mepsAddressOverSeventyIsCutToItsTwoLines() throws Exception {
        String r = record(p(SG_MEPS + ";incomeAddress=" + StringUtils.repeat("A", 35) + StringUtils.repeat("C", 45)
                + ";incomeBankAddress=" + StringUtils.repeat("B", 80)), "PFX_MEPS_");
        // Both addresses are cut to 70 characters, and the bank address gets no country after it.
        field(r, 141, 70, StringUtils.repeat("A", 35) + StringUtils.repeat("C", 35));
        field(r, 281, 105, StringUtils.repeat("B", 70));
        field(r, 1423, 11, "HSBCSGSGXXX");
    }

    @Test
    public void paymentWithoutUseCodeIsTakenByNoClass() throws Exception {
        // Without useCN no payment class accepts the payment, so nothing is written.
        assertTrue(pay(p(SG_IFT.replace("useCN=IFT;", ""))).isEmpty());
        assertTrue(log.toString(), log.toString().contains("no payment class takes payment"));
    }
}
