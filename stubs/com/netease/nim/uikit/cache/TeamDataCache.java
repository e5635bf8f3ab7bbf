package com.netease.nim.uikit.cache;

/** Stand-in for the NetEase IM UI kit's TeamDataCache: team data, of which this app loads none (it has no team screens). */
public class TeamDataCache {
    private static final TeamDataCache instance = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return instance;
    }

    /** The account's nickname in the team: none is known, so null. */
    public String getTeamNick(String teamId, String account) {
        return null;
    }
}
