// Stand-in for the Aliyun player's AccessKey (com.alivc.player, not served by Maven Central):
// the key pair an AccessKeyCallback hands the player.
package com.alivc.player;

public class AccessKey {
    private final String mAccessId;
    private final String mAccessKey;

    public AccessKey(String accessId, String accessKey) {
        mAccessId = accessId;
        mAccessKey = accessKey;
    }
}
