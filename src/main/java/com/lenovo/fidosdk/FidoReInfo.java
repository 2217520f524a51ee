/*
 * Result holder shared by every FidoManager call. update sets the status and the MFAC response
 * together, and getStatusMsg finds a readable message by looking up the current status in the map
 * attached at construction.
 */
package com.lenovo.fidosdk;

import com.lenovo.fidosdk.common.FidoStatus;

import java.util.Map;

public class FidoReInfo {
	 public FidoStatus status;
	 public String  statusMsg;
	 public String  mfacResponse;
	
	 private Map<FidoStatus, String> reMap;
	 
	 /**
	  * Package-private, so only code in this package can create one.
	  */
	 FidoReInfo() {
	 }

	public void setReMap(Map<FidoStatus, String> reMap) {
		this.reMap = reMap;
	}

	/**
	 * statusMsg is left untouched; only the status and the response change.
	 */
	public void update(FidoStatus status, String fidoResponse) {
		this.status = status;
		this.mfacResponse = fidoResponse;
	}
	 
	 public String getStatusMsg() {
		    // With no map, or no entry for the status, a fixed fallback string is returned instead
		    // of null.
		    if (reMap == null || reMap.size() == 0) {
	    	   return "\u5931\u951f\u65a4\u62f7";
	       }
		  
		    if (reMap.containsKey(status)) {
		    	return reMap.get(status);
		    } 
	       
	        return "\u5931\u951f\u65a4\u62f7";
	 }
	 
	public String getMfacResponse() {
		return mfacResponse;
	}



	public void setMfacResponse(String mfacResponse) {
		this.mfacResponse = mfacResponse;
	}



	public FidoStatus getStatus() {
		return status;
	}



	public void setStatus(FidoStatus status) {
		this.status = status;
	}
	 
	 @Override
	public String toString() {
		return "FIDOReInfo [status=" + status + ", statusMsg=" + statusMsg
				+ ", mfacResponse=" + mfacResponse + ", reMap=" + reMap + "]";
	}
	
}
