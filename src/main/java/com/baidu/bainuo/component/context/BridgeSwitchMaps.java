/*
 * Builds two static lookup tables, filled once when the class initializes, that turn a value into
 * a small positive case number to branch on. The first is indexed by a WebView console message
 * level's ordinal and yields 1 to 5 for ERROR, WARNING, TIP, DEBUG and LOG. The second is indexed
 * by a load status constant minus one and yields 1 to 16. A slot that is never assigned stays 0,
 * which matches none of those case numbers.
 */
package com.baidu.bainuo.component.context;

import android.webkit.ConsoleMessage;

final class BridgeSwitchMaps {
    /**
     * Sized to the number of MessageLevel values, so every ordinal is a valid index.
     */
    static final int[] $SwitchMap$android$webkit$ConsoleMessage$MessageLevel =
            new int[ConsoleMessage.MessageLevel.values().length];
    /**
     * Assigned inside the static block after the console table is filled. Read with (status - 1)
     * as the index; for example, a status constant of 1 reads slot 0.
     */
    static final int[] bridgeStatusMap;

    static {
        // Each entry is guarded on its own. If the runtime lacks a constant, the NoSuchFieldError
        // is swallowed, that slot stays 0, and the remaining entries are still filled.
        try {
            $SwitchMap$android$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$android$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.WARNING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$android$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.TIP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$android$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.DEBUG.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$android$webkit$ConsoleMessage$MessageLevel[ConsoleMessage.MessageLevel.LOG.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        // LoadStatus 的取值是从 1 开始的 int 常量
        bridgeStatusMap = new int[ComponentPageLoader.LoadStatus.values().length];
        try {
            // Precondition: every status constant lies in 1..values().length. An index outside the
            // array throws ArrayIndexOutOfBoundsException, which these catch blocks do not handle.
            bridgeStatusMap[ComponentPageLoader.LoadStatus.RETRY - 1] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.NOT_SYNCED - 1] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.HISTORY_FALLBACK - 1] = 3;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.OPENED - 1] = 4;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.HISTORY_ENTER - 1] = 5;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.SYNC_SUCCESS - 1] = 6;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.PROGRESS - 1] = 7;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.PAGE_MISSING - 1] = 8;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.REFRESH_FAILED - 1] = 9;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.SYNC_FAILED - 1] = 10;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.SYNC_NO_SPACE - 1] = 11;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.IO_ERROR - 1] = 12;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.NO_SPACE - 1] = 13;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.TIMEOUT - 1] = 14;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            bridgeStatusMap[ComponentPageLoader.LoadStatus.NETWORK_ERROR - 1] = 15;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            // The case numbers 1 to 16 follow the order of these assignments, not the numeric
            // values of the status constants.
            bridgeStatusMap[ComponentPageLoader.LoadStatus.UNKNOWN_ERROR - 1] = 16;
        } catch (NoSuchFieldError ignored) {
            ;
        }
    }
}
