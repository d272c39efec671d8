package uts.sdk.modules.ttGoogleSignin;

public final class R {
	private R() {
	}
}
