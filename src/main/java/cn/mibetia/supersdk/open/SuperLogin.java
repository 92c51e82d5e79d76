/*
 * Immutable sign-in result: SuperPlatform fills openId with the channel account and areaId with
 * the init packetId.
 */
package cn.mibetia.supersdk.open;

public class SuperLogin {
    private final String openId;
    private final String areaId;

    public SuperLogin(String openId, String areaId) {
        this.openId = openId;
        this.areaId = areaId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAreaId() {
        return areaId;
    }
}
