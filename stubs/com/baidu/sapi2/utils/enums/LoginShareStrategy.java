// Stand-in for the outside account sign-in SDK: one of its option values.
package com.baidu.sapi2.utils.enums;

public enum LoginShareStrategy {
    SILENT, CHOICE, DISABLED
}
