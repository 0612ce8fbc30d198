/*
 * Stand-in for the host platform: the stored statement rows, kept in memory for the run. A query
 * answers the rows of one customer and account between two dates (both included) in date order,
 * of one currency where one is given.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;

public class OverseaDetailRepository {

    private final List<OverseaDetail> rows = new ArrayList<>();

    public synchronized void save(OverseaDetail detail) {
        rows.add(detail);
    }

    public synchronized void delete(OverseaDetail detail) {
        rows.remove(detail);
    }

    public synchronized List<OverseaDetail> queryDetail(String customID, LocalDate startDate, LocalDate endDate,
                                                        String accNo, String currency) {
        return rows.stream()
                .filter(row -> row.getCustomID().equals(customID) && row.getAccNo().equals(accNo))
                .filter(row -> StringUtils.isBlank(currency) || currency.equalsIgnoreCase(row.getCurrency()))
                .filter(row -> !row.getTxDate().isBefore(startDate) && !row.getTxDate().isAfter(endDate))
                .sorted(Comparator.comparing(OverseaDetail::getTxDate))
                .collect(Collectors.toList());
    }
}
