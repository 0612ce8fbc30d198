package kd.ebg.aqap.banks.ocbcsg.dc.services.handler;

import static kd.ebg.aqap.banks.ocbcsg.dc.services.handler.Bank.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.repository.OverseaPayAckRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;

public class PayAckHandlerTest {

    @Before
    public void customer() {
        newCustomer();
    }

    private static List<String> acks(String reference) {
        return SpringContextUtil.getBean(OverseaPayAckRepository.class).queryAck(EBContext.getContext().getCustomID(), reference)
                .stream().map(a -> a.getStatus() + "|" + a.getReason()).collect(Collectors.toList());
    }

    /** Job 19: each line's status (any case) and reason is stored under the trimmed reference; blank lines pass. */
    @Test
    public void statusesStored() throws Exception {
        assertEquals(OCBCSG_DC_PAY_ACK_Handler.class, importFile("OCBC_PAY_ACK_20261222.txt",
                " KD000HPE0B2X121 |accepted|\n\nKD000HPE0B2X123|REJECTED|Beneficiary account closed\n").getClass());
        assertEquals(List.of("ACCEPTED|"), acks("KD000HPE0B2X121"));
        assertEquals(List.of("REJECTED|Beneficiary account closed"), acks("KD000HPE0B2X123"));
    }

    /** A line with an unknown status fails the file, naming line and expected form; the good line before it is not stored. */
    @Test
    public void malformedLineStoresNothing() {
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> importFile("OCBC_PAY_ACK_bad.txt", "KD000HPE0B2X121|ACCEPTED|\nKD000HPE0B2X124|PENDING|\n"));
        assertEquals("回执文件[OCBC_PAY_ACK_bad.txt]第2行无法读取，应为“参考号|ACCEPTED或REJECTED|原因”：KD000HPE0B2X124|PENDING|", e.getMessage());
        assertTrue(acks("KD000HPE0B2X121").isEmpty());
    }
}
