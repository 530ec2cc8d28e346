/* Stand-in for TalkingData's account: each call is recorded in TalkingDataGA.calls. */
package com.tendcloud.tenddata;

public class TDGAAccount {

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.record("setAccount", accountId);
		return new TDGAAccount(accountId);
	}

	public void setGameServer(String gameServer) {
		TalkingDataGA.record("setGameServer", accountId, gameServer);
	}

	public void setLevel(int level) {
		TalkingDataGA.record("setLevel", accountId, level);
	}

	public void setAccountName(String accountName) {
		TalkingDataGA.record("setAccountName", accountId, accountName);
	}
}
