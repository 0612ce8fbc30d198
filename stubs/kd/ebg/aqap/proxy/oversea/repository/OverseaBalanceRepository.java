/*
 * Stand-in for the host platform: the stored statement balances, kept in memory for the run, in
 * the order they were stored.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;

public class OverseaBalanceRepository {

    private final List<OverseaBalance> rows = new ArrayList<>();

    public synchronized void save(OverseaBalance balance) {
        rows.add(balance);
    }

    public synchronized List<OverseaBalance> queryBalance(String customID, String accNo, String currency) {
        return rows.stream()
                .filter(row -> row.getCustomID().equals(customID) && row.getAccNo().equals(accNo))
                .filter(row -> row.getCurrency().equalsIgnoreCase(currency))
                .collect(Collectors.toList());
    }
}
