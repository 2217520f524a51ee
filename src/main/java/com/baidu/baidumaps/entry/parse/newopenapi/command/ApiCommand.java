/*
 * Base for open-API commands: canHandle reports whether the command accepts its input, and execute
 * acts through the controller.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

abstract public class ApiCommand {

	abstract public boolean canHandle();
	abstract public void execute(OpenApiController controller);
}
