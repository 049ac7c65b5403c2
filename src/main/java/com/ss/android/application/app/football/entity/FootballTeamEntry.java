package com.ss.android.application.app.football.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A team's row of a league's standings: the team and its score board. */
public class FootballTeamEntry implements Serializable {
    @SerializedName("team")
    private FootballTeamItemModel team;
    @SerializedName("score_board")
    private ScoreBoard scoreBoard;

    public FootballTeamItemModel getTeam() {
        return team;
    }

    public ScoreBoard getScoreBoard() {
        return scoreBoard;
    }

    /** Rank, games played, won, drawn, lost, goal difference and points. */
    public static class ScoreBoard implements Serializable {
        @SerializedName("rank")
        public int rank;
        @SerializedName("played")
        public int played;
        @SerializedName("win")
        public int win;
        @SerializedName("draw")
        public int draw;
        @SerializedName("loss")
        public int loss;
        @SerializedName("goal_diff")
        public int goalDiff;
        @SerializedName("points")
        public int points;
    }
}
