package com.zenvitec.buzzad.benefit.externalprofile.data.source.remote

import com.zenvitec.buzzad.benefit.externalprofile.data.source.ExternalProfileDataSource
import javax.inject.Inject

class ExternalProfileDataSourceRetrofit @Inject constructor() : ExternalProfileDataSource
