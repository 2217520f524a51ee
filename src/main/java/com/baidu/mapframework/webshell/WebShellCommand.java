/*
 * Lifecycle of a web-shell command: init with the context, execute once per dispatched URL with
 * its parameters, then release.
 */
package com.baidu.mapframework.webshell;

import java.util.HashMap;

public interface WebShellCommand {

	boolean init(WebShellContext con);

	void execute(HashMap<String, String> hashMap);

	void release();
}
