/*
 * Holds one location failure's locType, diagnosticType and message; LocationTipHelper picks its
 * tip by diagnosticType.
 */
package com.baidu.baidumaps.common.locationtip;

public class LocationDiagnostic {
	public int locType;
	public int diagnosticType;
	public String diagnosticMessage;
	public LocationDiagnostic(int locType, int diagnosticType, String diagnosticMessage) {
		this.locType=locType;
		this.diagnosticMessage=diagnosticMessage;
		this.diagnosticType=diagnosticType;
	}
}
