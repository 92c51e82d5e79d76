/*
 * One model class for every row type of the create-vote form. Each row uses only the fields its
 * type needs, and the other public fields keep their defaults.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the create-vote form: 1 title, 2 options, 3 result type, 4 select mode, 5 validity,
 * 6 submit.
 */
public class VoteData {
    public int type;

    public int titleRes;

    public String title;

    public List<String> options = new ArrayList<>();

    /**
     * Each choice pairs a stored value with the string resource id of its label.
     */
    public List<VoteChoice> choices = new ArrayList<>();

    public int selectedIndex;

    public int maxSelect;

    public long validTime;

    public VoteData(int type) {
        this.type = type;
    }

    public VoteData(int type, int titleRes) {
        this.type = type;
        this.titleRes = titleRes;
    }

    public static class VoteChoice {
        public long value;

        public int textRes;

        public VoteChoice(long value, int textRes) {
            this.value = value;
            this.textRes = textRes;
        }
    }
}
