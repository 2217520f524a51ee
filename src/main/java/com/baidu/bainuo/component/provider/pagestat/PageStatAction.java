/*
 * Empty subclass of ServiceRegistry; it registers nothing itself and inherits all of its
 * behaviour.
 */
package com.baidu.bainuo.component.provider.pagestat;

import com.baidu.bainuo.component.provider.ServiceRegistry;

public class PageStatAction extends ServiceRegistry {

}
