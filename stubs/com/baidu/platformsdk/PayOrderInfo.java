/* Stand-in for the Baidu platform SDK's payment order: the fields the game sets, readable by a run. */
package com.baidu.platformsdk;

public class PayOrderInfo {

	public String cooperatorOrderSerial, productName, extInfo;
	public long totalPriceCent;
	public int ratio;

	public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
		this.cooperatorOrderSerial = cooperatorOrderSerial;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setTotalPriceCent(long totalPriceCent) {
		this.totalPriceCent = totalPriceCent;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
