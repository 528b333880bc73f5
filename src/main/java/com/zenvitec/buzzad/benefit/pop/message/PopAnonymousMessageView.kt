package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context

/**
 * The preview shown to an anonymous user, who gets no rewards.
 */
abstract class PopAnonymousMessageView(context: Context) : PopMessageView(context)
