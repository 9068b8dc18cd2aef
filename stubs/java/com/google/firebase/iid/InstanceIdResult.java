// Stand-in for Firebase Instance ID (firebase-iid, not served here):
// com.google.firebase.iid.InstanceIdResult, the result of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {

    /** The registration token for messages sent to this installation. */
    String getToken();
}
