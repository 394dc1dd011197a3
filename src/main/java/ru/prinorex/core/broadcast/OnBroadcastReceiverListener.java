package ru.prinorex.core.broadcast;

import android.content.Context;
import android.content.Intent;

public interface OnBroadcastReceiverListener {
    void onReceive(Context context, Intent intent);
}
