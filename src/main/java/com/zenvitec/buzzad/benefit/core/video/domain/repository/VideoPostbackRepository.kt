package com.zenvitec.buzzad.benefit.core.video.domain.repository

interface VideoPostbackRepository
