// Stand-in for the outside pay SDK's withdrawal answer: the expected arrival text and the times
// of the three steps.
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

public class WithdrawResponse implements Serializable {
    public String estimated_msg;
    public String create_time;
    public String handle_time;
    public String success_time;
}
