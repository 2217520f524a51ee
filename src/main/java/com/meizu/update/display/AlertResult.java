package com.meizu.update.display;

/**
 * The user's answer to an update prompt: the positive or negative button, or a dismissal.
 */
public enum AlertResult {
    POSITIVE,
    NEGATIVE,
    CANCELED
}
