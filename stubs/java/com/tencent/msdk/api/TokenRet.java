package com.tencent.msdk.api;

/**
 * Stand-in for the sign-in SDK's token (a sign-in service, not rebuilt).
 */
public class TokenRet {
	public int type;
	public String value;
	public long expiration;

	public TokenRet(int type, String value, long expiration) {
		this.type = type;
		this.value = value;
		this.expiration = expiration;
	}
}
