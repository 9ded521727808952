// Stand-in for the host platform (bank-enterprise gateway): base of the detail services; keeps the paging state and hands a paging service to doBizWithPage.
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public abstract class AbstractDetailImpl implements IDetail, IHisDetail {
    private String currentPage;
    private boolean lastPage;

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        if (isSupportPage()) {
            return doBizWithPage(request);
        }
        throw EBExceiptionUtil.serviceException(getClass().getName() + " has no query of its own");
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        if (isSupportPage()) {
            return doBizWithPage(request);
        }
        throw EBExceiptionUtil.serviceException(getClass().getName() + " has no query of its own");
    }

    public EBBankDetailResponse doBizWithPage(BankDetailRequest request) {
        throw EBExceiptionUtil.serviceException(getClass().getName() + " does not page");
    }

    public boolean isSupportPage() {
        return false;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = String.valueOf(currentPage);
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
