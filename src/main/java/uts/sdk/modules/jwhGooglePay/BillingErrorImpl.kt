package uts.sdk.modules.jwhGooglePay

import io.dcloud.uniapp.UniError

internal class BillingErrorImpl(errCode: Number, errMsg: String) : UniError() {
    /**
     * lateinit because this override is assigned in init rather than from the constructor
     * parameter.
     */
    override lateinit var errCode: Number;
    init {
        this.setErrSubject(uniErrorSubject);
        this.errCode = errCode;
        // Use provided error message or get default message from errors map
        this.setErrMsg(if (errMsg.length > 0) errMsg else (billingErrors[errCode] ?: "未知支付错误"));
    }
}
