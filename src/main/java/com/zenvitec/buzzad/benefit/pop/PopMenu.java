/*
 * Provides a HoverMenu with exactly one section. That section's tab is a PopIconView, its content
 * is a PopContent, and its preview is the message view passed in. As a HoverViewInteractor
 * listener, it swaps the tab icon to the resource that PopConfig gives for each new pop state and
 * records both the icon resource and the state.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;

import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;

import io.mattcarroll.hover.HoverMenu;

import java.util.Collections;
import java.util.List;

/**
 * Hover menu with a single pop section whose tab icon follows the current pop state.
 */
public class PopMenu extends HoverMenu implements HoverViewInteractor.OnPopEventListener {
    protected final PopConfig popConfig;
    protected final Section section;
    /**
     * Null until the first onPopStateChanged call, as is popState, so callers of the getters must
     * handle null.
     */
    protected Integer currentIconRes;
    protected HoverViewInteractor.PopState popState;

    /**
     * Creates a new instance of a PopMenu.
     *
     * @param config pop 관련 설정 값
     */
    public PopMenu(Context context, PopConfig config, PopMessageView popMessageView) {
        // Checked before the section is built because onPopStateChanged reads popConfig on every
        // state change.
        if(config == null)
            throw new IllegalStateException("PopConfig must be set");
        this.popConfig = config;
        Section section = new HoverMenu.Section(new SectionId("pop_section"), new PopIconView(context),
                new PopContent(context), popMessageView);
        this.section = section;
    }

    public Integer getCurrentIconRes() {
        return this.currentIconRes;
    }

    @Override
    public String getId() {
        return "pop_menu";
    }

    /**
     * The cast holds because the constructor always builds the section with a PopIconView as its
     * tab view.
     */
    protected PopIconView getPopIconView() {
        return (PopIconView) section.getTabView();
    }

    public HoverViewInteractor.PopState getPopState() {
        return this.popState;
    }

    @Override
    public Section getSection(int index) {
        // Both getSection overloads ignore their argument, so any index or id resolves to the
        // single section.
        return this.section;
    }

    @Override
    public Section getSection(SectionId sectionId) {
        return this.section;
    }

    @Override
    public List<HoverMenu.Section> getSections() {
        return Collections.singletonList(this.section);
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public void onPopStateChanged(HoverViewInteractor.PopState popState) {
        PopIconView popIconView = getPopIconView();
        // REWARD_READY and REMOVE_PREVIEW get their own icons, and IDLE shares the default branch
        // with the base icon. The icon is set on the view before currentIconRes and popState are
        // updated, so the recorded values only change after the view has.
        switch (popState) {
            case REWARD_READY:
                popIconView.setIcon(popConfig.getRewardReadyIconResId());
                currentIconRes = popConfig.getRewardReadyIconResId();
                break;
            case REMOVE_PREVIEW:
                popIconView.setIcon(popConfig.getRemovePreviewIconResId());
                currentIconRes = popConfig.getRemovePreviewIconResId();
                break;
            case IDLE:
            default:
                popIconView.setIcon(this.popConfig.getIconResId());
                currentIconRes = popConfig.getIconResId();
                break;
        }
        this.popState = popState;
    }
}
