// Stand-in for the outside pay SDK's card picker dialog: a list of cards (unsupported ones
// greyed out) and, when allowed, "add a card". getChooseIndex() tells the choice after it closes:
// a card index, -2 for "add a card" (the caller reloads), or -1 for none.
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class BankCardDialog extends Dialog {
    private int chooseIndex = -1;
    private final LinearLayout list;

    public static class BankItem {
        public final String iconUrl;
        public final String text;
        public final boolean isSupport;
        public final String disabledReason;

        public BankItem(String iconUrl, String text, boolean isSupport, String disabledReason) {
            this.iconUrl = iconUrl;
            this.text = text;
            this.isSupport = isSupport;
            this.disabledReason = disabledReason;
        }
    }

    public BankCardDialog(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
    }

    public void setBankList(List items, int selectedIndex, boolean canBindCard, int bindFrom, String spNo) {
        chooseIndex = -1;
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            BankItem item = (BankItem) items.get(i);
            TextView row = new TextView(getContext());
            row.setText(item.isSupport ? item.text : item.text + " " + item.disabledReason);
            row.setEnabled(item.isSupport);
            row.setSelected(i == selectedIndex);
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseIndex = index;
                    dismiss();
                }
            });
            list.addView(row);
        }
        if (canBindCard) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseIndex = -2;
                    dismiss();
                }
            });
            list.addView(add);
        }
    }

    public int getChooseIndex() {
        return chooseIndex;
    }
}
