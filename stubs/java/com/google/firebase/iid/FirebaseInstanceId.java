// Stand-in for Firebase Instance ID (firebase-iid, not served here; it needs Google Play services
// and Firebase servers): com.google.firebase.iid.FirebaseInstanceId.
// The instance ID and the token are made on this machine, from random UUIDs, once per process;
// getInstanceId() returns an already completed Task with them.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static volatile FirebaseInstanceId instance;

    private final String id;
    private final String token;

    private FirebaseInstanceId() {
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.token = id + ":" + UUID.randomUUID().toString().replace("-", "");
    }

    public static FirebaseInstanceId getInstance() {
        if (instance == null) {
            synchronized (FirebaseInstanceId.class) {
                if (instance == null) {
                    instance = new FirebaseInstanceId();
                }
            }
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        InstanceIdResult result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        };
        return Tasks.forResult(result);
    }
}
