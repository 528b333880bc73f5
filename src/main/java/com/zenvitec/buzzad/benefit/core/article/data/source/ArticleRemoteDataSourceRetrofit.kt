package com.zenvitec.buzzad.benefit.core.article.data.source

import javax.inject.Inject

class ArticleRemoteDataSourceRetrofit @Inject constructor() : ArticleDataSource
