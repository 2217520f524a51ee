/*
 * A component record fixed to id "0" and version "1.0.0". create and loadConfig return a new
 * instance with those values, readConfigFile restores them, and setId and setVersion override what
 * getId and getVersion report.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.util.Bridgeable;

/**
 * Component info with a default id and version.
 */
public class CompDefaults extends Component implements Bridgeable {

	/**
	 * The getters read these fields in place of the values given to the superclass.
	 */
	private String id = "0";
	private String version = "1.0.0";

	private CompDefaults() {
		super("0", "", "", -1, "1.0.0", "1.0.0", -1, -1, 0);
	}

	public static CompDefaults create() {
		return loadConfig();
	}

	public void init() {
		readConfigFile();
	}

	public static CompDefaults loadConfig() {
		return new CompDefaults();
	}

	public void readConfigFile() {
		id = "0";
		version = "1.0.0";
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getVersion() {
		return version;
	}

}
