/*
 * Stand-in for the view accessors that the Kotlin Android Extensions plugin generated for layout
 * fragment_purchase (PurchaseFragment imports them); the plugin is gone from Kotlin, so they are
 * written by hand in the same form.
 */
package kotlinx.android.synthetic.main.fragment_purchase.view

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.CircularImageView

val View.timerLabel: TextView get() = findViewById(R.id.timerLabel)
val View.sendMessageButton: Button get() = findViewById(R.id.sendMessageButton)
val View.phoneNumLabel: EditText get() = findViewById(R.id.phoneNumLabel)
val View.codeAuthButton: Button get() = findViewById(R.id.codeAuthButton)
val View.codeAuthInput: EditText get() = findViewById(R.id.codeAuthInput)
val View.brandNameLabel: TextView get() = findViewById(R.id.brandNameLabel)
val View.productNameLabel: TextView get() = findViewById(R.id.productNameLabel)
val View.durationLabel: TextView get() = findViewById(R.id.durationLabel)
val View.descDetailLabel: TextView get() = findViewById(R.id.descDetailLabel)
val View.thumbnail: CircularImageView get() = findViewById(R.id.thumbnail)
val View.termsInput: CheckBox get() = findViewById(R.id.termsInput)
val View.termsButton: TextView get() = findViewById(R.id.termsButton)
val View.purchaseButton: Button get() = findViewById(R.id.purchaseButton)
val View.confirmCheck: TextView get() = findViewById(R.id.confirmCheck)
