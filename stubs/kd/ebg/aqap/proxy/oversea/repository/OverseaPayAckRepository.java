/*
 * Stand-in for the host platform: the stored payment acknowledgements, kept in memory for the run,
 * in the order they were stored.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.proxy.oversea.entity.OverseaPayAck;

public class OverseaPayAckRepository {

    private final List<OverseaPayAck> rows = new ArrayList<>();

    public synchronized void save(OverseaPayAck ack) {
        rows.add(ack);
    }

    public synchronized List<OverseaPayAck> queryAck(String customID, String bankDetailSeqID) {
        return rows.stream()
                .filter(row -> row.getCustomID().equals(customID) && row.getBankDetailSeqID().equals(bankDetailSeqID))
                .collect(Collectors.toList());
    }
}
