package kd.ebg.aqap.banks.ocbcsg.dc.services.handler;

import static kd.ebg.aqap.banks.ocbcsg.dc.services.handler.Bank.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MT942HandlerTest {

    private static final String MT942 = """
            {1:F01OCBCSGSGAXXX0000000000}{2:O9421000261222OCBCSGSGAXXX00000000002612221000N}{4:
            :20:INTRA1
            :25:501234567001
            :28C:1/1
            :34F:SGD0,
            :13D:2612221000+0800
            :61:2612221222D100,00NTRFNONREF//OCBC3
            :86:CHARGES
            :61:2612221222C80,00NTRFNONREF//OCBC4
            :90D:1SGD100,00
            :90C:1SGD80,00
            -}
            """;

    @Before
    public void customer() {
        newCustomer();
    }

    /** Job 16: an intraday report goes to the MT942 handler and adds rows, in the :34F: currency, without balance. */
    @Test
    public void intradayRowsAdded() throws Exception {
        assertEquals(OCBCSG_DC_MT942_Handler.class, importFile("OCBC_MT942_20261222.txt", MT942).getClass());
        assertEquals(List.of("2026-12-22 SGD D100.00 C0 =null", "2026-12-22 SGD D0 C80.00 =null"), rows(detail("2026-12-22", "2026-12-22")));
        assertEquals("CHARGES", detail("2026-12-22", "2026-12-22").get(0).getExplanation());
    }

    /** The day's MT940 fills in the balance of the MT942 rows and adds the rest, without doubling any. */
    @Test
    public void mt940AfterMt942FillsBalances() throws Exception {
        importFile("OCBC_MT942_20261222.txt", MT942);
        importFile("OCBC_MT940_20261222.txt", """
                :20:STMT2
                :25:501234567001
                :60F:C261221SGD1000,00
                :61:2612221222D100,00NTRFNONREF//OCBC3
                :61:2612221222C80,00NTRFNONREF//OCBC4
                :61:2612221222D20,00NTRFNONREF//OCBC5
                :62F:C261222SGD960,00
                """);
        assertEquals(List.of("2026-12-22 SGD D100.00 C0 =900.00", "2026-12-22 SGD D0 C80.00 =980.00", "2026-12-22 SGD D20.00 C0 =960.00"),
                rows(detail("2026-12-22", "2026-12-22")));
    }

    /** A file imported again stores nothing more; equal rows are counted within the file, so a later report's second one is added. */
    @Test
    public void reimportStoresNoDoubles() throws Exception {
        String once = ":20:I1\n:25:501234567001\n:34F:SGD0,\n:61:261221C10,00NTRFNONREF\n";
        String twice = once + ":61:261221C10,00NTRFNONREF\n";
        importFile("OCBC_MT942_1.txt", once);
        importFile("OCBC_MT942_2.txt", twice);
        importFile("OCBC_MT942_2.txt", twice);
        assertEquals(List.of("2026-12-21 SGD D0 C10.00 =null", "2026-12-21 SGD D0 C10.00 =null"), rows(detail("2026-12-21", "2026-12-21")));
    }
}
