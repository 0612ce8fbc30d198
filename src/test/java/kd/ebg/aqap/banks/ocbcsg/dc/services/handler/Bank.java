package kd.ebg.aqap.banks.ocbcsg.dc.services.handler;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.ocbcsg.dc.OcbcSgMetaDataImpl;
import kd.ebg.aqap.banks.ocbcsg.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.ocbcsg.dc.services.detail.DetailImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.model.BalanceInfo;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;

/** Test helper doing the example host's part: routes bank files to the registered handlers, asks the query services. */
public final class Bank {

    public static final String ACC = "501234567001";

    private Bank() {
    }

    /** A customer of the test's own, so the shared in-memory repositories keep tests apart. */
    public static void newCustomer() {
        EBContext.setContext(new EBContext("test-" + UUID.randomUUID()));
    }

    /** Hands the file to the first registered handler whose match takes it, as ExampleHost does. */
    public static AbstractBizHandler importFile(String name, String content) throws ReflectiveOperationException {
        for (Class<? extends AbstractBizHandler> type : new OcbcSgMetaDataImpl().getOverseaHandlerClasses()) {
            AbstractBizHandler handler = type.getDeclaredConstructor().newInstance();
            if (handler.match(name, content)) {
                handler.handle(name, content);
                return handler;
            }
        }
        throw new AssertionError("no handler takes " + name);
    }

    public static BankDetailRequest request(String from, String to) {
        return new BankDetailRequest(new BankAcnt(ACC, null, null), "SGD", LocalDate.parse(from), LocalDate.parse(to));
    }

    public static List<DetailInfo> detail(String from, String to) {
        return new DetailImpl().detail(request(from, to)).getDetails();
    }

    public static BalanceInfo balance() {
        return new BalanceImpl().balance(new BankBalanceRequest(new BankAcnt(ACC, null, null), "SGD")).getBalances().get(0);
    }

    /** Date, currency, debit, credit and running balance of each row. */
    public static List<String> rows(List<DetailInfo> details) {
        return details.stream().map(d -> d.getTransDate() + " " + d.getCurrency() + " D" + plain(d.getDebitAmount())
                + " C" + plain(d.getCreditAmount()) + " =" + plain(d.getBalance())).collect(Collectors.toList());
    }

    public static String plain(BigDecimal amount) {
        return amount == null ? null : amount.toPlainString();
    }
}
