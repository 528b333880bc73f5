package com.zenvitec.buzzad.benefit.core.ad.domain.repository

interface AdRepository
