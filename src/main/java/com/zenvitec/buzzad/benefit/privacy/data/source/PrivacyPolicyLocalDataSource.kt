package com.zenvitec.buzzad.benefit.privacy.data.source

import javax.inject.Inject

class PrivacyPolicyLocalDataSource @Inject constructor() : PrivacyPolicyDataSource
