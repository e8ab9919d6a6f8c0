/*
 * The notice dialog's answers: onKnow on agree, onRefused on refuse.
 */
package com.melnelin.snf.mvic.util;

public interface DialogClickInterface {
    void onKnow();

    void onRefused();
}
