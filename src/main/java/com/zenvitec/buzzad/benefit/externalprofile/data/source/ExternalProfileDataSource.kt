package com.zenvitec.buzzad.benefit.externalprofile.data.source

interface ExternalProfileDataSource
