// Stand-in for the amount helpers of the outside wallet SDK (amounts in yuan, two decimals).
package com.baidu.wallet.core.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class StringUtils {

    /** 0 for empty text; throws NumberFormatException for text that is not a number. */
    public static float parseFloat(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0f;
        }
        return Float.parseFloat(text.trim());
    }

    /** "12.5" gives "12.50"; text that is not a number is returned as it is. */
    public static String formatAmount(String amount) {
        try {
            return String.format(Locale.US, "%.2f", new BigDecimal(amount.trim()));
        } catch (RuntimeException e) {
            return amount;
        }
    }

    /** Yuan to fen: "12.5" gives "1250"; text that is not a number gives "0". */
    public static String yuan2Fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }
}
