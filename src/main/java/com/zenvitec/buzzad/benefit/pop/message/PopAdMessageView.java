/*
 * Base for reward pop messages. It keeps the reward so that each countdown tick redraws with the
 * same value, and setReward draws it at once with the full duration.
 */
package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;

public abstract class PopAdMessageView extends PopMessageView {
    private int reward;

    public PopAdMessageView(Context context) {
        super(context);
    }

    @Override
    public void updateView(int remainingSecond) {
        updateView(reward, remainingSecond);
    }

    public void setReward(int reward) {
        this.reward = reward;
        updateView(reward, getDurationInSeconds());
    }

    public abstract void updateView(int reward, int remainingSecond);
}
