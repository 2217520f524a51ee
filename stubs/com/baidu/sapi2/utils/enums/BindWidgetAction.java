// Stand-in for the outside account sign-in SDK: one of its option values.
package com.baidu.sapi2.utils.enums;

public enum BindWidgetAction {
    BIND_MOBILE, REBIND_MOBILE, BIND_EMAIL, REBIND_EMAIL
}
