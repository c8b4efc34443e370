// Stands in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, not in this build):
// the token is a random id made once per process; no call leaves the device.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * A new UUID for each process, unlike Firebase, whose servers issue the token and which keeps
     * it across restarts.
     */
    private final InstanceIdResult result = new InstanceIdResult(UUID.randomUUID().toString());

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(result);
    }
}
