// Stand-in for the outside wallet SDK's constants: the balance pages run as ordinary activities,
// not as a loaded plugin.
package com.baidu.wallet.core.beans;

public class BeanConstants {
    public static boolean isBalancePlugin = false;
}
