/*
 * Callback contract for a result carrying request code, result code and Intent, plus new Intents.
 */
package ru.prinorex.core;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent intent);
    void onNewIntent(Intent intent);
}
