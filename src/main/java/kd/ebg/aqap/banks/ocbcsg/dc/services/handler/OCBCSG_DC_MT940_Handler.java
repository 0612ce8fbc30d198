/*
 * Imports a SWIFT MT940 customer statement file that the host downloaded from the bank. A file
 * may hold several statements, each starting at :20:. Every :61: line becomes one OverseaDetail:
 * the account from :25:, the value date, CREDIT or DEBIT (a reversal of a credit, RC, is a debit
 * and a reversal of a debit, RD, a credit), the amount, the currency of the opening balance
 * :60F:/:60M: (of the floor limit :34F: in an MT942), the running balance after the line, the
 * customer reference in extField1, the bank reference in extField2, and the :86: text that follows
 * as the explanation. The :86: codewords /ORDP/ or /BENM/, /ACCT/ and /ACCW/ give the
 * counterparty's name, account and bank. Each closing balance :62F:/:62M:, with the available
 * balance :64: after it, is stored for the balance query.
 *
 * The whole file is read before anything is stored, so a file with a line that cannot be read
 * stores nothing. A transaction already stored (same account, currency, date, mark, amount and
 * references, counted within the file) is not stored again, except that a row carrying a running
 * balance takes the place of a stored one without, so a day's MT940 completes the rows of that
 * day's MT942 reports.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.handler;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaBalanceRepository;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

import org.apache.commons.lang3.StringUtils;

public class OCBCSG_DC_MT940_Handler extends AbstractBizHandler {

    private static final Pattern TAG = Pattern.compile(":(\\d{2}[A-Z]?):(.*)");

    /**
     * :61: value date, entry date, mark, funds code, amount, transaction type, customer reference
     * and, after "//", the bank reference.
     */
    private static final Pattern STATEMENT_LINE = Pattern.compile(
            "(\\d{6})(\\d{4})?(RC|RD|C|D)([A-Z])?(\\d+,\\d*)([A-Z][A-Z0-9]{3})(.*?)(?://(.*))?");

    /**
     * Balance fields: mark, date, currency and amount.
     */
    private static final Pattern BALANCE = Pattern.compile("([CD])(\\d{6})([A-Z]{3})(\\d+,\\d*)");

    private static final Pattern CURRENCY = Pattern.compile("([A-Z]{3}).*");

    private static final Pattern CODEWORD = Pattern.compile("/(ORDP|BENM|ACCT|ACCW)/([^/]*)");

    private static final DateTimeFormatter YYMMDD = DateTimeFormatter.ofPattern("yyMMdd");

    @Override
    public boolean match(String fileName, String content) {
        return StringUtils.contains(fileName, "940") || content.contains(":60F:") || content.contains(":60M:");
    }

    @Override
    public void handle(String fileName, String content) {
        String customID = EBContext.getContext().getCustomID();
        List<OverseaDetail> details = new ArrayList<>();
        List<OverseaBalance> balances = new ArrayList<>();

        String accNo = null;
        String currency = null;
        BigDecimal runningBalance = null;
        OverseaDetail lastDetail = null;
        OverseaBalance closing = null;
        for (String[] field : readFields(fileName, content)) {
            String tag = field[0];
            String value = field[1];
            try {
                switch (tag) {
                    case "20":
                        accNo = null;
                        currency = null;
                        runningBalance = null;
                        closing = null;
                        break;
                    case "25":
                        accNo = value.contains("/") ? StringUtils.substringAfterLast(value, "/") : value;
                        break;
                    case "60F":
                    case "60M":
                        Matcher opening = matchWhole(BALANCE, value);
                        currency = opening.group(3);
                        runningBalance = signedAmount(opening);
                        break;
                    case "34F":
                        if (currency == null) {
                            currency = matchWhole(CURRENCY, value).group(1);
                        }
                        break;
                    case "61":
                        if (accNo == null || currency == null) {
                            throw new IllegalArgumentException(":25:/:60F:");
                        }
                        lastDetail = readStatementLine(value, customID, accNo, currency);
                        if (runningBalance != null) {
                            boolean credit = "CREDIT".equals(lastDetail.getCordFlag());
                            runningBalance = runningBalance.add(credit ? lastDetail.getTxAmt() : lastDetail.getTxAmt().negate());
                            lastDetail.setBalance(runningBalance);
                        }
                        details.add(lastDetail);
                        break;
                    case "86":
                        if (lastDetail != null) {
                            readInformation(lastDetail, value);
                        }
                        break;
                    case "62F":
                    case "62M":
                        Matcher balance = matchWhole(BALANCE, value);
                        closing = new OverseaBalance();
                        closing.setCustomID(customID);
                        closing.setAccNo(accNo);
                        closing.setCurrency(balance.group(3));
                        closing.setBalanceDate(LocalDate.parse(balance.group(2), YYMMDD));
                        closing.setBalance(signedAmount(balance));
                        balances.add(closing);
                        break;
                    case "64":
                        if (closing == null) {
                            throw new IllegalArgumentException(":62F:");
                        }
                        closing.setAvailableBalance(signedAmount(matchWhole(BALANCE, value)));
                        break;
                    default:
                        break;
                }
            } catch (IllegalArgumentException | DateTimeParseException e) {
                throw unreadable(fileName, field[2], ":" + tag + ":" + value);
            }
            if (!"61".equals(tag)) {
                lastDetail = null;
            }
        }
        if (details.isEmpty() && balances.isEmpty()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件[%1$s]中没有可导入的对账单",
                    "OCBCSG_DC_MT940_Handler_2", "ebg-aqap-banks-ocbcsg-dc"), fileName));
        }

        storeDetails(details);
        OverseaBalanceRepository balanceBean = SpringContextUtil.getBean(OverseaBalanceRepository.class);
        for (OverseaBalance balance : balances) {
            balanceBean.save(balance);
        }
    }

    /**
     * Splits the file into fields of tag, value and line number. Block headers ({1:...}{2:...}{4:)
     * and block ends (-}) are passed over; a line without a tag continues the field before it.
     */
    private List<String[]> readFields(String fileName, String content) {
        List<String[]> fields = new ArrayList<>();
        String[] lines = content.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.contains("{4:")) {
                line = StringUtils.substringAfter(line, "{4:");
            }
            if (line.isEmpty() || line.startsWith("{") || line.startsWith("-}") || "-".equals(line)) {
                continue;
            }
            Matcher tag = TAG.matcher(line);
            if (tag.matches()) {
                fields.add(new String[]{tag.group(1), tag.group(2).trim(), String.valueOf(i + 1)});
            } else if (fields.isEmpty()) {
                throw unreadable(fileName, String.valueOf(i + 1), line);
            } else {
                String[] last = fields.get(fields.size() - 1);
                last[1] = last[1] + "\n" + line;
            }
        }
        return fields;
    }

    private OverseaDetail readStatementLine(String value, String customID, String accNo, String currency) {
        Matcher line = matchWhole(STATEMENT_LINE, StringUtils.substringBefore(value, "\n"));
        String mark = line.group(3);
        OverseaDetail detail = new OverseaDetail();
        detail.setCustomID(customID);
        detail.setAccNo(accNo);
        detail.setCurrency(currency);
        detail.setTxDate(LocalDate.parse(line.group(1), YYMMDD));
        detail.setCordFlag("C".equals(mark) || "RD".equals(mark) ? "CREDIT" : "DEBIT");
        detail.setTxAmt(new BigDecimal(line.group(5).replace(',', '.')));
        detail.setExtField1(line.group(7).trim());
        detail.setExtField2(StringUtils.trimToNull(line.group(8)));
        return detail;
    }

    private void readInformation(OverseaDetail detail, String value) {
        String text = value.replace("\n", " ");
        detail.setExplanation(text);
        Matcher codeword = CODEWORD.matcher(text);
        while (codeword.find()) {
            String content = codeword.group(2).trim();
            switch (codeword.group(1)) {
                case "ACCT":
                    detail.setBenefitAccNo(content);
                    break;
                case "ACCW":
                    detail.setBenefitBankName(content);
                    break;
                default:
                    detail.setBenefitAccName(content);
                    break;
            }
        }
    }

    private void storeDetails(List<OverseaDetail> details) {
        OverseaDetailRepository bean = SpringContextUtil.getBean(OverseaDetailRepository.class);
        Map<String, List<OverseaDetail>> storedByKey = new HashMap<>();
        Map<String, Integer> countByKey = new HashMap<>();
        for (OverseaDetail detail : details) {
            String key = key(detail);
            List<OverseaDetail> stored = storedByKey.computeIfAbsent(key, k -> bean.queryDetail(detail.getCustomID(),
                            detail.getTxDate(), detail.getTxDate(), detail.getAccNo(), detail.getCurrency())
                    .stream().filter(row -> key(row).equals(k)).collect(Collectors.toList()));
            int index = countByKey.merge(key, 1, Integer::sum) - 1;
            if (index < stored.size()) {
                OverseaDetail same = stored.get(index);
                if (detail.getBalance() == null || same.getBalance() != null) {
                    continue;
                }
                bean.delete(same);
            }
            bean.save(detail);
        }
    }

    private static String key(OverseaDetail detail) {
        return String.join("|", detail.getAccNo(), detail.getCurrency(), detail.getTxDate().toString(),
                detail.getCordFlag(), detail.getTxAmt().stripTrailingZeros().toPlainString(),
                detail.getExtField1(), StringUtils.defaultString(detail.getExtField2()));
    }

    private static Matcher matchWhole(Pattern pattern, String value) {
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
            throw new IllegalArgumentException(value);
        }
        return matcher;
    }

    private static BigDecimal signedAmount(Matcher balance) {
        BigDecimal amount = new BigDecimal(balance.group(4).replace(',', '.'));
        return "D".equals(balance.group(1)) ? amount.negate() : amount;
    }

    private static EBServiceException unreadable(String fileName, String lineNo, String text) {
        return EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件[%1$s]第%2$s行无法读取：%3$s",
                "OCBCSG_DC_MT940_Handler_1", "ebg-aqap-banks-ocbcsg-dc"), fileName, lineNo, text));
    }
}
