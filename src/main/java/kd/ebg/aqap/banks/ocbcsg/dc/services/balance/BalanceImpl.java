/*
 * Answers balance queries from the balances stored when the bank's MT940 statement files were
 * imported, rather than from a bank request. balance reads the stored balances of the request's
 * account and currency for the customer in EBContext and answers the newest: the latest balance
 * date, and of equal dates the one stored last. No stored balance fails the query. pack and parse
 * return null, so no request is built or parsed here.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.balance;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.model.BalanceInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.repository.OverseaBalanceRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * 余额查询
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        String accNo = request.getAcnt().getAccNo();
        EBContext context = EBContext.getContext();
        OverseaBalanceRepository bean = SpringContextUtil.getBean(OverseaBalanceRepository.class);
        List<OverseaBalance> balances = bean.queryBalance(context.getCustomID(), accNo, request.getBankCurrency());

        OverseaBalance newest = null;
        for (OverseaBalance balance : balances) {
            if (newest == null || !balance.getBalanceDate().isBefore(newest.getBalanceDate())) {
                newest = balance;
            }
        }
        if (newest == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("账号[%1$s]币种[%2$s]没有已导入的对账单余额",
                    "BalanceImpl_1", "ebg-aqap-banks-ocbcsg-dc"), accNo, request.getBankCurrency()));
        }

        BalanceInfo info = new BalanceInfo();
        info.setAccNo(accNo);
        info.setCurrency(newest.getCurrency());
        info.setBalanceDate(newest.getBalanceDate());
        info.setCurrentBalance(newest.getBalance());
        info.setAvailableBalance(newest.getAvailableBalance());
        return new EBBankBalanceResponse(Lists.newArrayList(info));
    }

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String content) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
