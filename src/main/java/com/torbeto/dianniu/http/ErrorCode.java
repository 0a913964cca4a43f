package com.torbeto.dianniu.http;

/**
 * Codes the server answers with besides success (0), and the one HttpUtil uses when no answer came.
 */
public class ErrorCode {

	public static final int SUCCESS = 0;
	/** no answer from the server (connection, timeout, unreadable body) */
	public static final int NETWORK_ERROR = -1;
	/** the session token is missing or no longer valid */
	public static final int TOKEN_INVALID = 1001;
	/** wrong password at login; LoginActivity counts these toward its lockout */
	public static final int PASSWORD_ERRORCODE = 1002;
	/** the post was deleted */
	public static final int QA_ALEARY_DEL = 4000;
}
