package com.zenvitec.buzzad.benefit.presentation.click

/**
 * A step that must run before a click goes on.
 */
interface ClickCommand {
    fun execute()
}
