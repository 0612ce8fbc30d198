/*
 * Stand-in for the host platform: a country's ISO codes.
 */
package kd.ebg.egf.common.framework.bank.info;

public class CountryISOCode {

    private final String eChart2;

    public CountryISOCode(String eChart2) {
        this.eChart2 = eChart2;
    }

    /** The 2-letter ISO 3166 code. */
    public String geteChart2() {
        return eChart2;
    }
}
