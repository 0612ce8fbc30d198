/*
 * Checks the detail queries of DetailImpl over rows stored for the current customer. One test
 * imports two MT940 statements and asks the historical query for a range that covers only the
 * first. The other saves a row straight into the repository with a debit/credit flag the query
 * cannot map. Each test begins with its own customer, so rows from other tests never appear.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.detail;

import static kd.ebg.aqap.banks.ocbcsg.dc.services.handler.Bank.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;

public class DetailImplTest {

    @Before
    public void customer() {
        newCustomer();
    }

    /** Job 17: the historical query answers the stored rows of its date range only. */
    @Test
    public void historicalQueryByDateRange() throws Exception {
        importFile("OCBC_MT940_20261222.txt", """
                :20:S1
                :25:501234567001
                :60F:C261130SGD100,00
                :61:261201C1,00NTRFNONREF
                :62F:C261201SGD101,00
                :20:S2
                :25:501234567001
                :60F:C261221SGD101,00
                :61:261222D2,00NTRFNONREF
                :62F:C261222SGD99,00
                """);
        // The range 1 Nov to 1 Dec takes in only S1's 1 Dec row, and S2's 22 Dec debit falls
        // outside it. The running balance 101.00 is S1's opening 100.00 plus the 1.00 credit.
        assertEquals(List.of("2026-12-01 SGD D0 C1.00 =101.00"),
                rows(new DetailImpl().hisDetail(request("2026-11-01", "2026-12-01")).getDetails()));
    }

    /** A stored row with a flag other than CREDIT/DEBIT fails the whole query. */
    @Test
    public void unknownFlagFailsQuery() {
        // The row is saved under the context's customer ID, the test account and SGD on 21 Dec, so
        // the one-day query finds it.
        OverseaDetail row = new OverseaDetail();
        row.setCustomID(EBContext.getContext().getCustomID());
        row.setAccNo(ACC);
        row.setCurrency("SGD");
        row.setTxDate(LocalDate.of(2026, 12, 21));
        row.setTxAmt(BigDecimal.TEN);
        row.setCordFlag("X");
        SpringContextUtil.getBean(OverseaDetailRepository.class).save(row);
        EBServiceException e = assertThrows(EBServiceException.class, () -> detail("2026-12-21", "2026-12-21"));
        assertEquals("交易明细返回未知的借贷标志[X],无法确定该笔交易的借贷类型", e.getMessage());
    }
}
