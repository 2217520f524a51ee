// Stand-in for the outside wallet SDK's contact: a name and a mobile number.
package com.baidu.wallet.core.utils.contacts;

public class ContractInfo {
    private final String name;
    private final String mobile;

    public ContractInfo(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
