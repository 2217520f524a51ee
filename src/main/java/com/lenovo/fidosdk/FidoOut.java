package com.lenovo.fidosdk;

import com.lenovo.fido.framework.core.FidoCore;

import java.util.List;

/**
 * 
 * Represents the output of a FIDO operation.
 *
 */
public class FidoOut {
	public  String fidoResponse = null; //the response from MFAC
	public  FidoCore.Status fidoStatus = null; //status for the FIDO operation
	public  String responseParams = null;
	public  String discoveryData = null;
	public  List<String> syncedRegTokens = null;
	public  String registrationId = null;
	
	@Override
	public String toString() {
		return "FidoOut [fidoResponse=" + fidoResponse + ", fidoStatus="
				+ fidoStatus + ", responseParams=" + responseParams
				+ ", discoveryData=" + discoveryData + ", syncedRegTokens="
				+ syncedRegTokens + ", registrationID=" + registrationId + "]";
	}

	
	

	
}
