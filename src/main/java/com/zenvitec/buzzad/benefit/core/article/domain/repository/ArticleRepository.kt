package com.zenvitec.buzzad.benefit.core.article.domain.repository

interface ArticleRepository
