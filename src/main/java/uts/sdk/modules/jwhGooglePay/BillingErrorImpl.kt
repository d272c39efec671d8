package uts.sdk.modules.jwhGooglePay

import io.dcloud.uniapp.UniError

class BillingErrorImpl(errCode: Number, errMsg: String) : UniError() {
    /**
     * lateinit because this override is assigned in init rather than from the constructor
     * parameter.
     */
    override lateinit var errCode: Number;
    init {
        this.errSubject = UniErrorSubject;
        this.errCode = errCode;
        // Use provided error message or get default message from errors map
        this.errMsg = if (errMsg.length > 0) errMsg else (BillingErrors[errCode] ?: "未知支付错误");
    }
}
