/*
 * Hosts a QrcodeFragment as the one fragment the base activity adds to its layout.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.context.qrcode.ui.QrcodeFragment;

public class QrcodeActivity extends AbstractCompActivity {

    @Override
    protected CompBaseFragment createFragment() {
        return new QrcodeFragment();
    }
}
