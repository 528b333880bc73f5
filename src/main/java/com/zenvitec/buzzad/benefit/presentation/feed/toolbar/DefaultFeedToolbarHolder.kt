/*
 * Builds the feed toolbar view, fills its right-side menu buttons from a menu factory and sends
 * each button click to one menu click listener. getView creates a new FeedToolbar, tints the icon
 * with the current theme, then adds the roulette and settings buttons in that order. The roulette
 * button starts hidden and appears only after the game's launch stream reports visible on the main
 * thread while the game is available. The factory, listener, roulette and theme are read during
 * the build, so they must be set before getView to take effect.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.ToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.ToolbarMenu
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder.MenuClickListener
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class DefaultFeedToolbarHolder : BuzzToolbarHolder {

    lateinit var toolbar: FeedToolbar
        protected set
    private var menuFactory: ToolbarMenuFactory? = null
    private var menuClickListener: MenuClickListener? = null
    /**
     * Every menu created by createMenuLayout is appended here and nothing in this class removes
     * one, so updateNotificationBadges refreshes the menus of every toolbar this holder has built.
     */
    private val menus = mutableListOf<ToolbarMenu>()

    private var roulette: SdkFeedGame? = null
    /**
     * Defaults to the global theme and is read only when the toolbar is built, so a later setTheme
     * does not retint an existing toolbar.
     */
    private var theme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme

    fun setRoulette(roulette: SdkFeedGame) {
        this.roulette = roulette
    }

    protected fun getTheme(): ZenvitecTheme<*> {
        return theme
    }

    fun setTheme(zenvitecTheme: ZenvitecTheme<*>) {
        this.theme = zenvitecTheme
    }

    override fun getView(activity: Activity, unitId: String): View {
        return buildToolbarView(activity)
    }

    override fun setToolbarMenuFactory(toolbarMenuFactory: FeedToolbarMenuFactory) {
        this.menuFactory = toolbarMenuFactory
    }

    override fun setToolbarMenuClickListener(toolbarMenuClickListener: MenuClickListener) {
        this.menuClickListener = toolbarMenuClickListener
    }

    override fun onTotalRewardUpdated(totalReward: Int) {
    }

    override fun updateNotificationBadges() {
        menus.forEach {
            it.updateNotificationBadge()
        }
    }

    private fun buildToolbarView(context: Context): View {
        val toolbar = FeedToolbar(context)
        toolbar.setIconResource(R.drawable.bz_ic_newspaper)
        toolbar.setIconTint(theme.colorPrimary(context))
        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.bz_background_base))
        val toolbarTitle = context.getString(R.string.bz_feed_toolbar_title)
        toolbar.setTitle(toolbarTitle)
        // Must be assigned before the menu items are added, because createMenuLayout reads the
        // lateinit toolbar to attach buttons.
        this.toolbar = toolbar

        addRouletteMenuItemView(context)
        addSettingsMenuItemView(context)

        return this.toolbar
    }

    protected fun addInquiryMenuItemView(context: Context) {
        createMenuLayout(context, MenuType.INQUIRY)
    }

    protected fun addRouletteMenuItemView(context: Context) {
        // Returns early with nothing added when no menu factory is set or the factory returns null
        // for this type.
        val menuLayout = createMenuLayout(context, MenuType.ROULETTE) ?: return
        menuLayout.visibility = View.GONE

        // Without a roulette game the button stays GONE; launch runs on the io scheduler and its
        // result is applied on the main thread.
        roulette?.let { game ->
            game.launch(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { visible -> updateRouletteVisibility(game, menuLayout, this, visible) },
                    { throwable -> hideMenuLayout(menuLayout, throwable) }
                )
        }
    }

    protected fun addSettingsMenuItemView(context: Context) {
        createMenuLayout(context, MenuType.SETTINGS)
    }

    protected fun showRoulette() {
        menuClickListener?.onClick(MenuType.ROULETTE)
    }

    protected fun showInquiry() {
        menuClickListener?.onClick(MenuType.INQUIRY)
    }

    private fun updateRouletteVisibility(
        roulette: SdkFeedGame,
        menuLayout: MenuLayout,
        holder: DefaultFeedToolbarHolder,
        visible: Boolean
    ) {
        // Both the emitted flag and the game's availability must be true; for example, visible
        // true with isAvailable false still hides the button.
        if (visible && roulette.isAvailable) {
            menuLayout.visibility = View.VISIBLE
            holder.updateNotificationBadges()
        } else {
            menuLayout.visibility = View.GONE
        }
    }

    private fun hideMenuLayout(menuLayout: MenuLayout, throwable: Throwable) {
        menuLayout.visibility = View.GONE
    }

    /**
     * Calling this before the toolbar exists throws UninitializedPropertyAccessException, except
     * when no factory is set, because the null check returns before the toolbar is touched.
     */
    private fun createMenuLayout(context: Context, type: MenuType): MenuLayout? {
        val menu = menuFactory?.create(context, type) ?: return null

        menus.add(menu)

        val layout = menu.layout

        toolbar.addRightMenuButton(layout)
        layout.setOnClickListener { view ->
            onMenuItemClicked(this, type, view)
        }

        return layout
    }

    private fun onMenuItemClicked(holder: DefaultFeedToolbarHolder, type: MenuType, view: View) {
        holder.menuClickListener?.onClick(type)
    }
}
