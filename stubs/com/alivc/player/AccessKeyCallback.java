// Stand-in for the Aliyun player's AccessKeyCallback (com.alivc.player, not served by Maven Central):
// where the player gets its access key from.
package com.alivc.player;

public interface AccessKeyCallback {
    AccessKey getAccessToken();
}
