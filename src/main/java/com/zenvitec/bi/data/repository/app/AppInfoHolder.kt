package com.zenvitec.bi.data.repository.app

class AppInfoHolder(var appInfo: AppInfo?)
