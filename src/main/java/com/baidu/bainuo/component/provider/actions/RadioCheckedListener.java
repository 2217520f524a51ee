/*
 * Checked-change listener created with a SegmentedTabAction owner. Each time the radio group's
 * selection changes, it sends the newly checked button's view id to the caller's callback as an
 * Integer success result.
 */
package com.baidu.bainuo.component.provider.actions;

import android.widget.RadioGroup;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final Service2.ServiceCallback callback;
    final SegmentedTabAction owner;

    RadioCheckedListener(SegmentedTabAction owner, Service2.ServiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        callback.onResult(ServiceResult.success(Integer.valueOf(checkedId)));
    }
}
