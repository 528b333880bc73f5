/*
 * A scroll-driven header view for the points offerwall list that shows either a sign-up prompt
 * with sample product thumbnails or the signed-in user's progress toward a chosen product. The
 * layout is built in `init`, which also creates a `UserPresenter` over a new `UserRepository`. The
 * presenter calls back through `UserView` (`updatePrepare`, `updateDisplay`, `showProductDetail`,
 * `showProductList`), and `refresh` redraws from the shared `VellezoInternal.shared?.user`.
 * `resize` is driven by the list's total vertical scroll: it shrinks the wrapper and interpolates
 * alphas, sizes and text sizes from that height. Tapping a product, the arrow or the purchase
 * button opens the detail or purchase activity with the wished product's id.
 */
package co.vellezo.offerwall.integration.points.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoGiftOfwConfig
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.LoginListener
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Refreshable
import co.vellezo.offerwall.integration.points.CircularImageView
import co.vellezo.offerwall.integration.points.percent
import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.integration.points.data.source.UserDataSource
import co.vellezo.offerwall.integration.points.data.source.UserRepository
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.activity.offerwalllist.DefaultOfferwallListFragment
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager

// 화면 구성
open class UserFragment @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Refreshable, UserView {
    /**
     * Created in `init` with this view as its `UserView`, so it is ready before any click handler
     * can fire.
     */
    lateinit var presenter: UserPresenter
    lateinit var parentFragment: DefaultOfferwallListFragment
    var introLabel: TextView
    var currentSave: TextView
    /**
     * Set by `updateDisplay` for any non-null user, even one without a wished product; the detail
     * and purchase launchers read it.
     */
    var currentUser : User? = null

    /**
     * The layout is inflated and attached to this `LinearLayout`, so later `findViewById` calls
     * search the inflated hierarchy.
     */
    init {
        var inflater : LayoutInflater = LayoutInflater.from(context)
        var view = inflater.inflate(R.layout.fragment_user, this, true)

        // The click handler below reuses this repository instance for the post-login user lookup.
        val repository = UserRepository()
        presenter = UserPresenter(repository, this)
        introLabel = view.findViewById(R.id.textView)
        currentSave = view.findViewById(R.id.currentSaveLabel)

        this.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // This button does nothing when a shared user already exists. With a uid it registers
        // through the presenter. Without one it asks the host offerwall listener to log in, then
        // loads or registers the user.
        view.findViewById<Button>(R.id.submitButton).setOnClickListener{
            if (VellezoInternal.shared?.user == null) {
                if (Vellezo.getUid() != null) {
                    presenter.register()
                } else {
                    // If no offerwall listener is set, no login is requested and only the warning
                    // below is logged.
                    VellezoInternal.shared?.offerwallListener?.run {
                        Vellezo.setLoginListener(object : LoginListener {
                            override fun success() {
                                // The listener is cleared first, so a single successful login
                                // starts exactly one user lookup.
                                Vellezo.setLoginListener(null)
                                // Assumes a successful login has set a uid; if it has not, `!!`
                                // throws here.
                                val uid = Vellezo.getUid()!!
                                repository.getUser(
                                    uid,
                                    object : UserDataSource.LoadUserCallback {
                                        override fun onUserInfoLoaded(user: User) {
                                            // The loaded user is stored globally before drawing,
                                            // so a later `refresh` shows the same data.
                                            VellezoInternal.shared?.user = user
                                            updateDisplay(user)
                                        }

                                        // A logged-in uid with no stored user is registered
                                        // through the presenter instead of showing an error.
                                        override fun onUserNotFound() {
                                            presenter.register()
                                        }

                                        override fun onDataNotAvailable() {
                                            showError("사용자 정보를 가져오는데 실패하였습니다.\n잠시 후 다시 시도해 주세요.")
                                        }

                                    })
                            }
                        })
                        // Runs after the listener is installed, so a login that completes at once
                        // is still caught.
                        requestLogin(null)
                    }
                    // Logged whenever no uid was found, whether or not a login was requested.
                    VellezoLogger.w("uid is null")
                }
            }
        }

        view.findViewById<Button>(R.id.chooseProductButton).setOnClickListener{
            chooseProduct()
        }

    }

    /**
     * Opens the product list from the choose button and from the closed-product alert label.
     */
    fun chooseProduct() {
        context?.startActivity(Intent(context, ProductListActivity::class.java))
    }

    /**
     * Delegates to the presenter, which reports back through the `UserView` callbacks.
     */
    fun reloadData() {
        presenter.start()
    }

