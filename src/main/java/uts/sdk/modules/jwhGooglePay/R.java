package uts.sdk.modules.jwhGooglePay;

public final class R {
	private R() {
	}
}
