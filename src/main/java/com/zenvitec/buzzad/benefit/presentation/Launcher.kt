package com.zenvitec.buzzad.benefit.presentation

/**
 * Opens an ad's landing page.
 */
interface Launcher