    /**
     * A plain dialog whose "확인" button has no extra action; it is used when the post-login lookup
     * fails.
     */
    fun showError(message: String) {
        VellezoDialog.Builder(context)
            .setMessage(message)
            .setSubmitButton("확인", null)
            .create()
            .show()

    }

   /**
    * Redraws from the globally shared user rather than `currentUser`, picking up changes made
    * elsewhere.
    */
   override fun refresh() {
        updateDisplay(VellezoInternal.shared?.user)
    }

    /**
     * Collapses the header as the list scrolls. With a user, the wrapper goes from 210dp at scroll
     * 0 to a 48dp strip from 162dp of scroll on. Without a user, it shrinks to 0 from 210dp of
     * scroll on. At density 1, a scroll of 100 gives a height of 110 in both cases.
     */
    override fun resize(overallYScroll: Int) {
        val base = dpToPx(210)
        var wrapperViewSize = if (VellezoInternal.shared?.user != null) {
            // user 있는 경우
            if (overallYScroll >= dpToPx(162)) {
                if (overallYScroll >= base) {
                    dpToPx(48)

                } else {
                    dpToPx(48)
                }

            } else {

                base -  overallYScroll
            }

        } else {
            // user 없는 경우
            if (overallYScroll >= base) {
                // Without a user the header hides completely once the scroll passes the full base
                // height.
                dpToPx(0)
            } else {
                base -  overallYScroll
            }
        }

        // Only the layout param is changed here; the `requestLayout` at the end applies it.
        val wrapperView = findViewById<View>(R.id.wrapperView)
        wrapperView.layoutParams.height = wrapperViewSize

        // `value` mixes pixel values with a fixed divisor of 100. At density 1, a wrapper of 180
        // gives alpha 1, 130 gives 0.5, and 80 gives 0. A wrapper taller than 180 pushes `value2`
        // above 1.
        var maxHeight = dpToPx(180)
        var differ = (maxHeight - wrapperViewSize).toFloat()
        var value = (differ / 100)
        var value2 = 1 - value

        findViewById<ConstraintLayout>(R.id.infoView).alpha = value2
        findViewById<TextView>(R.id.textView).alpha = value2
        findViewById<TextView>(R.id.currentSaveLabel).alpha = value2
        findViewById<Button>(R.id.chooseProductButton).alpha = value2
        findViewById<ImageView>(R.id.arrowImage).alpha = value2
        findViewById<TextView>(R.id.denominatorLabel).alpha = value2
        findViewById<TextView>(R.id.obelusLabel).alpha = value2
        findViewById<TextView>(R.id.numeratorLabel).alpha = value2
        findViewById<TextView>(R.id.purchaseButton).alpha = value2

        // Normalized header height: 0 at the 48dp strip and 1 at the full 210dp. It goes negative
        // when the no-user header is shorter than 48dp, for example −48/162 at height 0.
        var value3 = (wrapperViewSize.toFloat() - dpToPx(48)) / dpToPx(162)

        // The thumbnail scales linearly from 36dp (value3 0) to 88dp (value3 1). The progress ring
        // below scales from 40dp to 104dp.
        var thumbnailSize = (value3 * dpToPx(52) + dpToPx(36)).toInt()
        findViewById<CircularImageView>(R.id.thumbnail).layoutParams.width = thumbnailSize
        findViewById<CircularImageView>(R.id.thumbnail).layoutParams.height = thumbnailSize

        var progressBarSize = (value3 * dpToPx(64) + dpToPx(40)).toInt()
        findViewById<ProgressBar>(R.id.progressBar).layoutParams.width = progressBarSize
        findViewById<ProgressBar>(R.id.progressBar).layoutParams.height = progressBarSize

        // The compact duplicate labels fade in at half the rate the main labels fade out. At
        // density 1, with the wrapper at 80, they reach alpha 0.5.
        findViewById<TextView>(R.id.denominatorLabel2).alpha = value / 2
        findViewById<TextView>(R.id.obelusLabel2).alpha = value / 2
        findViewById<TextView>(R.id.numeratorLabel2).alpha = value / 2

        // `elevation` exists only from Lollipop on, hence the version check; it reaches 1dp at
        // full height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<ConstraintLayout>(R.id.infoView).elevation =  (dpToPx(1) * value3)
        }

