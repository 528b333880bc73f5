package co.vellezo.offerwall.ui

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.utils.CountAnimationTextView

import java.text.DecimalFormat

/**
 * Default Prepare View
 */
class DefaultPrepareView : PrepareView {

  /**
   * prepare view's animation drawable
   */
  var drawable: Drawable? = VellezoInternal.config.prepareViewDrawable

  /**
   * animation duration default is 1800
   */
  var duration: Long = 1800

  /**
   * text animation duration
   */
  var textAnimationDuration: Long = 1000

  /**
   * Constructor for Custom View
   *
   * @param context Context
   * @param attrs Attribution Set
   * @param defStyleAttr Style Attribution
   */
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    val contentsView = LayoutInflater.from(getContext()).inflate(R.layout.view_prepare, null)
    addView(contentsView)
    // Tapping the content hides the view before its timer ends.
    contentsView.setOnClickListener { hide() }
  }

  /**
   * Constructor for Custom View
   *
   * @param context Context
   * @param attrs Attribution Set
   */
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  /**
   * Constructor for Custom View
   *
   * @param context Context
   */
  constructor(context: Context) : this(context, null)

  /**
   * Set Available Reward
   *
   * @param name Title Reward Name
   * @param unit Unit Title
   * @param points Available Points
   */
  override fun setAvailableReward(name: String?, unit: String?, points: Int) {
    if (name != null) {
      // With a null name the title keeps its layout text.
      findViewById<TextView>(R.id.lbl_title).text = "지금 받을 수 있는 $name"
    }

    val counterView = findViewById<CountAnimationTextView>(R.id.lbl_counter)
    counterView.setAnimationDuration(textAnimationDuration)
    counterView.setDecimalFormat(DecimalFormat("#,###"))
    // Counts up from 0 to points with grouping, e.g. 12345 shows as "12,345" under the default
    // locale's separator.
    counterView.countAnimation(0, points)
  }

  /**
   * set accumulable points
   *
   * @param points Accumulable Points
   */
  fun setAccumulablePoints(points: Int) {
    val counterView = findViewById<CountAnimationTextView>(R.id.lbl_counter)
    counterView.setAnimationDuration(textAnimationDuration)
    counterView.setDecimalFormat(DecimalFormat("#,###"))
    counterView.countAnimation(0, points)
  }

  /**
   * {@inheritDoc}
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // 뷰가 붙었을 때 애니메이션 duration 을 구하는 코드
    try {
      // Only an AnimationDrawable changes duration. Otherwise the set value, by default 1800 ms,
      // is kept.
      val drawable = this.drawable
      if (drawable is AnimationDrawable) {
        var d: Long = 0
        val count = drawable.numberOfFrames
        if (0 < count) {
          var i = 0
          while (true) {
            // Sums every frame's duration, e.g. 8 frames of 150 ms give 1200, then 1700 after the
            // extra 500. With no frames the duration is 500.
            d += drawable.getDuration(i).toLong()
            if (i == count - 1) {
              break
            }
            i++
          }
        }
        duration = d + 500 // 애니메이션 duration 500 + 횟수 * 150ms 만큼 기다림
      }
    } catch (ignore: java.lang.Exception) {
    }
    // 뷰가 사라지는 thread
    try { // 애니메이션이 동작되는 시간(duration)이 지나면 view 가 사라진다.
      // Sleeps off the UI thread, then posts hide back to it.
      Thread {
        try {
          Thread.sleep(duration)
          post { hide() }
        } catch (ignore: InterruptedException) {
        }
      }.start()
    } catch (ignore: java.lang.Exception) {
    }

    // Animation 시작
    startAnim()
  }

  /**
   * animation start thread
   */
  fun startAnim() {
    // 애니메이션을 그리는 thread
    Thread {
      val counterAnim = findViewById<ImageView>(R.id.view_counter_anim)
      try { // AnimationDrawable 로 되어있을때만 애니메이션을 바로 실행 시켜준다.
        when (val drawable = this@DefaultPrepareView.drawable) {
          is AnimationDrawable -> {
            // Plays once and stops on the last frame instead of looping.
            drawable.isOneShot = true
            // The image is set and the animation started on the UI thread.
            counterAnim.post {
              counterAnim.setImageDrawable(drawable)
              drawable.start()
            }
          }
          else -> drawable?.let { counterAnim.setImageDrawable(it) }
        }
      } catch (ignore: OutOfMemoryError) { // OOM 의 경우 Throw 하지 않고 애니메이션을 Drop 한다.
      } catch (ignore: java.lang.Exception) {
      }
    }.start()
  }

  /**
   * hide view
   */
  fun hide() {
    val counterAnim = findViewById<ImageView>(R.id.view_counter_anim)
    try { // 실행되는 애니메이션을 cancel 시킨다.
      // The view may have no animation set, and the catch covers that case.
      counterAnim.animation.cancel()
    } catch (ignore: java.lang.Exception) {
    }
    // PrepareView 를 단계적으로 없애기 위해 alpha 를 0으로 바꿔 없앤다.
    animate().alpha(0f).setInterpolator(AccelerateInterpolator()).setDuration(200).withEndAction {
      // GONE after the 200 ms fade, so the view no longer takes touches or space.
      visibility = View.GONE
    }
  }
}
