package com.zenvitec.buzzad.benefit.externalprofile.data.repository

import com.zenvitec.buzzad.benefit.externalprofile.domain.repository.ExternalProfileRepository
import javax.inject.Inject

class ExternalProfileRepositoryImpl @Inject constructor() : ExternalProfileRepository
