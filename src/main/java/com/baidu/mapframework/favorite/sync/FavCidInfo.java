/*
 * Public holder pairing a favorite cid with a record type and token.
 */
package com.baidu.mapframework.favorite.sync;

public class FavCidInfo {

	public String cid;
	public int type;
	public int token;
}
