/*
 * Imports a SWIFT MT942 interim transaction report that the host downloaded from the bank. It is
 * read as OCBCSG_DC_MT940_Handler reads a statement: :61: lines with their :86: text become
 * OverseaDetail rows, in the currency of the floor limit :34F:. A report has no opening balance,
 * so its rows carry no running balance, and it stores no balance; the report's date and time
 * :13D: and its totals :90D:/:90C: are passed over. Rows already stored are not stored again, and
 * the day's MT940 later fills in their running balance.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.handler;

import org.apache.commons.lang3.StringUtils;

public class OCBCSG_DC_MT942_Handler extends OCBCSG_DC_MT940_Handler {

    @Override
    public boolean match(String fileName, String content) {
        return StringUtils.contains(fileName, "942") || content.contains(":34F:");
    }
}
