// Stand-in for Firebase's instance id result, which needs Google Play services and Google's servers.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
