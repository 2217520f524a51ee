package com.baidu.wallet.hce;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

/**
 * The NFC payment service the system binds when a card reader talks to this phone. Commands are
 * answered by the HCE card engine; while no engine and no card are in place every command gets
 * the status word 6F00 (no precise diagnosis), so the reader sees no payment card.
 */
@TargetApi(19)
public class BaiduWalletHceService extends HostApduService {
    private static final byte[] SW_NO_PRECISE_DIAGNOSIS = {(byte) 0x6F, (byte) 0x00};

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        return SW_NO_PRECISE_DIAGNOSIS;
    }

    @Override
    public void onDeactivated(int reason) {
    }
}
