/*
 * Gson fills this from the standings answer's data. The leagues key becomes a list of
 * LeagueStatus, each pairing a league with its team rows. Keys absent from the JSON leave fields
 * null, so readers check for null or empty lists, as the fragment does.
 */
package com.ss.android.application.app.football.status.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.football.entity.FootballLeagueItemModel;
import com.ss.android.application.app.football.entity.FootballTeamEntry;

import java.util.List;

/** The standings the server gives: per league, the league and its teams' rows in rank order. */
public class FootballStatusResponse {
    @SerializedName("leagues")
    private List<LeagueStatus> leagueList;

    public List<LeagueStatus> getLeagueList() {
        return leagueList;
    }

    public static class LeagueStatus {
        @SerializedName("league")
        private FootballLeagueItemModel league;
        @SerializedName("teams")
        private List<FootballTeamEntry> teams;

        public FootballLeagueItemModel getLeague() {
            return league;
        }

        public List<FootballTeamEntry> getTeams() {
            return teams;
        }
    }
}
