/*
 * Stand-in for the host platform: resolves a country by its 2- or 3-letter ISO code or by its
 * English name, from the JDK's own locale data. Gives null for what it cannot resolve.
 */
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class ISOCountryUtils {

    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    public CountryISOCode getCountryInfo(String code) {
        for (String country : Locale.getISOCountries()) {
            Locale locale = new Locale("", country);
            if (country.equalsIgnoreCase(code.trim()) || locale.getISO3Country().equalsIgnoreCase(code.trim())) {
                return new CountryISOCode(country);
            }
        }
        return null;
    }

    public CountryISOCode getCountryInfoByName(String name) {
        for (String country : Locale.getISOCountries()) {
            if (new Locale("", country).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name.trim())) {
                return new CountryISOCode(country);
            }
        }
        return null;
    }
}
