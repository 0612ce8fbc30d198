/*
 * Answers current and historical transaction-detail queries from stored OverseaDetail records
 * rather than a bank request. detail and hisDetail both query the repository by customer ID, date
 * range, account number and currency, then hand the rows to parseDetail. parseDetail maps each row
 * to a DetailInfo and stops the whole query on an unknown debit/credit flag. pack and parse return
 * null, so no request is built or parsed here.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 交易明细查询
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {


    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();

        EBContext context = EBContext.getContext();
        // The repository comes from the Spring context on each call; it is not held in a field.
        OverseaDetailRepository bean = SpringContextUtil.getBean(OverseaDetailRepository.class);
        // The customer ID comes from the thread's EBContext, so this method needs a context set up
        // before it runs.
        List<OverseaDetail> overseaDetails = bean.queryDetail(context.getCustomID(),
                startDate, endDate, request.getAcnt().getAccNo(), request.getBankCurrency());

        List<DetailInfo> detailInfos = parseDetail(request, overseaDetails);
        return new EBBankDetailResponse(detailInfos);
    }

    private List<DetailInfo> parseDetail(BankDetailRequest request, List<OverseaDetail> lists) {
        BankAcnt acnt = request.getAcnt();
        // The 16 is only an initial capacity and does not limit the size; an empty input gives an
        // empty list.
        List<DetailInfo> detailList = new ArrayList<>(16);
        for (int i = 0; i < lists.size(); i++) {
            OverseaDetail overseaDetail = lists.get(i);
            DetailInfo detail = new DetailInfo();
            detail.setAccNo(acnt.getAccNo());
            detail.setAccName(acnt.getAccName());
            detail.setBankName(acnt.getBankName());

            detail.setTransDate(overseaDetail.getTxDate());
            // No time of day is kept, so the time is always 00:00:00 on the transaction date.
            detail.setTransTime(overseaDetail.getTxDate().atTime(0, 0, 0));

            String cdFlag = overseaDetail.getCordFlag();
            BigDecimal amount = overseaDetail.getTxAmt();
            // The comparison ignores case, so "credit" and "CREDIT" both match. The side that does
            // not apply is set to zero rather than left null.
            if ("CREDIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(amount);
                detail.setDebitAmount(BigDecimalHelper.ZERO);
            } else if ("DEBIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(BigDecimalHelper.ZERO);
                detail.setDebitAmount(amount);
            } else {
                // Any other flag, including null, throws and fails the whole query instead of
                // skipping the row.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细返回未知的借贷标志[%1$s],无法确定该笔交易的借贷类型",
                        "DetailImpl_1", "ebg-aqap-banks-ocbcsg-dc"), cdFlag));
            }
            String txCurrency = overseaDetail.getCurrency();
            detail.setCurrency(txCurrency);

            BigDecimal balance = overseaDetail.getBalance();
            // When the stored balance is null, the DetailInfo balance is left unset.
            if (balance != null)
                detail.setBalance(balance);

            String extField1 = overseaDetail.getExtField1();
            // Example: "KD" followed by 13 characters gives length 15 and is linked as the payment
            // detail sequence ID. "KD" followed by 12 characters (length 14), or a value with any
            // other prefix, is ignored.
            if (StringUtils.isNotEmpty(extField1)
                    && extField1.startsWith("KD")
                    && extField1.length() == 15)
                detail.setPayBankDetailSeqID(extField1);

            // The opposite-party fields are copied from the benefit fields as they are, even when
            // they are null.
            String oppAcntNo = overseaDetail.getBenefitAccNo();
            String oppAcntName = overseaDetail.getBenefitAccName();
            String oppBankName = overseaDetail.getBenefitBankName();
            detail.setOppAccNo(oppAcntNo);
            detail.setOppAccName(oppAcntName);
            detail.setOppBankName(oppBankName);

            String explanation = overseaDetail.getExplanation();
            detail.setExplanation(explanation);

            detailList.add(detail);
        }

        return detailList;
    }


    /**
     * Runs the same query and mapping as detail, so historical and current queries return the same
     * records for the same request.
     */
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();

        EBContext context = EBContext.getContext();
        OverseaDetailRepository bean = SpringContextUtil.getBean(OverseaDetailRepository.class);
        List<OverseaDetail> overseaDetails = bean.queryDetail(context.getCustomID(),
                startDate, endDate, request.getAcnt().getAccNo(),request.getBankCurrency());

        List<DetailInfo> detailInfos = parseDetail(request, overseaDetails);
        return new EBBankDetailResponse(detailInfos);

    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        // Returns null because results come from the repository, not from a bank message.
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String content) {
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
