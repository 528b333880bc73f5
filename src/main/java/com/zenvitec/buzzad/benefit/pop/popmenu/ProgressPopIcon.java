package com.zenvitec.buzzad.benefit.pop.popmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopIconView;
import com.zenvitec.buzzad.benefit.pop.PopMenu;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;

/**
 * Pop menu whose icon is rendered from a ProgressPopIconView into a bitmap rather than loaded from
 * a fixed resource.
 */
public abstract class ProgressPopIcon extends PopMenu {
    private ProgressPopIconConfig progressPopIconConfig;
    private ProgressPopIconParams progressPopIconParams;
    private ProgressPopIconView progressPopIconView;

    public ProgressPopIcon(Context context, PopConfig popConfig, PopMessageView popMessageView) {
        super(context, popConfig, popMessageView);
        // Called from the constructor, so a subclass's override runs before the subclass's own
        // fields are initialised and must not rely on them.
        this.progressPopIconConfig = getProgressPopIconConfig(context);
        this.progressPopIconParams = new ProgressPopIconParams();
        progressPopIconView = new ProgressPopIconView(context);
        progressPopIconView.init(progressPopIconConfig);
        // The view gets the same params object this class holds, so both read the same state until
        // setProgressPopIconParams swaps it.
        progressPopIconView.setProgressPopIconParams(this.progressPopIconParams);
    }

    protected abstract ProgressPopIconConfig getProgressPopIconConfig(Context context);

    private Bitmap createIconBitmap(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.bz_pop_icon_size);
        // The view is never attached to a window, so it is laid out by hand to a square of the
        // icon size before drawing; without this it would draw at zero size.
        progressPopIconView.layout(0, 0, size, size);

        // A new bitmap is allocated on every call, so each state change that reaches the default
        // branch costs one size-by-size ARGB allocation.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        progressPopIconView.draw(canvas);
        return bitmap;
    }

    @Override
    public void onPopStateChanged(HoverViewInteractor.PopState popState) {
        PopIconView popIconView = getPopIconView();
        Context context = popIconView.getContext();
        switch (popState) {
            case REMOVE_PREVIEW:
                popIconView.setIcon(popConfig.getRemovePreviewIconResId());
                currentIconRes = popConfig.getRemovePreviewIconResId();
                break;
            // Every state other than REMOVE_PREVIEW redraws the progress icon, so params changes
            // show up only on the next state change.
            default:
                popIconView.setIcon(createIconBitmap(context));
                // currentIconRes records the matching resource id even though the displayed icon
                // is the drawn bitmap.
                if (progressPopIconParams.isRewardable()) {
                    currentIconRes = progressPopIconConfig.getRewardIconResId();
                } else {
                    currentIconRes = progressPopIconConfig.getDefaultIconResId();
                }
                break;
        }
        this.popState = popState;
    }

    /**
     * Replaces the params for both this menu and its view; the shown icon is not redrawn here.
     */
    public void setProgressPopIconParams(ProgressPopIconParams progressPopIconParams) {
        this.progressPopIconParams = progressPopIconParams;
        progressPopIconView.setProgressPopIconParams(progressPopIconParams);
    }

}