        // This margin is in raw pixels, not dp, and goes from 0 to 6. It is written into the
        // layout params object already attached to the label.
        var brandLeftMargin = (6 * value3).toInt()
        var brandLeftLp= (findViewById<TextView>(R.id.brandNameLabel).layoutParams as ConstraintLayout.LayoutParams)
        brandLeftLp.topMargin = brandLeftMargin

        // `textSize` takes sp. The brand label goes from 12sp to 14sp and the product label from
        // 12sp to 16sp as the header expands.
        var brandNameSize = ((2 * value3) + 12).toFloat()
        findViewById<TextView>(R.id.brandNameLabel).textSize = brandNameSize

        var productNameSize = ((4 * value3) + 12).toFloat()
        findViewById<TextView>(R.id.productNameLabel).textSize = productNameSize

        // The info box is clickable only while the header is more than half expanded, above about
        // 129dp of height.
        if (value3 > 0.5) {
            findViewById<ConstraintLayout>(R.id.infoView).isEnabled = true
        } else {
            findViewById<ConstraintLayout>(R.id.infoView).isEnabled = false
        }

       // Needed because layout params were changed in place above and do not trigger a new layout
       // on their own.
       invalidate()
        requestLayout()
    }


    /**
     * Truncates toward zero. At density 2.75, 210dp becomes 577 and 48dp becomes 132.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Unlike `dpToPx`, this keeps the fractional pixel value and scales with the user's font size
     * setting.
     */
    fun spToPx(sp : Int) : Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(),
            context.resources.displayMetrics);
    }

    /**
     * Loads thumbnails of the first six products into the six fixed sample slots. Extra products
     * are skipped, and with fewer products the remaining slots keep their previous images.
     */
    override fun updatePrepare(productList: List<Product>) {
        // 썸네일 6개 설정
        var list = ArrayList<CircularImageView>()
        list.add(findViewById(R.id.sample1))
        list.add(findViewById(R.id.sample2))
        list.add(findViewById(R.id.sample3))
        list.add(findViewById(R.id.sample4))
        list.add(findViewById(R.id.sample5))
        list.add(findViewById(R.id.sample6))


        var i = 0;
        for (p in productList) {
            if (i < list.count()) {
                ImageLoader.downloadFileAsync(context, p.thumbnailUrl, list[i])
            }
            i = i + 1
        }


    }

    /**
     * The user panel is shown only when both the user and its wished product are present; that
     * branch returns early. Every other case falls through to the sign-up panel. Both branches set
     * every style they touch, so a reused view never keeps colours or typefaces from an earlier
     * state.
     */
    override fun updateDisplay(user: User?) {
        var user = user
        if (user != null) {
            currentUser = user
            val product = user.wishedProduct
            if (product != null) {
                // viewSet
                var viewPrepare =  findViewById<ConstraintLayout>(R.id.view_prepare)
                viewPrepare.visibility = View.INVISIBLE
                var viewUser = findViewById<ConstraintLayout>(R.id.view_user)
                viewUser.visibility = View.VISIBLE

                // Label Text
                findViewById<TextView>(R.id.productNameLabel).text = product.name
                findViewById<TextView>(R.id.brandNameLabel).text = product.brandName
                findViewById<TextView>(R.id.productNameLabel2).text = product.name
                findViewById<TextView>(R.id.brandNameLabel2).text = product.brandName

                // Enough points routes every product label and the arrow to purchase; otherwise
                // they open the product detail page. Listeners are replaced on each call, so the
                // route follows the latest points.
                if (user.currentPoints >= product.price) {
                    findViewById<TextView>(R.id.productNameLabel).setOnClickListener {
                        showPurchase()
                    }

                    findViewById<TextView>(R.id.brandNameLabel).setOnClickListener {
                        showPurchase()
                    }

                    findViewById<TextView>(R.id.productNameLabel2).setOnClickListener {
                        showPurchase()
                    }

                    findViewById<TextView>(R.id.brandNameLabel2).setOnClickListener {
                        showPurchase()
                    }

                    findViewById<ImageView>(R.id.arrowImage).setOnClickListener {
                        showPurchase()
                    }

                } else {
                    findViewById<TextView>(R.id.productNameLabel).setOnClickListener {
                        showProductDetail()
                    }

                    findViewById<TextView>(R.id.brandNameLabel).setOnClickListener {
                        showProductDetail()
                    }

                    findViewById<TextView>(R.id.productNameLabel2).setOnClickListener {
                        showProductDetail()
                    }

                    findViewById<TextView>(R.id.brandNameLabel2).setOnClickListener {
                        showProductDetail()
                    }

                    findViewById<ImageView>(R.id.arrowImage).setOnClickListener {
                        showProductDetail()
                    }
                }

                // 변동가능한 항목
                //포인트 사용여부에 따라 view 변경

                findViewById<TextView>(R.id.alertMessge).setOnClickListener {
                    chooseProduct()
                }

                // `%,d` adds grouping separators in the default locale, so 12345 shows as
                // "12,345".
                findViewById<TextView>(R.id.numeratorLabel).text =  String.format("%,d", user.currentPoints);
                findViewById<TextView>(R.id.denominatorLabel).text =  String.format("%,d", product.price);
                findViewById<TextView>(R.id.numeratorLabel2).text =  String.format("%,d", user.currentPoints);
                findViewById<TextView>(R.id.denominatorLabel2).text =  String.format("%,d", product.price);

                findViewById<TextView>(R.id.infoLabel).text = product.statusInfo.title

                var numerator = user.currentPoints
                var denominator = product.price


                // Current points against product price feed the ring. The same numbers also decide
                // the purchasable styling below.
                var progress = numerator.percent(denominator)
                findViewById<ProgressBar>(R.id.progressBar).progress = progress



                ImageLoader.downloadFileAsync(context,
                    product.thumbnailUrl,
                    findViewById<CircularImageView>(R.id.thumbnail))

                // INFO TX CR 설정
                var drawable = resources.getDrawable(R.drawable.ic_information)
                // `resources.getDrawable` needs a non-null result here. Each tint below calls
                // `mutate()`, so recolouring this icon leaves other users of the same resource
                // untouched.
                drawable = DrawableCompat.wrap(drawable!!)

                // Purchasable state: bold figures, primary-variant colours, the selected
                // background and the visible purchase button. Otherwise the figures are grey,
                // normal weight and the button is hidden.
                if (user?.currentPoints!! >= product.price) {
                    findViewById<TextView>(R.id.purchaseButton).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.purchaseButton).setOnClickListener {
                        showPurchase()
                    }

                    findViewById<TextView>(R.id.numeratorLabel).setTypeface(null, Typeface.BOLD)
                    findViewById<TextView>(R.id.denominatorLabel).setTypeface(null, Typeface.BOLD)
                    findViewById<TextView>(R.id.obelusLabel).setTypeface(null, Typeface.BOLD)

                    findViewById<TextView>(R.id.numeratorLabel2).setTypeface(null, Typeface.BOLD)
                    findViewById<TextView>(R.id.denominatorLabel2).setTypeface(null, Typeface.BOLD)
                    findViewById<TextView>(R.id.obelusLabel2).setTypeface(null, Typeface.BOLD)
                    findViewById<TextView>(R.id.denominatorLabel).setTextColor(resources.getColor(R.color.colorVellezoPrimaryVariant))
                    findViewById<TextView>(R.id.obelusLabel).setTextColor(resources.getColor(R.color.colorVellezoPrimaryVariant))
                    findViewById<TextView>(R.id.denominatorLabel2).setTextColor(resources.getColor(R.color.colorVellezoPrimaryVariant))
                    findViewById<TextView>(R.id.obelusLabel2).setTextColor(resources.getColor(R.color.colorVellezoPrimaryVariant))
                    findViewById<ConstraintLayout>(R.id.infoView).background = resources.getDrawable(R.drawable.selected_rounded_view)
                    findViewById<TextView>(R.id.infoLabel).setTextColor(resources.getColor(R.color.colorVellezoOnPrimary))

                    DrawableCompat.setTint(drawable.mutate(), resources.getColor(R.color.colorVellezoOnPrimary))
                    findViewById<ImageView>(R.id.infoImage).setImageDrawable(drawable)
                } else {
                    findViewById<TextView>(R.id.purchaseButton).visibility = View.INVISIBLE


                    findViewById<TextView>(R.id.numeratorLabel).setTypeface(null, Typeface.NORMAL)
                    findViewById<TextView>(R.id.denominatorLabel).setTypeface(null, Typeface.NORMAL)
                    findViewById<TextView>(R.id.obelusLabel).setTypeface(null, Typeface.NORMAL)

                    findViewById<TextView>(R.id.numeratorLabel2).setTypeface(null, Typeface.NORMAL)
                    findViewById<TextView>(R.id.denominatorLabel2).setTypeface(null, Typeface.NORMAL)
                    findViewById<TextView>(R.id.obelusLabel2).setTypeface(null, Typeface.NORMAL)
                    findViewById<TextView>(R.id.denominatorLabel).setTextColor(resources.getColor(R.color.d8d8d8))
                    findViewById<TextView>(R.id.obelusLabel).setTextColor(resources.getColor(R.color.d8d8d8))
                    findViewById<TextView>(R.id.denominatorLabel2).setTextColor(resources.getColor(R.color.d8d8d8))
                    findViewById<TextView>(R.id.obelusLabel2).setTextColor(resources.getColor(R.color.d8d8d8))
                    findViewById<ConstraintLayout>(R.id.infoView).background = resources.getDrawable(R.drawable.rounded_view)
                    findViewById<TextView>(R.id.infoLabel).setTextColor(resources.getColor(R.color.grey_700))

                    DrawableCompat.setTint(drawable.mutate(), resources.getColor(R.color.grey_700))
                    findViewById<ImageView>(R.id.infoImage).setImageDrawable(drawable)

                    // A non-purchasable product whose status is anything other than "normal" gets
                    // a red icon and label instead of grey.
                    if (product.status != "normal") {

                        DrawableCompat.setTint(drawable.mutate(), resources.getColor(R.color.red_100))
                        findViewById<ImageView>(R.id.infoImage).setImageDrawable(drawable)
                        findViewById<TextView>(R.id.infoLabel).setTextColor(resources.getColor(R.color.red_100))
                    }
                }

                // Reset on every call, so the alert appears only while the current product is
                // "closed".
                findViewById<TextView>(R.id.alertMessge).visibility = View.GONE

                // Runs after the purchase branch, so a closed product always gets the plain
                // background and red info styling, even when points cover the price.
                if (product.status == "closed") {
                    findViewById<ConstraintLayout>(R.id.infoView).background = resources.getDrawable(R.drawable.rounded_view)
                    findViewById<TextView>(R.id.alertMessge).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.infoLabel).setTextColor(resources.getColor(R.color.red_100))
                    DrawableCompat.setTint(drawable.mutate(), resources.getColor(R.color.red_100))
                    findViewById<ImageView>(R.id.infoImage).setImageDrawable(drawable)
                }

                // Shows the product status description in a small dialog; the click only has
                // effect while `resize` keeps the info box enabled.
                findViewById<ConstraintLayout>(R.id.infoView).setOnClickListener{
                    VellezoDialog.Builder(context)
                        .setMessage(product.statusInfo.desc)
                        .setSubmitButton("확인", null)
                        .setSmall(true)
                        .create()
                        .show()
                }

                // Stops here so the sign-up panel below never overrides the user panel.
                return
            }

        }

        // user 또는 product 없는 경우 (prepare view)
        var viewPrepare =  findViewById<ConstraintLayout>(R.id.view_prepare)
        // Reached when there is no user, or when the user has no wished product yet.
        viewPrepare.visibility = View.VISIBLE
        var viewUser = findViewById<ConstraintLayout>(R.id.view_user)
        viewUser.visibility = View.INVISIBLE

        // The sign-up copy names the top-priority reward type from `RewardTypeManager`.
        findViewById<TextView>(R.id.te2).text = "미션을 수행하고 ${RewardTypeManager.topPriorityRewardType?.name}를 모아\n다양한 쿠폰으로 교환해 보세요!"
        findViewById<Button>(R.id.submitButton).text = "${VellezoInternal.config.offerwallListTitle} 시작하기"
        val config = VellezoInternal.config
        // A gift offerwall config replaces the default "<list title> 시작하기" label with its own
        // start button name.
        if (config is VellezoGiftOfwConfig) {
            findViewById<Button>(R.id.submitButton).text = config.startButtonName.toString()
        }
    }

    /**
     * Needs a stored user with a wished product; a user without one makes `!!` throw. The product
     * id goes to the detail screen under the "PRODUCT_ID" extra.
     */
    override fun showProductDetail() {
        if (currentUser != null) {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("PRODUCT_ID", currentUser?.wishedProduct!!.id)
            context?.startActivity(intent)
        }

    }

    /**
     * Same precondition and extra key as `showProductDetail`, but opens the purchase screen.
     */
    fun showPurchase() {
        if (currentUser != null) {
            val intent = Intent(context, PurchaseActivity::class.java)
            intent.putExtra("PRODUCT_ID", currentUser?.wishedProduct!!.id)
            context?.startActivity(intent)
        }
    }

    /**
     * Starts the same product list activity as `chooseProduct`, here when the presenter asks for
     * it.
     */
    override fun showProductList() {
        context?.startActivity(Intent(context, ProductListActivity::class.java))
    }

}
