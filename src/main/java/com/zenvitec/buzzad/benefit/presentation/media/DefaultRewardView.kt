/*
 * Shows a reward as an optional icon plus text, colored from a theme. After
 * setRewardImageDrawable, the icon is a StateListDrawable holding the reward and participated
 * icons. showRewardImage then chooses between them by setting the participated state on
 * ParticipatableImageView. Hiding both the text and the icon also hides a padding view, and
 * setEnabled pushes the enabled flag through the whole child tree.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.StateSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class DefaultRewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RewardView(context, attrs, defStyleAttr) {
    private val rewardImage: ParticipatableImageView
    private val rewardText: TextView
    private var rewardImageDrawable: Drawable? = null
    private var rewardIcon: Drawable? = null
    private var participatedIcon: Drawable? = null

    /**
     * Declared before init, so it is already set when applyCtaTextColor runs there. setBuzzAdTheme
     * later changes what getZenvitecTheme returns, but it does not recolor the text.
     */
    private var zenvitecTheme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme

    init {
        // Turns on AppCompat vector support for drawables loaded from resources, such as the
        // bundled reward and checked icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        inflate(context, R.layout.bz_view_reward, this)
        rewardImage = findViewById(R.id.imageReward)
        rewardText = findViewById(R.id.textReward)

        // The color comes from a selector, so the text color can follow the enabled and pressed
        // states of the view.
        applyCtaTextColor(context)
    }

    private fun applyCtaTextColor(context: Context) {
        val colorStateList = ContextCompat.getColorStateList(context, zenvitecTheme.ctaTextColorSelector)
        rewardText.setTextColor(colorStateList)
    }

    private fun setRewardTextSizeInPixel(textSizePixel: Float) {
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixel)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // super only updates this view itself. Recursing lets nested children and their
        // state-based colors follow the same flag.
        setChildrenEnabled(this, enabled)
    }

    fun setRewardBackground(drawable: Drawable?) {
        background = drawable
        invalidate()
    }

    fun setRewardImageDrawable(rewardIcon: Drawable?, participatedIcon: Drawable?) {
        // A null argument falls back to the bundled drawable, so callers may pass null for either
        // icon.
        this.rewardIcon = rewardIcon ?: ContextCompat.getDrawable(context, R.drawable.bz_ic_reward)
        this.participatedIcon =
            participatedIcon ?: ContextCompat.getDrawable(context, R.drawable.bz_ic_checked_circle)
        // The state drawable is built once here. After this, switching icons only needs a state
        // change, not a new image.
        rewardImageDrawable = createStateDrawable(this.rewardIcon, this.participatedIcon)
        rewardImage.setImageDrawable(rewardImageDrawable)
    }

    fun setRewardText(text: String?) {
        // null and zero-length text are treated the same and both hide the text.
        if (TextUtils.isEmpty(text)) {
            rewardText.visibility = GONE
            updateRewardPadding()
        } else {
            rewardText.visibility = VISIBLE
            rewardText.text = text
        }
    }

    fun setRewardTextColor(color: Int) {
        rewardText.setTextColor(color)
    }

    fun setRewardTextSize(textSizeDp: Int) {
        // Scales by densityDpi / 160. For example, 12 dp at 480 dpi gives 12 * 3 = 36 px, which is
        // then applied as raw pixels so the system does not scale it a second time.
        val textSizePixel = dpToPixel(context, textSizeDp)

        setRewardTextSizeInPixel(textSizePixel)
    }

    fun showRewardImage(imageType: ImageType?) {
        if (imageType == null) {
            rewardImage.visibility = GONE
            updateRewardPadding()
        } else {
            rewardImage.visibility = VISIBLE
            // Before setRewardImageDrawable there is no state drawable, so the icon field is
            // picked directly by type. Otherwise the participated state picks the icon.
            if (rewardImageDrawable == null) {
                rewardImage.setImageDrawable(
                    if (imageType == ImageType.Default) rewardIcon else participatedIcon
                )
            } else {
                rewardImage.setParticipated(imageType == ImageType.Participated)
            }
        }
    }

    private fun createStateDrawable(rewardIcon: Drawable?, participatedIcon: Drawable?): Drawable {
        val states = StateListDrawable()
        // StateListDrawable uses the first entry that matches, so the participated entry must come
        // before the wildcard, which matches every state.
        states.addState(intArrayOf(R.attr.zenvitec_state_participated), participatedIcon)
        states.addState(StateSet.WILD_CARD, rewardIcon)

        return states
    }

    private fun updateRewardPadding() {
        // Only hides the padding. While either the text or the image is visible, the padding keeps
        // whatever visibility it already has.
        if (rewardText.visibility == GONE && rewardImage.visibility == GONE) {
            findViewById<View>(R.id.rewardPadding).visibility = GONE
        }
    }

    private fun dpToPixel(context: Context, dp: Int): Float {
        // The result stays a Float, so fractional densities are not rounded before the size is
        // applied.
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    private fun setChildrenEnabled(parent: ViewGroup, enabled: Boolean) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            child.isEnabled = enabled
            if (child is ViewGroup) {
                setChildrenEnabled(child, enabled)
            }
        }
    }

    /**
     * Overrides RewardView and reflects the most recent setBuzzAdTheme value.
     */
    override fun getZenvitecTheme(): ZenvitecTheme<*> {
        return zenvitecTheme
    }

    fun getRewardImageView(): ImageView {
        return rewardImage
    }

    /**
     * Returns the same view as getRewardImageView.
     */
    override fun rewardImageView(): ImageView {
        return rewardImage
    }

    override fun rewardTextView(): TextView {
        return rewardText
    }

    fun setBuzzAdTheme(buzzAdTheme: ZenvitecTheme<*>) {
        this.zenvitecTheme = buzzAdTheme
    }

    enum class ImageType {
        Default,
        Participated
    }
}
