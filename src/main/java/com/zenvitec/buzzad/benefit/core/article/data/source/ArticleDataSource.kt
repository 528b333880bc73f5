package com.zenvitec.buzzad.benefit.core.article.data.source

interface ArticleDataSource
