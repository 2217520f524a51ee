// Stand-in for the outside pay SDK's withdrawal request data: the amount in fen and the card.
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.balance.datamodel.WithdrawInfoResponse;

public class WithdrawRequest {
    public String mAmount;
    public WithdrawInfoResponse.FastPayCardInfo mSelectedCard;

    public String getRequestId() {
        return "WithdrawRequest";
    }
}
