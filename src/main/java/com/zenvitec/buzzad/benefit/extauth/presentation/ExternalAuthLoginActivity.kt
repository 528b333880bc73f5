package com.zenvitec.buzzad.benefit.extauth.presentation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.core.network.authorization
import com.zenvitec.buzzad.benefit.extauth.ExtauthConfig
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthRepository
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.apiclient.ApiClient
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The external auth login: the login text and a button that opens the provider's login page,
 * which comes back to the app through the comeback deeplink. Whenever the screen shows, it asks
 * the auth server for the session user's provider account; once there is one, the user is logged
 * in with the host's provider and the screen closes.
 */
class ExternalAuthLoginActivity : AppCompatActivity() {
    private lateinit var externalAuthRepository: ExternalAuthRepository
    private var providerConfig: ExtauthProviderConfig? = null
    private var accountRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        externalAuthRepository = ExternalAuthRepository(this)
        providerConfig = BuzzAdBenefitBase.getInstance().config
            .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
        val extauthConfig = providerConfig?.extauthConfig ?: ExtauthConfig.Builder(this).build()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            extauthConfig.publisherAppIcon?.let { icon -> addView(ImageView(context).apply { setImageResource(icon) }) }
            addView(TextView(context).apply { text = extauthConfig.loginTitle })
            addView(TextView(context).apply { text = extauthConfig.loginDescription })
            addView(Button(context).apply {
                setText(R.string.bz_extauth_login_button)
                setOnClickListener { openProviderLogin(extauthConfig) }
            })
        })
    }

    override fun onResume() {
        super.onResume()
        val provider = providerConfig?.provider ?: return
        accountRequest?.dispose()
        accountRequest = Maybe.fromCallable<GetAccountResponse> {
            val apiClient = ApiClient()
            apiClient.basePath = ServerUrlSettings.get(ServerDomain.AUTH).url
            apiClient.addDefaultHeader("Authorization", BuzzAdBenefitBase.getInstance().core.authManager.authorization())
            // A failure ends empty here: once onPause has disposed (and interrupted) the request, an
            // error would have no one to go to and would reach the thread's uncaught-exception handler.
            try {
                apiClient.get("/v1/extauth/account", mapOf<String, Any>("provider" to provider.id), GetAccountResponse::class.java)
            } catch (e: Exception) {
                BuzzLog.d(TAG, "No ${provider.id} account yet: $e")
                null
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ account ->
            externalAuthRepository.currentProvider = provider
            externalAuthRepository.accountId = account.accountId
            finish()
        }, { BuzzLog.d(TAG, "No ${provider.id} account yet: $it") })
    }

    override fun onPause() {
        super.onPause()
        accountRequest?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            ExternalAuthViewManager.onLoginViewClosed(
                intent.getIntExtra(ExternalAuthViewManager.EXTRA_CLOSED_KEY, -1),
                externalAuthRepository.currentProvider != null && !externalAuthRepository.accountId.isNullOrEmpty()
            )
        }
    }

    private fun openProviderLogin(extauthConfig: ExtauthConfig) {
        val provider = providerConfig?.provider ?: return
        val uri = Uri.parse(ServerUrlSettings.get(ServerDomain.AUTH).url + "/v1/extauth/login").buildUpon()
            .appendQueryParameter("provider", provider.id)
            .appendQueryParameter("unit_id", intent.getStringExtra(ExternalAuthViewManager.EXTRA_UNIT_ID))
            .appendQueryParameter("redirect_uri", extauthConfig.comebackDeeplink)
            .build()
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            BuzzLog.e(TAG, "No browser for the provider login", e)
        }
    }

    private companion object {
        const val TAG = "ExternalAuthLoginActivity"
    }
}
