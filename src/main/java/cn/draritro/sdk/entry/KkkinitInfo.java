/*
 * Holds the start-up values a game passes in (fromId, gameId and the landS flag), fixed in the
 * constructor with no setters.
 */
package cn.draritro.sdk.entry;

/**
 * 游戏传入的初始化参数
 */
public class KkkinitInfo {
    private String fromId;
    private String gameId;
    private boolean landS;

    public KkkinitInfo(String fromId, String gameId, boolean landS) {
        this.fromId = fromId;
        this.gameId = gameId;
        this.landS = landS;
    }

    public String getFromId() { return fromId; }
    public String getGameId() { return gameId; }
    public boolean isLandS() { return landS; }
}
