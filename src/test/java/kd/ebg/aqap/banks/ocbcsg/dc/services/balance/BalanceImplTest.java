/*
 * Checks the balance query against statements stored by the MT940 import. Each test starts a fresh
 * customer, imports one file through the registered handlers, then reads the first balance
 * returned for the test account in SGD. One test traces which stored closing balance is chosen;
 * the other shows that a file with only intraday entries leaves no balance to answer with.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.balance;

import static kd.ebg.aqap.banks.ocbcsg.dc.services.handler.Bank.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import kd.ebg.aqap.common.model.BalanceInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class BalanceImplTest {

    @Before
    public void customer() {
        newCustomer();
    }

    /** Job 18: the newest closing balance by date (here stored first) with its available balance. */
    @Test
    public void newestClosingAndAvailable() throws Exception {
        // The 22 Dec statement comes before the 21 Dec one, so picking the first or last stored
        // row by position would not prove the date rule. The expected 10968.75 comes from S2's
        // :62F: and 10900.00 from its :64:.
        importFile("OCBC_MT940_20261222.txt", """
                :20:S2
                :25:501234567001
                :60F:C261221SGD500,00
                :62F:C261222SGD10968,75
                :64:C261222SGD10900,00
                :20:S1
                :25:501234567001
                :60F:C261220SGD500,00
                :62F:D261221SGD12,00
                :64:C261221SGD0,00
                """);
        BalanceInfo balance = balance();
        // All four values go into one string so a single failed assertion shows every mismatch at
        // once.
        assertEquals("2026-12-22 SGD 10968.75 10900.00", balance.getBalanceDate() + " " + balance.getCurrency() + " "
                + plain(balance.getCurrentBalance()) + " " + plain(balance.getAvailableBalance()));
    }

    /** Without a stored statement balance (an MT942 stores none) the query fails. */
    @Test
    public void noStoredBalanceFails() throws Exception {
        importFile("OCBC_MT942_20261222.txt", """
                :20:INTRA1
                :25:501234567001
                :34F:SGD0,
                :61:261222D1,00NTRFNONREF
                """);
        EBServiceException e = assertThrows(EBServiceException.class, () -> balance());
        assertEquals("账号[501234567001]币种[SGD]没有已导入的对账单余额", e.getMessage());
    }
}
