package com.zenvitec.buzzad.benefit.privacy.data.source

interface PrivacyPolicyDataSource
