/*
 * Stand-in for the host platform: what every connector service describes of itself.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
