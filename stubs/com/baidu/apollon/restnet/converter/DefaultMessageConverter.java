// Stand-in for the default body converter of the outside wallet base library's REST client.
package com.baidu.apollon.restnet.converter;

public class DefaultMessageConverter {
}
