/*
 * Drives the charge screen's mobile input as the user types. afterTextChanged compares the new
 * text with the fragment's mobileText, both without spaces, and acts only when they differ. It
 * then either shows a previously matched number, or copies the text into mobileText. Once the text
 * is 13 characters long, it validates the number, queries recharge or data-stream info, and may
 * load contacts for it. isMobileCharge picks the recharge or data-stream fields and calls
 * throughout.
 */
package com.baidu.wallet.fastpay.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.fastpay.sdk.FastPayController;

class ChargeInputWatcher implements TextWatcher {
    final ChargeFragment fragment;

    ChargeInputWatcher(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.d("ChargerFragment", "afterTextChanged. s = " + s.toString());
        // mobileText holds the last text processed. Because both sides drop spaces, a change that
        // only adds or removes spaces is skipped, such as "13800138000" becoming "138 0013 8000".
        String t1 = fragment.mobileText.toString().replace(" ", "");
        String t2 = s.toString().replace(" ", "");
        if (!t1.equals(t2)) {
            if (!fragment.isMobileCharge && fragment.tipView.getVisibility() == View.VISIBLE) {
                fragment.setErrorTip(true, "");
            }
            // The matched number for the current mode is compared with the raw text, spaces
            // included. An exact match is shown through showMatchedNumber and skips everything
            // below, leaving mobileText as it was.
            if ((!TextUtils.isEmpty(fragment.matchedRechargeNumber) && s.toString().equals(
                    fragment.matchedRechargeNumber) && fragment.isMobileCharge)
                    || (!TextUtils.isEmpty(fragment.matchedDataStreamNumber) && s.toString()
                            .equals(fragment.matchedDataStreamNumber) && !fragment.isMobileCharge)) {
                fragment.showMatchedNumber();
            } else {
                // Any other text clears both matched numbers, whichever mode is active.
                fragment.matchedRechargeNumber = "";
                fragment.matchedDataStreamNumber = "";
                // Dropping below 13 characters from a full 13-character number clears both info
                // texts and resets the mode's info. Results for the old number are then not left
                // on screen.
                if ((fragment.mobileText.length() == 13 && s.length() < 13)) {
                    fragment.infoText.setText("");
                    fragment.subInfoText.setText("");
                    if (fragment.isMobileCharge) {
                        fragment.resetRechargeInfo(null);
                    } else {
                        fragment.resetDataStreamInfo(null, "");
                    }
                }
                // mobileText is refilled from the input's current text, spaces kept, before
                // updateMobileState and the length check read it.
                fragment.mobileText.delete(0, fragment.mobileText.length());
                fragment.mobileText.append(fragment.mobileEdit.getText().toString());
                fragment.updateMobileState();
                // 13 characters is taken as a complete number, for example an 11-digit mobile with
                // two spaces. The copy sent to isValidMobile and to the queries has its spaces
                // removed.
                if (fragment.mobileText.length() == 13) {
                    LogUtil.d("ChargerFragment",
                            "afterTextChanged. mobile = " + fragment.mobileText);
                    fragment.mobileEdit.dismissDropDown();
                    String mobile = fragment.mobileEdit.getText().toString().replace(" ", "");
                    if (!FastPayController.getInstance().isValidMobile(mobile)) {
                        fragment.setMobileValid(false);
                        if (fragment.isMobileCharge) {
                            fragment.resetRechargeInfo(null);
                        } else {
                            fragment.resetDataStreamInfo(null, "");
                        }
                        fragment.submitButton.setEnabled(false);
                    } else {
                        fragment.mDialogMsg = "";
                        if (fragment.clearIconShown) {
                            fragment.clearIconShown = false;
                            fragment.contactsIcon.setImageResource(ResUtils.drawable(fragment.mAct,
                                    "wallet_fp_contacts_selector"));
                        }
                        fragment.mobileEdit.setCursorVisible(false);
                        if (fragment.isMobileCharge) {
                            fragment.queryRecharge(mobile);
                        } else {
                            fragment.queryDataStream(mobile);
                        }
                        GlobalUtils.hideKeyboard(fragment.mAct.getActivity());
                    }
                    // Contacts are loaded for the number, valid or not, unless the mode's mobile
                    // list already holds it or it equals lastLoadedMobile. Both checks use the
                    // spaced mobileText.
                    if (fragment.isMobileCharge) {
                        if (!fragment.rechargeMobileList.contains(fragment.mobileText.toString())
                                && !fragment.mobileText.toString().equals(fragment.lastLoadedMobile)) {
                            PhoneContactsMananger instance = PhoneContactsMananger.getInstance(fragment.mAct
                                    .getApplicationContext());
                            instance.loadFixPhoneList(fragment.mobileText.toString(), 1);
                        }
                    } else {
                        if (!fragment.dataStreamMobileList.contains(fragment.mobileText.toString())
                                && !fragment.mobileText.toString().equals(fragment.lastLoadedMobile)) {
                            PhoneContactsMananger instance2 = PhoneContactsMananger.getInstance(fragment.mAct
                                    .getApplicationContext());
                            instance2.loadFixPhoneList(fragment.mobileText.toString(), 1);
                        }
                    }
                } else {
                    // At any other length, the info is hidden unless suppressHint is set, and
                    // submit ends up disabled.
                    if (!fragment.suppressHint) {
                        fragment.hideInfo();
                    }
                    if (fragment.submitButton.isEnabled()) {
                        fragment.submitButton.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.d("ChargerFragment", "beforeTextChanged. s = " + s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.d("ChargerFragment", "onTextChanged. s = " + s.toString());
        // This refresh runs on every change, before afterTextChanged, including edits that only
        // alter spaces.
        fragment.suggestionAdapter.notifyDataSetChanged();
    }
}
