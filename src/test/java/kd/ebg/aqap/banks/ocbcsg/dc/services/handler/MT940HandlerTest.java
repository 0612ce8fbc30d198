/*
 * Imports MT940 files through the registered handlers, then checks what is stored and what the
 * detail and balance queries return. The tests cover how :61: lines are parsed, including entry
 * dates, funds codes, references and reversal marks. They also cover running balances counted from
 * each statement's own :60F: opening, the :86: text split into counterparty fields, and files
 * refused as a whole. Each test starts a new customer so the shared repositories hold only its
 * rows.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.handler;

import static kd.ebg.aqap.banks.ocbcsg.dc.services.handler.Bank.*;
import static org.junit.Assert.*;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;

public class MT940HandlerTest {

    @Before
    public void customer() {
        newCustomer();
    }

    /** Job 15: a statement's rows reach the detail query. */
    @Test
    public void statementRowsReachDetailQuery() throws Exception {
        // Running balance from the 1000.00 opening: 1000.00 + 2500.00 = 3500.00, then 3500.00 -
        // 320.75 = 3179.25, which matches :62F:. The second :86: continues on the next line.
        importFile("OCBC_MT940_20261221.txt", """
                {1:F01OCBCSGSGAXXX0000000000}{2:O9401200261221OCBCSGSGAXXX00000000002612211200N}{4:
                :20:STMT1
                :25:501234567001
                :28C:1/1
                :60F:C261220SGD1000,00
                :61:2612211221C2500,00NTRFKD000HPE0B2X12//OCBC1
                :86:/ORDP/ACME TRADING PTE LTD/ACCT/0123456789/ACCW/DBS BANK LTD
                :61:2612211221D320,75NTRFKD000HPE0B2X121//OCBC2
                :86:GIRO PAYMENT INV 1001
                /BENM/BETA SUPPLIES/ACCT/9988776655
                :62F:C261221SGD3179,25
                :64:C261221SGD3179,25
                -}
                """);
        List<DetailInfo> details = detail("2026-12-21", "2026-12-21");
        assertEquals(List.of("2026-12-21 SGD D0 C2500.00 =3500.00", "2026-12-21 SGD D320.75 C0 =3179.25"), rows(details));
        DetailInfo in = details.get(0);
        DetailInfo out = details.get(1);
        assertEquals("/ORDP/ACME TRADING PTE LTD/ACCT/0123456789/ACCW/DBS BANK LTD", in.getExplanation());
        // The counterparty name, account and bank come from the /ORDP/, /ACCT/ and /ACCW/ parts.
        // The outgoing row's text has /BENM/ and /ACCT/ but no bank part, so its bank name stays
        // null.
        assertEquals("ACME TRADING PTE LTD|0123456789|DBS BANK LTD", in.getOppAccName() + "|" + in.getOppAccNo() + "|" + in.getOppBankName());
        assertNull(in.getPayBankDetailSeqID()); // "KD" + 12 is no payment ID
        assertEquals("GIRO PAYMENT INV 1001 /BENM/BETA SUPPLIES/ACCT/9988776655", out.getExplanation());
        assertEquals("BETA SUPPLIES|9988776655|null", out.getOppAccName() + "|" + out.getOppAccNo() + "|" + out.getOppBankName());
        // The debit's fifteen-character reference before "//" is kept as the payment sequence ID.
        assertEquals("KD000HPE0B2X121", out.getPayBankDetailSeqID());
    }

    /** :61: with and without entry date, with a funds code, customer and bank reference, supplementary line. */
    @Test
    public void statementLineParts() throws Exception {
        // The :25: value carries a prefix before a slash, yet the rows are found under ACC alone.
        // The opening "0," without decimals reads as zero.
        importFile("OCBC_MT940_1.txt", """
                :20:S1
                :25:OCBCSGSG/501234567001
                :60F:C261220SGD0,
                :61:261221C100,00NTRFNONREF
                :61:2612211222DR20,5NCHGCHG1//OCBC9
                SUPPLEMENTARY DETAILS
                :62F:C261221SGD79,50
                """);
        List<OverseaDetail> stored = SpringContextUtil.getBean(OverseaDetailRepository.class).queryDetail(
                EBContext.getContext().getCustomID(), LocalDate.of(2026, 12, 21), LocalDate.of(2026, 12, 21), ACC, "SGD");
        assertEquals(2, stored.size());
        assertEquals("2026-12-21 CREDIT 100.00 NONREF null", line(stored.get(0)));
        // The second line has entry date 1222, mark D, funds code R, amount 20,5 kept as 20.5,
        // reference CHG1 and bank reference OCBC9. Its supplementary line is not part of the
        // amount or the references.
        assertEquals("2026-12-21 DEBIT 20.5 CHG1 OCBC9", line(stored.get(1)));
    }

    private static String line(OverseaDetail d) {
        return d.getTxDate() + " " + d.getCordFlag() + " " + plain(d.getTxAmt()) + " " + d.getExtField1() + " " + d.getExtField2();
    }

    /** RC (reversal of credit) is a debit, RD (reversal of debit) a credit, and the balance follows. */
    @Test
    public void reversalMarks() throws Exception {
        // From the 100.00 opening, RC 40.00 brings the balance to 60.00 and RD 15.00 brings it
        // back to 75.00, which is :62F:.
        importFile("OCBC_MT940_2.txt", """
                :20:S1
                :25:501234567001
                :60F:C261220SGD100,00
                :61:261221RC40,00NTRFNONREF
                :61:261221RD15,00NTRFNONREF
                :62F:C261221SGD75,00
                """);
        assertEquals(List.of("2026-12-21 SGD D40.00 C0 =60.00", "2026-12-21 SGD D0 C15.00 =75.00"), rows(detail("2026-12-21", "2026-12-21")));
    }

    /** A debit (D) opening balance counts negative; each statement starts from its own opening. */
    @Test
    public void runningBalanceFromEachOpening() throws Exception {
        // S1 opens at -100.00, giving 150.00 and then 100.00. S2 restarts from its own 500.00
        // opening, not from S1's closing, and ends at 499.00.
        importFile("OCBC_MT940_3.txt", """
                :20:S1
                :25:501234567001
                :60F:D261220SGD100,00
                :61:261221C250,00NTRFNONREF
                :61:261221D50,00NTRFNONREF
                :62F:C261221SGD100,00
                :20:S2
                :25:501234567001
                :60F:C261221SGD500,00
                :61:261222D1,00NTRFNONREF
                :62F:C261222SGD499,00
                """);
        assertEquals(List.of("2026-12-21 SGD D0 C250.00 =150.00", "2026-12-21 SGD D50.00 C0 =100.00", "2026-12-22 SGD D1.00 C0 =499.00"),
                rows(detail("2026-12-21", "2026-12-22")));
    }

    /** A line that cannot be read fails the whole file, naming file, line and text; nothing is stored. */
    @Test
    public void unreadableLineStoresNothing() {
        EBServiceException e = assertThrows(EBServiceException.class, () -> importFile("OCBC_MT940_bad.txt", """
                :20:S1
                :25:501234567001
                :60F:C261220SGD1000,00
                :61:261221C5,00NTRFNONREF
                :62F:C261221SGD1005,00
                :20:S2
                :25:501234567001
                :60F:C261221SGD1005,00
                :61:261222X5,00NTRFNONREF
                :62F:C261222SGD1010,00
                """));
        assertEquals("文件[OCBC_MT940_bad.txt]第9行无法读取：:61:261222X5,00NTRFNONREF", e.getMessage());
        assertTrue(detail("2026-12-21", "2026-12-22").isEmpty());
        assertThrows(EBServiceException.class, Bank::balance);
    }

    /** A file without any statement field is refused. */
    @Test
    public void fileWithoutStatementIsRefused() {
        // Only the header blocks and the closing "-}" are present, with no field lines.
        EBServiceException e = assertThrows(EBServiceException.class, () -> importFile("OCBC_MT940_empty.txt",
                "{1:F01OCBCSGSGAXXX0000000000}{2:O940}{4:\n-}\n"));
        assertEquals("文件[OCBC_MT940_empty.txt]中没有可导入的对账单", e.getMessage());
    }
}
