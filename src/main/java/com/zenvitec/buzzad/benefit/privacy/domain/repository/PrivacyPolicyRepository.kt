package com.zenvitec.buzzad.benefit.privacy.domain.repository

interface PrivacyPolicyRepository
