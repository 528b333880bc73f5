/*
 * Supplies a hover menu with exactly one section, whose tab is a themed PopIconView, whose content
 * is a new PopContent and whose message view is the caller's optional PopMessageView. Every
 * section lookup, by index or by id, returns that same section. As a pop event listener, it swaps
 * the tab icon to the theme's icon for the new state and records both the icon resource and the
 * state so callers can read them back. Both stay null until the first state event arrives.
 */
package com.zenvitec.buzzad.benefit.pop.popmenu;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor;
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView;

import io.mattcarroll.hover.HoverMenu;

import java.util.Collections;
import java.util.List;

public class PopMenu extends HoverMenu implements HoverViewInteractor.OnPopEventListener {

    protected final HoverMenu.Section section;
    protected final BuzzAdPopTheme theme;
    /**
     * Resource id of the icon last applied by onPopStateChanged, so it always matches what the tab
     * shows once set.
     */
    @Nullable
    protected Integer currentIconRes;
    @Nullable
    protected HoverViewInteractor.PopState popState;


    /**
     * popMessageView may be null and is handed to the section unchanged.
     */
    public PopMenu(@NonNull Context context, @NonNull BuzzAdPopTheme theme, @Nullable PopMessageView popMessageView) {
        this.theme = theme;

        PopIconView iconView = new PopIconView(context);
        iconView.setTheme(theme);

        PopContent popContent = new PopContent(context);
        section = new HoverMenu.Section(new HoverMenu.SectionId("pop_section"),
                iconView,
                popContent,
                popMessageView);
    }

    protected PopIconView getPopIconView() {
        // The cast holds because the constructor passes a PopIconView as the section's tab view.
        return (PopIconView) section.getTabView();
    }

    @Override
    public String getId() {
        return "pop_menu";
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    /**
     * The index is ignored because there is only one section, so any value, even an out-of-range
     * one, returns it.
     */
    @Override
    public HoverMenu.Section getSection(int index) {
        return section;
    }

    @Override
    public HoverMenu.Section getSection(@NonNull HoverMenu.SectionId sectionId) {
        return section;
    }

    @Override
    public List<HoverMenu.Section> getSections() {
        return Collections.singletonList(section);
    }

    @Nullable
    public Integer getCurrentIconRes() {
        return currentIconRes;
    }

    @Nullable
    public HoverViewInteractor.PopState getPopState() {
        return popState;
    }

    @Override
    public void onPopStateChanged(@NonNull HoverViewInteractor.PopState state) {
        PopIconView popIconView = getPopIconView();

        switch (state) {
            case REMOVE_PREVIEW:
                // Each branch feeds setIcon and currentIconRes from the same theme getter so the
                // recorded id and the shown icon stay in step.
                popIconView.setIcon(theme.getRemovePreviewIconResId());
                currentIconRes = theme.getRemovePreviewIconResId();
                break;
            case REWARD_READY:
                popIconView.setIcon(theme.getRewardReadyIconResId());
                currentIconRes = theme.getRewardReadyIconResId();
                break;
            // Any state other than the two above falls back to the theme's default icon.
            default:
                popIconView.setIcon(theme.getIconResId());
                currentIconRes = theme.getIconResId();
                break;
        }
        // The state is recorded only after the icon has been switched.
        this.popState = state;
    }
}
