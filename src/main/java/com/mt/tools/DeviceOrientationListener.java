/*
 * Turns raw OrientationEventListener angles into four buckets. It stores the current bucket in its
 * OrientationHelper owner's orientation field, which getOrientation returns in listener mode, and
 * it messages the owner's Handler.
 */
package com.mt.tools;

import android.content.Context;
import android.view.OrientationEventListener;

class DeviceOrientationListener extends OrientationEventListener {
    final OrientationHelper owner;

    DeviceOrientationListener(OrientationHelper owner, Context context, int rate) {
        super(context, rate);
        this.owner = owner;
    }

    /**
     * Every reading, including ORIENTATION_UNKNOWN, is forwarded as message 258 with the angle. Message
     * 257 is sent only when the bucket changes: below 45 or above 315 gives 0, 135-225 gives 1,
     * 225-315 gives 2 and 45-135 gives 3.
     */
    public void onOrientationChanged(int orientation) {
        owner.handler.obtainMessage(258, Integer.valueOf(orientation)).sendToTarget();
        if (orientation == ORIENTATION_UNKNOWN) {
            Logger.log("oriention", "Ping");
        } else if (orientation < 45 || orientation > 315) {
            if (owner.orientation != 0) {
                owner.orientation = 0;
                owner.handler.sendEmptyMessage(257);
            }
        } else if (orientation >= 135 || orientation <= 45) {
            if (orientation < 225 && orientation > 135) {
                if (owner.orientation != 1) {
                    owner.orientation = 1;
                    owner.handler.sendEmptyMessage(257);
                }
            } else if (orientation < 315 && orientation > 225 && owner.orientation != 2) {
                owner.orientation = 2;
                owner.handler.sendEmptyMessage(257);
            }
        } else if (owner.orientation != 3) {
            owner.orientation = 3;
            owner.handler.sendEmptyMessage(257);
        }
    }
}
