package com.zenvitec.buzzad.benefit.externalprofile.domain.repository

interface ExternalProfileRepository
