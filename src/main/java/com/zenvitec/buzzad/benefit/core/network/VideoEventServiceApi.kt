package com.zenvitec.buzzad.benefit.core.network

interface VideoEventServiceApi
