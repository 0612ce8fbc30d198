/*
 * Stand-in for the host platform: the balances a balance query answers.
 */
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import kd.ebg.aqap.common.model.BalanceInfo;

public class EBBankBalanceResponse {

    private final List<BalanceInfo> balances;

    public EBBankBalanceResponse(List<BalanceInfo> balances) {
        this.balances = balances;
    }

    public List<BalanceInfo> getBalances() {
        return balances;
    }
}
