/*
 * An action that carries only a visibility flag and is compared by value.
 */
package com.zenvitec.buzzvideo.redux

data class UpdateVisibilityAction(val visible: Boolean) : BuzzVideoAction
