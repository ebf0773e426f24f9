// Stand-in for Baidu's location SDK: how fixes are asked for. The stand-in keeps the settings and
// reports one fix whatever they say.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mode;
	String coorType;
	int scanSpan;
	boolean needAddress, needDirect;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDirect) {
		this.needDirect = needDirect;
	}
}
