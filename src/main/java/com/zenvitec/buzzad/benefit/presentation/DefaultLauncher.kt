package com.zenvitec.buzzad.benefit.presentation

/**
 * The library's own Launcher, used unless the host sets another.
 */
class DefaultLauncher : Launcher
